package com.app.model;

/**
 * Settings the application is built with: the RTC engine's app id (agoraId) and the code the
 * real-name verification returns to (xCode).
 */
public class AppConfig {
    public String agoraId;
    public String xCode;
}
