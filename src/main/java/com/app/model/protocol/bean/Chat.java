/*
 * Models one chat message: its sender, type, text or media fields, group and family ids, mention
 * ids and creation time. The content_type string selects what the message is, and each is* type
 * check compares it with its own fixed literal, so at most one of them is true and a null or
 * unknown type makes all of them false. isSelfSend links the message to the current user by
 * comparing the sender's id with the user id held by RuntimeData.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

public class Chat extends BaseProtocol {

    /**
     * Media payloads for image and red-packet messages; each stays null until set, and nothing
     * here ties them to content_type.
     */
    private Image image;
    private RedPacket red_packet;
    private User sender;
    private int top;
    private String content_type;
    private int id;
    private String content;
    private int family_id;
    private int group_id;
    private String at_ids;
    private String audio_url;
    private int duration;
    private long created_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    /** Ids of the users mentioned, joined by commas ("12,34"). */
    public String getAt_ids() {
        return at_ids;
    }

    public void setAt_ids(String at_ids) {
        this.at_ids = at_ids;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * The getter is named getRedPacket while the setter is setRed_packet; both read and write the
     * same red_packet field.
     */
    public RedPacket getRedPacket() {
        return red_packet;
    }

    public void setRed_packet(RedPacket red_packet) {
        this.red_packet = red_packet;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    /**
     * Each type check below is exact and case-sensitive: content_type "audio" makes only isAudio
     * true, while "Audio" makes none of them true.
     */
    public boolean isAudio() {
        return TextUtils.equals("audio", content_type);
    }

    public boolean isContentTip() {
        return TextUtils.equals("content_tip", content_type);
    }

    public boolean isGameDice() {
        return TextUtils.equals("game_dice", content_type);
    }

    public boolean isGameFinger() {
        return TextUtils.equals("game_finger", content_type);
    }

    public boolean isGift() {
        return TextUtils.equals("gift", content_type);
    }

    public boolean isImage() {
        return TextUtils.equals("image", content_type);
    }

    public boolean isRedPacket() {
        return TextUtils.equals("red_packet", content_type);
    }

    public boolean isSelfSend() {
        // False when sender is null. Otherwise the sender's id is turned into a string and
        // compared with RuntimeData's user id, e.g. sender id 42 and user id "42" give true; a
        // null user id gives false because String.valueOf never returns null.
        return sender != null && TextUtils.equals(String.valueOf(sender.getId()), RuntimeData.getInstance().getUserId());
    }

    public boolean isText() {
        return TextUtils.equals("text", content_type);
    }

    public boolean isTip() {
        return TextUtils.equals("tip", content_type);
    }
}
