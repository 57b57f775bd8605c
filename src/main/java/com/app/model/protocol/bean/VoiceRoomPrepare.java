/*
 * A server answer carrying an id string and a numeric room number for a voice room about to be
 * entered.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class VoiceRoomPrepare extends BaseProtocol {

    private String id;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stays 0 when the answer carries no room number.
     */
    private int room_id;

    public String getId() {
        return id;
    }

    /** The prepared room, entered once the user confirms. */
    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
