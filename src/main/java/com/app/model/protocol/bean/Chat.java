package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

public class Chat extends BaseProtocol {

    private Image image;
    private RedPacket red_packet;
    private User sender;
    private int top;
    private String content_type;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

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
        return sender != null && TextUtils.equals(String.valueOf(sender.getId()), RuntimeData.getInstance().getUserId());
    }

    public boolean isText() {
        return TextUtils.equals("text", content_type);
    }

    public boolean isTip() {
        return TextUtils.equals("tip", content_type);
    }
}
