/*
 * Menu entry with a type, title, int res_id, banner list, click URL, icon, subtitle and tip count.
 * It is built empty for setters or from type, title and res_id. isVisitor checks type against one
 * fixed string.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import java.util.List;

public class Menu {

    private List<Banner> banner;
    private int res_id;
    private String title;
    private String type;
    private String click_url;
    private String icon;
    private String sub_title;
    private int tip_num;

    public Menu() {
    }

    /**
     * Only three fields are set here. banner, click_url, icon and sub_title stay null, and tip_num
     * stays 0, until their setters run.
     */
    public Menu(String type, String title, int res_id) {
        this.type = type;
        this.title = title;
        this.res_id = res_id;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public int getRes_id() {
        return res_id;
    }

    public void setRes_id(int res_id) {
        this.res_id = res_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getIcon() {
        return icon;
    }

    public String getSub_title() {
        return sub_title;
    }

    /**
     * tip_num defaults to 0 and has no bound, so a negative value passes through unchanged.
     */
    public int getTip_num() {
        return tip_num;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTip_num(int tip_num) {
        this.tip_num = tip_num;
    }

    /**
     * A null type gives false, since TextUtils.equals does not throw on null.
     */
    public boolean isVisitor() {
        return TextUtils.equals("visitor", type);
    }
}
