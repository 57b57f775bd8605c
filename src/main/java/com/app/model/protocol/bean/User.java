/*
 * Extends BaseProtocol with a wide user profile: counters and status codes, display strings and
 * URLs, lists of albums, medals, menus and tags, and nested level, wallet, guard, mount and popup
 * objects. Most members are plain getter and setter pairs that store and return references
 * unchanged. A group of boolean helpers derives answers from the int codes role, sex, noble_level,
 * auth_status and real_person_status. toRoom copies the room id, user id, nickname and avatar URL
 * into a new Room. A few fields are declared after the methods, which has no effect on behaviour.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class User extends BaseProtocol {

    /**
     * Kept as a string, as are other numeric-looking values such as audio_duration,
     * audio_like_num, praise_num and rank_value, so no arithmetic is done on them here.
     */
    private String age;
    private List<Album> albums;
    /**
     * anonymous_status, audio_status and avatar_status are stored and returned as given, and no
     * method here gives their values any meaning.
     */
    private int anonymous_status;
    /**
     * audio_url, audio_duration, audio_like_num and is_like_audio are each set separately, and
     * nothing here keeps them consistent with one another.
     */
    private String audio_duration;
    private String audio_like_num;
    private int audio_status;
    private String audio_status_text;
    private String audio_url;
    private int auth_status;
    private String auth_status_text;
    private String avatar_frame_info;
    private int avatar_status;
    private String avatar_url;
    /**
     * The charm, fortune and live levels each hold a separate Level reference, and any of them may
     * be null when not supplied.
     */
    private Level charm_level_info;
    private String chat_noble_icon_url;
    private String city_name;
    private String click_url;
    private int day_score;
    /**
     * diamond_info and gold_info are two independent WalletInfo references that their getters
     * return without copying.
     */
    private WalletInfo diamond_info;
    /**
     * A plain URL string with no isSvga-style helper, so any suffix check is left to the caller.
     */
    private String enter_svga_url;
    private int feed_notice_status;
    /**
     * follow_me_num, new_follow_me_num, my_follow_num and friend_num are independent int counters,
     * and none is derived from another here.
     */
    private int follow_me_num;
    private String forbidden_tip;
    private Level fortune_level_info;
    private int free_chat_num;
    private int friend_num;
    private WalletInfo gold_info;
    private GuardInfo guard_info;
    private int guard_status;
    /**
     * Defaults to 0 with the no-argument constructor; toRoom copies it into the Room's user id.
     */
    private int id;
    /**
     * id_tag, room_tag and supper_star_tag are TagInfo objects, so callers can test each one with
     * isSvga, which looks only at that tag's own tag_url.
     */
    private TagInfo id_tag;
    /**
     * intimacy_info and intimacy_num are stored independently, and the int is not read out of the
     * nested object.
     */
    private IntimacyInfo intimacy_info;
    private int intimacy_num;
    /**
     * kick_surplus_num_text and kick_tip are display strings, and can_kick is a separate flag;
     * none of the three is derived from the others.
     */
    private String kick_surplus_num_text;
    private String kick_tip;
    private Level live_level_info;
    private String location_text;
    /**
     * A separate counter that no code here keeps in step with the size of the medals list.
     */
    private int medal_num;
    private List<Medals> medals;
    /**
     * menus and top_menus are distinct AppMenu lists, and each setter replaces the whole list
     * reference.
     */
    private List<AppMenu> menus;
    private Mount mount_info;
    private int my_follow_num;
    private String nameplate_url;
    /**
     * The single nameplate_url and the list nameplate_urls are set independently, and nothing here
     * derives one from the other.
     */
    private List<String> nameplate_urls;
    private int new_follow_me_num;
    private String nickname;
    private String nickname_color;
    private String nickname_guide;
    /**
     * noble_big_tags and week_rank_tags are TagInfo lists, so each element can be tested with
     * isSvga on its own.
     */
    private List<TagInfo> noble_big_tags;
    /**
     * One of the three fields that the three-argument constructor fills, alongside id and
     * noble_level.
     */
    private String noble_frame_url;
    private String noble_icon_svga_url;
    private String noble_icon_url;
    /**
     * Read by isNoble (greater than 0), isKing (exactly 6) and isEmperor (exactly 7). For example,
     * 6 makes isNoble and isKing true and isEmperor false, while 5 makes only isNoble true.
     */
    private int noble_level;
    /**
     * online_status and online_status_text are stored independently, so the text is not recomputed
     * when the code changes.
     */
    private int online_status;
    private String online_status_text;
    private String praise_num;
    private String punish_free_num_text;
    private String rank_value;
    private RealPersonInfo real_person_info;
    private int real_person_status;
    private String remark;
    private String role_text;
    private TagInfo room_tag;
    /**
     * score and day_score are ints, while score_text is a separate display string that is not
     * computed from either.
     */
    private int score;
    private String score_text;
    private String select_tab;
    private int sex;
    /**
     * Read through getShowName and written through setShow_name, so the two accessor names differ
     * in style.
     */
    private String show_name;
    private String status_text;
    private String sub_noble_icon_url;
    /**
     * super_number and super_numbers follow the same pattern as the nameplate fields: they are set
     * independently and never synchronised.
     */
    private String super_number;
    private List<String> super_numbers;
    private TagInfo supper_star_tag;
    /**
     * task_guide, tip_popup and newbie_task_guide hold nested objects by reference, and each stays
     * null until set.
     */
    private TaskGuide task_guide;
    private TipPopup tip_popup;
    private List<AppMenu> top_menus;
    private String video_nickname_color;
    private String visitor_active_at_text;
    private List<TagInfo> week_rank_tags;
    /**
     * These flags default to false, and each has an is-prefixed reader and a setter.
     */
    private boolean can_cancellation;
    private boolean can_forbidden;
    private boolean can_kick;
    private boolean guide_ring;
    private boolean is_active_visitor;
    private boolean is_black;
    private boolean is_like_audio;
    private boolean is_operator;
    private boolean is_show_id_card_icon;
    private boolean is_support_quick_reply;
    private boolean select;
    private String description;
    private String redirect_url;
    private boolean forbidden;
    /**
     * Readable only through the derived checks isPatriarch (1), isElder (2), isManager (1 or 2)
     * and isInFamily (above 0); it has no getter in this class, so the raw code cannot be read
     * back here.
     */
    private int role;
    private NewbieTaskGuide newbie_task_guide;
    private boolean blacking;
    /**
     * An int with a setter and no getter; toRoom reads it and turns it into the string ids of the
     * Room it builds.
     */
    private int room_id;
    /**
     * anchor, following and blacking are read through shortened names (isAnchor, isFollowing,
     * isBlacking), each of which returns the stored flag unchanged.
     */
    private boolean anchor;
    private boolean following;
    private boolean hidden_my_guard;
    /**
     * video_price, chat_price and the two call status codes are plain ints that this class does
     * not interpret.
     */
    private int video_price;
    private int chat_price;
    private int video_call_status;
    private int audio_call_status;
    /**
     * mic_open, seal_account and voice_room_listener are read through isMicOpen, isSealAccount and
     * isVoiceRoomListener rather than through readers that match the field names.
     */
    private boolean mic_open;
    private boolean seal_account;
    private boolean voice_room_listener;
    private int id_card_status;
    private String id_card_status_text;
    private String real_person_status_text;

    /**
     * Leaves every field at its Java default: null references, 0 ints and false flags. As a result
     * isWomen is true and every role and noble check is false.
     */
    public User() {
    }

    /**
     * Fills only id, noble_level and noble_frame_url, and everything else keeps its default. For
     * example, new User(5, 7, url) makes isEmperor and isNoble true and isKing false.
     */
    public User(int id, int noble_level, String noble_frame_url) {
        this.id = id;
        this.noble_level = noble_level;
        this.noble_frame_url = noble_frame_url;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this User's albums; the same
     * holds for every list getter in this class.
     */
    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }

    public String getAudio_like_num() {
        return audio_like_num;
    }

    public void setAudio_like_num(String audio_like_num) {
        this.audio_like_num = audio_like_num;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    public String getAudio_status_text() {
        return audio_status_text;
    }

    public void setAudio_status_text(String audio_status_text) {
        this.audio_status_text = audio_status_text;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getAuth_status_text() {
        return auth_status_text;
    }

    public void setAuth_status_text(String auth_status_text) {
        this.auth_status_text = auth_status_text;
    }

    public String getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public void setAvatar_frame_info(String avatar_frame_info) {
        this.avatar_frame_info = avatar_frame_info;
    }

    public int getAvatar_status() {
        return avatar_status;
    }

    public void setAvatar_status(int avatar_status) {
        this.avatar_status = avatar_status;
    }

    /**
     * Also copied by toRoom, unchanged and possibly null.
     */
    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    public void setCharm_level_info(Level charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    public String getChat_noble_icon_url() {
        return chat_noble_icon_url;
    }

    public void setChat_noble_icon_url(String chat_noble_icon_url) {
        this.chat_noble_icon_url = chat_noble_icon_url;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getDay_score() {
        return day_score;
    }

    public void setDay_score(int day_score) {
        this.day_score = day_score;
    }

    public WalletInfo getDiamond_info() {
        return diamond_info;
    }

    public void setDiamond_info(WalletInfo diamond_info) {
        this.diamond_info = diamond_info;
    }

    public String getEnter_svga_url() {
        return enter_svga_url;
    }

    public void setEnter_svga_url(String enter_svga_url) {
        this.enter_svga_url = enter_svga_url;
    }

    public int getFeed_notice_status() {
        return feed_notice_status;
    }

    public void setFeed_notice_status(int feed_notice_status) {
        this.feed_notice_status = feed_notice_status;
    }

    public int getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(int follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public String getForbidden_tip() {
        return forbidden_tip;
    }

    public void setForbidden_tip(String forbidden_tip) {
        this.forbidden_tip = forbidden_tip;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    public int getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(int friend_num) {
        this.friend_num = friend_num;
    }

    public WalletInfo getGold_info() {
        return gold_info;
    }

    public void setGold_info(WalletInfo gold_info) {
        this.gold_info = gold_info;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public void setGuard_info(GuardInfo guard_info) {
        this.guard_info = guard_info;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public void setGuard_status(int guard_status) {
        this.guard_status = guard_status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TagInfo getId_tag() {
        return id_tag;
    }

    public void setId_tag(TagInfo id_tag) {
        this.id_tag = id_tag;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public int getIntimacy_num() {
        return intimacy_num;
    }

    public void setIntimacy_num(int intimacy_num) {
        this.intimacy_num = intimacy_num;
    }

    public String getKick_surplus_num_text() {
        return kick_surplus_num_text;
    }

    public void setKick_surplus_num_text(String kick_surplus_num_text) {
        this.kick_surplus_num_text = kick_surplus_num_text;
    }

    public String getKick_tip() {
        return kick_tip;
    }

    public void setKick_tip(String kick_tip) {
        this.kick_tip = kick_tip;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public int getMedal_num() {
        return medal_num;
    }

    public void setMedal_num(int medal_num) {
        this.medal_num = medal_num;
    }

    public List<Medals> getMedals() {
        return medals;
    }

    public void setMedals(List<Medals> medals) {
        this.medals = medals;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<AppMenu> menus) {
        this.menus = menus;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public void setMount_info(Mount mount_info) {
        this.mount_info = mount_info;
    }

    public int getMy_follow_num() {
        return my_follow_num;
    }

    public void setMy_follow_num(int my_follow_num) {
        this.my_follow_num = my_follow_num;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public List<String> getNameplate_urls() {
        return nameplate_urls;
    }

    public void setNameplate_urls(List<String> nameplate_urls) {
        this.nameplate_urls = nameplate_urls;
    }

    public int getNew_follow_me_num() {
        return new_follow_me_num;
    }

    public void setNew_follow_me_num(int new_follow_me_num) {
        this.new_follow_me_num = new_follow_me_num;
    }

    /**
     * Copied into the Room by toRoom; nickname_color and video_nickname_color are separate strings
     * stored alongside it.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname_color() {
        return nickname_color;
    }

    public void setNickname_color(String nickname_color) {
        this.nickname_color = nickname_color;
    }

    public String getNickname_guide() {
        return nickname_guide;
    }

    public void setNickname_guide(String nickname_guide) {
        this.nickname_guide = nickname_guide;
    }

    public List<TagInfo> getNoble_big_tags() {
        return noble_big_tags;
    }

    public void setNoble_big_tags(List<TagInfo> noble_big_tags) {
        this.noble_big_tags = noble_big_tags;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getNoble_icon_svga_url() {
        return noble_icon_svga_url;
    }

    public void setNoble_icon_svga_url(String noble_icon_svga_url) {
        this.noble_icon_svga_url = noble_icon_svga_url;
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

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public String getOnline_status_text() {
        return online_status_text;
    }

    public void setOnline_status_text(String online_status_text) {
        this.online_status_text = online_status_text;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getPunish_free_num_text() {
        return punish_free_num_text;
    }

    public void setPunish_free_num_text(String punish_free_num_text) {
        this.punish_free_num_text = punish_free_num_text;
    }

    public String getRank_value() {
        return rank_value;
    }

    public void setRank_value(String rank_value) {
        this.rank_value = rank_value;
    }

    public RealPersonInfo getReal_person_info() {
        return real_person_info;
    }

    public void setReal_person_info(RealPersonInfo real_person_info) {
        this.real_person_info = real_person_info;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRole_text() {
        return role_text;
    }

    public void setRole_text(String role_text) {
        this.role_text = role_text;
    }

    public TagInfo getRoom_tag() {
        return room_tag;
    }

    public void setRoom_tag(TagInfo room_tag) {
        this.room_tag = room_tag;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScore_text() {
        return score_text;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    /**
     * A string that has no link to the boolean select flag read by isSelect.
     */
    public String getSelect_tab() {
        return select_tab;
    }

    public void setSelect_tab(String select_tab) {
        this.select_tab = select_tab;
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

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getSub_noble_icon_url() {
        return sub_noble_icon_url;
    }

    public void setSub_noble_icon_url(String sub_noble_icon_url) {
        this.sub_noble_icon_url = sub_noble_icon_url;
    }

    public String getSuper_number() {
        return super_number;
    }

    public void setSuper_number(String super_number) {
        this.super_number = super_number;
    }

    public List<String> getSuper_numbers() {
        return super_numbers;
    }

    public void setSuper_numbers(List<String> super_numbers) {
        this.super_numbers = super_numbers;
    }

    public TagInfo getSupper_star_tag() {
        return supper_star_tag;
    }

    public void setSupper_star_tag(TagInfo supper_star_tag) {
        this.supper_star_tag = supper_star_tag;
    }

    public TaskGuide getTask_guide() {
        return task_guide;
    }

    public void setTask_guide(TaskGuide task_guide) {
        this.task_guide = task_guide;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

    public List<AppMenu> getTop_menus() {
        return top_menus;
    }

    public void setTop_menus(List<AppMenu> top_menus) {
        this.top_menus = top_menus;
    }

    public String getVideo_nickname_color() {
        return video_nickname_color;
    }

    public void setVideo_nickname_color(String video_nickname_color) {
        this.video_nickname_color = video_nickname_color;
    }

    public String getVisitor_active_at_text() {
        return visitor_active_at_text;
    }

    public void setVisitor_active_at_text(String visitor_active_at_text) {
        this.visitor_active_at_text = visitor_active_at_text;
    }

    public List<TagInfo> getWeek_rank_tags() {
        return week_rank_tags;
    }

    public void setWeek_rank_tags(List<TagInfo> week_rank_tags) {
        this.week_rank_tags = week_rank_tags;
    }

    public boolean isCan_cancellation() {
        return can_cancellation;
    }

    public void setCan_cancellation(boolean can_cancellation) {
        this.can_cancellation = can_cancellation;
    }

    public boolean isCan_forbidden() {
        return can_forbidden;
    }

    public void setCan_forbidden(boolean can_forbidden) {
        this.can_forbidden = can_forbidden;
    }

    public boolean isCan_kick() {
        return can_kick;
    }

    public void setCan_kick(boolean can_kick) {
        this.can_kick = can_kick;
    }

    public boolean isGuide_ring() {
        return guide_ring;
    }

    public void setGuide_ring(boolean guide_ring) {
        this.guide_ring = guide_ring;
    }

    public boolean isIs_active_visitor() {
        return is_active_visitor;
    }

    public void setIs_active_visitor(boolean is_active_visitor) {
        this.is_active_visitor = is_active_visitor;
    }

    public boolean isIs_black() {
        return is_black;
    }

    public void setIs_black(boolean is_black) {
        this.is_black = is_black;
    }

    public boolean isIs_like_audio() {
        return is_like_audio;
    }

    public void setIs_like_audio(boolean is_like_audio) {
        this.is_like_audio = is_like_audio;
    }

    public boolean isIs_operator() {
        return is_operator;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    public boolean isIs_show_id_card_icon() {
        return is_show_id_card_icon;
    }

    public void setIs_show_id_card_icon(boolean is_show_id_card_icon) {
        this.is_show_id_card_icon = is_show_id_card_icon;
    }

    public boolean isIs_support_quick_reply() {
        return is_support_quick_reply;
    }

    public void setIs_support_quick_reply(boolean is_support_quick_reply) {
        this.is_support_quick_reply = is_support_quick_reply;
    }

    /**
     * Writes select, whose reader isSelect appears among the derived checks further down.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * The only way to change role; after setRole(1), isPatriarch, isManager and isInFamily all
     * become true.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public NewbieTaskGuide getNewbie_task_guide() {
        return newbie_task_guide;
    }

    public void setNewbie_task_guide(NewbieTaskGuide newbie_task_guide) {
        this.newbie_task_guide = newbie_task_guide;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setHidden_my_guard(boolean hidden_my_guard) {
        this.hidden_my_guard = hidden_my_guard;
    }

    public void setMic_open(boolean mic_open) {
        this.mic_open = mic_open;
    }

    public void setSeal_account(boolean seal_account) {
        this.seal_account = seal_account;
    }

    public void setVoice_room_listener(boolean voice_room_listener) {
        this.voice_room_listener = voice_room_listener;
    }

    public void setId_card_status(int id_card_status) {
        this.id_card_status = id_card_status;
    }

    public void setId_card_status_text(String id_card_status_text) {
        this.id_card_status_text = id_card_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public boolean isAnchor() {
        return anchor;
    }

    /**
     * Compares auth_status with 1 only, so 0, 2 or any other code gives false; auth_status_text is
     * not consulted.
     */
    public boolean isAuthIdCard() {
        return auth_status == 1;
    }

    /**
     * Role 2 also satisfies isManager and isInFamily, so the role checks overlap rather than split
     * roles into separate groups.
     */
    public boolean isElder() {
        return role == 2;
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Reads forbidden, not can_forbidden; the two flags are set independently and neither affects
     * the other.
     */
    public boolean isForbidden() {
        return forbidden;
    }

    /**
     * Returns the stored hidden_my_guard flag; guard_status and guard_info are not consulted.
     */
    public boolean isHiddenMyGuard() {
        return hidden_my_guard;
    }

    /**
     * Any positive role counts. Role 3, for example, is in the family but is neither patriarch,
     * elder nor manager, and 0 or a negative role gives false.
     */
    public boolean isInFamily() {
        return role > 0;
    }

    /**
     * Tests sex for exactly 1 with no range test, so a code such as 2 makes both isMan and isWomen
     * false.
     */
    public boolean isMan() {
        return sex == 1;
    }

    /**
     * True for role 1 or 2, which is the union of isPatriarch and isElder.
     */
    public boolean isManager() {
        return role == 1 || role == 2;
    }

    public boolean isMicOpen() {
        return mic_open;
    }

    /**
     * Only positive levels count, and the special cases tested by isKing and isEmperor also
     * satisfy this check.
     */
    public boolean isNoble() {
        return noble_level > 0;
    }

    public boolean isPatriarch() {
        return role == 1;
    }

    /**
     * Returns true only when real_person_status is 1; the default 0 and any other value give
     * false, and real_person_info is not consulted.
     */
    public boolean isRealAuthPerson() {
        return real_person_status == 1;
    }

    public boolean isSealAccount() {
        return seal_account;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isVoiceRoomListener() {
        return voice_room_listener;
    }

    /**
     * Tests for exactly 0, and because 0 is also the int default, a User whose sex was never set
     * reads as women here.
     */
    public boolean isWomen() {
        return sex == 0;
    }

    public boolean isBlacking() {
        return blacking;
    }

    /**
     * Tests for exactly 6, so level 7 is not counted; a caller wanting "at least this level" has
     * to test this and isEmperor together.
     */
    public boolean isKing() {
        return noble_level == 6;
    }

    /**
     * Tests for exactly 7, so a level above 7 makes this false while isNoble stays true.
     */
    public boolean isEmperor() {
        return noble_level == 7;
    }

    /**
     * Copies four User fields into a Room. room_id goes through String.valueOf into both the
     * Room's id and its room_id, so the default 0 becomes "0" in both and 123 becomes "123". The
     * user id is passed as an int, while nickname and avatar_url are handed over as stored, null
     * included. No other Room property is set here.
     */
    public Room toRoom() {
        // A new object on each call; because only ints and strings are copied, later changes to
        // the returned Room do not flow back into this User.
        Room room = new Room();
        room.setId(String.valueOf(room_id));
        room.setRoom_id(String.valueOf(room_id));
        room.setUser_id(id);
        room.setNickname(nickname);
        room.setAvatar_url(avatar_url);
        return room;
    }

    public int getVideo_price() {
        return video_price;
    }

    public void setVideo_price(int video_price) {
        this.video_price = video_price;
    }

    public int getChat_price() {
        return chat_price;
    }

    public void setChat_price(int chat_price) {
        this.chat_price = chat_price;
    }

    public int getVideo_call_status() {
        return video_call_status;
    }

    public void setVideo_call_status(int video_call_status) {
        this.video_call_status = video_call_status;
    }

    public int getAudio_call_status() {
        return audio_call_status;
    }

    public void setAudio_call_status(int audio_call_status) {
        this.audio_call_status = audio_call_status;
    }

    /**
     * Declared after the methods; field order has no effect on behaviour, and this field defaults
     * to null like the others.
     */
    private String self_bg_url;

    public String getSelf_bg_url() {
        return self_bg_url;
    }

    public void setSelf_bg_url(String self_bg_url) {
        this.self_bg_url = self_bg_url;
    }

    private String occupation;
    /**
     * A single string rather than a list, unlike the TagInfo lists above; no splitting into
     * separate tags is done here.
     */
    private String tags;

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Another string field declared late, which stays null until setCover_video_url runs.
     */
    private String cover_video_url;

    public String getCover_video_url() {
        return cover_video_url;
    }

    public void setCover_video_url(String cover_video_url) {
        this.cover_video_url = cover_video_url;
    }
}
