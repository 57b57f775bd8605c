/*
 * Describes a group membership event: an action string, the sending User, texts and URLs, a role,
 * a LevelUpgradeInfo, a voice room id and a flag for creating a voice room. Seventeen boolean
 * checks each compare action with one fixed string through TextUtils.equals.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class MemberGroup {

    /**
     * action is the field every is-check reads. The seventeen strings all differ, so at most one
     * check is true, and a null or unknown action makes every check false.
     */
    private String action;
    private String click_url;
    private String content;
    private String describe;
    private String file_url;
    /**
     * role is a raw int with no check method of its own. isUpdateRole only tests whether action
     * equals "update_role".
     */
    private int role;
    private User sender;
    private LevelUpgradeInfo upgrade_info;
    /**
     * voice_room_id is 0 when unset, and can_create_voice_room defaults to false.
     */
    private int voice_room_id;
    private boolean can_create_voice_room;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    /**
     * Matching is exact and case-sensitive, so "Auth_remind", or "auth_remind" with a trailing
     * space, gives false.
     */
    public boolean isAuthRemind() {
        return TextUtils.equals("auth_remind", action);
    }

    public boolean isCancelElder() {
        return TextUtils.equals("cancel_elder", action);
    }

    public boolean isCloseVoiceRoom() {
        return TextUtils.equals("close_voice_room", action);
    }

    public boolean isCreateVoiceRoom() {
        return TextUtils.equals("create_voice_room", action);
    }

    public boolean isDisband() {
        return TextUtils.equals("disband", action);
    }

    public boolean isEnter() {
        return TextUtils.equals("enter", action);
    }

    public boolean isFamilyLevelUpgrade() {
        return TextUtils.equals("family_level_upgrade", action);
    }

    /**
     * Uses the same literal "full_voice_room" as Gift.isFullVoiceRoomGift, but tests action here
     * instead of push_type.
     */
    public boolean isFullVoiceRoom() {
        return TextUtils.equals("full_voice_room", action);
    }

    public boolean isInsideVoiceRoom() {
        return TextUtils.equals("inside_voice_room", action);
    }

    public boolean isJoin() {
        return TextUtils.equals("join", action);
    }

    public boolean isKick() {
        return TextUtils.equals("kick", action);
    }

    public boolean isPunish() {
        return TextUtils.equals("punish", action);
    }

    public boolean isSetElder() {
        return TextUtils.equals("set_elder", action);
    }

    public boolean isUpdateName() {
        return TextUtils.equals("update_name", action);
    }

    public boolean isUpdateRankAvatar() {
        return TextUtils.equals("update_rank_avatar", action);
    }

    /**
     * Each update check needs its own exact string, so "update_role" matches this one while
     * "update_name" matches only isUpdateName. No prefix matching is done.
     */
    public boolean isUpdateRole() {
        return TextUtils.equals("update_role", action);
    }

    public boolean isUpdateVoiceRoomDes() {
        return TextUtils.equals("update_voice_room_des", action);
    }
}
