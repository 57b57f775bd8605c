/*
 * Holds a single content string with a getter and a setter.
 */
package com.app.model.protocol.bean;

public class Topic {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
