/*
 * A plain holder whose int categoryId is 0 until it is set, next to a display name; nothing is
 * validated.
 */
package com.elvelin.framework.pickshopping.response;

/** A row of the category menu on the classify screen. */
public class CategoryItem {
    private int categoryId;
    private String name;

    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
