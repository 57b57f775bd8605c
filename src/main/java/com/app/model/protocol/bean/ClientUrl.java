/*
 * Keeps a URL string and reads query parameters from it, reparsing it with Uri on every call.
 */
package com.app.model.protocol.bean;

import android.net.Uri;

public class ClientUrl {

    private String url;

    public ClientUrl() {
    }

    public ClientUrl(String url) {
        this.url = url;
    }

    public String getQuery(String key) {
        return Uri.parse(url).getQueryParameter(key);
    }
}
