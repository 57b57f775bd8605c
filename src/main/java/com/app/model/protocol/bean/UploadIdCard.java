/*
 * Extends BaseProtocol with an int auth code, its accompanying auth_text and a description string,
 * with accessors only.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UploadIdCard extends BaseProtocol {

    /**
     * Defaults to 0, and no method here turns this code into a boolean.
     */
    private int auth;
    private String auth_text;
    private String description;

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getAuth_text() {
        return auth_text;
    }

    public void setAuth_text(String auth_text) {
        this.auth_text = auth_text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
