package k.i.w.i.m.nearby;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.controller.BaseServiceProvider;
import com.app.controller.ServiceProvider;
import com.app.dialog.CommonDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import k.i.w.i.m.p2pvideo.R;

public class P2pNearbyFragmentKiwi extends BaseFragment
        implements OnLoadMoreListener,
        P2pNearbyView {

    protected RecyclerView recyclerView;
    protected P2pNearbyAdapter adapter;
    protected GridLayoutManager layoutManager;
    protected P2pNearbyPresenter presenter;
    protected TabMenu tabMenu;
    protected String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The tab is stored as fragment params and read back in onCreateContent, which is why tabMenu
     * is not set here.
     */
    public static P2pNearbyFragmentKiwi newInstance(TabMenu tabMenu) {
        P2pNearbyFragmentKiwi fragment = new P2pNearbyFragmentKiwi();
        setParams(fragment, tabMenu);
        return fragment;
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new P2pNearbyPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The tab must be read before onFirstLoad, which uses its URL and selected flag.
        tabMenu = getParams(TabMenu.class);
        setContentView(R.layout.fragment_p2p_nearby_kiwi);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);//设置不显示广告
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // Two columns match the half-width cards sized in P2pNearbyAdapter.
        layoutManager = new WGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new P2pNearbyAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        // className is set before the base first-load logic so that the base class sees this name.
        className = "P2pNearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
            // Only the selected tab consumes the cached list; otherwise the list loads through
            // loadLocation.
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) ServiceProvider.getActivityHelper().getValue("yuanfen", true);
            }
        }

        if (userListP != null) {
            MLog.e("near", "userListP ");
            presenter.setUserList(userListP);
        } else {
            loadLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSavedUserList();
    }

    /**
     * 加载缓存的用户列表数据
     */
    private void loadSavedUserList() {
        // 检查是否存在缓存的用户列表数据
        if (presenter.getAppController().hasUserList(getClass().getSimpleName())) {
            // The entry is removed after use, so a saved list is applied once; because the key is
            // the class name, all instances of this fragment share one entry.
            UserListP userListP = presenter.getAppController().getUserList(getClass().getSimpleName());
            if (userListP != null) {
                // 使用缓存的用户列表数据
                presenter.setUserList(userListP);
                // 清理缓存数据
                presenter.getAppController().removeUserList(getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean show) {
        super.onFragmentVisibleChange(show);
        // A due refresh runs only when the fragment becomes visible, scrolling to the top first if
        // the list already has users.
        if (null != presenter && presenter.shouldRefresh()) {
            if (show) {
                if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                presenter.refresh();
            }
        }
    }

    /**
     * The presenter refreshes whether or not permission is granted; without permission only the
     * dialog is added.
     */
    public void loadLocation() {
        if (!PermissionManager.getInstance().hasPermissions(permissions)) {
            showLocationDialog("\u8bf7\u5728\u624b\u673a\u8bbe\u7f6e\u4e2d\u5f00\u542f\u5b9a\u4f4d\u670d\u52a1\u6765\u4f7f\u7528\u9644\u8fd1\u529f\u80fd");
        } else {
            requestLocation();
        }
        presenter.refresh();
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.tv_start_location).setOnClickListener(locationClickListener);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener) this);
        }
    }

    /**
     * 获取经纬度
     */
    protected void requestLocation() {
        RequestDataCallback callback = new RequestDataCallback<Location>() {
            @Override
            public void dataCallback(Location object) {
                // A null location is ignored and the previously stored location stays in
                // RuntimeData.
                if (null != object) {
                    RuntimeData.getInstance().updateLocation(object);
                }
            }
        };
        // The no-permission panel is hidden because this path is reached only with permission
        // granted.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        BaseServiceProvider.getActivityHelper().loadLocation(callback);
    }

    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    /**
     * On grant, loadLocation runs again and now fetches a location and refreshes; denial leaves
     * the screen as it is.
     */
    private void requestLocationPermission() {
        PermissionManager.getInstance().requestLocationPermission(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                loadLocation();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> deniedPermissions) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        }, false);
    }

    /**
     * A full redraw is used because onDataLoaded does not report which rows changed.
     */
    private void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void showLocationDialog(String message) {
        CommonDialog.CommonDialogListener listener = new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm(String tag, String value) {
                // Only this dialog's tag triggers the permission request; the second button does
                // nothing.
                if ("open_location".equals(tag)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onCancel(String tag) {

            }
        };
        CommonDialog dialog = new CommonDialog(this.activity, "定位未开启",
                message,
                "开启定位", "确定", "open_location", listener);
        dialog.setConfirmTextColor(0xFF9543FE);
        dialog.setCancelTextColor(0xFF9543FE);
        dialog.show();
    }

    @Override
    public void onDataLoaded(boolean needRequestLocation) {
        requestDataFinish(presenter.getUserListP().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, needRequestLocation);
        refreshAdapter();
    }

    @Override
    public void onUserClick(int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }

        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        // app://users/dialog协议：缓存当前用户列表
        if (user.getClick_url().startsWith("app://users/dialog")) {
            // The new list gets its own ArrayList of the current users, so later presenter changes
            // do not alter what was saved.
            UserListP userListP = new UserListP();
            // 复制分页信息
            userListP.setTotal_page(presenter.getUserListP().getTotal_page());
            userListP.setCurrent_page(presenter.getUserListP().getCurrent_page());
            // 复制用户列表
            List<User> copyUsers = new java.util.ArrayList<>();
            copyUsers.addAll(presenter.getUsers());
            userListP.setUsers(copyUsers);

            // 设置API路径，没有tab时使用默认路径
            if(tabMenu != null){
                userListP.setApiUrl(tabMenu.getUrl());
            }else {
                // Without a tab, the saved list falls back to this fixed API path.
                userListP.setApiUrl("/api/user_search/video_category/3");
            }

            // 设置选中项
            userListP.setSelectIndex(position);
            // 将用户列表保存到缓存
            presenter.getAppController().saveUserList(getClass().getSimpleName(), userListP);
            // 记录用户列表的缓存key
            presenter.getSharedData().putString("user_list_key", getClass().getSimpleName());
        }
        // 执行页面跳转
        presenter.getAppController().openUrl(user.getClick_url());
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the tab's fragment reference on destroy keeps the tab from holding on to this
        // fragment after it is gone.
        if (tabMenu != null) {
            tabMenu.setFragment(null);
        }
    }
}
