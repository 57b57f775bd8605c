/*
 * Holds one entry of a user's activity feed: its text, a picture, a link, a display-ready creation
 * time and a type tag. The tag can only be set and tested through isVideo, never read back. Fields
 * are plain values with no checks, so any of them may be null.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class UserDynamic {

    private String click_url;
    private String content;
    private String created_at_text;
    private String image_url;
    private String type;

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

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True only when type is exactly "video"; a null or differently spelled type, such as "Video",
     * gives false.
     */
    public boolean isVideo() {
        return TextUtils.equals("video", type);
    }
}
