/*
 * Shows one live-room tab as a two-column grid under a banner header, with a second two-column
 * grid of recommendations. LiveListPresenter supplies the rooms and calls back showRooms,
 * showBanners and requestDataFinish. On first load, a selected tab can start from rooms cached
 * under "room_tabs" instead of a request. Becoming visible reloads and scrolls to the top, while
 * pausing or hiding cancels the presenter's scheduled refresh. Both grids ask the presenter for
 * each position's room to decide whether it spans both columns.
 */
package app.live.livelist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecorationK;
import com.app.views.WGridLayoutManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.helper.NobleIconHelper;

import java.util.List;

import k.i.w.i.m.live.R;

public class LiveListFragmentKiwi extends ScrollListenerFragment implements LiveListView {

    private SwipeRecyclerView recyclerView;

    private LiveRoomAdapter liveAdapter;

    private LiveListPresenter listPresenter;

    private LiveListAdapter recommendAdapter;

    private SliderLayout bannerSlider;
    protected View headerView;

    private TabMenu menu;
    /**
     * Receives requestDataFinish so the host can end its own refresh.
     */
    private BaseFragment hostFragment;

    /**
     * Stays false until the first onResume finishes, so only later resumes can schedule a refresh.
     */
    private boolean resumed = false;

    /**
     * 构造方法
     */
    public LiveListFragmentKiwi() {
    }

    /**
     * 构造方法
     *
     * @param menu
     */
    public LiveListFragmentKiwi(TabMenu menu, BaseFragment fragment) {
        this.menu = menu;
        hostFragment = fragment;
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // A fragment made with the no-argument constructor has no host yet, so the parent fragment
        // is used when it is a BaseFragment.
        if (hostFragment == null) {
            if (getParentFragment() instanceof BaseFragment) {
                hostFragment = (BaseFragment) getParentFragment();
            }
        }
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_livelist_kiwi);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh on this layout is turned off, and the host's refresh reaches the list
        // through refreshData.
        smartRefreshLayout.setEnableRefresh(false);
        initRecyclerView();
    }

    @Override
    public void onFirstLoad() {
        // className is set before super.onFirstLoad so the base class sees this value.
        className = "LiveListFragment";
        super.onFirstLoad();
        if (listPresenter == null) {
            getPresenter();
        }
        LiveRoomP cache = null;
        if (menu != null) {
            // The tab's URL decides which rooms the presenter requests.
            listPresenter.setRequestType(menu.getUrl());
            // Only the selected tab reads the cached value stored under "room_tabs". When it holds
            // rooms, they are shown without a network request or progress indicator.
            if (menu.isIs_select()) {
                cache = (LiveRoomP) ServiceProvider.getActivityHelper().getValue("room_tabs", true);
            }
        }
        if (cache != null) {
            listPresenter.refreshData(cache);
        } else {
            requestRooms();
        }

    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only once the presenter reports ready, so a visibility change before the first
        // load requests nothing.
        if (listPresenter != null && listPresenter.isReady() && isVisible) {
            requestRooms();
            // Jumps to the top only when rooms are already listed, so the reloaded list is seen
            // from its start.
            if (recyclerView!=null&&liveAdapter!=null&&listPresenter.getRooms().size()>0){
                recyclerView.scrollToPosition(0);
            }

            // With false this goes straight to loadRooms rather than through the refresh layout's
            // animation.
            refreshRooms(false);
        } else if (!isVisible) {
            if (listPresenter != null) {
                listPresenter.cancelRefresh();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        listPresenter.cancelRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app context's "tab_live" value, defaulting to false, allows a scheduled refresh, but
        // never on the first resume, because resumed is only set after the check.
        Boolean show_toast = (Boolean) listPresenter.getAppContext().get("tab_live", false);
        if (show_toast != null && show_toast&&resumed) {
            listPresenter.scheduleRefresh();
        }
        resumed = true;
    }

    public void requestRooms() {
        // The progress indicator is shown before the request, and requestDataFinish follows the
        // presenter's response.
        showProgress();
        listPresenter.loadRooms();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {

        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null); // 动态修改item时候，取消局部刷新闪一下的动画
        recyclerView.setHasFixedSize(true);
        // The adapter is given the presenter and reads its rooms itself.
        liveAdapter = new LiveRoomAdapter(getActivity(), listPresenter);
        recyclerView.setAdapter(liveAdapter);

        // Two columns. The span lookup below lets title rows take both.
        WGridLayoutManager gridLayoutManager = new WGridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A title room spans both columns and any other room takes one. A position with no
                // room also takes one column, so the lookup never fails.
                Room room = listPresenter.getRoom(position);
                if (room == null) {
                    return 1;
                }
                if (room.isTitle()) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing of 2.5dp is added around items to separate the grid cells.
        recyclerView.addItemDecoration(new SpaceItemDecorationK(0, DisplayHelper.dp2px(2.5f), DisplayHelper.dp2px(2.5f)));

        // Inflated against the list without attaching, then added as the list's header so the
        // banner and empty text scroll with the rooms.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_banner_kiwi, recyclerView, false);
        recyclerView.addHeaderView(headerView);

        bannerSlider = (SliderLayout) headerView.findViewById(R.id.slider);
        // Hidden until showBanners receives at least one banner.
        bannerSlider.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = bannerSlider.getLayoutParams();
        // The banner spans the screen less 10dp and is 82dp tall, so a 1080px screen at density 3
        // gives 1050 by 246px.
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(10);
        layoutParams.height = DisplayHelper.dp2px(82);
        bannerSlider.setLayoutParams(layoutParams);

        initRecommendView();
    }

    private void initRecommendView() {

        // The recommendation grid follows the same two-column rule, but takes its rooms from
        // getFollowRoom.
        RecyclerView swipeRecyclerView = (RecyclerView) findViewById(R.id.rv_recommend);
        swipeRecyclerView.setHasFixedSize(true);
        recommendAdapter = new LiveListAdapter(getActivity(), listPresenter);
        swipeRecyclerView.setAdapter(recommendAdapter);

        WGridLayoutManager gridLayoutManager = new WGridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Room room = listPresenter.getFollowRoom(position);
                if (room == null) {
                    return 1;
                }
                if (room.isTitle()) {
                    return 2;
                }
                return 1;
            }
        });
        swipeRecyclerView.setLayoutManager(gridLayoutManager);
        swipeRecyclerView.addItemDecoration(new SpaceItemDecorationK(0, DisplayHelper.dp2px(2.5f), DisplayHelper.dp2px(2.5f)));

    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Attaches the base fragment's scroll listener once the list exists.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /** The host's pull refresh: the rooms load again directly. */
    public void refreshData() {
        refreshRooms(false);
    }

    public void refreshRooms(boolean autoRefresh) {
        // With autoRefresh and a refresh layout, the layout's own animated refresh is started.
        // Otherwise the rooms load directly.
        if (smartRefreshLayout != null && autoRefresh) {
            smartRefreshLayout.autoRefresh();
        } else {
            listPresenter.loadRooms();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base fragment's ad flag for this list.
        setShowAd(false);
    }

    @Override
    public void showRooms(List<Room> rooms) {
        int empty;
        // A null or empty list shows the list header's empty text, any room hides it.
        if (rooms == null || rooms.isEmpty()) {
            empty = View.VISIBLE;
        } else {
            empty = View.GONE;
        }
        setVisibility(headerView.findViewById(R.id.tv_empty), empty);
        // Without a menu, the empty text and icon keep their layout defaults.
        if (menu != null) {
            // A tab whose URL contains "follow" shows the follow-specific empty icon and text and
            // refreshes the recommendation grid below. Any other tab shows the general empty
            // message.
            if (menu.getUrl().contains("follow")) {
                NobleIconHelper.setIcon(((TextView) headerView.findViewById(R.id.tv_empty)), R.mipmap.icon_follow_live_empty);
                setText((TextView) headerView.findViewById(R.id.tv_empty),"你关注的主播还未开播，看看推荐吧！");
                //加载推荐
                if (recommendAdapter!=null){
                    recommendAdapter.notifyDataSetChanged();
                }
            } else {
                NobleIconHelper.setIcon(((TextView) headerView.findViewById(R.id.tv_empty)), R.mipmap.icon_live_list_empty_kiwi);
                setText((TextView) headerView.findViewById(R.id.tv_empty),"暂时没人直播");
            }
        }
        // The room grid is always refreshed, whether or not the list is empty.
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBanners(List<Banner> banners) {
        if (bannerSlider==null) return;
        // Old slides are removed first, so repeated calls replace the banners rather than add to
        // them.
        bannerSlider.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            bannerSlider.setVisibility(View.VISIBLE);
            // Each banner becomes a slide that keeps its index and redirect URL for the click
            // handler, so three banners give positions 0, 1 and 2.
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView discoveryView = new DiscoverySliderView(getActivity());
                discoveryView
                        .image(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                discoveryView.setOnSliderClickListener(bannerClickListener);
                discoveryView.setPosition(i);
                discoveryView.setRedirectUrl(banners.get(i).getRedirect_url());
                bannerSlider.addSlider(discoveryView);
            }
        } else {
            bannerSlider.setVisibility(View.GONE);
        }
        // One banner stops cycling and hides the indicator. More than one shows the indicator and
        // cycles, and none leaves the slider hidden.
        if (banners != null && banners.size() == 1) {
            bannerSlider.stopAutoCycle();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        } else if (banners != null && banners.size() > 1) {
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            bannerSlider.startAutoCycle();
        }
    }

    public BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            //events for banner clicks
            String url = slider.getRedirectUrl();
            // A slide without a redirect URL ignores the click.
            if (!TextUtils.isEmpty(url)) {
                // Ad handling gets the first chance to consume the click before the URL is opened
                // through the app router.
                if (adSliderClick(slider)) return;
                listPresenter.getAppContext().getRouter().openUrl(url);
                MLog.i("jdoe", "点击位置:" + slider.getPosition());
            }
        }
    };

    /** Ad slides belong to an ad SDK this build does not have: no slide is an ad, the click is not consumed. */
    private boolean adSliderClick(BaseSliderView slider) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cycling is stopped so the slider stops changing slides once the fragment is destroyed.
        if (bannerSlider!=null){
            bannerSlider.stopAutoCycle();
        }
    }

    @Override
    public void showTabs(List<TabMenu> tabs) {
        if (hostFragment != null) {
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Lets the host end its refresh state once this list's data has arrived.
        if (hostFragment != null) {
            hostFragment.onFinishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Paging is left to the presenter.
        listPresenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh from the layout reloads the first page of rooms.
        listPresenter.loadRooms();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created on first use and reused after that; onFirstLoad calls this when the presenter
        // does not exist yet.
        if (listPresenter == null) {
            listPresenter = new LiveListPresenter(this);
        }
        return listPresenter;
    }


}
