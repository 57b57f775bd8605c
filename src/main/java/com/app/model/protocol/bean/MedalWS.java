/*
 * Holds an action string and a LevelUpgradeInfo payload. The two checks compare action exactly,
 * with a null action giving false, and are kept out of fastjson output.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class MedalWS {

    private String action;
    private LevelUpgradeInfo upgrade_info;

    @JSONField(serialize = false)
    public boolean isMedalLightUp() {
        return TextUtils.equals("medal_light_up", action);
    }

    @JSONField(serialize = false)
    public boolean isNobleMedalLightUp() {
        // "noble_medal_light_up" contains "medal_light_up", yet isMedalLightUp stays false for it
        // because the match is whole-string.
        return TextUtils.equals("noble_medal_light_up", action);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }
}
