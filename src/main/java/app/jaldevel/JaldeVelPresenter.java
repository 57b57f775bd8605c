/*
 * Loads banner pages from a URL and keeps them in one growing list that the adapter reads.
 * userList holds the latest page response and is also sent as the request argument. Setting its
 * banners to null marks that the next response starts a new list. Each successful response is
 * appended unless it repeats the page already held, and then the view is told whether the list is
 * empty.
 */
package app.jaldevel;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ServiceProvider;
import com.app.controller.UserDynamicApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

// 主页正能量页面Presenter
public class JaldeVelPresenter extends BasePresenter2 {

    private JaldeVelView view;
    /**
     * Rows gathered across pages; cleared only when the held response has no banners.
     */
    private List<Banner> banners;
    private UserListP userList;
    private UserDynamicApi requestService;
    private ApiService sharedController;
    private String apiUrl = "";

    public JaldeVelPresenter(JaldeVelView view) {
        this.view = view;
        this.banners = new ArrayList<>();
        this.userList = new UserListP();
        requestService = ServiceProvider.getListProvider();
        sharedController = ServiceProvider.getBadgeProvider();
    }

    public void setApiUrl(String url) {
        this.apiUrl = url;
    }

    /**
     * 用户列表的回调
     */
    private RequestDataCallback<UserListP> listCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP object) {
            handleUserList(object);
        }

        public void handleUserList(UserListP userListP) {
            // The indicator is stopped first, before the response is checked.
            view.requestDataFinish();
            if (isValidResponse(userListP, true)) {
                if (userListP.getError() == 0) {
                    // The held banners are null right after refresh, so a refresh response
                    // replaces the list instead of extending it.
                    if (userList.getBanners() == null) {
                        banners.clear();
                    }
                    // Example: page 2 is held with banners, and a response that also reports
                    // current_page 2 is dropped, so the same rows aren't added twice and
                    // onDataLoaded is not called.
                    if (userList.getBanners() != null && userList.getCurrent_page() == userListP.getCurrent_page()) {
                        return;
                    }
                    userList = userListP;
                    if (userList.getBanners() != null) {
                        banners.addAll(userList.getBanners());
                    }
                    view.onDataLoaded(banners.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }

    };

    public void applyUserList(UserListP userListP) {
        if (userListP == null) {
            return;
        }
        // Later refresh and loadMore requests go to the value from getExpired_at.
        setApiUrl(userListP.getExpired_at());
        if (userList.getBanners() == null) {
            banners.clear();
        }
        userList = userListP;
        if (userList.getBanners() != null) {
            banners.addAll(userList.getBanners());
        }
        view.onDataLoaded(banners.isEmpty());
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Marks the next response as a fresh first page, as checked in handleUserList.
        userList.setBanners(null);
        // An empty URL sends no request and only stops the indicator.
        if (TextUtils.isEmpty(apiUrl)) {
            MLog.d("JaldeVelPresenterKiwi", "apiUrl==null");
            view.requestDataFinish();
        } else {
            requestService.getUserAd(apiUrl, userList, listCallback);
        }
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // On the last page no request is sent, and the indicator is still stopped after a short
        // delay.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            if (TextUtils.isEmpty(apiUrl)) {
                MLog.d("JaldeVelPresenterKiwi", "apiUrl==null");
                view.requestDataFinish();
            } else {
                requestService.getUserAd(apiUrl, userList, listCallback);
            }
        }
    }

    public void finishRefreshDelayed() {
        // A Handler built without a looper argument posts to the calling thread's looper, so this
        // must run on a thread that has one, such as the main thread; the view is told 200 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public Banner getBanner(int position) {
        // Any position outside 0..size-1, including -1 for a detached holder, gives null.
        if (banners == null || position < 0 || position >= banners.size()) {
            return null;
        } else {
            return banners.get(position);
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public UserListP getUserList() {
        return userList;
    }

    public void onBannerClick(int position) {
        Banner bannerItem = getBanner(position);
        if (bannerItem == null) {
            return;
        } else {
            // Banners with no redirect URL open nothing.
            if (TextUtils.isEmpty(bannerItem.getRedirect_url())) {
                return;
            } else {
                getRouter().openUrl(bannerItem.getRedirect_url());
            }

        }
    }
}
