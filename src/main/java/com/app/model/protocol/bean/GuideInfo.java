/*
 * Serializable guide entry: image, redirect, file and tag URLs, a name, a Recharge and a type
 * string. type can only be set, and isImage is the only way to read it.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import java.io.Serializable;

public class GuideInfo implements Serializable {

    private String image_url;
    private String redirect_url;
    private String name;
    private String tag_url;
    private String file_url;
    /**
     * recharge stays null unless setRecharge is called.
     */
    private Recharge recharge;
    private String type;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True only when type is exactly "image". A different case, a null type or any other value
     * gives false, since TextUtils.equals compares nulls without throwing.
     */
    public boolean isImage() {
        return TextUtils.equals("image", type);
    }
}
