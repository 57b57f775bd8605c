package com.app.model;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.Location;

import java.util.Map;

public class RuntimeData extends BaseRuntimeData {
    private static final RuntimeData instance = new RuntimeData();

    private AppConfig appConfig;
    private Location location;

    public static RuntimeData getInstance() {
        return instance;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * The activity in front when it is one of the app's CoreActivity screens, else null.
     */
    public CoreActivity getCurrentCoreActivity() {
        return getCurrentActivity() instanceof CoreActivity ? (CoreActivity) getCurrentActivity() : null;
    }

    /**
     * The device's last known location, null until one was found.
     */
    public Location getLocation() {
        return location;
    }

    public void updateLocation(Location location) {
        this.location = location;
    }

    /**
     * Reports a usage event to the server's statistics.
     */
    public void addStatisticalEvent(String event, String value) {
        JSONObject json = new JSONObject();
        json.put("event", event);
        json.put("value", value);
        ServiceProvider.getUserProvider().reportStatistic(json.toJSONString(), null);
    }

    public void addStatisticalEvent(String event, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        json.put("event", event);
        json.put("params", params);
        ServiceProvider.getUserProvider().reportStatistic(json.toJSONString(), null);
    }
}
