/*
 * Represents one message in a room's chat stream: its text, a content_type string, the room id,
 * the sending User and an operator flag. Twelve predicates each compare content_type with one
 * literal through TextUtils.equals. A message therefore answers true for at most one of them, and
 * for none when content_type is null or unmatched.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class RoomChat {

    private String content;
    private String content_type;
    private String room_id;
    private User sender;
    /**
     * Stored per message and read by isIs_operator. No content_type predicate consults it.
     */
    private boolean is_operator;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public boolean isIs_operator() {
        return is_operator;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    public boolean isAnchor() {
        return TextUtils.equals("anchor", content_type);
    }

    public boolean isBack() {
        return TextUtils.equals("back", content_type);
    }

    public boolean isClose() {
        return TextUtils.equals("close", content_type);
    }

    /**
     * An exact match, so "end_rectify" satisfies only isEndRectify and not isRectify.
     */
    public boolean isEndRectify() {
        return TextUtils.equals("end_rectify", content_type);
    }

    public boolean isEnter() {
        return TextUtils.equals("enter", content_type);
    }

    public boolean isFlying() {
        return TextUtils.equals("flying", content_type);
    }

    /**
     * Tests content_type for "forbidden", whereas Room.isForbidden reads a boolean field. The two
     * classes use the same name differently.
     */
    public boolean isForbidden() {
        return TextUtils.equals("forbidden", content_type);
    }

    public boolean isGift() {
        return TextUtils.equals("gift", content_type);
    }

    public boolean isLeave() {
        return TextUtils.equals("leave", content_type);
    }

    public boolean isRecovery() {
        return TextUtils.equals("recovery", content_type);
    }

    public boolean isRectify() {
        return TextUtils.equals("rectify", content_type);
    }

    public boolean isSystemTip() {
        return TextUtils.equals("system_tip", content_type);
    }
}
