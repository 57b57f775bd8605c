/*
 * Loads the paged list of live users who can be invited to a PK, and sends a fight request for a
 * chosen room using the stored keyword. reloadUsers clears the users on the shared LiveUserListP
 * request object and fetches again. loadMoreUsers passes the last stored result back to fetch the
 * next page, or stops when that result is the last page. Fetched users build up in the users list,
 * which the adapter reads through getUserCount and getUser. The view is told when loading
 * finishes, whether the list is empty, and how an invite turned out.
 */
package live.dialog.pk_invite;

import com.app.controller.LiveRoomApi;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.LiveUserListP;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class LiveInvitePresenter extends BasePresenter2 {

    private LivePKInviteView view;
    private List<LiveUser> users;
    private LiveUserListP userList;
    private LiveRoomApi controller;
    private String keyword;

    public LiveInvitePresenter(LivePKInviteView iView) {
        view = iView;
        users = new ArrayList<>();
        userList = new LiveUserListP();
        controller = ServiceProvider.getGroupProvider();
    }

    /**
     * Sends the fight request for the given room with the current keyword. The reply goes to
     * fightCallback.
     */
    public void inviteUser(int room_id) {
        controller.fetchLiveFightByKey(keyword, room_id, "", fightCallback);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public int getUserCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * For an index at or past the end this returns null instead of throwing, so callers must check
     * for null. p must not be negative.
     */
    public LiveUser getUser(int p) {
        return users == null || p >= users.size() ? null : users.get(p);
    }

    public void reloadUsers() {
        userList.setUsers(null);
        controller.fetchLiveUserList(userList, userListCallback);
    }

    /**
     * isLastPaged comes from the last stored result. When it is set, the view is told the request
     * is done, so the load-more indicator stops without a network call.
     */
    public void loadMoreUsers() {
        if (userList.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        controller.fetchLiveUserList(userList, userListCallback);
    }

    public LiveUserListP getUserList() {
        return userList;
    }

    private RequestDataCallback<LiveUserListP> userListCallback = new RequestDataCallback<LiveUserListP>(this) {
        @Override
        public void dataCallback(LiveUserListP result) {
            onUserListResult(result);
        }

        public void onUserListResult(LiveUserListP result) {
            // This runs before the result is checked, so the refresh indicator also stops on a
            // failed request.
            view.requestDataFinish();
            if (checkResult(result, true)) {
                if (result.isSuccess()) {
                    // A null user list marks a reload, so the old entries are dropped
                    if (userList.getUsers() == null)
                        users.clear();
                    // Storing the result means the next loadMoreUsers passes this page's state
                    // back to fetch the page after it.
                    userList = result;
                    if (result.getUsers() != null)
                        users.addAll(result.getUsers());
                    // For example, an empty first page after a reload leaves users empty and calls
                    // showEmpty(true).
                    view.showEmpty(users.isEmpty());
                } else {
                    view.showEmpty(true);
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    private RequestDataCallback<LiveFight> fightCallback = new RequestDataCallback<LiveFight>(this) {
        @Override
        public void dataCallback(LiveFight result) {
            onFightResult(result);
        }

        public void onFightResult(LiveFight result) {
            // On success the view gets the fight and shows the server's message as a toast. A
            // general error is shown as a message dialog instead, and other failures show nothing
            // here.
            if (checkResult(result, false)) {
                if (result.isSuccess()) {
                    view.onInviteSent(result);
                    view.showToast(result.getError_reason());
                } else if (result.isGeneralError()) {
                    view.showMessage(result.getError_reason());
                }
            }
        }
    };

    public void setKeyword(String key) {
        keyword = key;
    }

    private RequestDataCallback<BaseProtocol> actionCallback = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol result) {
            onActionResult(result);
        }

        public void onActionResult(BaseProtocol result) {
            if (checkResult(result, false)) {
                view.showToast(result.getError_reason());
                view.onLoadFinished();
            }
        }
    };
}
