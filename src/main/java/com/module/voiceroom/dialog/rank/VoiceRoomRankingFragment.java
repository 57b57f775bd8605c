/*
 * Shows one ranking list of a voice room with day, week and month tabs above it. A tab tap goes to
 * RankingPresenter.selectTab, which calls selectTab here to highlight the tab and then reloads.
 * Responses come back through setTabs, onDataChanged and requestDataFinish. Refresh and load-more
 * both reload the whole list and do not page. A tapped user is posted on the default EventBus.
 */
package com.module.voiceroom.dialog.rank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.module.voiceroom.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VoiceRoomRankingFragment extends BaseFragment implements RankingView {
    private RecyclerView recyclerView;
    private RankingAdapter adapter;

    private RankingPresenter presenter;

    private List<AnsenTextView> tabViews;
    private AnsenTextView dayTab;
    private AnsenTextView weekTab;
    private AnsenTextView monthTab;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.atv_day) {
                presenter.selectTab("day");
            } else if (id == R.id.atv_week) {
                presenter.selectTab("week");
            } else if (id == R.id.atv_month) {
                presenter.selectTab("month");
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        return getRankingPresenter();
    }

    /**
     * Both values are stored under the same keys that onCreateContent reads back; an empty tag
     * later falls back to "fortune".
     */
    public static VoiceRoomRankingFragment newInstance(String tag, int roomId) {
        Bundle args = new Bundle();
        args.putString("data_tag", tag);
        args.putInt("room_id", roomId);
        VoiceRoomRankingFragment fragment = new VoiceRoomRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_voice_room_ranking);
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        String rankType = bundle.getString("data_tag");
        int roomId = bundle.getInt("room_id");

        tabViews = new ArrayList<>();
        dayTab = (AnsenTextView) findViewById(R.id.atv_day);
        weekTab = (AnsenTextView) findViewById(R.id.atv_week);
        monthTab = (AnsenTextView) findViewById(R.id.atv_month);
        // The order day, week, month matches how setTabs fills server titles and how the presenter
        // picks tab URLs.
        tabViews.add(dayTab);
        tabViews.add(weekTab);
        tabViews.add(monthTab);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        adapter = new RankingAdapter(presenter);
        recyclerView.setAdapter(adapter);

        presenter.setRoomId(roomId);
        presenter.setRankType(TextUtils.isEmpty(rankType) ? "fortune" : rankType);
        // The fragment starts on the day tab; selectTab also highlights it through the view.
        presenter.selectTab("day");
        presenter.loadData();
    }

    public void reloadWithTag(String rankType) {
        // The selected tab is kept and only the rank type changes; once server tabs are stored,
        // the request goes by tab URL and the rank type is not sent.
        presenter.setRankType(TextUtils.isEmpty(rankType) ? "fortune" : rankType);
        presenter.loadData();
    }

    @Override
    public void setTabs(List<TabMenu> arrays) {
        // A null or empty list leaves both the visible tabs and the presenter's stored tabs
        // unchanged.
        if (arrays == null || arrays.isEmpty()) return;
        presenter.setTabs(arrays);
        // All tabs are hidden first, then the first entries are shown with server titles, up to
        // three. Two server tabs show day and week with those titles and leave month INVISIBLE,
        // still taking its space.
        for (AnsenTextView ansenTextView : tabViews) {
            setVisibility(ansenTextView, View.INVISIBLE);
        }
        for (int i = 0; i < arrays.size(); i++) {
            if (i >= tabViews.size()) {
                break;
            }
            AnsenTextView ansenTextView = tabViews.get(i);
            if (ansenTextView != null) {
                setText(ansenTextView, arrays.get(i).getTitle());
                setVisibility(ansenTextView, View.VISIBLE);
            }
        }
    }

    @Override
    protected void addViewAction() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableRefresh(true);
        }
        // tabViews is built in onCreateContent; the null check skips the wiring when it does not
        // exist yet.
        if (tabViews != null) {
            for (AnsenTextView ansenTextView : tabViews) {
                ansenTextView.setOnClickListener(tabClickListener);
            }
        }
    }

    public RankingPresenter getRankingPresenter() {
        if (presenter == null) presenter = new RankingPresenter(this);
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both indicators are finished because refresh and load-more end in the same loadData
        // call.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onUserSelected(User user) {
        EventBus.getDefault().post(user);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void selectTab(String tag) {
        // tag must be non-null; for "day", "week" or "month" exactly one tab ends selected, and
        // for any other value none does.
        setSelected(dayTab, tag.equals("day"));
        setSelected(weekTab, tag.equals("week"));
        setSelected(monthTab, tag.equals("month"));
    }

    @Override
    public void onDataChanged(boolean isEmpty) {
        // The empty label depends only on the real users in the response, even though placeholder
        // seats still fill the list.
        setVisibility(R.id.tv_empty, isEmpty);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(String action) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // There is no paging: load-more sends the same request again, and its response replaces
        // the list.
        presenter.loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadData();
    }
}
