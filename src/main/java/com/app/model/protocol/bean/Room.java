/*
 * Models a live room as one object: broadcaster profile fields, viewer counts, notices,
 * advertising lists, a contribution ranking, nested level, guide, mount and hot-rank objects,
 * timing values and several flags. The action string drives most predicates. Each of these
 * compares action to one fixed literal with TextUtils.equals, so one Room answers true for at most
 * one action kind. Other predicates read noble_level, fight_status, and four boolean fields that
 * are read only through is-style methods. All accessors are plain reads and writes with no
 * validation or copying.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class Room extends BaseProtocol {

    /**
     * Fifteen predicates compare this string to a fixed literal with TextUtils.equals, which
     * treats null as unequal to any literal. A null action therefore makes every action predicate
     * false, and a value such as "live_end" makes only isLiveEnd true.
     */
    private String action;
    private int age;
    private String avatar_url;
    private String button_tip;
    private String cdn_url;
    private String channel_no;
    private int closer_guide_time;
    private String content;
    /**
     * Stored and returned by reference, so the getter hands back the same list that was set, or
     * null.
     */
    private List<User> contribute_rank;
    private String describe;
    private String diamond_amount;
    private String diamond_amount_text;
    private String duration_text;
    private String enter_svga_url;
    private String face_attributes;
    /**
     * A list of plain strings, returned by reference. It is null when never set.
     */
    private List<String> fast_messages;
    private int fight_id;
    /**
     * isPkFight is true only when this equals 1. The default 0, or a value such as 2, gives false.
     */
    private int fight_status;
    private String flying_price_text;
    private String forbidden_text;
    private Level fortune_level_info;
    private GuideInfo guide;
    private HotRankInfo hot_rank_info;
    /**
     * An int, unlike the String counts online_user_num and diamond_amount. No formatting happens
     * here.
     */
    private int hot_text;
    /**
     * id and room_id are separate String fields, and no method here relates one to the other.
     */
    private String id;
    private Level live_level_info;
    private String live_notice;
    private String location_text;
    private Mount mount_info;
    private String nameplate_url;
    private String nickname;
    private String noble_frame_url;
    private String noble_icon_url;
    /**
     * Read by five predicates, each testing one exact value: 3 for isCount, 4 for isMarquis, 5 for
     * isDuke, 6 for isKing and 7 for isEmperor. The default 0, the values 1 and 2, and anything
     * above 7 match none of them. isNoble reads the separate noble flag, not this number.
     */
    private int noble_level;
    /**
     * A String, passed through as given. user_num holds a separate int count.
     */
    private String online_user_num;
    private String poster_url;
    /**
     * praise_interval_number and praise_interval_time are plain ints with no checks. Each reads as
     * 0 when it has not been set.
     */
    private int praise_interval_number;
    private int praise_interval_time;
    /**
     * An integer, unlike the String id fields, so it defaults to 0 when unset.
     */
    private int receiver_id;
    /**
     * A nested RecommendHot object. It is distinct from isRecommendHot, which tests action and
     * never looks at this field.
     */
    private RecommendHot recommend_hot;
    private int report_time;
    private String room_id;
    private int sex;
    /**
     * Read through getShowName and written through setShow_name, so the accessor pair does not
     * share one spelling.
     */
    private String show_name;
    /**
     * side_advertising_info and top_advertising_info both hold TagInfo lists, while tag_info holds
     * a single TagInfo. Each is stored and returned as given.
     */
    private List<TagInfo> side_advertising_info;
    /**
     * Defaults to 0, and no method in this class interprets its value.
     */
    private int status;
    private String system_notice;
    private TagInfo tag_info;
    /**
     * Kept as a String and returned as stored. No method here reads it.
     */
    private String token;
    private List<TagInfo> top_advertising_info;
    private LevelUpgradeInfo upgrade_info;
    private int user_num;
    private String violations_description;
    private boolean is_black;
    /**
     * A flag read by isIs_kick_out. It is independent of isKickOut, which tests whether action is
     * "kick_out", so the two can disagree.
     */
    private boolean is_kick_out;
    /**
     * A flag read by isIs_operator. The action predicates isSetOperator and isCancelOperator test
     * action strings and never update this flag.
     */
    private boolean is_operator;
    /**
     * These four flags have no get-style getter. following, forbidden, is_title and noble are read
     * only through isFollowing, isForbidden, isTitle and isNoble, and is_title is written through
     * setIsTitle.
     */
    private boolean following;
    /**
     * Boolean state read by isForbidden. It is separate from isActionForbidden, which checks
     * whether action equals "forbidden".
     */
    private boolean forbidden;
    private boolean is_title;
    private boolean noble;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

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

    public String getButton_tip() {
        return button_tip;
    }

    public void setButton_tip(String button_tip) {
        this.button_tip = button_tip;
    }

    public String getCdn_url() {
        return cdn_url;
    }

    public void setCdn_url(String cdn_url) {
        this.cdn_url = cdn_url;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public int getCloser_guide_time() {
        return closer_guide_time;
    }

    public void setCloser_guide_time(int closer_guide_time) {
        this.closer_guide_time = closer_guide_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<User> getContribute_rank() {
        return contribute_rank;
    }

    public void setContribute_rank(List<User> contribute_rank) {
        this.contribute_rank = contribute_rank;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(String diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public String getDiamond_amount_text() {
        return diamond_amount_text;
    }

    public void setDiamond_amount_text(String diamond_amount_text) {
        this.diamond_amount_text = diamond_amount_text;
    }

    public String getDuration_text() {
        return duration_text;
    }

    public void setDuration_text(String duration_text) {
        this.duration_text = duration_text;
    }

    public String getEnter_svga_url() {
        return enter_svga_url;
    }

    public void setEnter_svga_url(String enter_svga_url) {
        this.enter_svga_url = enter_svga_url;
    }

    public String getFace_attributes() {
        return face_attributes;
    }

    public void setFace_attributes(String face_attributes) {
        this.face_attributes = face_attributes;
    }

    public List<String> getFast_messages() {
        return fast_messages;
    }

    public void setFast_messages(List<String> fast_messages) {
        this.fast_messages = fast_messages;
    }

    public int getFight_id() {
        return fight_id;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public int getFight_status() {
        return fight_status;
    }

    public void setFight_status(int fight_status) {
        this.fight_status = fight_status;
    }

    public String getFlying_price_text() {
        return flying_price_text;
    }

    public void setFlying_price_text(String flying_price_text) {
        this.flying_price_text = flying_price_text;
    }

    public String getForbidden_text() {
        return forbidden_text;
    }

    public void setForbidden_text(String forbidden_text) {
        this.forbidden_text = forbidden_text;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public GuideInfo getGuide() {
        return guide;
    }

    public void setGuide(GuideInfo guide) {
        this.guide = guide;
    }

    public HotRankInfo getHot_rank_info() {
        return hot_rank_info;
    }

    public void setHot_rank_info(HotRankInfo hot_rank_info) {
        this.hot_rank_info = hot_rank_info;
    }

    public int getHot_text() {
        return hot_text;
    }

    public void setHot_text(int hot_text) {
        this.hot_text = hot_text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public String getLive_notice() {
        return live_notice;
    }

    public void setLive_notice(String live_notice) {
        this.live_notice = live_notice;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public void setMount_info(Mount mount_info) {
        this.mount_info = mount_info;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(String online_user_num) {
        this.online_user_num = online_user_num;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public int getPraise_interval_number() {
        return praise_interval_number;
    }

    public void setPraise_interval_number(int praise_interval_number) {
        this.praise_interval_number = praise_interval_number;
    }

    public int getPraise_interval_time() {
        return praise_interval_time;
    }

    public void setPraise_interval_time(int praise_interval_time) {
        this.praise_interval_time = praise_interval_time;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public RecommendHot getRecommend_hot() {
        return recommend_hot;
    }

    public void setRecommend_hot(RecommendHot recommend_hot) {
        this.recommend_hot = recommend_hot;
    }

    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getShowName() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public List<TagInfo> getSide_advertising_info() {
        return side_advertising_info;
    }

    public void setSide_advertising_info(List<TagInfo> side_advertising_info) {
        this.side_advertising_info = side_advertising_info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSystem_notice() {
        return system_notice;
    }

    public void setSystem_notice(String system_notice) {
        this.system_notice = system_notice;
    }

    public TagInfo getTag_info() {
        return tag_info;
    }

    public void setTag_info(TagInfo tag_info) {
        this.tag_info = tag_info;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<TagInfo> getTop_advertising_info() {
        return top_advertising_info;
    }

    public void setTop_advertising_info(List<TagInfo> top_advertising_info) {
        this.top_advertising_info = top_advertising_info;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getViolations_description() {
        return violations_description;
    }

    public void setViolations_description(String violations_description) {
        this.violations_description = violations_description;
    }

    public boolean isIs_black() {
        return is_black;
    }

    public void setIs_black(boolean is_black) {
        this.is_black = is_black;
    }

    public boolean isIs_kick_out() {
        return is_kick_out;
    }

    public void setIs_kick_out(boolean is_kick_out) {
        this.is_kick_out = is_kick_out;
    }

    public boolean isIs_operator() {
        return is_operator;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public void setIsTitle(boolean is_title) {
        this.is_title = is_title;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    /**
     * An action check only; for the stored flag, use isForbidden.
     */
    public boolean isActionForbidden() {
        return TextUtils.equals("forbidden", action);
    }

    public boolean isCancelOperator() {
        return TextUtils.equals("cancel_operator", action);
    }

    /**
     * Matches noble_level 3 exactly. With noble_level 4, this returns false and isMarquis returns
     * true.
     */
    public boolean isCount() {
        return noble_level == 3;
    }

    public boolean isDetail() {
        return TextUtils.equals("detail", action);
    }

    public boolean isDuke() {
        return noble_level == 5;
    }

    /**
     * The highest value tested here. A noble_level of 8 or more matches no predicate.
     */
    public boolean isEmperor() {
        return noble_level == 7;
    }

    /**
     * An action check only. Whether the room is followed comes from the following flag, through
     * isFollowing.
     */
    public boolean isFollow() {
        return TextUtils.equals("follow", action);
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public boolean isKickOut() {
        return TextUtils.equals("kick_out", action);
    }

    public boolean isKing() {
        return noble_level == 6;
    }

    public boolean isLiveEnd() {
        return TextUtils.equals("live_end", action);
    }

    public boolean isLiveLeave() {
        return TextUtils.equals("live_leave", action);
    }

    /**
     * Matches action "live_level_upgrade". The related upgrade_info object is a separate field
     * that this method never reads.
     */
    public boolean isLiveLevelUpgrade() {
        return TextUtils.equals("live_level_upgrade", action);
    }

    public boolean isMarquis() {
        return noble_level == 4;
    }

    public boolean isNoble() {
        return noble;
    }

    /**
     * An action check. isNoble instead reads the noble flag, and isOpenNoble matches "open_noble",
     * so each of the three answers a different question.
     */
    public boolean isNobleEnter() {
        return TextUtils.equals("noble_enter", action);
    }

    public boolean isOnlineNotice() {
        return TextUtils.equals("online_notice", action);
    }

    public boolean isOpenNoble() {
        return TextUtils.equals("open_noble", action);
    }

    public boolean isPermit() {
        return TextUtils.equals("permit", action);
    }

    public boolean isPkFight() {
        return fight_status == 1;
    }

    /**
     * fastjson treats a boolean isX method as a property getter. serialize = false keeps this one
     * out of serialized output, so no derived recommendHot value is written beside the
     * recommend_hot object.
     */
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public boolean isRecommendHot() {
        return TextUtils.equals("recommend_hot", action);
    }

    /**
     * Matches "red_packet_flying". flying_price_text is stored separately and is not consulted.
     */
    public boolean isRedPacketFlying() {
        return TextUtils.equals("red_packet_flying", action);
    }

    public boolean isSetOperator() {
        return TextUtils.equals("set_operator", action);
    }

    /**
     * Reads is_title, which is written by setIsTitle. It does not look at action.
     */
    public boolean isTitle() {
        return is_title;
    }
}
