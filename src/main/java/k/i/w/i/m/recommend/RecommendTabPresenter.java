/*
 * Keeps the paged list of users for a recommend tab and talks to the list and ring services on
 * behalf of a RecommendTabView. A list can be seeded with onUserListLoaded. refresh and loadMore
 * then request pages through one shared callback, which appends each new page to users and keeps
 * the latest reply in userList. Callers read rows through getUsers and getUser, and clicks come
 * back by position through onRecommendClick and onUserItemClick. Calls need a thread with a
 * Looper, because finishLoadingDelayed builds its Handler on the calling thread.
 */
package k.i.w.i.m.recommend;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ServiceProvider;
import com.app.controller.UserDynamicApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/** 页面逻辑层 */
public class RecommendTabPresenter extends BasePresenter2 {
    private RecommendTabView view;
    /**
     * Latest reply received. It is passed to every list request; its isLastPaged stops loadMore,
     * and its current page is used to drop repeated replies.
     */
    private UserListP userList;
    private List<User> users;
    private UserDynamicApi userApi;
    /**
     * When empty, requests go to checkUserList; otherwise they go to getUserAd with this value.
     */
    private String keyword;
    /** 铃声业务 */
    private ApiService ringController;

    public RecommendTabPresenter(RecommendTabView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        userApi = ServiceProvider.getListProvider();
        ringController = ServiceProvider.getBadgeProvider();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void onUserListLoaded(UserListP userListP) {
        if (userListP == null) {
            return;
        }
        // The keyword for later requests comes from the seeded list's getExpired_at value, so
        // seeding decides which endpoint refresh and loadMore use.
        setKeyword(userListP.getExpired_at());
        // Replaces the whole list rather than appending, as RecommendUserPresenter does.
        users.clear();
        userList = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        view.showEmptyState(users.isEmpty());
    }

    public void refresh() {
        // Nulling the held reply's users marks the next reply as a fresh first page: the callback
        // then clears users and skips its same-page check.
        userList.setUsers(null);
        if (TextUtils.isEmpty(keyword)) {
            userApi.checkUserList(userList, userListCallback);
        } else {
            userApi.getUserAd(keyword, userList, userListCallback);
        }
    }

    public void loadMore() {
        // On the last page no request is sent, but the view still gets requestDataFinish shortly
        // after, so its loading state ends.
        if (userList.isLastPaged()) {
            finishLoadingDelayed();
        } else if (TextUtils.isEmpty(keyword)) {
            userApi.checkUserList(userList, userListCallback);
        } else {
            userApi.getUserAd(keyword, userList, userListCallback);
        }
    }

    public void finishLoadingDelayed() {
        // new Handler() binds to the calling thread's Looper, and the view is told 200 ms later on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int pos) {
        // Out-of-range positions, including -1, give null instead of throwing; each caller in this
        // class returns early on null.
        if (users == null || pos < 0 || pos >= users.size()) {
            return null;
        }
        return users.get(pos);
    }

    public UserListP getUserList() {
        return userList;
    }

    /** 加载用户列表 */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP userListP) {
            // Loading is ended before any checks, so it also ends for rejected or dropped replies.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // Order matters: users are cleared here, before the same-page check, and only
                    // when refresh has nulled the held users.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // A reply for the page already held is dropped; for example, with page 2 held,
                    // a second page 2 reply adds nothing instead of duplicating rows.
                    if (userList.getUsers() != null && userList.getCurrent_page() == userListP.getCurrent_page()) {
                        return;
                    }
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    // Each accepted page also pushes its tabs to the view.
                    view.showTabs(userListP.getTabs());
                    view.showEmptyState(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 对该位置的用户发起推荐铃声请求
     *
     * @param pos 位置
     */
    public void onRecommendClick(int pos) {
        final User user = getUser(pos);
        if (user == null) {
            return;
        }
        // pos is captured by the callback and reported back through onRingSent, so the view knows
        // which row succeeded; a failed reply shows its error_reason instead.
        ringController.fetchRingInfo("recommend", user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleRing((Ring) object);
            }

            public void handleRing(Ring ring) {
                if (RecommendTabPresenter.this.checkCallbackData(ring, true)) {
                    if (ring.isSuccess()) {
                        view.onRingSent(true, pos);
                    } else {
                        view.showToast(ring.getError_reason());
                    }
                }
            }
        });
    }

    public void onUserItemClick(int position) {
        User user = getUser(position);
        if (user == null) return;
       view.showRecommendUser(user);
    }

}
