/*
 * Serializable holder for one tag's display data: seven string fields with plain accessors, plus
 * isSvga, which classifies the tag by the file suffix of tag_url.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class TagInfo implements Serializable {

    private String bg_url;
    private String click_url;
    private String description;
    private String icon;
    private String image_url;
    private String tag_type;
    private String tag_url;

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    /**
     * Looks only at tag_url, never at image_url or bg_url. The null test runs first, so a missing
     * URL returns false. The suffix match is case-sensitive, so "x/a.svga" gives true and
     * "x/a.SVGA" gives false.
     */
    public boolean isSvga() {
        return tag_url != null && tag_url.endsWith(".svga");
    }
}
