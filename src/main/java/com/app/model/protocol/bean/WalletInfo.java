/*
 * Holds a title, a description and an int amount, with no checks on any of them. Being
 * Serializable, it can travel inside a Serializable parent or a Bundle.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * Balance card of one currency (User.gold_info, User.diamond_info).
 */
public class WalletInfo implements Serializable {

    private String title;
    private String description;
    /**
     * An int with no bounds; it reads 0 when never set.
     */
    private int amount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
