/*
 * Holds a content text and a click URL for display, each returned exactly as it was set, null
 * included.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * Hot-rank line shown on a live room (Room.hot_rank_info).
 */
public class HotRankInfo implements Serializable {

    private String content;
    private String click_url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
