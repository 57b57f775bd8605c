/*
 * Shows a tab strip over a swipeable pager of live-room list pages, with pull-to-refresh and a
 * start-live button. On first load it creates the presenter and asks it for room data; the reply
 * arrives in onRoomLoaded, which stores the tab menus and builds pages through setupTabs and
 * reInitFragments, or adds one default list page the first time no tabs come back. The stored
 * tabMenus list is shared by page selection, tab badges and refresh, all of which index it by the
 * tab strip's current position. Refresh sets refreshPending so that onFinishRefresh closes the
 * refresh indicator once per pull.
 */
package app.live.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceProvider;
import com.app.helper.ImageCacheHelper;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.app.pager.TabPagerHelper;
import com.app.presenter.BasePresenter;
import com.app.thread.ThreadPoolManager;
import com.app.ui.OnNormalClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Iterator;
import java.util.List;

import k.i.w.i.m.live.R;
import app.live.dialog.LivePrepareDialogKiwi;
import app.live.livelist.LiveListFragmentKiwi;

public class LiveTabsFragmentKiwi extends BaseFragment implements LiveTabsView {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerHelper pagerAdapter;
    private LiveTabsPresenter presenter;
    private List<TabMenu> tabMenus;
    private RelativeLayout titleLayout;
    private LiveListFragmentKiwi liveListFragment;
    private LivePrepareDialogKiwi prepareDialog;
    /**
     * Makes the fallback page get added only once, however many empty responses arrive.
     */
    private boolean emptyTabsAdded = false;
    /**
     * Starts true and is set again by onRefresh; onFinishRefresh clears it, so finishRefresh is
     * posted at most once per set.
     */
    private boolean refreshPending = true;
    /**
     * Set in onDestroy; it stops the delayed retry loop in reInitFragments.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_live_tabs_kiwi);
        super.onCreateContent(savedInstanceState);
        this.tabLayout = (SlidingTabLayout) this.findViewById(R.id.live_sliding_tab_layout);
        this.titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title);
        this.viewPager = (ViewPager) this.findViewById(R.id.live_viewpager);
        this.smartRefreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        this.smartRefreshLayout.setEnableRefresh(true);
        this.smartRefreshLayout.setEnableLoadMore(false);
        this.pagerAdapter = new TabPagerHelper(this.getChildFragmentManager());
        // ViewPager keeps up to four pages on each side of the current one alive instead of
        // recreating them on swipe.
        this.viewPager.setOffscreenPageLimit(4);
        this.pagerAdapter.bind(this.viewPager, this.tabLayout);
        this.setNeedStatistical(false);
        ImageCacheHelper.getInstance().setup(this.getActivity(), this.titleLayout);

    }

    /**
     * A null or empty list adds a single LiveListFragmentKiwi with no tab menu and keeps it in
     * liveListFragment, so onRefresh can still refresh it while tabMenus is null.
     */
    private void setupTabs(List<TabMenu> tabMenu) {
        if (tabMenu != null && tabMenu.size() > 0) {
            this.reInitFragments(tabMenu);
        } else {
            this.liveListFragment = new LiveListFragmentKiwi();
            this.pagerAdapter.addFragment(this.liveListFragment, "直播");
            this.pagerAdapter.notifyChanged();
        }

    }

    @Override
    public void onFirstLoad() {
        className = "LiveTabsFragment";
        super.onFirstLoad();
        // getPresenter creates the presenter lazily; it must run before loadRooms, or presenter
        // would still be null.
        this.getPresenter();
        this.presenter.loadRooms();
    }

    /**
     * Example: tabs [A, B] are stored and built into pages; a null room or empty tabs adds the
     * fallback page once, and later empty replies change nothing. tabMenus is never cleared here,
     * so tabs from an earlier reply stay in use.
     */
    @Override
    public void onRoomLoaded(LiveRoomP liveRoomP) {
        if (liveRoomP != null) {
            // The whole response is cached under "room_tabs" even when it has no tabs.
            ServiceProvider.getActivityHelper().putValue("room_tabs", liveRoomP);
        }
        if (liveRoomP != null && liveRoomP.getTabs() != null && !liveRoomP.getTabs().isEmpty()) {
            this.tabMenus = liveRoomP.getTabs();
            this.setupTabs(liveRoomP.getTabs());
        } else if (!this.emptyTabsAdded) {
            this.setupTabs((List) null);
            this.emptyTabsAdded = true;
        }

    }

    /**
     * Visibility reaches only child pages that are BaseFragment instances and currently added;
     * others are skipped without notice.
     */
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        if (this.pagerAdapter != null) {
            List<Fragment> fragmentList = this.pagerAdapter.getFragments();

            for (Fragment fragment : fragmentList) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    baseFragment.onFragmentVisibleChange(isVisibleToUser);
                }
            }
        }

    }

    @Override
    public void reInitFragments(List<TabMenu> tabMenuList) {
        // While detached, this reposts itself every 200 ms on the main handler until isAdded() is
        // true or the fragment is destroyed. It reuses the captured list and does not reload it.
        if (!this.isAdded()) {
            if (this.destroyed) {
                return;
            }
            ThreadPoolManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    LiveTabsFragmentKiwi.this.reInitFragments(tabMenuList);
                }
            }, 200L);
        } else if (tabMenuList != null && this.pagerAdapter != null) {
            // An empty list returns without touching the adapter, so the current pages stay as
            // they are.
            if (tabMenuList.size() == 0) {
                return;
            }

            // An existing fragment found by the adapter is kept, so pages survive a reload;
            // otherwise a new list page bound to this tab and to this fragment is created and
            // attached to the TabMenu.
            Iterator iterator = tabMenuList.iterator();

            while (iterator.hasNext()) {
                TabMenu tabMenu = (TabMenu) iterator.next();
                Fragment fragment = this.pagerAdapter.findFragment(tabMenu);
                if (fragment == null) {
                    fragment = new LiveListFragmentKiwi(tabMenu, this);
                }

                tabMenu.setFragment(fragment);
            }

            this.pagerAdapter.setTabs(tabMenuList);
            // selectRemindTab reads this.tabMenus, not the argument; from onRoomLoaded both are
            // the same list because tabMenus is assigned first.
            this.selectRemindTab();
        }

    }

    /**
     * The start-live button does nothing during a call; otherwise any prepare dialog this fragment
     * still holds is dismissed and replaced, so it holds at most one.
     */
    protected void addViewAction() {
        this.smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        this.setViewClickListener(R.id.start_live, new OnNormalClickListener() {
            public void onNormalClick(View v) {
                if (!CallDialogManager.getInstance().isCalling()) {
                    if (LiveTabsFragmentKiwi.this.prepareDialog != null) {
                        LiveTabsFragmentKiwi.this.prepareDialog.dismissDialog();
                        LiveTabsFragmentKiwi.this.prepareDialog = null;
                    }

                    LiveTabsFragmentKiwi.this.prepareDialog = new LivePrepareDialogKiwi(LiveTabsFragmentKiwi.this.getContext());
                    LiveTabsFragmentKiwi.this.prepareDialog.show();
                }
            }
        });
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int value) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // position indexes tabMenus directly, so pager pages and tabMenus must stay in the
            // same order. Selecting the tab whose code is "live_follow" hides its badge.
            if (TextUtils.equals(((TabMenu) LiveTabsFragmentKiwi.this.tabMenus.get(position)).getCode(), "live_follow")) {
                LiveTabsFragmentKiwi.this.tabLayout.hideMsg(position);
            }

        }
    };

    /**
     * Only the first tab with the remind flag is marked. Example: flags [false, true, true] mark
     * index 1 only.
     */
    public void selectRemindTab() {
        if (this.tabMenus != null && !this.tabMenus.isEmpty()) {
            for(int i = 0; i < this.tabMenus.size(); ++i) {
                TabMenu tabMenu = (TabMenu)this.tabMenus.get(i);
                if (tabMenu.isIs_remind()) {
                    this.selectTab(i);
                    break;
                }
            }

        }
    }

    /**
     * Marks the first tab whose code is "live_follow", in the same way as selectRemindTab.
     */
    public void selectFollowTab() {
        if (this.tabMenus != null && !this.tabMenus.isEmpty()) {
            for(int i = 0; i < this.tabMenus.size(); ++i) {
                TabMenu tabMenu = (TabMenu)this.tabMenus.get(i);
                if (TextUtils.equals(tabMenu.getCode(), "live_follow")) {
                    this.selectTab(i);
                    break;
                }
            }

        }
    }

    /**
     * Does not change the page: it shows a dot badge on the tab at index, offset -12 and sized 9,
     * and does nothing when that tab is already current.
     */
    private void selectTab(int index) {
        if (index != this.tabLayout.getCurrentTab()) {
            this.tabLayout.showDot(index);
            this.tabLayout.setMsgMargin(index, -12.0F, 0.0F);
            com.flyco.tablayout.utils.UnreadMsgUtils.setSize(this.tabLayout.getMsgView(index), 9);
        }

    }

    /**
     * Only CustomBus objects are passed on, and only while attached; the host activity is cast to
     * BaseActivity.
     */
    public void customBus(Object object) {
        if (object instanceof CustomBus) {
            CustomBus bus = (CustomBus) object;
            if (this.getActivity() != null) {
                ((BaseActivity) this.getActivity()).customBus(bus);
            }
        }

    }

    public void endRefresh() {
        if (this.smartRefreshLayout != null) {
            // autoRefresh starts the refresh animation, which in turn calls onRefresh.
            this.smartRefreshLayout.autoRefresh();
        }

    }

    /**
     * With no tab menus, only the fallback page at index 0 is refreshed, and only if it is added.
     * With menus, only a current tab whose style is "recommend" refreshes its page; other styles
     * get no refresh from here. An index outside tabMenus or a page of another type ends the
     * attempt without error.
     */
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshPending = true;
        if (this.tabMenus == null) {
            int index = this.tabLayout.getCurrentTab();
            if (index == 0 && this.liveListFragment != null && this.liveListFragment.isAdded()) {
                this.liveListFragment.refreshData();
            }

        } else {
            try {
                int index = this.tabLayout.getCurrentTab();
                TabMenu tabMenu = (TabMenu) this.tabMenus.get(index);
                if ("recommend".equals(tabMenu.getStyle())) {
                    LiveListFragmentKiwi fragment = (LiveListFragmentKiwi) tabMenu.getFragment();
                    if (fragment.isAdded()) {
                        fragment.refreshData();
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    public void onFinishRefresh() {
        super.onFinishRefresh();
        // Posting runs finishRefresh(0) later on the view's queue instead of inside this call; the
        // flag keeps repeated finishes from posting twice.
        if (this.smartRefreshLayout != null && this.refreshPending) {
            this.refreshPending = false;
            this.smartRefreshLayout.post(new Runnable() {
                public void run() {
                    LiveTabsFragmentKiwi.this.smartRefreshLayout.finishRefresh(0);
                }
            });
        }

    }

    public BasePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new LiveTabsPresenter(this);
        }

        return this.presenter;
    }

    /**
     * Falls back to 0 before the tab strip is bound.
     */
    protected int getCurrentFragmentIndex() {
        return this.tabLayout != null ? this.tabLayout.getCurrentTab() : 0;
    }

    public void onResume() {
        super.onResume();
        // 在onResume中重置dialog引用
        this.prepareDialog = null;
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so that any delayed reInitFragments call still queued sees it
        // and stops.
        this.destroyed = true;
        super.onDestroy();
    }
}
