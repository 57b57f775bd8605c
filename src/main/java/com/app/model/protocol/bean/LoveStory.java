/*
 * Two URL strings, one for clicking and one for a preview. Each is stored and returned exactly as
 * set, with no link between them.
 */
package com.app.model.protocol.bean;

public class LoveStory {

    private String click_url;
    private String preview_url;

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }
}
