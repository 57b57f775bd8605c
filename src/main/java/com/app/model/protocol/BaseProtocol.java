package com.app.model.protocol;

/**
 * Base of every answer and bean the server sends.
 */
public class BaseProtocol extends CoreProtocol {
    private int user_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
