/*
 * Plain data holder for one claimed gift, with a getter and setter per field and no checks; it
 * extends BaseProtocol and adds only these three values.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class AirDrop extends BaseProtocol {

    /** The gift claimed: its name, image and count. */
    private String name;
    private String image_url;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
