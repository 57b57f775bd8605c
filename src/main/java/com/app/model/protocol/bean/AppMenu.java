/*
 * Serializable holder for one menu entry: text fields for description, subtitle, tip and title, an
 * icon URL, a target url and an int warning_status, each set and read through plain accessors
 * without checks.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class AppMenu implements Serializable {

    private String description;
    private String icon_url;
    private String sub_head;
    private String tip;
    private String title;
    private String url;
    /**
     * An int code with no named values or checks in this class; it is 0 until setWarning_status is
     * called.
     */
    private int warning_status;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWarning_status() {
        return warning_status;
    }

    public void setWarning_status(int warning_status) {
        this.warning_status = warning_status;
    }
}
