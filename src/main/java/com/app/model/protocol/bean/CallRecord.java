/*
 * Describes one call between a sender and a receiver, with a long creation time, an int duration,
 * tip text and a type string, all set and read through plain accessors; only isVideo derives
 * anything, and it does so from the type.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class CallRecord {

    private long created_at;
    private int duration;
    private User receiver;
    private User sender;
    private String tip;
    private String type;

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isVideo() {
        // Exact, case-sensitive match: type "video" gives true, while "Video", "audio" or null
        // give false, so every other type counts as not video.
        return TextUtils.equals("video", type);
    }
}
