/*
 * Serializable pair of an int id and a file URL string, with one getter and setter each and no
 * validation.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Album implements Serializable {

    private int id;
    private String file_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
