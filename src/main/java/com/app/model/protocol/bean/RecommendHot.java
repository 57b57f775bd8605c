/*
 * Holds two integer timing values and two flags, is_support and show_dialog, behind plain
 * accessors. It extends BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RecommendHot extends BaseProtocol {

    private int interval_time;
    private int remaining_at;
    private boolean is_support;
    private boolean show_dialog;

    public int getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(int interval_time) {
        this.interval_time = interval_time;
    }

    public int getRemaining_at() {
        return remaining_at;
    }

    public void setRemaining_at(int remaining_at) {
        this.remaining_at = remaining_at;
    }

    public boolean isIs_support() {
        return is_support;
    }

    public void setIs_support(boolean is_support) {
        this.is_support = is_support;
    }

    public void setShow_dialog(boolean show_dialog) {
        this.show_dialog = show_dialog;
    }

    /**
     * Reads show_dialog. This getter is named isShowDialog while its setter is setShow_dialog, so
     * the pair does not share one spelling.
     */
    public boolean isShowDialog() {
        return show_dialog;
    }
}
