/*
 * Shows a paged list of families for one tab menu and lets the user load more pages from the
 * bottom of the list. The presenter is created lazily by getPresenter, and the adapter reads every
 * row straight from it. On first load a cached family list is applied when one exists; otherwise a
 * request is sent. Results come back through showEmpty and requestDataFinish. When the fragment
 * becomes visible again after the data has expired, it scrolls to the top and reloads.
 */
package com.draviria.family.recommend;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.draviria.family.R;
import com.draviria.family.list.FamilyListListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class FamilyRecommendFragment extends BaseFragment implements RecommendView, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private RecommendPresenter presenter;
    private RecommendAdapter adapter;
    private TabMenu menu;
    private FamilyListListener listener;

    public void setListener(FamilyListListener listener) {
        this.listener = listener;
    }

    public static FamilyRecommendFragment newInstance(TabMenu menu) {
        FamilyRecommendFragment fragment = new FamilyRecommendFragment();
        setParams(fragment, menu);
        return fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The menu is read back from the params that newInstance stored with setParams.
        menu = getParams(TabMenu.class);
        setContentView(R.layout.layout_family_recommend);
        setShowAd(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The adapter keeps the presenter reference it is given here, so getPresenter must already
        // have set the field.
        adapter = new RecommendAdapter(presenter);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so only the load-more gesture at the bottom triggers requests
        // from the layout.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
    }

    @Override
    protected void addViewAction() {
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The menu goes to the presenter before any request, because its URL decides which
        // endpoint refresh and loadMore call.
        presenter.setMenu(menu);
        // A cached list under "family_list" is applied without a network call, and its expiry time
        // is recorded so onFragmentVisibleChange can reload later.
        FamilyListP familyList = (FamilyListP) ServiceProvider.getCacheController().readCache("family_list", true);
        if (familyList != null) {
            presenter.applyFamilyList(familyList);
        } else {
            loadData();
        }
    }

    public void loadData() {
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // A reload happens only when the fragment is now visible and the presenter reports its
        // data as expired.
        if (presenter != null && presenter.isExpired() && isVisibleToUser) {
            // It scrolls to the top only when rows exist, before the reload replaces them.
            if (recyclerView != null && adapter != null && presenter.getFamilies().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            loadData();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The base overload receives whether the server marked the latest page as the last one.
        if (presenter != null && presenter.getFamilyList() != null) {
            this.requestDataFinish(presenter.getFamilyList().isLastPaged());
        }
    }

    @Override
    public void showEmpty(boolean empty) {
        // The listener is told on every result, whether the list is empty or not.
        if (listener != null) {
            listener.onDataLoaded();
        }
        if (empty) {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_empty, View.GONE);
        }
        if (adapter != null) {
            // All rows are rebound because the presenter changed its list in place.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        menu = null;
        super.onDestroy();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    protected BasePresenter getPresenter() {
        // The presenter is created once and then reused on every later call.
        if (presenter == null) {
            presenter = new RecommendPresenter(this);
        }
        return presenter;
    }

}
