/*
 * Models a red packet: its amount, texts, display seconds, status and the scene it belongs to,
 * plus profile details such as nickname, levels and noble artwork. The three-argument constructor
 * fills action, scene and scene_id, while the no-argument form leaves every field at its default.
 * The predicates compare scene or action to fixed literals with TextUtils.equals, and isAvailable
 * tests the integer status.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.protocol.BaseProtocol;

public class RedPacket extends BaseProtocol {

    /**
     * The amount is kept as a String, so no arithmetic or formatting happens in this class.
     */
    private String amount;
    private String bg_url;
    private String client_url;
    private int id;
    private String message;
    private String name;
    private String scene;
    private int show_seconds;
    private int status;
    private String status_text;
    private String title;
    private String unit_text;
    /**
     * The fields from action through sex have setters but no getters in this class. action is read
     * only by isSendRedPacket.
     */
    private String action;
    private String avatar_url;
    private Level charm_level_info;
    private Level fortune_level_info;
    private boolean is_visitor;
    private Level live_level_info;
    private String nickname;
    private String noble_frame_url;
    private String noble_icon_url;
    private int real_person_status;
    private String scene_id;
    private int sex;

    public RedPacket() {
    }

    /**
     * Sets only action, scene and scene_id. Every other field keeps its default, so status is 0
     * and isAvailable returns true until setStatus changes it.
     */
    public RedPacket(String action, String scene, String scene_id) {
        this.action = action;
        this.scene = scene;
        this.scene_id = scene_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getShow_seconds() {
        return show_seconds;
    }

    public void setShow_seconds(int show_seconds) {
        this.show_seconds = show_seconds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public void setUnit_text(String unit_text) {
        this.unit_text = unit_text;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCharm_level_info(Level charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public void setIs_visitor(boolean is_visitor) {
        this.is_visitor = is_visitor;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * True only for status 0. setStatus(0) gives true, while setStatus(1) or setStatus(-1) gives
     * false.
     */
    public boolean isAvailable() {
        return status == 0;
    }

    /**
     * Each scene predicate tests one exact literal. For a single scene value, at most one of
     * isFromChat, isFromFamily, isFromGroup, isFromLive and isSystemRedPacket holds, and a null
     * scene makes them all false.
     */
    public boolean isFromChat() {
        return TextUtils.equals("chat", scene);
    }

    public boolean isFromFamily() {
        return TextUtils.equals("family", scene);
    }

    public boolean isFromGroup() {
        return TextUtils.equals("group", scene);
    }

    public boolean isFromLive() {
        return TextUtils.equals("live", scene);
    }

    /**
     * Tests action, not scene. After new RedPacket("send_redpacket", "chat", id), both this method
     * and isFromChat return true.
     */
    public boolean isSendRedPacket() {
        return TextUtils.equals("send_redpacket", action);
    }

    /**
     * Although it is not named like the isFrom methods, it also reads scene and matches the
     * literal "system".
     */
    public boolean isSystemRedPacket() {
        return TextUtils.equals("system", scene);
    }
}
