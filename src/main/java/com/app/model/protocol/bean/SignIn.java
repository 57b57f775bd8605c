/*
 * Describes one sign-in entry: a name, day text, two icon strings and an integer status. It
 * extends BaseProtocol and adds plain accessors.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class SignIn extends BaseProtocol {

    /**
     * active_icon and icon are both kept, and no method here picks between them based on status.
     */
    private String active_icon;
    private String day_text;
    private String icon;
    private String name;
    /**
     * Defaults to 0; nothing in this class interprets its value.
     */
    private int status;

    public String getActive_icon() {
        return active_icon;
    }

    public void setActive_icon(String active_icon) {
        this.active_icon = active_icon;
    }

    public String getDay_text() {
        return day_text;
    }

    public void setDay_text(String day_text) {
        this.day_text = day_text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
