/*
 * Serializable holder for a button's link, color, label text and style, all strings stored and
 * returned as given. None of them is parsed here, so a malformed color string or an empty label
 * passes through unchanged to whatever reads the button.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Button implements Serializable {

    private String client_url;
    private String color;
    private String content;
    private String style;

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
