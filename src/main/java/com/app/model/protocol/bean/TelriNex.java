/*
 * Extends BaseProtocol with title text, a background URL, a list of content strings, a list of
 * User objects, and an int backend_wait with its tip text. It has accessors only, and no method
 * here reads one field to compute another.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class TelriNex extends BaseProtocol {

    private int backend_wait;
    private String backend_wait_tip;
    private String bg_url;
    /**
     * The list setters store the caller's list reference and the getters hand back that same
     * reference, so a change made through either side is visible to both; both lists are null
     * until set.
     */
    private List<String> contents;
    private String sub_title;
    private String title;
    private List<User> users;

    public int getBackend_wait() {
        return backend_wait;
    }

    public void setBackend_wait(int backend_wait) {
        this.backend_wait = backend_wait;
    }

    public String getBackend_wait_tip() {
        return backend_wait_tip;
    }

    public void setBackend_wait_tip(String backend_wait_tip) {
        this.backend_wait_tip = backend_wait_tip;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
