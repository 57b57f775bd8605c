/*
 * Pairs a Recharge with an is_available flag. The flag is false and the recharge null until their
 * setters run.
 */
package com.app.model.protocol.bean;

public class GroupAbilitie {

    private Recharge recharge;
    private boolean is_available;

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public boolean isIs_available() {
        return is_available;
    }

    public void setIs_available(boolean is_available) {
        this.is_available = is_available;
    }
}
