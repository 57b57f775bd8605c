/*
 * Carries the display data for a level upgrade as a flat bean with a BaseProtocol base, held in
 * the upgrade_info field of InterAction and MedalWS. Every value is a string or a string list
 * except level_info, so the ranks and the score gap come through as text, and nothing in the class
 * converts or checks them. Every key in the doc comment has a field of the same name, and room_id
 * is the one field it does not list.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class LevelUpgradeInfo extends BaseProtocol {

    /**
     * level_color : ["#21fa9b", "#83b9f2"]
     * fonts_color : #ffffff
     * avatar_url : xxx
     * level_info : {}
     * bg_url : xxxx
     * differ_score : 距离下级差值多少火力值
     * differ_score_text : 距离下级差值多少火力值 文案
     * day_rank : 日榜排名
     * total_rank : 周榜排名
     * content_url : xxxx
     * name : xx
     * left_color : #28ce98
     * right_color : #9eddff
     * text_url : xxxx
     * level_text_url : xxxx
     * describe : xxx
     * client_url :
     */

    private String fonts_color;
    private String avatar_url;
    /**
     * The only field that is neither a string nor a list. It holds a nested Level object, and
     * toString prints it through that object's own toString.
     */
    private Level level_info;
    private String bg_url;
    /**
     * A string, not a number, so a caller that needs arithmetic on it must parse it and handle a
     * failed parse itself.
     */
    private String differ_score;
    private String differ_score_text;
    /**
     * Both ranks are strings as well, so an absent key leaves them null rather than 0.
     */
    private String day_rank;
    private String total_rank;
    private String content_url;
    private String name;
    /**
     * left_color and right_color each hold one color string, separate from the level_color list
     * below.
     */
    private String left_color;
    private String right_color;
    private String text_url;
    private String level_text_url;
    private String describe;
    private String client_url;
    /**
     * Kept as a string here, whereas LiveFight stores its room_id as an int.
     */
    private String room_id;
    /**
     * A list of color strings, two in the doc comment's example. getLevel_color returns this same
     * list, so edits made through it change this object.
     */
    private List<String> level_color;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getText_url() {
        return text_url;
    }

    /**
     * The text counterpart of differ_score. The two are set independently, and nothing keeps them
     * in step.
     */
    public String getDiffer_score_text() {
        return differ_score_text;
    }

    public void setDiffer_score_text(String differ_score_text) {
        this.differ_score_text = differ_score_text;
    }

    public void setText_url(String text_url) {
        this.text_url = text_url;
    }

    public String getLevel_text_url() {
        return level_text_url;
    }

    public void setLevel_text_url(String level_text_url) {
        this.level_text_url = level_text_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLeft_color() {
        return left_color;
    }

    public void setLeft_color(String left_color) {
        this.left_color = left_color;
    }

    public String getRight_color() {
        return right_color;
    }

    public void setRight_color(String right_color) {
        this.right_color = right_color;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getDay_rank() {
        return day_rank;
    }

    public void setDay_rank(String day_rank) {
        this.day_rank = day_rank;
    }

    public String getTotal_rank() {
        return total_rank;
    }

    public void setTotal_rank(String total_rank) {
        this.total_rank = total_rank;
    }

    public String getDiffer_score() {
        return differ_score;
    }

    public void setDiffer_score(String differ_score) {
        this.differ_score = differ_score;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public List<String> getLevel_color() {
        return level_color;
    }

    public void setLevel_color(List<String> level_color) {
        this.level_color = level_color;
    }

    public String getFonts_color() {
        return fonts_color;
    }

    public void setFonts_color(String fonts_color) {
        this.fonts_color = fonts_color;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public void setLevel_info(Level level_info) {
        this.level_info = level_info;
    }

    /**
     * Lists all eighteen fields, unlike the partial toString of InterAction. A null field prints
     * as the text null.
     */
    @Override
    public String toString() {
        return "LevelUpgradeInfo{" +
                "level_color=" + level_color +
                ", fonts_color='" + fonts_color + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", level_info=" + level_info +
                ", bg_url='" + bg_url + '\'' +
                ", differ_score='" + differ_score + '\'' +
                ", differ_score_text='" + differ_score_text + '\'' +
                ", day_rank='" + day_rank + '\'' +
                ", total_rank='" + total_rank + '\'' +
                ", content_url='" + content_url + '\'' +
                ", name='" + name + '\'' +
                ", left_color='" + left_color + '\'' +
                ", right_color='" + right_color + '\'' +
                ", text_url='" + text_url + '\'' +
                ", level_text_url='" + level_text_url + '\'' +
                ", describe='" + describe + '\'' +
                ", client_url='" + client_url + '\'' +
                ", room_id='" + room_id + '\'' +
                '}';
    }
}
