package com.draviria.groupchat.members;

import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/** Pages through a group's members. */
public class GroupMembersPresenter extends BasePresenter2 {
    private final BaseView view;
    private final List<User> users = new ArrayList<>();
    private GroupChat group;
    private UserListP page;

    public GroupMembersPresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setGroup(GroupChat group) {
        this.group = group;
    }

    public GroupChat getGroup() {
        return group;
    }

    public List<User> getUsers() {
        return users;
    }

    /** next: the page after the last one loaded, else the first page. */
    public void load(final boolean next, final Runnable onLoaded) {
        if (next && page != null && page.getCurrent_page() >= page.getTotal_page()) {
            view.requestDataFinish();
            return;
        }
        ServiceProvider.getListenerProvider().loadUsers(String.valueOf(group.getId()), "all", next ? page : null,
                new RequestDataCallback<UserListP>(this) {
                    @Override
                    public void dataCallback(UserListP result) {
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (!result.isErrorNone()) {
                            showToast(result.getError_reason());
                            return;
                        }
                        page = result;
                        if (!next) {
                            users.clear();
                        }
                        if (result.getUsers() != null) {
                            users.addAll(result.getUsers());
                        }
                        onLoaded.run();
                    }
                });
    }
}
