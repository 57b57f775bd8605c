/*
 * Holds a click URL, a content text and an image URL with plain accessors. Nothing links the
 * three, so each can be set or left null on its own.
 */
package com.app.model.protocol.bean;

public class InteractNormalBean {

    private String click_url;
    private String content;
    private String image_url;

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
