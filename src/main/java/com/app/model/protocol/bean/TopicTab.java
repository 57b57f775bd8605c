/*
 * Plain holder for a category tab: an int category id, a name and a selection marker.
 */
package com.app.model.protocol.bean;

public class TopicTab {

    private int category_id;
    /**
     * Stored as an int, not a boolean, so a fresh instance reads 0 and any value passed to the
     * setter is kept unchanged.
     */
    private int is_select;
    private String name;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
