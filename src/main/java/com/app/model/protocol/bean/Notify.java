package com.app.model.protocol.bean;

import android.text.TextUtils;

public class Notify {

    private String style;

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isNormalStyleOne() {
        return TextUtils.equals("normal_style_one", style);
    }

    public boolean isNormalStyleTwo() {
        return TextUtils.equals("normal_style_two", style);
    }
}
