package com.app.model.protocol.bean;

public class ShareParam {

    private String id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
