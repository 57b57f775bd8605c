package com.app.model.protocol;

import com.app.model.protocol.bean.User;

import java.util.List;

/** One page of a contribution ranking; each user's rank_value is what they gave. */
public class LoveListP extends ListProtocol {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
