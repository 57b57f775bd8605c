/*
 * Describes a gift event on top of BaseProtocol: id, price, image and text, the sending and
 * receiving User objects, a room id and a push type. Three boolean checks classify the gift by
 * comparing push_type or from with fixed strings through TextUtils.equals.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.protocol.BaseProtocol;

public class Gift extends BaseProtocol {

    private int id;
    private String content;
    private String image_url;
    private int price;
    private String push_type;
    private User receiver;
    /**
     * receiver_id is kept apart from the receiver object, and nothing here keeps the two in step.
     */
    private int receiver_id;
    private String room_id;
    private User sender;
    private String title;
    /**
     * from has a setter but no getter, so isRecommendHot is the only way it is read.
     */
    private String from;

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * TextUtils.equals does not throw on null, so a null push_type makes this check and isRoomGift
     * return false.
     */
    public boolean isFullVoiceRoomGift() {
        return TextUtils.equals("full_voice_room", push_type);
    }

    public boolean isRecommendHot() {
        return TextUtils.equals("recommend_hot", from);
    }

    /**
     * A push_type of "full_voice_room" makes this false and isFullVoiceRoomGift true, so the two
     * are never true together.
     */
    public boolean isRoomGift() {
        return TextUtils.equals("room", push_type);
    }
}
