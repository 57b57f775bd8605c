/*
 * Three URL strings for one picture: local, preview and big. Each is independent, so any one can
 * be null while the others are set.
 */
package com.app.model.protocol.bean;

public class Image {

    private String local_url;
    private String preview_url;
    private String big_url;

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }
}
