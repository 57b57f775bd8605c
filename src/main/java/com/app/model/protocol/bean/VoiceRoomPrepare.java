package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class VoiceRoomPrepare extends BaseProtocol {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
