/*
 * Serializable pair of strings, an intimacy text and a description, both stored and returned
 * unchanged. Both fields are Strings, so serialization needs nothing more.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class IntimacyInfo implements Serializable {

    private String intimacy_text;
    private String describe;

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
