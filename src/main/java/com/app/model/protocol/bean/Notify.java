/*
 * Notification content made of an avatar URL, title, text and client URL, plus a style. The style
 * can only be set, and it is read through two exact-match checks.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class Notify {

    private String style;
    private String avatar_url;
    private String title;
    private String content;
    private String client_url;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * True only for "normal_style_one". A null or other style makes both checks false, and the two
     * are never true together.
     */
    public boolean isNormalStyleOne() {
        return TextUtils.equals("normal_style_one", style);
    }

    public boolean isNormalStyleTwo() {
        return TextUtils.equals("normal_style_two", style);
    }
}
