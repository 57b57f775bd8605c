/*
 * Extends BaseProtocol with a like count kept as a String, so no number parsing or overflow can
 * happen here.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Like extends BaseProtocol {
    private String like_num;

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }
}
