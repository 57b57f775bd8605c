/*
 * Server answer holding a list of Gift beans; the getter and setter pass the same list reference
 * through.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Gift;

import java.util.List;

public class GiftListP extends BaseProtocol {
    private List<Gift> gifts;

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }
}
