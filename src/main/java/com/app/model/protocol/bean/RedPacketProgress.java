/*
 * Holds a progress window as integer begin_at and end_at values, along with tip texts, a button
 * label and a type string that is exposed only through isAudioReply.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import java.io.Serializable;

public class RedPacketProgress implements Serializable {

    /**
     * begin_at and end_at are plain ints with no ordering check, so nothing here requires begin_at
     * to be at most end_at.
     */
    private int begin_at;
    private String button_content;
    private int end_at;
    private String end_tip;
    private String tip;
    private String type;

    public int getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(int begin_at) {
        this.begin_at = begin_at;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public int getEnd_at() {
        return end_at;
    }

    public void setEnd_at(int end_at) {
        this.end_at = end_at;
    }

    public String getEnd_tip() {
        return end_tip;
    }

    public void setEnd_tip(String end_tip) {
        this.end_tip = end_tip;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A null-safe exact match: a null or differently spelled type gives false.
     */
    public boolean isAudioReply() {
        return TextUtils.equals("audio_reply", type);
    }
}
