/*
 * Plain bean of eight strings for a notice card: title, sub title and content text, an avatar url
 * and a background url, the button's text and color, and a click url. Each field has one getter
 * and one setter, and none is checked or derived.
 */
package com.app.model.protocol.bean;

/**
 * Unlike the protocol answers, it extends nothing, so it has no error part or user_id, and it is
 * not Serializable.
 */
public class ActivityNotify {

    private String avatar_url;
    private String bg_url;
    /**
     * The button color is held as a plain string, and no format is enforced here.
     */
    private String button_color;
    private String button_content;
    /**
     * The click url is stored as given; opening it is left to whoever reads this bean.
     */
    private String click_url;
    private String content;
    private String sub_title;
    private String title;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getButton_color() {
        return button_color;
    }

    public void setButton_color(String button_color) {
        this.button_color = button_color;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
