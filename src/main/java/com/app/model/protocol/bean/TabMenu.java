/*
 * Serializable holder for one tab's settings: display strings and URLs, a code, two boolean flags
 * and a transient slot for an arbitrary attached object. Plain getters and setters expose every
 * field, and isFastAudio and isFastVideo derive their answers by comparing code against fixed
 * literals.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import java.io.Serializable;

public class TabMenu implements Serializable {

    private String bg_url;
    private String code;
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy comes back with
     * null here; anything attached must be set again through setFragment.
     */
    private transient Object fragment;
    private String icon_url;
    private String style;
    private String sub_head;
    private String title;
    private String title_color;
    private String url;
    /**
     * is_remind and is_select both start as false until a setter runs.
     */
    private boolean is_remind;
    private boolean is_select;

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getFragment() {
        return fragment;
    }

    public void setFragment(Object fragment) {
        this.fragment = fragment;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIs_remind() {
        return is_remind;
    }

    public void setIs_remind(boolean is_remind) {
        this.is_remind = is_remind;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    /**
     * TextUtils.equals tolerates null, so a null code gives false rather than an exception; code
     * "fast_audio" gives true, and "Fast_Audio" gives false because the match is case-sensitive.
     */
    public boolean isFastAudio() {
        return TextUtils.equals("fast_audio", code);
    }

    /**
     * Uses the same null-tolerant exact match against "fast_video", so at most one of the two
     * checks can be true for a given code.
     */
    public boolean isFastVideo() {
        return TextUtils.equals("fast_video", code);
    }
}
