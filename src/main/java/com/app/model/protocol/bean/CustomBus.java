/*
 * Carries a single int code, what, given to the constructor or the setter; the no-argument
 * constructor leaves it 0.
 */
package com.app.model.protocol.bean;

public class CustomBus {

    private int what;

    public CustomBus() {
    }

    public CustomBus(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }
}
