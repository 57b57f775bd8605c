/*
 * Extends BaseProtocol with one string, punish_free_num_text, which is returned exactly as it was
 * set, null included.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Forbidden extends BaseProtocol {

    private String punish_free_num_text;

    public String getPunish_free_num_text() {
        return punish_free_num_text;
    }

    public void setPunish_free_num_text(String punish_free_num_text) {
        this.punish_free_num_text = punish_free_num_text;
    }
}
