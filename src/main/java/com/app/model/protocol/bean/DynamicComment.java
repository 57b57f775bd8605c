/*
 * Holds one entry's id, author nickname and avatar, content and a time label, all set and read
 * through plain accessors with no checks; it extends BaseProtocol and adds only these five fields.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A comment on a dynamic, or a like or comment in the dynamic notifications. */
public class DynamicComment extends BaseProtocol {
    private int id;
    private String nickname;
    private String avatar_url;
    private String content;
    /**
     * Kept as a string, so this class does no date parsing or formatting.
     */
    private String time_text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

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

    public String getTime_text() {
        return time_text;
    }

    public void setTime_text(String time_text) {
        this.time_text = time_text;
    }
}
