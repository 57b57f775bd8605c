/*
 * Shows a medal list as a fragment page. newInstance stores a list URL and a user id as arguments,
 * and onCreateContent passes both to the presenter and builds a three-column grid whose adapter
 * reads the presenter's list. The list reloads from the first page on first load, each time the
 * page becomes visible and on pull-to-refresh, and load-more pages are appended. After each
 * response the load-more footer closes, and it switches to no-more-data on the last page.
 */
package widget.medal.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.module.medal.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.dialog.MedalDialog;

import widget.medal.MedalOptionAdapter;

/**
 * 勋章列表页面。
 */
public class MedalFragment extends BaseFragment implements MedalListView {
    private MedalListPresenter presenter;
    private MedalOptionAdapter adapter;
    private RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    private MedalDialog dialog;
    MedalDialog.Listener dialogListener = new MedalDialog.Listener() {
        @Override
        public void onMedalChanged(int position) {
            if (smartRefreshLayout != null) {
                smartRefreshLayout.autoRefresh();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        return getListPresenter();
    }

    public static MedalFragment newInstance(String url, int userId) {
        MedalFragment fragment = new MedalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url_key", url);
        // The id is stored as a string because the presenter keeps userId as a String and
        // loadMedal parses it back with Integer.parseInt.
        bundle.putString("id_key", String.valueOf(userId));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * onCreateContent uses the presenter field directly and relies on this having set it already.
     */
    public MedalListPresenter getListPresenter() {
        if (presenter == null) {
            presenter = new MedalListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_medal);
        // Without arguments the method returns before the views and adapter are set up, which is
        // why showMedalList checks adapter for null.
        if (getArguments() == null) {
            return;
        }
        // The order matters. setUrl derives userId from the URL's user_id query, and setUserId
        // then overwrites it with the id_key argument. With url normal?user_id=5 and id 7, userId
        // ends as "7".
        presenter.setUrl(getArguments().getString("url_key"));
        presenter.setUserId(getArguments() == null ? "" : getArguments().getString("id_key"));
        recyclerView = findViewById(R.id.recyclerview);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(5), 0, 1));
        adapter = new MedalOptionAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // isLastPaged reads the page the presenter just stored, so after the final page the footer
        // stops offering more.
        if (presenter.getMedalsList().isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showMedalList(MedalsListP medalsList) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // 第一次进去刷新一次
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Each switch to visible reloads from the first page, which replaces the list rather than
        // appending to it.
        if (isVisible) {
            // 页面可见时刷新一次
            presenter.refresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void showMedalDialog(Medals medal) {
        if (dialog == null) {
            dialog = new MedalDialog(getActivity(), medal, dialogListener);
        }
        dialog.setMedal(medal);
        dialog.show();
    }

}
