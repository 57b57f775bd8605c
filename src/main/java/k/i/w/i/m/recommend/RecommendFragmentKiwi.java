/*
 * Shows a paged two-column grid of recommended users inside a parent fragment. Pull-to-refresh is
 * off here, and load-more asks the presenter for the next page. Each finished request also tells
 * the parent to end its refresh. On first load the tab's url becomes the presenter's keyword, and
 * a selected tab first tries a stored list under the yuanfen key before fetching.
 */
package k.i.w.i.m.recommend;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import k.i.w.i.m.p2pvideo.R;

/** 首页"推荐"tab：两列用户卡片，分页加载，下拉由首页负责。 */
public class RecommendFragmentKiwi extends ScrollListenerFragment implements RecommendUserView {
    private RecommendUserPresenter presenter;
    private RecommendUserAdapter adapter;
    private RecyclerView recyclerView;
    private TabMenu tabMenu;
    /**
     * Told when loading ends; set by the constructor or, after recreation, taken from the real
     * parent fragment.
     */
    private BaseFragment parentFragment;

    public RecommendFragmentKiwi() {
    }

    public RecommendFragmentKiwi(TabMenu tabMenu, BaseFragment parentFragment) {
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RecommendUserPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The no-argument constructor leaves this null, so the actual parent is used when it is a
        // BaseFragment.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.fragment_recommend_kiwi);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Refresh is off because the parent handles pull-down; only load-more stays on.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = findViewById(R.id.recyclerview);
        // No item animator, so changed rows redraw without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getContext(), 2));
        adapter = new RecommendUserAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        smartRefreshLayout.setOnLoadMoreListener(this);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setKeyword(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                // Only the selected tab tries the stored list; other tabs always fetch.
                userListP = ServiceProvider.getActivityHelper().getValue("yuanfen", true);
            }
        }
        // With a stored list, the first page is fed in directly and loading is marked finished,
        // with no network call; otherwise a normal refresh runs.
        if (userListP != null) {
            presenter.onUserListLoaded(userListP);
            requestDataFinish();
        } else {
            refreshList();
        }
    }

    public void refreshList() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void showEmptyState(boolean show) {
        setVisibility(R.id.tv_empty, show);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openUserDetail(int pos) {
        User user = presenter.getUser(pos);
        if (user != null) {
            presenter.getRouter().openUserDetail(user.getId());
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (parentFragment != null) {
            // The parent's onFinishRefresh is called as well, so its pull-down indicator ends
            // together with this list's load.
            parentFragment.onFinishRefresh();
        }
    }
}
