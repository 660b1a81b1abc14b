/*
 * Read-only id and name pair; no code here sets either field.
 */
package com.elvelin.framework.myshop.entity;

public class ClassifyContentEntity {
    private int id;
    private String name;

    public int getId() { return id; }
    public String getName() { return name; }
}
