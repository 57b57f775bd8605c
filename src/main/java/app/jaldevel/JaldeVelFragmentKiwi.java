/*
 * Shows one column of banners inside a parent fragment, with paging but no pull-to-refresh. The
 * list is built around a presenter that getPresenter creates lazily. On first show the page
 * applies a cached list or starts a network load, and it reloads page one when it becomes visible
 * while the presenter is active. onDataLoaded finishes loading with the last-page flag, toggles
 * the empty text and redraws the list. requestDataFinish also tells the parent host that the load
 * ended.
 */
package app.jaldevel;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

// 主页正能量页面
public class JaldeVelFragmentKiwi extends ScrollListenerFragment implements
        OnLoadMoreListener, OnRefreshListener, JaldeVelView {

    protected JaldeVelPresenter presenter;
    protected RecyclerView recyclerView;
    protected JaldeVelAdapter adapter;
    protected GridLayoutManager layoutManager;
    protected TabMenu tabMenu;
    protected BaseFragment parentHost;

    public JaldeVelFragmentKiwi() {

    }

    public JaldeVelFragmentKiwi(TabMenu tabMenu, BaseFragment parentHost) {
        this.tabMenu = tabMenu;
        this.parentHost = parentHost;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // When the no-argument constructor was used, the host is taken from the parent fragment if
        // that is a BaseFragment; tabMenu stays null in that case.
        if (parentHost == null && getParentFragment() instanceof BaseFragment) {
            parentHost = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.fragment_positive_energy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        // With no item animator, notifyDataSetChanged redraws without change animations.
        recyclerView.setItemAnimator(null);
        // A grid with span 1 lays the rows out as a single column.
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));

        adapter = new JaldeVelAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        className = "JaldeVelFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (null != tabMenu) {
            // The tab's URL becomes the request address; without a tab the presenter's URL stays
            // empty and refresh only finishes the indicator.
            presenter.setApiUrl(tabMenu.getUrl());
            // Only the selected tab looks for a cached list in the activity helper; if one is
            // found it is applied directly and no request is sent.
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) ServiceProvider.getActivityHelper().
                        getValue("yuanfen", true);
            }
        }
        if (null != userListP) {
            MLog.e("near", "userListP ");
            presenter.applyUserList(userListP);
        } else {
            refreshData();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // On becoming visible, the page jumps to the top when banners exist and reloads, and
        // refresh marks the old rows for clearing.
        if (presenter != null && presenter.isActive() && isVisible) {
            if (recyclerView != null && adapter != null
                    && presenter.getBanners().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }

    public void refreshData() {
        presenter.refresh();
    }

    @Override
    protected void addViewAction() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener((OnRefreshLoadMoreListener) this);
        }
        recyclerView.addOnScrollListener(onScrollListener);
    }

    // 刷新适配器
    private void notifyAdapterChanged() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaded(boolean bannerEmpty) {
        // Passes to the base finish call whether the latest response was the last page.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.tv_empty, bannerEmpty);
        notifyAdapterChanged();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Also ends the parent host's refresh, so its indicator stops together with this page's.
        if (parentHost != null) {
            parentHost.onFinishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused; the same instance is handed to the adapter in onCreateContent.
        if (presenter == null) {
            presenter = new JaldeVelPresenter(this);
        }
        return presenter;
    }

}
