/*
 * Keeps the paged list of users for a recommend screen driven by a RecommendUserView, and is the
 * data source that RecommendUserAdapter binds from. refresh and loadMore send list requests
 * through one shared callback, which appends each new page to users and keeps the latest reply in
 * userList. onUserListLoaded can seed both directly. Row clicks come back through onUserClick as
 * positions, which are passed on to the view's openUserDetail.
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
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/** 页面逻辑层 */
public class RecommendUserPresenter extends BasePresenter2 {
    private RecommendUserView view;
    /**
     * Latest reply; it is passed to every list request, with isLastPaged used to stop paging and
     * the current page used to drop repeated replies.
     */
    private UserListP userList;
    private List<User> users;
    private UserDynamicApi userApi;
    private String keyword;
    /** 铃声业务 */
    private ApiService ringController;

    public RecommendUserPresenter(RecommendUserView view) {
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
        setKeyword(userListP.getExpired_at());
        // Seeding replaces users outright and takes the keyword from getExpired_at, which decides
        // the endpoint used by later requests.
        users.clear();
        userList = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        view.showEmptyState(users.isEmpty());
    }

    public void refresh() {
        // Nulling the held users makes the next reply clear the list and skip the same-page check;
        // the progress indicator is shown only on refresh, not on loadMore.
        userList.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(keyword)) {
            userApi.getDynamic(userList, userListCallback);
        } else {
            userApi.getUserAd(keyword, userList, userListCallback);
        }
    }

    public void loadMore() {
        // At the last page nothing is requested, and requestDataFinish is posted 200 ms later on
        // the calling thread's Looper.
        if (userList.isLastPaged()) {
            finishLoadingDelayed();
        } else if (TextUtils.isEmpty(keyword)) {
            userApi.getDynamic(userList, userListCallback);
        } else {
            userApi.getUserAd(keyword, userList, userListCallback);
        }
    }

    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /**
     * Returns the live list, not a copy; the adapter's row count and bindings read it directly.
     */
    public List<User> getUsers() {
        return users;
    }

    public User getUser(int pos) {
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
            // requestDataFinish runs first, so loading stops even when the reply is rejected or
            // dropped.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // A reply whose current page equals the held one is ignored, e.g. a second
                    // reply for page 3 while page 3 is held; without this check the same users
                    // would be appended twice.
                    if (userList.getUsers() != null && userList.getCurrent_page() == userListP.getCurrent_page()) {
                        return;
                    }
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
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

    public void onUserClick(int pos) {
        view.openUserDetail(pos);
    }

}
