/*
 * Loads the paged list of users in a voice room and keeps it for OnlineAdapter. refresh marks the
 * held page as having no users and requests again, so the next response replaces the list.
 * loadMore sends the last received page, and its response is appended. Every response first calls
 * requestDataFinish on the view, then either onDataChanged or a toast. setRoomId must be called
 * before either request.
 */
package com.module.voiceroom.dialog.online;

import com.app.controller.ServiceProvider;
import com.app.controller.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserPresenter extends BasePresenter2 {
    private OnlineView view;
    private RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP data) {
            view.requestDataFinish();
            if (checkCallbackData(data, true)) {
                if (data.isSuccess()) {
                    // A null user list on the held page means refresh ran, so the old rows are
                    // dropped; after loadMore the held page still has users and the new rows are
                    // appended.
                    if (userListPage.getUsers() == null) users.clear();
                    // The received page replaces the held one and is what the next
                    // fetchVoiceUsersTagged call receives.
                    userListPage = data;
                    if (data.getUsers() != null)
                        users.addAll(data.getUsers());
                    view.onDataChanged(users.isEmpty());
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        }
    };

    private UserListP userListPage;
    private List<User> users;
    private VoiceRoomApi requester;
    private int roomId;

    public OnlineUserPresenter(OnlineView view) {
        this.view = view;
        userListPage = new UserListP();
        users = new ArrayList();
        requester = ServiceProvider.getCommonProvider();
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void loadMore() {
        // After the last page no request is sent, but the view is still told the load finished so
        // its load-more indicator stops.
        if (userListPage.isLastPaged()) {
            view.requestDataFinish();
        } else {
            requester.fetchVoiceUsersTagged(roomId, userListPage, "", callback);
        }
    }

    public void refresh() {
        userListPage.setUsers(null);
        requester.fetchVoiceUsersTagged(roomId, userListPage, "", callback);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public User getUser(int position) {
        if (users == null || position < 0 || position > users.size() - 1) return null;
        return users.get(position);
    }

    public int getUserCount() {
        return users.size();
    }

    public UserListP getUserListPage() {
        return userListPage;
    }

    public void selectUser(User u) {
        view.onUserSelected(u);
    }
}
