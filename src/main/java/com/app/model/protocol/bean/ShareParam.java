/*
 * Pairs a String id with a String type; both stay null until their setters run.
 */
package com.app.model.protocol.bean;

public class ShareParam {

    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
