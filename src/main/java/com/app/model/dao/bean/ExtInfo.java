package com.app.model.dao.bean;

/**
 * Extra data of a conversation, kept as JSON in its row: the family of a family chat with the
 * count of unread @ mentions, whether a red packet waits, and the other user's noble level and
 * chat bubble icon.
 */
public class ExtInfo {
    private int family_id;
    private int atCount;
    private int showRedPacket;
    private int nobleLevel;
    private String chatNobleIconUrl;

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public int getAtCount() {
        return atCount;
    }

    public void setAtCount(int atCount) {
        this.atCount = atCount;
    }

    public int getShowRedPacket() {
        return showRedPacket;
    }

    public void setShowRedPacket(int showRedPacket) {
        this.showRedPacket = showRedPacket;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public String getChatNobleIconUrl() {
        return chatNobleIconUrl;
    }

    public void setChatNobleIconUrl(String chatNobleIconUrl) {
        this.chatNobleIconUrl = chatNobleIconUrl;
    }
}
