/*
 * Serializable pair of strings, an amount text and a client URL. The amount is kept as text, so no
 * parsing or range check happens here.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class NewbieTaskGuide implements Serializable {

    private String amount_text;
    private String client_url;

    public String getAmount_text() {
        return amount_text;
    }

    public void setAmount_text(String amount_text) {
        this.amount_text = amount_text;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
