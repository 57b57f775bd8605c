/*
 * Holds one family's data in a single object: profile text and images, rank and activity text, the
 * members and patriarch, voice-room details, join conditions, and a role code with related
 * standing flags. Two fields carry the logic: role feeds isTourist, isPatriarch, isElder,
 * isManager and isInFamily, while the action string feeds isAlreadyIgnore, isAlreadyJoinFamily,
 * isAuth, isExit, isFamilyDissolution and isKickOut. Every other member is a plain getter or
 * setter with no checks, so lists, nested objects and strings stay null and numbers stay 0 until
 * set. It extends ListProtocol and inherits that class's members.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.protocol.ListProtocol;
import java.util.List;

public class Family extends ListProtocol {

    /**
     * Compared exactly and case-sensitively by the six action checks; a null or unlisted value
     * such as "join" makes all six false.
     */
    private String action;
    /**
     * Kept as text; nothing here turns active_score_text or auth_num_text into numbers.
     */
    private String active_score_text;
    private String auth_num_text;
    private String auth_tip_text;
    private String avatar_frame_url;
    private String avatar_url;
    /**
     * A Button of this package, carrying its own link, color, label and style strings.
     */
    private Button button_info;
    /**
     * The getter and setter pass this list reference straight through, so edits to a returned list
     * change this object too.
     */
    private List<String> chat_top_tags;
    private String contribute_avatar_url;
    private String descriptions;
    private GuideInfo guide_info;
    private int id;
    private Level level_info;
    /**
     * Held by reference like chat_top_tags and null until set; nothing here keeps its size equal
     * to user_num.
     */
    private List<User> members;
    private String name;
    /**
     * Stored separately from members; nothing here checks that this user is also in that list.
     */
    private User patriarch_info;
    /**
     * rank and rank_text are set independently, so the text can disagree with the number;
     * week_rank is a third, separate value.
     */
    private int rank;
    private String rank_text;
    /**
     * Read and written through getRedPacketId and setRedPacketId, unlike the field-named accessors
     * of the other members.
     */
    private String red_packet_id;
    /**
     * Role code read by the checks at the end: 0 is tourist, 1 patriarch, 2 elder; any other
     * positive value counts as in the family but as neither patriarch nor elder.
     */
    private int role;
    /**
     * status and status_text are independent; nothing derives the text from the code.
     */
    private int status;
    private String status_text;
    private TagInfo tag;
    private String top_price_text;
    private int user_num;
    /**
     * Nested room object whose own getId is separate from voice_room_id, and no setter here keeps
     * the two equal, e.g. the object can hold id 5 while voice_room_id stays 0.
     */
    private FamilyVoiceRoomP voice_room;
    private int voice_room_id;
    private int voice_room_status;
    private int week_rank;
    /**
     * These flags default to false; is_join is not derived from role, so isIs_join and isInFamily
     * can disagree.
     */
    private boolean can_create_voice_room;
    private boolean is_join;
    private boolean is_support_voice_room;
    private boolean sign_in;
    private String auth_click_url;
    /**
     * Color kept as a string; nothing here parses or checks it.
     */
    private String mention_color;
    private boolean is_show_avatar_frame;
    private String update_type;
    /**
     * Declared with the full java.util name because only List is imported; null until setAbilities
     * is called.
     */
    private java.util.Map<String, GroupAbilitie> abilities;
    private boolean join_need_review;
    /**
     * Defaults to 0 when unset; no range is checked here.
     */
    private int join_level;

    /** Join conditions: applications need review; the lowest fortune level that may apply. */
    public boolean isJoin_need_review() {
        return join_need_review;
    }

    public void setJoin_need_review(boolean join_need_review) {
        this.join_need_review = join_need_review;
    }

    public int getJoin_level() {
        return join_level;
    }

    public void setJoin_level(int join_level) {
        this.join_level = join_level;
    }

    /** The member's paid abilities in the family chat, by key ("mention"). */
    public java.util.Map<String, GroupAbilitie> getAbilities() {
        return abilities;
    }

    public void setAbilities(java.util.Map<String, GroupAbilitie> abilities) {
        this.abilities = abilities;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActive_score_text() {
        return active_score_text;
    }

    public void setActive_score_text(String active_score_text) {
        this.active_score_text = active_score_text;
    }

    public String getAuth_num_text() {
        return auth_num_text;
    }

    public void setAuth_num_text(String auth_num_text) {
        this.auth_num_text = auth_num_text;
    }

    public String getAuth_tip_text() {
        return auth_tip_text;
    }

    public void setAuth_tip_text(String auth_tip_text) {
        this.auth_tip_text = auth_tip_text;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public void setAvatar_frame_url(String avatar_frame_url) {
        this.avatar_frame_url = avatar_frame_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public Button getButton_info() {
        return button_info;
    }

    public void setButton_info(Button button_info) {
        this.button_info = button_info;
    }

    public List<String> getChat_top_tags() {
        return chat_top_tags;
    }

    public void setChat_top_tags(List<String> chat_top_tags) {
        this.chat_top_tags = chat_top_tags;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public void setContribute_avatar_url(String contribute_avatar_url) {
        this.contribute_avatar_url = contribute_avatar_url;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public GuideInfo getGuide_info() {
        return guide_info;
    }

    public void setGuide_info(GuideInfo guide_info) {
        this.guide_info = guide_info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public void setLevel_info(Level level_info) {
        this.level_info = level_info;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User getPatriarch_info() {
        return patriarch_info;
    }

    public void setPatriarch_info(User patriarch_info) {
        this.patriarch_info = patriarch_info;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRank_text() {
        return rank_text;
    }

    public void setRank_text(String rank_text) {
        this.rank_text = rank_text;
    }

    public String getRedPacketId() {
        return red_packet_id;
    }

    public void setRedPacketId(String red_packet_id) {
        this.red_packet_id = red_packet_id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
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

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public void setTop_price_text(String top_price_text) {
        this.top_price_text = top_price_text;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public FamilyVoiceRoomP getVoice_room() {
        return voice_room;
    }

    public void setVoice_room(FamilyVoiceRoomP voice_room) {
        this.voice_room = voice_room;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public int getVoice_room_status() {
        return voice_room_status;
    }

    public void setVoice_room_status(int voice_room_status) {
        this.voice_room_status = voice_room_status;
    }

    public int getWeek_rank() {
        return week_rank;
    }

    public void setWeek_rank(int week_rank) {
        this.week_rank = week_rank;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public boolean isIs_join() {
        return is_join;
    }

    public void setIs_join(boolean is_join) {
        this.is_join = is_join;
    }

    public boolean isIs_support_voice_room() {
        return is_support_voice_room;
    }

    public void setIs_support_voice_room(boolean is_support_voice_room) {
        this.is_support_voice_room = is_support_voice_room;
    }

    public boolean isSign_in() {
        return sign_in;
    }

    public void setSign_in(boolean sign_in) {
        this.sign_in = sign_in;
    }

    public String getAuth_click_url() {
        return auth_click_url;
    }

    public void setAuth_click_url(String auth_click_url) {
        this.auth_click_url = auth_click_url;
    }

    public String getMention_color() {
        return mention_color;
    }

    public void setMention_color(String mention_color) {
        this.mention_color = mention_color;
    }

    public boolean isIs_show_avatar_frame() {
        return is_show_avatar_frame;
    }

    public void setIs_show_avatar_frame(boolean is_show_avatar_frame) {
        this.is_show_avatar_frame = is_show_avatar_frame;
    }

    public String getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(String update_type) {
        this.update_type = update_type;
    }

    public boolean isAlreadyIgnore() {
        // Each action check uses TextUtils.equals, so a null action gives false rather than
        // throwing, e.g. action "exit" makes only isExit true.
        return TextUtils.equals("already_ignore", action);
    }

    public boolean isAlreadyJoinFamily() {
        return TextUtils.equals("already_join_family", action);
    }

    public boolean isAuth() {
        return TextUtils.equals("auth", action);
    }

    public boolean isElder() {
        // Only role 2; the patriarch code 1 does not count as elder.
        return role == 2;
    }

    public boolean isExit() {
        return TextUtils.equals("exit", action);
    }

    public boolean isFamilyDissolution() {
        return TextUtils.equals("family_dissolution", action);
    }

    public boolean isInFamily() {
        // Any positive code counts, e.g. role 3 gives true here while isPatriarch, isElder and
        // isManager give false; negative codes give false.
        return role > 0;
    }

    public boolean isKickOut() {
        return TextUtils.equals("kick_out", action);
    }

    public boolean isManager() {
        // True for codes 1 and 2 only, so every manager is also in the family, but an in-family
        // role 3 is not a manager.
        return role == 1 || role == 2;
    }

    public boolean isPatriarch() {
        return role == 1;
    }

    public boolean isTourist() {
        // Only role 0; for codes 0 and above exactly one of isTourist and isInFamily is true,
        // while for negative codes both are false.
        return role == 0;
    }
}
