/*
 * Describes one dialog button: title, type, price text, a lock flag and an optional TipPopup.
 * Fields are set and read without checks; is_lock is false and tip_popup is null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class DialogButton extends BaseProtocol {

    private String price_text;
    private TipPopup tip_popup;
    private String title;
    private String type;
    /**
     * Read through isIs_lock, a getter name built from the field name.
     */
    private boolean is_lock;

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }
}
