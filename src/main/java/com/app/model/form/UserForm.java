package com.app.model.form;

/**
 * The user a screen is about (profile, chat, report, medals), or the dynamic a detail screen
 * shows. from tells which screen or action opened it.
 */
public class UserForm extends Form {
    public int userid;
    public String avatar_url;
    public String nickName;
    public int sex;
    public String from;
    public String dynamicId;
    /**
     * Whether the dynamic detail opens at its comment input.
     */
    public boolean toComment;

    public UserForm() {
    }

    public UserForm(int userid, String avatar_url, String from) {
        this.userid = userid;
        this.avatar_url = avatar_url;
        this.from = from;
    }

    public UserForm(String dynamicId, boolean toComment) {
        this.dynamicId = dynamicId;
        this.toComment = toComment;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
