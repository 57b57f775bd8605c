/*
 * Extends BaseProtocol with a list of User entries. getUsers hands back the stored list itself,
 * which is null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class OnlineMatching extends BaseProtocol {

    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
