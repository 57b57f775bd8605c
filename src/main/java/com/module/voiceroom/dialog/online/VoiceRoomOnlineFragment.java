/*
 * Hosts the online-user list of a voice room. It creates OnlineUserPresenter and connects it to an
 * OnlineAdapter and a SmartRefreshLayout. The list is reloaded from scratch on first load,
 * whenever the fragment becomes visible, and on pull to refresh; pull-up requests the next page. A
 * tapped user is posted on the default EventBus for any screen subscribed to User events.
 */
package com.module.voiceroom.dialog.online;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.module.voiceroom.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VoiceRoomOnlineFragment extends BaseFragment implements OnlineView {
    private RecyclerView recyclerView;
    private OnlineAdapter adapter;
    private OnlineUserPresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        return getOnlinePresenter();
    }

    /**
     * The room id travels in the arguments under "room_id", which onCreateContent reads back.
     */
    public static VoiceRoomOnlineFragment newInstance(int roomId) {
        Bundle args = new Bundle();
        args.putInt("room_id", roomId);
        VoiceRoomOnlineFragment fragment = new VoiceRoomOnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        if (isVisibleToUser) {
            presenter.refresh();
        }
    }

    @Override
    protected void addViewAction() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_voice_room_ranking_online);
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        int roomId = bundle.getInt("room_id");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The presenter field is used directly here, so it must already have been created through
        // getPresenter, which builds it lazily.
        adapter = new OnlineAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.setRoomId(roomId);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // On the last page the layout is told there is no more data, which ends further load-more
        // attempts; otherwise only the current load-more is finished.
        if (presenter.getUserListPage().isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    public void onResetView() {
    }

    @Override
    public void onDataChanged(boolean isEmpty) {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserSelected(User user) {
        EventBus.getDefault().post(user);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy leaves the default bus with no reference to this
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(String action) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    public OnlineUserPresenter getOnlinePresenter() {
        if (presenter == null) presenter = new OnlineUserPresenter(this);
        return presenter;
    }
}
