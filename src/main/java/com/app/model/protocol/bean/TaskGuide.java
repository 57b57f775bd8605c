/*
 * Serializable holder of four strings in two matched pairs: a client URL and an icon URL prefixed
 * mine_, and the same pair prefixed profile_. It has accessors only and no logic.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class TaskGuide implements Serializable {

    /**
     * Every field starts as null, and nothing here falls back from one pair to the other.
     */
    private String mine_client_url;
    private String profile_client_url;
    private String mine_icon_url;
    private String profile_icon_url;

    public String getMine_client_url() {
        return mine_client_url;
    }

    public void setMine_client_url(String mine_client_url) {
        this.mine_client_url = mine_client_url;
    }

    public String getProfile_client_url() {
        return profile_client_url;
    }

    public void setProfile_client_url(String profile_client_url) {
        this.profile_client_url = profile_client_url;
    }

    public String getMine_icon_url() {
        return mine_icon_url;
    }

    public void setMine_icon_url(String mine_icon_url) {
        this.mine_icon_url = mine_icon_url;
    }

    public String getProfile_icon_url() {
        return profile_icon_url;
    }

    public void setProfile_icon_url(String profile_icon_url) {
        this.profile_icon_url = profile_icon_url;
    }
}
