/*
 * Data for an invite share: a download URL, an icon URL, a slogan and a title. All are strings
 * stored without validation, so a null or empty value passes straight to whatever builds the
 * share.
 */
package com.app.model.protocol.bean;

public class InviteShare {

    private String download_url;
    private String icon_url;
    private String slogan;
    private String title;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
