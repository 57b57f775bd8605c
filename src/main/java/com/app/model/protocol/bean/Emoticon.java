/*
 * Wraps a single file string with a getter and setter.
 */
package com.app.model.protocol.bean;

public class Emoticon {

    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
