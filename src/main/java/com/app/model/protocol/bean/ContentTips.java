/*
 * Holds a title, a content string and two avatar URLs, avatar_url and other_avatar_url, each a
 * plain string set and returned unchanged; nothing here checks for null or empty values or
 * requires both avatars to be present.
 */
package com.app.model.protocol.bean;

public class ContentTips {

    private String avatar_url;
    private String content;
    private String other_avatar_url;
    private String title;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
