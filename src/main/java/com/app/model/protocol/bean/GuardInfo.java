/*
 * Serializable record of one guard entry: the user's display data as strings and ints, guard days,
 * intimacy and upgrade texts, and two int counters named molecule and denominator. noble_level can
 * only be written, and isNoble is how it is read. Two string keys and two int codes are public
 * constants for other code to compare against.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * All instance fields are ints and Strings, so Java serialization writes each of them as it is.
 */
public class GuardInfo implements Serializable {

    private int age;
    private int anonymous_status;
    private String avatar_url;
    /**
     * denominator and molecule are stored as raw ints, and this class computes no ratio from them.
     */
    private int denominator;
    private String describe;
    private String describe_tag_url;
    private String frame_url;
    private int guard_days;
    private int id;
    private String intimacy_text;
    private int molecule;
    private String nameplate_url;
    private String nickname;
    private String noble_icon_svga_url;
    private String noble_icon_url;
    private int sex;
    private String svga_url;
    private String tag_url;
    private String upgrade_score_text;
    /**
     * noble_level has a setter but no getter, so isNoble is the only place that reads it.
     */
    private int noble_level;
    private String click_url;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribe_tag_url() {
        return describe_tag_url;
    }

    public void setDescribe_tag_url(String describe_tag_url) {
        this.describe_tag_url = describe_tag_url;
    }

    public String getFrame_url() {
        return frame_url;
    }

    public void setFrame_url(String frame_url) {
        this.frame_url = frame_url;
    }

    public int getGuard_days() {
        return guard_days;
    }

    public void setGuard_days(int guard_days) {
        this.guard_days = guard_days;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getUpgrade_score_text() {
        return upgrade_score_text;
    }

    public void setUpgrade_score_text(String upgrade_score_text) {
        this.upgrade_score_text = upgrade_score_text;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    /**
     * True for any positive level. The default 0 or a negative value gives false, while 1 or 3
     * gives true.
     */
    public boolean isNoble() {
        return noble_level > 0;
    }

    /**
     * MY_GUARD and GUARD_ME are string keys, and GUARDING_KNIGHT and GUARDED_KNIGHT are the int
     * codes 1 and 2. As static finals they belong to the class and are not written when an
     * instance is serialized.
     */
    public static final String MY_GUARD = "my_guard";
    public static final String GUARD_ME = "guard_me";
    public static final int GUARDING_KNIGHT = 1;
    public static final int GUARDED_KNIGHT = 2;
}
