/*
 * Medal record on top of BaseProtocol: id, name, icon and SVGA URLs, an int progress, and two
 * flags for possession and whether progress is shown. userid can only be set, and nothing in the
 * class reads it back.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Medals extends BaseProtocol {

    private String icon_url;
    private int id;
    private String name;
    /**
     * No range is enforced on progress, so any value set, whether negative or very large, is
     * returned as it is.
     */
    private int progress;
    private String svga_url;
    /**
     * Both flags default to false, so an unset medal reads as not possessed, with is_show_progress
     * false.
     */
    private boolean is_possess;
    private boolean is_show_progress;
    private int userid;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public boolean isIs_possess() {
        return is_possess;
    }

    public void setIs_possess(boolean is_possess) {
        this.is_possess = is_possess;
    }

    public boolean isIs_show_progress() {
        return is_show_progress;
    }

    public void setIs_show_progress(boolean is_show_progress) {
        this.is_show_progress = is_show_progress;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
