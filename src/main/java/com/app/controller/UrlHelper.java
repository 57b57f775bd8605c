/*
 * Declares URL lookup by key, two ways to open a URL with a title, and setting the ProtocolUrlB
 * list.
 */
package com.app.controller;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public interface UrlHelper {
    String getUrl(String key);

    void openMainURL(String url, String title, boolean closeOnLoad);

    void openMainURLWithFlags(String url, String title, boolean closeOnLoad, boolean openInside);

    void setProtocolUrls(List<ProtocolUrlB> urls);
}
