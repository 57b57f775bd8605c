/*
 * Holds one interaction notice as a flat bean with a BaseProtocol base. It has plain fields with
 * getters and setters for the payload, plus boolean checks that compare the action string to fixed
 * values. A consumer picks the case through one of the is checks, then reads the fields that case
 * uses, such as the red packet durations, upgrade_info or users. The checks share no state beyond
 * action. Each setter changes only its own field, so the calls may come in any order.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class InterAction extends BaseProtocol {
    /**
     * Every is check below compares this exact string, so a null or unknown value makes each of
     * them return false.
     */
    private String action;
    private long created_at;
    /**
     * Backs the overridden getUser_id and setUser_id below, so reads and writes of the user id
     * through this object go to this field rather than to BaseProtocol.
     */
    private int user_id;
    private int status;
    private int num;
    private String content;
    private String title;
    private String sub_title;
    private int duration;
    private String avatar_url;
    private String click_url;
    /**
     * Stays null when the payload has no users key. getUsers hands back this same list reference,
     * so changes a caller makes through it show up here too.
     */
    private List<User> users;
    private String type;
    private boolean guide_follow;
    private String dialog_id;
    /**
     * Parsed into the LevelUpgradeInfo bean defined next, which holds its own colors, ranks and
     * urls. It stays null when the payload lacks the key.
     */
    private LevelUpgradeInfo upgrade_info;
    private String tip;
    private String icon_url;
    private int ready_duration;//红包准备时长

    /**
     * The field is declared below these accessors, which Java allows. Its name matches the action
     * value tested by isSystemRedPacketProgress.
     */
    public RedPacketProgress getSystem_red_packet_progress() {
        return system_red_packet_progress;
    }

    public void setSystem_red_packet_progress(RedPacketProgress system_red_packet_progress) {
        this.system_red_packet_progress = system_red_packet_progress;
    }

    private RedPacketProgress system_red_packet_progress;
    private int red_packet_duration;//抢红包时长
    private int sub_tip_num;
    private boolean is_block_district;
    private int follow_me_num;
    private IntimacyInfo intimacy_info;
    private String describe;
    private String image_url;
    private IntimacyInfo intimacy_upgrade_info;//超级曝光的昵称与头像，（非亲密度）
    private int red_packet_id;
    /**
     * The same layout as above: accessors first, then the svga_url field they wrap, which is null
     * until set.
     */
    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    private String svga_url;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    /**
     * Overrides the BaseProtocol accessor to return the user_id field of this class. With no call
     * to super, whatever the parent holds for this value is not consulted.
     */
    @Override
    public int getUser_id() {
        return user_id;
    }

    @Override
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDuration() {
        return duration;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    /**
     * 输入状态提醒
     *
     * @return
     */
    public boolean isInputtStatus() {
        // TextUtils.equals treats two nulls as equal and a null against a string as unequal. With
        // action null, every check here returns false; with action "input_status", this one
        // returns true. No JSONField(serialize = false) sits on this check or the others up to
        // isRabThrowBall, so fastjson treats them as boolean getters when it writes the object
        // out.
        return TextUtils.equals("input_status", action);
    }

    /**
     * 访客提醒
     *
     * @return
     */
    public boolean isVisitor() {
        return TextUtils.equals("visitor", action);
    }

    /**
     * 每日签到是否提醒
     *
     * @return
     */
    public boolean isDailyBonus() {
        return TextUtils.equals("daily_bonus", action);
    }

    /**
     * 互动提醒
     *
     * @return
     */
    public boolean isIntimacy() {
        return TextUtils.equals("intimacy", action);
    }

    /**
     * 动态被点赞
     */
    public boolean isFeedNotice() {
        return TextUtils.equals("feed_notice", action);
    }

    /**
     * 最新附近动态
     *
     * @return
     */
    public boolean isFollowFeedNotify() {
        return TextUtils.equals("follow_feed_notify", action);
    }

    /**
     * 新消息引导
     *
     * @return
     */
    public boolean isNewMessageGuide() {
        // The action value differs from the method name. Only the exact string "chat_guide" makes
        // this true, and the match is case sensitive.
        return TextUtils.equals("chat_guide", action);
    }

    /**
     * 今日红娘配对信息
     *
     * @return
     */
    public boolean isTodayFate() {
        return TextUtils.equals("today_fate", action);
    }

    /**
     * 福利红包任务进度
     *
     * @return
     */
    public boolean isSystemRedPacketProgress() {
        return TextUtils.equals("system_red_packet_progress", action);
    }


    /**
     * 娱乐直播间-在线语音/视频 直播开始前不通知打扰
     *
     * @return
     */
    public boolean isDisturb() {
        return TextUtils.equals("disturb", action);
    }

    /**
     * 娱乐直播间-新增免聊时长
     *
     * @return
     */
    public boolean isFreeChatCard() {
        return TextUtils.equals("free_chat_card", action);
    }


    /**
     * 新增粉丝，属于弹框提示
     *
     * @return
     */
    public boolean isNewFans() {
        // Matches the short value "fans" only; "new_fans" or "Fans" would return false.
        return TextUtils.equals("fans", action);
    }


    /**
     * 弹出完善资料框
     *
     * @return
     */
    public boolean isGuideUpdateProfile() {
        return TextUtils.equals("guide_update_profile", action);
    }

    /**
     * 房间红包雨开始
     *
     * @return
     */
    public boolean isRedpacketRain() {
        return TextUtils.equals("red_packet_rain", action);
    }


    /**
     * 房间抢砸金蛋开始
     *
     * @return
     */
    @JSONField(serialize = false)
    public boolean isRabThrowBall() {

        // True only for the action value "rob_throw_ball". JSONField(serialize = false) keeps
        // fastjson from writing this check out as a property, and every check from here through
        // isFollowLiveRemind carries the same annotation.
        return TextUtils.equals("rob_throw_ball", action);
    }

    /**
     * 房间抢砸金蛋结束
     *
     * @return
     */
    @JSONField(serialize = false)
    public boolean isCloseThrowBall() {
        return TextUtils.equals("close_throw_ball", action);
    }

    /**
     * 房间封禁
     *
     * @return
     */
    @JSONField(serialize = false)
    public boolean isBlockLogin() {
        return TextUtils.equals("block_login", action);
    }

    /**
     * 新手引导任务关闭
     *
     * @return
     */
    @JSONField(serialize = false)
    public boolean isRemoveGuide() {
        // Shares its doc comment with isCloseNewbieTaskGuide, but the two test different values,
        // "remove_guide" here and "close_newbie_task_guide" there, so one action never satisfies
        // both.
        return TextUtils.equals("remove_guide", action);
    }

    /**
     * 新手引导任务关闭
     *
     * @return
     */
    @JSONField(serialize = false)
    public boolean isCloseNewbieTaskGuide() {
        return TextUtils.equals("close_newbie_task_guide", action);
    }

    /**
     * 魅力等级升级弹框
     *
     * @return
     */
    @JSONField(serialize = false)
    public boolean isCharmUpgradePopup() {
        return TextUtils.equals("charm_level_upgrade_popup", action);
    }

    /**
     * 财富等级升级弹框
     *
     * @return
     */
    @JSONField(serialize = false)
    public boolean isFortuneUpgradePopup() {
        return TextUtils.equals("fortune_level_upgrade_popup", action);
    }

    /**
     * 关注直播间主播开播通知
     *
     * @return
     */
    @JSONField(serialize = false)
    public boolean isFollowLiveRemind() {
        return TextUtils.equals("follow_live_remind", action);
    }


    /**
     * Like the checks near the top, this one and isSuperExposure lack JSONField(serialize =
     * false).
     */
    public boolean isCloseOnlineParing() {
        return TextUtils.equals("close_online_paring", action);
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getSub_tip_num() {
        return sub_tip_num;
    }

    public void setSub_tip_num(int sub_tip_num) {
        this.sub_tip_num = sub_tip_num;
    }

    public boolean isIs_block_district() {
        return is_block_district;
    }

    public void setIs_block_district(boolean is_block_district) {
        this.is_block_district = is_block_district;
    }

    public int getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(int follow_me_num) {
        this.follow_me_num = follow_me_num;
    }


    /**
     * Declared among the methods rather than with the other fields. Its place in the class has no
     * effect on parsing or on the accessors.
     */
    private String button_content;

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public IntimacyInfo getIntimacy_upgrade_info() {
        return intimacy_upgrade_info;
    }

    public void setIntimacy_upgrade_info(IntimacyInfo intimacy_upgrade_info) {
        this.intimacy_upgrade_info = intimacy_upgrade_info;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean isSuperExposure() {
        // The arguments are in the reverse order from the other checks, which changes nothing
        // because TextUtils.equals is symmetric: a null action gives false, and "super_exposure"
        // gives true.
        return TextUtils.equals(action, "super_exposure");
    }

    public int getRed_packet_id() {
        return red_packet_id;
    }

    public void setRed_packet_id(int red_packet_id) {
        this.red_packet_id = red_packet_id;
    }

    public int getReady_duration() {
        return ready_duration;
    }

    public void setReady_duration(int ready_duration) {
        this.ready_duration = ready_duration;
    }


    public int getRed_packet_duration() {
        return red_packet_duration;
    }

    public void setRed_packet_duration(int red_packet_duration) {
        this.red_packet_duration = red_packet_duration;
    }


    /**
     * Prints sixteen fields, ending with intimacy_info. Fields such as upgrade_info, tip,
     * icon_url, the red packet fields, svga_url and button_content are left out, so a log line
     * built from it cannot show them. The users list prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "InterAction{" +
                "action='" + action + '\'' +
                ", created_at=" + created_at +
                ", user_id=" + user_id +
                ", status=" + status +
                ", num=" + num +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", duration=" + duration +
                ", avatar_url='" + avatar_url + '\'' +
                ", click_url='" + click_url + '\'' +
                ", users=" + users +
                ", type='" + type + '\'' +
                ", guide_follow=" + guide_follow +
                ", dialog_id='" + dialog_id + '\'' +
                ", intimacy_info=" + intimacy_info +
                '}';
    }
}
