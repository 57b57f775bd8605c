/*
 * Keeps a growing in-memory list of users fetched page by page from the badge provider, with each
 * request's api url set to the kind given at construction. refresh asks for page 1 and replaces
 * the list, while loadMore asks for the page after the last reply's current page. Each successful
 * reply becomes listP, which loadMore reads to decide whether another page exists. removeBlack
 * sends an "unblack" status for one user and drops that user from the list on success, and every
 * list change ends in view.onUsersChanged.
 */
package k.i.w.i.m.blacklist;

import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through one of the user's lists on the server ("blacks", "visitors"), named by the
 * request's apiUrl, and takes users off the black list.
 */
public class UserListPresenter extends BasePresenter2 {
    private UserListView view;
    private String kind;
    /**
     * The last successful page reply, or null before any reply. While it is null, loadMore only
     * ends the view's pending request.
     */
    private UserListP listP;
    private List<User> users = new ArrayList<>();

    public UserListPresenter(UserListView view, String kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        if (listP == null || listP.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load(listP.getCurrent_page() + 1);
    }

    private void load(final int page) {
        UserListP request = new UserListP();
        request.setApiUrl(kind);
        request.setCurrent_page(page);
        ServiceProvider.getBadgeProvider().fetchUserListByQuery(request, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                // A reply failing checkCallbackData or carrying an error leaves both listP and the
                // list unchanged.
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                    return;
                }
                listP = result;
                // Page 1 clears before adding, so refresh replaces rather than appends. For
                // example, after pages 1 to 3 were loaded, a refresh leaves only the new page 1.
                if (page == 1) {
                    users.clear();
                }
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                view.onUsersChanged();
            }
        });
    }

    public void removeBlack(final User user) {
        ServiceProvider.getBadgeProvider().fetchStatusForUser("unblack", String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!checkCallbackData(protocol, true)) {
                    return;
                }
                // The server's reason is toasted whether or not the call succeeded.
                showToast(protocol.getError_reason());
                if (protocol.isErrorNone()) {
                    // Removes by the list's equals test on the same User object the caller passed
                    // in.
                    users.remove(user);
                    view.onUsersChanged();
                }
            }
        });
    }
}
