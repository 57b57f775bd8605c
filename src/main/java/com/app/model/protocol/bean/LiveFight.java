/*
 * Models one message about a PK fight between two live rooms. The action field names the event,
 * and the other fields carry both sides' rooms, scores, ranks, timing and mic state. A handler
 * tests action through the is checks, each excluded from fastjson serialization, and then reads
 * the fields that event fills; the class itself ties no field to any action. Two fields start away
 * from zero, mic_status at 1 and current_step at -1, and a parse without their keys keeps those
 * values.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class LiveFight extends BaseProtocol {

    private String action;
    private int duration;
    /**
     * Starts at 1, so an object built without a mic_status key reports 1, while the other int
     * fields report 0.
     */
    private int mic_status = 1;
    private String other_nickname;
    private String other_avatar_url;
    /**
     * Both room ids are ints here, while LevelUpgradeInfo keeps room_id as a string.
     */
    private int room_id;
    private int other_room_id;
    private int seconds;
    /**
     * begin_at and end_at are plain ints. The class does not relate them to seconds, total_seconds
     * or punish_seconds.
     */
    private int begin_at;
    private int end_at;
    /**
     * result and other_result are set independently. Together with fight_id, they are the only
     * fields toString prints.
     */
    private int result;
    private int other_result;
    private String content;
    private int punish_seconds;
    private int status;
    private int fight_id;
    private FightChannelInfo fight_channel_info;
    /**
     * Either this list or ranks below stays null when its key is absent, and the getters return
     * the lists themselves rather than copies.
     */
    private List<User> other_ranks;
    private int total_seconds;
    private List<User> ranks;//前三名榜单
    private int total_score;//战况信息的我方总分数
    private int score;//挑战信息的我方分数
    private int other_score;//对方总分数
    private int current_step = -1;//进入直播间逻辑增加 -1  为没有进入 个人pk中
    private int other_user_id;
    /**
     * Starts false and changes only through setFromHttp or a fromHttp key in a parsed payload.
     * Unlike the action checks, isFromHttp has no JSONField(serialize = false), so fastjson writes
     * it out.
     */
    private boolean fromHttp = false;
    private int other_noble_level;//对方贵族等级
    private String tips;
    private int live_status;
    private String live_describe;

    public int getFight_id() {
        return fight_id;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMic_status() {
        return mic_status;
    }

    public String getOther_nickname() {
        return other_nickname;
    }

    public void setOther_nickname(String other_nickname) {
        this.other_nickname = other_nickname;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getOther_room_id() {
        return other_room_id;
    }

    public void setOther_room_id(int other_room_id) {
        this.other_room_id = other_room_id;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(int begin_at) {
        this.begin_at = begin_at;
    }

    public int getEnd_at() {
        return end_at;
    }

    public void setEnd_at(int end_at) {
        this.end_at = end_at;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getOther_result() {
        return other_result;
    }

    public void setOther_result(int other_result) {
        this.other_result = other_result;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPunish_seconds() {
        return punish_seconds;
    }

    public void setPunish_seconds(int punish_seconds) {
        this.punish_seconds = punish_seconds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FightChannelInfo getFight_channel_info() {
        return fight_channel_info;
    }

    public void setFight_channel_info(FightChannelInfo fight_channel_info) {
        this.fight_channel_info = fight_channel_info;
    }

    public List<User> getOther_ranks() {
        return other_ranks;
    }

    public void setOther_ranks(List<User> other_ranks) {
        this.other_ranks = other_ranks;
    }

    public int getTotal_seconds() {
        return total_seconds;
    }

    public void setTotal_seconds(int total_seconds) {
        this.total_seconds = total_seconds;
    }

    public List<User> getRanks() {
        return ranks;
    }

    public void setRanks(List<User> ranks) {
        this.ranks = ranks;
    }

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getOther_score() {
        return other_score;
    }

    public void setOther_score(int other_score) {
        this.other_score = other_score;
    }

    public int getCurrent_step() {
        return current_step;
    }

    public void setCurrent_step(int current_step) {
        this.current_step = current_step;
    }

    public int getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(int other_user_id) {
        this.other_user_id = other_user_id;
    }

    public boolean isFromHttp() {
        return fromHttp;
    }

    public int getOther_noble_level() {
        return other_noble_level;
    }

    public void setOther_noble_level(int other_noble_level) {
        this.other_noble_level = other_noble_level;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getLive_describe() {
        return live_describe;
    }

    public void setLive_describe(String live_describe) {
        this.live_describe = live_describe;
    }

    public void setFromHttp(boolean fromHttp) {
        this.fromHttp = fromHttp;
    }


    /**
     * Every check from here down compares action with TextUtils.equals, so a null action gives
     * false for each. JSONField(serialize = false) keeps them all out of fastjson output.
     */
    @JSONField(serialize = false)
    public boolean isInvite() {
        return TextUtils.equals("invite", action);
    }

    @JSONField(serialize = false)
    public boolean isCancelInvite() {
        // "cancel_invite" is not "invite", so isInvite is false for a cancel message; the same
        // holds for "reject_invite".
        return TextUtils.equals("cancel_invite", action);
    }

    @JSONField(serialize = false)
    public boolean isTips() {
        // True for the "tips" action. The tips field is a separate value, and this check does not
        // read it.
        return TextUtils.equals("tips", action);
    }

    @JSONField(serialize = false)
    public boolean isCreate() {
        return TextUtils.equals("create", action);
    }


    @JSONField(serialize = false)
    public boolean isPkBegin() {
        return TextUtils.equals("pk_begin", action);
    }

    /**
     * 由压分进入到惩罚期的界面消息
     *
     * @return
     */
    @JSONField(serialize = false)
    public boolean isPunishBegin() {
        return TextUtils.equals("punish_begin", action);
    }


    @JSONField(serialize = false)
    public boolean isPkClose() {
        return TextUtils.equals("pk_close", action);
    }


    @JSONField(serialize = false)
    public boolean isUpdateRank() {
        return TextUtils.equals("update_rank", action);
    }

    @JSONField(serialize = false)
    public boolean isUpdateScore() {
        return TextUtils.equals("update_score", action);
    }

    @JSONField(serialize = false)
    public boolean isUpdateOtherStatus() {
        return TextUtils.equals("update_other_status", action);
    }


    @JSONField(serialize = false)
    public boolean isOnceMore() {
        // The match is exact, so "once_more_invite" makes isOnceMoreInvite true but this one
        // false.
        return TextUtils.equals("once_more", action);
    }

    @JSONField(serialize = false)
    public boolean isOnceMoreInvite() {
        return TextUtils.equals("once_more_invite", action);
    }


    @JSONField(serialize = false)
    public boolean isUpdateMicStatus() {
        return TextUtils.equals("update_mic_status", action);
    }

    @JSONField(serialize = false)
    public boolean isRejectInvite() {
        return TextUtils.equals("reject_invite", action);
    }


    /**
     * Prints only fight_id, result and other_result. Rooms, scores, ranks and action are left out
     * of the text.
     */
    @Override
    public String toString() {
        return "LiveFight{" +
                "fight_id=" + fight_id +
                ", result=" + result +
                ", other_result=" + other_result +
                '}';
    }
}
