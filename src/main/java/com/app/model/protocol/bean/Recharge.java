/*
 * Describes one recharge option: content, icon, tips, an address, buttons and a type string that
 * three predicates test against fixed literals.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import java.io.Serializable;
import java.util.List;

public class Recharge implements Serializable {

    private List<Button> buttons;
    private String content;
    private String icon;
    private String recharge_url;
    private String tips;
    /**
     * Matched by exact, null-safe comparison. For type "recharge_normal_web", isRechargeNormalWeb
     * is true but isRechargeWeb is false, because TextUtils.equals compares whole strings. A null
     * type makes all three predicates false.
     */
    private String type;

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * For any one type value, at most one of the three predicates can be true.
     */
    public boolean isRechargeAndroidDiamond() {
        return TextUtils.equals("recharge_android_diamond", type);
    }

    public boolean isRechargeNormalWeb() {
        return TextUtils.equals("recharge_normal_web", type);
    }

    public boolean isRechargeWeb() {
        return TextUtils.equals("recharge_web", type);
    }
}
