/*
 * Wraps one int status and offers six checks, each true for a single value from 1 to 6.
 */
package com.app.model.protocol.bean;

public class Game {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFiveResult() {
        return status == 5;
    }

    public boolean isFourResult() {
        return status == 4;
    }

    /**
     * True only for status 1. The six checks exclude each other, so the default status 0, or any
     * value outside 1 to 6, makes all six false.
     */
    public boolean isOenResult() {
        return status == 1;
    }

    public boolean isSixResult() {
        return status == 6;
    }

    public boolean isThreeResult() {
        return status == 3;
    }

    public boolean isTwoResult() {
        return status == 2;
    }
}
