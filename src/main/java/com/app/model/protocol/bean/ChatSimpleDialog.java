/*
 * Holds a content string and a type that can be set but only tested: isBall is true just for the
 * exact type "ball".
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class ChatSimpleDialog {

    private String content;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isBall() {
        return TextUtils.equals("ball", type);
    }
}
