/*
 * Carries the state of a real-person check for one account: image keys and images held as single
 * strings, the current avatar, an integer status with its display text, a failure type, action
 * buttons and several address strings. It extends BaseProtocol and adds only plain getters and
 * setters. Each field therefore reads as null or 0 until it is set, and no method checks or
 * converts a value.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class RealPersonAuth extends BaseProtocol {

    /**
     * Held as one String, not a list. It is read and written only through getAuth_imageKeys and
     * setAuth_imageKeys, whose names do not follow this field's own spelling.
     */
    private String auth_image_keys;
    private String auth_images;
    private String avatar_url;
    /**
     * A list of Button entries. It is null if never set, because no default list is created.
     */
    private List<Button> buttons;
    private String description;
    private String fail_type;
    private String new_avatar_oss_url;
    private String real_person_oss_url;
    /**
     * A primitive int, so an unset status reads as 0. real_person_status_text is a separate field
     * and is never derived from this number here.
     */
    private int real_person_status;
    private String real_person_status_text;
    private String real_person_url;

    public String getAuth_imageKeys() {
        return auth_image_keys;
    }

    public void setAuth_imageKeys(String auth_image_keys) {
        this.auth_image_keys = auth_image_keys;
    }

    public String getAuth_images() {
        return auth_images;
    }

    public void setAuth_images(String auth_images) {
        this.auth_images = auth_images;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFail_type() {
        return fail_type;
    }

    public void setFail_type(String fail_type) {
        this.fail_type = fail_type;
    }

    public String getNew_avatar_oss_url() {
        return new_avatar_oss_url;
    }

    public void setNew_avatar_oss_url(String new_avatar_oss_url) {
        this.new_avatar_oss_url = new_avatar_oss_url;
    }

    public String getReal_person_oss_url() {
        return real_person_oss_url;
    }

    public void setReal_person_oss_url(String real_person_oss_url) {
        this.real_person_oss_url = real_person_oss_url;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public String getReal_person_url() {
        return real_person_url;
    }

    public void setReal_person_url(String real_person_url) {
        this.real_person_url = real_person_url;
    }
}
