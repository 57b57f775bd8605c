/*
 * Pages nearby users from the tab's URL into a list that NearbyAdapter reads. It either takes a
 * cached first page through setUserList or fetches pages through refresh and loadMore. Each
 * response is merged into users, and userListP keeps the latest page for paging. refresh and
 * setUserList push the expiry five minutes ahead, and shouldRefresh reports when that time has
 * passed. Accost requests report success through the view's animation.
 */
package k.i.w.i.m.nearby;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/** 附近的人：按tab的url分页加载用户，数据5分钟后再次显示时刷新。 */
public class NearbyPresenter extends BasePresenter2 {
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long FRESH_MILLIS = 5 * 60 * 1000;

    private final NearbyView view;
    private final List<User> users = new ArrayList<>();
    /**
     * The latest page response, passed back on the next request for paging. Its users being null
     * marks a pending refresh, which the callback in request uses to clear the list.
     */
    private UserListP userListP = new UserListP();
    private String url;

    public NearbyPresenter(NearbyView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 用缓存的第一页代替请求 */
    public void setUserList(UserListP p) {
        // A cached first page counts as fresh data and restarts the five-minute window.
        setExpiredAt(System.currentTimeMillis() + FRESH_MILLIS);
        userListP = p;
        users.clear();
        if (p.getUsers() != null) {
            users.addAll(p.getUsers());
        }
        // The view is told whether location is still needed, which is true only when the list is
        // empty and no location is known.
        view.onDataLoaded(needRequestLocation());
    }

    public void refresh() {
        setExpiredAt(System.currentTimeMillis() + FRESH_MILLIS);
        // Nulling the users on the held page makes the next callback clear the list instead of
        // appending to it.
        userListP.setUsers(null);
        request();
    }

    public void loadMore() {
        if (userListP.isLastPaged()) {
            // On the last page no request is made. The view's loading state is still ended, after
            // 200 ms.
            new Handler().postDelayed(view::requestDataFinish, 200);
        } else {
            request();
        }
    }

    private void request() {
        // Without a URL nothing is requested, but the view is still told that loading has
        // finished.
        if (TextUtils.isEmpty(url)) {
            view.requestDataFinish();
            return;
        }
        ServiceProvider.getListProvider().getUserAd(url, userListP, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (!p.isErrorNone()) {
                    showToast(p.getError_reason());
                    return;
                }
                // If a refresh is pending, the old rows are dropped. Otherwise a response for the
                // page already held is ignored as a duplicate: holding page 2, another page 2
                // returns here, while page 3 is appended.
                if (userListP.getUsers() == null) {
                    users.clear();
                } else if (userListP.getCurrent_page() == p.getCurrent_page()) {
                    return;
                }
                // The response becomes the held page, so its page number and last-page flag drive
                // the next loadMore.
                userListP = p;
                if (p.getUsers() != null) {
                    users.addAll(p.getUsers());
                }
                view.onDataLoaded(needRequestLocation());
            }
        });
    }

    private boolean needRequestLocation() {
        return users.isEmpty() && RuntimeData.getInstance().getLocation() == null;
    }

    public boolean shouldRefresh() {
        return isExpired();
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        // Out-of-range positions, including -1 from a holder that is not bound, give null instead
        // of throwing.
        return position < 0 || position >= users.size() ? null : users.get(position);
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public void openUserDetail(int position) {
        User user = getUser(position);
        if (user != null) {
            getRouter().openUserDetail(user.getId());
        }
    }

    /** 搭讪 */
    public void accost(final int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        // Sent as a ring-info request of type accost for that user's id. The position is kept so
        // the animation can target the row that was tapped.
        ServiceProvider.getBadgeProvider().fetchRingInfo("accost", user.getId(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    // Only a successful response animates the row. Any other response shows the
                    // server's error reason as a toast.
                    view.playAccostAnimation(true, position);
                } else {
                    showToast(ring.getError_reason());
                }
            }
        });
    }
}
