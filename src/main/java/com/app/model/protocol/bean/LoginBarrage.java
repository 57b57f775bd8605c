/*
 * Wraps one image url as a barrage DataSource item, set through the constructor or setUrl.
 */
package com.app.model.protocol.bean;

import com.bravatro.barrage.model.DataSource;

public class LoginBarrage implements DataSource {
    private String images_url;

    public LoginBarrage(String images_url) {
        this.images_url = images_url;
    }

    public String getUrl() {
        return images_url;
    }

    public void setUrl(String images_url) {
        this.images_url = images_url;
    }

    @Override
    public int getType() {
        // Always 0, for every instance.
        return 0;
    }

}
