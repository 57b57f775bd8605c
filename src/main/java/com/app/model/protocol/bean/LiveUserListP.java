/*
 * A ListProtocol that carries LiveUser entries. getUsers returns the stored list itself, which is
 * null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.ListProtocol;
import java.util.List;

public class LiveUserListP extends ListProtocol {

    private List<LiveUser> users;

    public List<LiveUser> getUsers() {
        return users;
    }

    public void setUsers(List<LiveUser> users) {
        this.users = users;
    }
}
