/*
 * Bundles real-person and ID-card display data: a client address, a title and a status text for
 * each check, and an integer real-person status. It implements Serializable, so an instance can
 * travel through Java serialization. All its fields are Strings or an int, which serialize without
 * further work.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RealPersonInfo implements Serializable {

    private String client_url;
    private String id_card_status_text;
    private String id_card_title;
    /**
     * Defaults to 0 when unset. The matching text in real_person_status_text is stored on its own
     * and is not computed from this value.
     */
    private int real_person_status;
    private String real_person_status_text;
    private String real_person_title;

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getId_card_status_text() {
        return id_card_status_text;
    }

    public void setId_card_status_text(String id_card_status_text) {
        this.id_card_status_text = id_card_status_text;
    }

    public String getId_card_title() {
        return id_card_title;
    }

    public void setId_card_title(String id_card_title) {
        this.id_card_title = id_card_title;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public String getReal_person_title() {
        return real_person_title;
    }

    public void setReal_person_title(String real_person_title) {
        this.real_person_title = real_person_title;
    }
}
