/*
 * Holds the state of one air-drop activity: its id, progress, scene, timeout, level and icon
 * links, each with a plain getter and setter. Beyond the accessors, two helpers derive answers
 * from the scene fields: isLive tests the scene text, and isNotSameId compares the numeric scene
 * id with a room id given as text. Nothing checks ranges, so progress_bar, timeout and level keep
 * whatever ints are set, and are 0 by default.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.protocol.BaseProtocol;

public class AirDropActivities extends BaseProtocol {

    private String id;
    private int progress_bar;
    /**
     * Numeric id read by isNotSameId, which compares its decimal form with a room id string.
     */
    private int scene_id;
    private boolean receive_status;
    private boolean ws;
    private String scene;
    private int timeout;
    private boolean is_support;
    private String level_icon_url;
    private String level_big_icon_svga_url;
    private boolean show_big_icon;
    private int level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getProgress_bar() {
        return progress_bar;
    }

    public void setProgress_bar(int progress_bar) {
        this.progress_bar = progress_bar;
    }

    public int getScene_id() {
        return scene_id;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }

    public boolean isReceive_status() {
        return receive_status;
    }

    public void setReceive_status(boolean receive_status) {
        this.receive_status = receive_status;
    }

    public boolean isWs() {
        return ws;
    }

    public void setWs(boolean ws) {
        this.ws = ws;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isIs_support() {
        return is_support;
    }

    public void setIs_support(boolean is_support) {
        this.is_support = is_support;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getLevel_big_icon_svga_url() {
        return level_big_icon_svga_url;
    }

    public void setLevel_big_icon_svga_url(String level_big_icon_svga_url) {
        this.level_big_icon_svga_url = level_big_icon_svga_url;
    }

    public boolean isShow_big_icon() {
        return show_big_icon;
    }

    public void setShow_big_icon(boolean show_big_icon) {
        this.show_big_icon = show_big_icon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isLive() {
        // A case-sensitive substring test: "voice_room" and "room" give true, while "Room" or a
        // null scene give false.
        return scene != null && scene.contains("room");
    }

    public boolean isNotSameId(String roomId) {
        // Compares as text, not as numbers: scene_id 7 against "7" gives false, but against "07"
        // or null gives true, since String.valueOf never yields null.
        return !TextUtils.equals(String.valueOf(scene_id), roomId);
    }
}
