/*
 * Extends BaseProtocol with one client_url string, stored and returned exactly as set, null
 * included.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class PurviewNotify extends BaseProtocol {

    private String client_url;

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
