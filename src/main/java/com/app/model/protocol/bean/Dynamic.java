/*
 * Holds one feed post with its author's nickname and avatar, text, time label, like state and
 * counts, and a list of DynamicComment entries. All members are plain accessors, so the counts and
 * the list change only through the setters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/** A dynamic (feed post): its author, text, likes and comments. */
public class Dynamic extends BaseProtocol {
    private int id;
    private String nickname;
    private String avatar_url;
    private String content;
    private String time_text;
    private int like_num;
    private boolean is_like;
    /**
     * Stored apart from the comments list; nothing here keeps comment_num equal to
     * comments.size(), so a count of 12 with a list of 3 is allowed.
     */
    private int comment_num;
    /**
     * The getter returns this same list reference, so edits made through it change this post; it
     * is null until setComments is called.
     */
    private List<DynamicComment> comments;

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

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public void setComments(List<DynamicComment> comments) {
        this.comments = comments;
    }
}
