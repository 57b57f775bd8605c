/*
 * Shows a single-column, load-more-only list of nearby users held by NearbyPresenter, and handles
 * the location permission and location fetch that the list depends on. On first load it either
 * reuses a UserListP taken from the activity helper under "yuanfen" (only when the tab is
 * selected) or runs loadLocation, which asks for permission or fetches a location and then
 * refreshes the presenter. The presenter reports back through the NearbyView callbacks, and the
 * fragment then updates the empty and no-permission views and redraws the adapter. Adapter
 * playback is paused when the fragment is hidden or paused, and stopped before a reload and on
 * destroy.
 */
package k.i.w.i.m.nearby;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.controller.BaseServiceProvider;
import com.app.controller.ServiceProvider;
import com.app.dialog.CommonDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.opensource.svgaplayer.SVGACallback;

import java.util.List;

public class NearbyFragment extends ScrollListenerFragment
        implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener, NearbyView {


    protected RecyclerView recyclerView;
    protected NearbyAdapter adapter;
    protected GridLayoutManager layoutManager;
    protected NearbyPresenter presenter;
    /**
     * Both fine and coarse location must be granted for hasPermissions to pass; if either is
     * missing, loadLocation shows the dialog instead of fetching a location.
     */
    protected String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Supplies the list URL and the selected flag in onFirstLoad; it stays null when the
     * no-argument constructor is used.
     */
    protected TabMenu tabMenu;
    /**
     * Receives onFinishRefresh whenever a load finishes; if not passed in, it is filled from
     * getParentFragment in onCreateContent.
     */
    protected BaseFragment parentFragment;



    /**
     * With this constructor tabMenu stays null, so onFirstLoad sets no URL, skips the cached list
     * and goes straight to loadLocation.
     */
    public NearbyFragment() {
    }


    public NearbyFragment(TabMenu tabMenu, BaseFragment parentFragment) {
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }



    @Override
    protected BasePresenter getPresenter() {
        // The presenter is created lazily and once, so every later call and the adapter share the
        // same instance.
        if (presenter == null) {
            presenter = new NearbyPresenter(this);
        }
        return presenter;
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Fallback for the no-argument constructor: the hosting fragment is used only if it is a
        // BaseFragment, otherwise parent notifications are skipped.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        // The layout is set before the base method runs, and the rootView lookups below rely on
        // it.
        setContentView(R.layout.fragment_nearby);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);//设置不显示广告


        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so refreshes come only from visibility changes and the location
        // flow, while the user can still page with load-more.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Without an item animator, the full notifyDataSetChanged redraws in refreshAdapter apply
        // at once without change animations.
        recyclerView.setItemAnimator(null);



        // A span count of 1 makes the grid a single column.
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The adapter reads users from the same presenter field that getPresenter filled, so a
        // presenter refresh followed by refreshAdapter shows the new data.
        adapter = new NearbyAdapter(presenter);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onFirstLoad() {
        // className is set before the base first-load logic runs so that the base class sees this
        // name.
        className = "NearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
            // Only the selected tab consumes the cached list; other tabs always load through the
            // location path.
            if (tabMenu.isIs_select()){
                userListP = (UserListP) ServiceProvider.getActivityHelper().getValue("yuanfen", true);
            }
        }

        // A cached list is handed straight to the presenter, so no location request or network
        // refresh happens on this first load.
        if(userListP != null){
            MLog.e("near","userListP ");
            presenter.setUserList(userListP);
        }else {
            loadLocation();
        }



    }


    @Override
    public void onFragmentVisibleChange(boolean show) {
        super.onFragmentVisibleChange(show);
        // The refresh runs only when the presenter reports it is due and the fragment is becoming
        // visible; the list is scrolled to the top first, but only if it already holds users.
        if (null != presenter && presenter.shouldRefresh()) {
            if (show) {
                if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                presenter.refresh();
            }
        }
        // Playback is paused on hide regardless of whether a refresh was due.
        if (adapter != null && !show && adapter.isPlaying()) {
            adapter.pausePlay();
        }
    }


    /**
     * The presenter refreshes in both branches, so the list still loads while permission is
     * missing; the dialog only offers to request it.
     */
    public void loadLocation() {
        if (!PermissionManager.getInstance().hasPermissions(permissions)) {
            showLocationDialog("\u8bf7\u5728\u624b\u673a\u8bbe\u7f6e\u4e2d\u5f00\u542f\u5b9a\u4f4d\u670d\u52a1\u6765\u4f7f\u7528\u9644\u8fd1\u529f\u80fd");
        } else {
            requestLocation();
        }
        // Any playing item is stopped before the refresh replaces the list data.
        if (null != adapter && adapter.isPlaying()) {
            adapter.stopPlay();
        }
        presenter.refresh();
    }


    @Override
    protected void addViewAction() {
        findViewById(R.id.tv_start_location).setOnClickListener(locationClickListener);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener) this);
        }
        // The inherited scroll listener is attached to this list so the base fragment can track
        // scrolling.
        recyclerView.addOnScrollListener(onScrollListener);
    }


    /**
     * 获取经纬度
     */
    protected void requestLocation() {
        // A null location is ignored, so RuntimeData keeps its previous location when the fetch
        // returns nothing.
        RequestDataCallback callback = new RequestDataCallback<Location>() {
            @Override
            public void dataCallback(Location object) {
                if (null != object) {
                    RuntimeData.getInstance().updateLocation(object);
                }
            }
        };
        // The no-permission panel is hidden before the fetch because reaching this point means
        // permission is already granted.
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
     * On grant, loadLocation runs again and now takes the requestLocation branch and refreshes;
     * denial and forced denial leave the screen unchanged.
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
     * A full redraw is used because onDataLoaded does not say which rows changed.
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
                // Only the tag passed to the dialog below triggers the permission request;
                // cancelling does nothing.
                if ("open_location".equals(tag)) {//打开定位权限
                    requestLocationPermission();
                }
            }

            @Override
            public void onCancel(String tag) {

            }
        };
        CommonDialog dialog = new CommonDialog(this.activity, "定位未开启", message,
                "开启定位", "取消", "open_location", listener);
        // Both buttons use the same opaque purple, given as an ARGB value.
        dialog.setConfirmTextColor(0xFF9543FE);
        dialog.setCancelTextColor(0xFF9543FE);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != adapter) {
            // Pausing here stops item playback when the fragment leaves the foreground;
            // onFragmentVisibleChange covers tab switches.
            adapter.pausePlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adapter) {
            adapter.stopPlay();
        }
    }

    @Override
    public void onDataLoaded(boolean needRequestLocation) {
        requestDataFinish(presenter.getUserListP().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, needRequestLocation);
        refreshAdapter();
    }

    /**
     * Every finished load also notifies the parent fragment, so it can end its own refresh state.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (null != parentFragment) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void playAccostAnimation(boolean accost, int position) {
        if (recyclerView != null) {
            final View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                final SVGAImageView svgaImageView = (SVGAImageView) view.findViewById(R.id.svga_accost);
                final AnsenTextView container = (AnsenTextView) view.findViewById(R.id.iv_svga_container);
                // When the single loop finishes, the row's container is switched to selected,
                // once, so it keeps its finished state; the other callbacks are not needed.
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        if (!container.isSelected()) {
                            container.setSelected(true);
                        }
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStep(int frame, double percentage) {
                    }
                });
                svgaImageView.setLoops(1);
                svgaImageView.playAsset("svag_dynamic_accost.svga");
            }
        }
    }


    @Override
    public void onTabMenusLoaded(List<TabMenu> tabMenu) {
        BaseFragment parent = this.parentFragment;
    }


    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

}
