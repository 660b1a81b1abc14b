/*
 * A plain holder with no checks, whose id and name stay null until they are set.
 */
package com.elvelin.framework.pickshopping.entity;

/** A pick-goods category: the id suffixes the page's broadcasts, the name titles its tab. */
public class ShoppingClassifyEntity {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
