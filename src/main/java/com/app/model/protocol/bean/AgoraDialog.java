/*
 * Bean for a call event. The action string names what happened, and isCall, isCancel, isClose,
 * isReject and isTimeout each test it against one exact word. isICall tells whether the sender is
 * the current user by comparing the sender's id, as text, with the user id held in RuntimeData.
 * The receiver and sender users, channel number, token and type describe the call itself.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

/**
 * Extends BaseProtocol, so it also carries the error part and user_id.
 */
public class AgoraDialog extends BaseProtocol {

    private String action;
    private String channel_no;
    private String id;
    private User receiver;
    private User sender;
    private String token;
    private boolean is_support_guess;
    private boolean reverse_call;
    /** "video" or "audio". */
    private String type;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isIs_support_guess() {
        return is_support_guess;
    }

    public void setIs_support_guess(boolean is_support_guess) {
        this.is_support_guess = is_support_guess;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReverseCall(boolean reverse_call) {
        this.reverse_call = reverse_call;
    }

    /**
     * TextUtils.equals accepts null, so a null action makes every action check return false
     * instead of throwing.
     */
    public boolean isCall() {
        return TextUtils.equals("call", action);
    }

    public boolean isCancel() {
        return TextUtils.equals("cancel", action);
    }

    public boolean isClose() {
        return TextUtils.equals("close", action);
    }

    /**
     * Returns false when the sender is null. Otherwise the numeric id is turned into text to match
     * the string id from RuntimeData; for example, id 1024 matches "1024" but not "01024".
     */
    public boolean isICall() {
        return sender != null && TextUtils.equals(String.valueOf(sender.getId()), RuntimeData.getInstance().getUserId());
    }

    public boolean isReject() {
        return TextUtils.equals("reject", action);
    }

    public boolean isTimeout() {
        return TextUtils.equals("timeout", action);
    }
}
