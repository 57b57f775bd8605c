/*
 * Menu entry made of a title, a key and an int status, built either empty and then filled by
 * setters, or all at once.
 */
package com.app.model.protocol.bean;

public class GeneralMenu {

    private String key;
    private int status;
    private String title;

    public GeneralMenu() {
    }

    /**
     * Parameters come in title, key, status order, which differs from the field order. Both title
     * and key are strings, so swapping them compiles and passes silently.
     */
    public GeneralMenu(String title, String key, int status) {
        this.title = title;
        this.key = key;
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
