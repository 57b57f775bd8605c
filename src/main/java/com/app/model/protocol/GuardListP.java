package com.app.model.protocol;

import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;

import java.util.List;

/** A page of a guard list: the top guard (first page only) and the other guards as users. */
public class GuardListP extends ListProtocol {
    private GuardInfo top_guard;
    private List<User> users;

    public GuardInfo getTop_guard() {
        return top_guard;
    }

    public void setTop_guard(GuardInfo top_guard) {
        this.top_guard = top_guard;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
