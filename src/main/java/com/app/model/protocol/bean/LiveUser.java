/*
 * Live user summary on top of BaseProtocol: age, avatar, nickname, room id, fight status, a Level
 * for live level, and sex. sex can only be set and is read through isMan.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class LiveUser extends BaseProtocol {

    private int age;
    private String avatar_url;
    private int fight_status;
    private Level live_level_info;
    private String nickname;
    /**
     * room_id is an int here, while Gift keeps its room_id as a String, so callers must convert
     * between the two.
     */
    private int room_id;
    private int sex;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getFight_status() {
        return fight_status;
    }

    public void setFight_status(int fight_status) {
        this.fight_status = fight_status;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * True only when sex is 1. The default 0, or any other value, gives false.
     */
    public boolean isMan() {
        return sex == 1;
    }
}
