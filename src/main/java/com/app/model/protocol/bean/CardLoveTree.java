/*
 * Holds the text and links for one card: title, content, icon URL, and a button's color and label
 * plus the URL used on click. Every field is a string with a plain getter and setter, and nothing
 * ties the button fields together, so a label can be set without a color or click URL.
 */
package com.app.model.protocol.bean;

public class CardLoveTree {

    private String button_color;
    private String button_content;
    private String click_url;
    private String content;
    private String icon_url;
    private String title;

    public String getButton_color() {
        return button_color;
    }

    public void setButton_color(String button_color) {
        this.button_color = button_color;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
