/*
 * Pairs a content string with an image URL; both are stored and returned unchanged, with no
 * checks.
 */
package com.app.model.protocol.bean;

public class EmoticonImage {

    private String content;
    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
