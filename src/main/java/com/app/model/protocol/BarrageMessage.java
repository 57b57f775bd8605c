package com.app.model.protocol;

/**
 * Answer to a sent chat or barrage message. diamond_amount is the sender's new diamond
 * balance, -1 when the message cost nothing.
 */
public class BarrageMessage extends BaseProtocol {
    private int diamond_amount;

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }
}
