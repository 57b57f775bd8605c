/*
 * Builds the home tab screen: a header of top menu cards, a banner carousel, an auto-scrolling
 * news strip and entry icons for tasks, red packets, throw-ball, rank and birthday, above a
 * ViewPager of child tabs inside a pull-to-refresh layout. YuanFenPresenter loads the data and
 * hands it back through the YuanFenView callbacks such as showTopMenus, showBanners,
 * onUserListLoaded and startTvNewsScroll, which fill these views. EventBus registration in
 * onCreateContent is undone in onDestroy, and integer events in between drive the fast-match
 * loading titles and the throw-ball icon. onCreateContent already reads yuanfenPresenter, so
 * getPresenter must have created it before that call.
 */
package k.i.w.i.m.yuanfen;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.activity.CoreActivity;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.CommonDialog;
import com.app.adapter.BaseViewHolder;
import com.app.adapter.TabPagerAdapter;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.NewbieTaskGuide;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.HighlightStyle;
import com.app.views.guideview.GuideView2;
import com.app.views.guideview.page.GuidePage;
import com.app.controller.BaseServiceProvider;
import com.app.thread.ThreadPoolManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.kiwi.util.MainThreadPoster;
import com.bravatro.kiwi.util.NobleIconHelper;
import com.bravatro.kiwi.adapter.BannerImageAdapter;
import com.bravatro.kiwi.dialog.BirthdayDialog;
import com.bravatro.kiwi.view.LoadingTextView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;
import java.util.Objects;

import k.i.w.i.m.nearby.NearbyFragment;
import app.jaldevel.JaldeVelFragmentKiwi;
import k.i.w.i.m.recommend.RecommendFragmentKiwi;
import k.i.w.i.m.yuanfen.tvnews.TvNewsAdapter;
import k.i.w.i.m.yuanfen.tvnews.TvScrollViewKiwi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 源份
 * 主页以及tab页
 */
public class YuanFenTabFragmentKiwi extends BaseFragment implements OnRefreshListener, YuanFenView {
    /**
     * Set by the fallback tab list in initTabs or by reInitFragments for a "near" menu; onRefresh
     * falls back to it when tabMenus is null.
     */
    public NearbyFragment nearbyFragment;
    private ImageLoader imageLoader;
    protected YuanFenPresenter yuanfenPresenter;
    protected SlidingTabLayout tabLayout;
    private SVGAImageView redPacketGuideView;
    protected ViewPager viewPager;
    /**
     * Makes a null user-list response build the fallback tabs only once.
     */
    private boolean tabsRequested = false;
    private RecommendFragmentKiwi recommendFragment;
    public JaldeVelFragmentKiwi jaldeVelFragment;
    /**
     * Set by onRefresh and cleared by onFinishRefresh, so the refresh header is closed once per
     * pull. It starts true, so the first onFinishRefresh also closes it.
     */
    private boolean refreshPending = true;
    private SmartRefreshLayout refreshLayout;
    protected TabPagerAdapter tabPagerAdapter;
    /**
     * Server tab list kept by reInitFragments; its indexes match the tab positions onRefresh
     * reads. It stays null while the fallback tabs are in use.
     */
    private List<TabMenu> tabMenus;
    private TextView taskMoneyView;
    /**
     * Looked up only while the user has a newbie task guide and null otherwise; the visibility
     * helpers and shakeView are handed whatever it holds.
     */
    private View taskGuideView;
    private Banner banner;
    private LinearLayout topMenusLayout;
    /**
     * Title views of the fast video and fast audio top menu cards, captured in showTopMenus so
     * EventBus events can start and stop their loading text later.
     */
    private LoadingTextView videoTitleView;
    private LoadingTextView audioTitleView;
    private ImageView topBgView;
    private View backgroundView;
    private AppBarLayout appBarLayout;

    /**
     * True until the first startTvNewsScroll, which refreshes the adapter and starts scrolling;
     * later calls only resume a stopped strip.
     */
    private boolean needsInitialLoad = true;
    /**
     * Set first thing in onDestroy so the delayed retry loop in initTabs ends.
     */
    private boolean destroyed = false;
    private ImageView cakeImage;
    private ImageView rankDiamondView;
    private ImageView throwBallView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_nearby_tab_kiwi);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // Delivers the integer events handled by onEventMainThread; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        topMenusLayout = (LinearLayout) findViewById(R.id.ll_top_menus);
        rankDiamondView = (ImageView) findViewById(R.id.iv_rank_diamond);
        redPacketGuideView = (SVGAImageView) findViewById(R.id.svga_redpacket_guide);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        tvNewsView = (TvScrollViewKiwi) findViewById(R.id.tv_news_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down refresh is enabled; onFinishRefresh closes the header again.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        throwBallView = (ImageView) findViewById(R.id.iv_enter_throw_ball);
        taskMoneyView = (TextView) findViewById(R.id.tv_task_money);
        banner = (Banner) findViewById(R.id.banner);
        topBgView = (ImageView) findViewById(R.id.iv_top_bg);
        backgroundView = findViewById(R.id.view_bg);
        cakeImage = (ImageView) findViewById(R.id.iv_cake);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps two pages on each side of the current one alive, so with up to three tabs every
        // child fragment survives swiping.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);

        // Needs the presenter and cakeImage, which is found above.
        showBirthdayGuide();

    }

    /**
     * The cake icon is shown whenever the client config marks a birthday, but the guide overlay
     * appears only until the presenter reports it has been shown. The guide is posted through
     * cakeImage with a 500 ms delay, so it runs on the main thread after the icon has had time to
     * be laid out.
     */
    private void showBirthdayGuide() {

        ClientConfigP clientConfigP = yuanfenPresenter.getClientConfig();
        if (clientConfigP == null || !clientConfigP.isIs_birthday() ){
            return;
        }

        setVisibility(cakeImage ,View.VISIBLE);
        boolean hasShownBirthdayGuide = yuanfenPresenter.hasShownBirthdayGuide();
        if (hasShownBirthdayGuide){
            return;
        }

        MainThreadPoster.postDelayed(cakeImage, new Runnable() {
            @Override
            public void run() {
                // The activity can be gone by the time the delayed runnable fires.
                if(getCurrentActivity() == null) {
                    return;
                }
                GuideView2 guideView2 = new GuideView2(getCurrentActivity());
                guideView2.addGuide(cakeImage, new GuidePage(R.layout.guide_birthday, R.id.iv_point));
                guideView2.setStyle(HighlightStyle.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Recorded on dismiss, so hasShownBirthdayGuide is true on later visits.
                        // The integer 55 is posted for other subscribers; this fragment's own
                        // handler ignores it.
                        yuanfenPresenter.markBirthdayGuideShown();
                        EventBus.getDefault().post(55);
                    }
                }).build();
                guideView2.show();
            }


        }, 500);
    }


    /**
     * Runs once successfully: while the fragment is not added it retries itself every 100 ms until
     * added or destroyed. After the adapter exists, later calls return at once, so tab changes
     * must go through reInitFragments. A non-empty list builds tabs by style; a null or empty list
     * gives two fallback tabs, a recommend page with an empty title and a nearby page.
     * synchronized keeps a retry and a direct call from building two adapters at once.
     */
    protected synchronized void initTabs(final List<TabMenu> tabs) {
        if (!isAdded()) {
            if (destroyed) {
                return;
            }
            // 未添加到界面时稍后重试
            ThreadPoolManager.getInstance().getScheduler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(tabs);
                }
            }, 100);
            return;
        }

        // An adapter means tabs were already built; returning keeps the existing child fragments.
        if (tabPagerAdapter != null) {
            return;
        }
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabPagerAdapter.bindTo(viewPager, tabLayout);
        // reInitFragments returns early without an adapter, so it must run after the adapter is
        // created above.
        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        } else {
            recommendFragment = new RecommendFragmentKiwi();
            tabPagerAdapter.addFragment(recommendFragment, "");
            nearbyFragment = new NearbyFragment();
            tabPagerAdapter.addFragment(nearbyFragment, getString(R.string.nearby_person));
            tabPagerAdapter.refreshTabs();
        }
    }

    /**
     * Starts the presenter loads in turn; results come back through the YuanFenView callbacks. The
     * task guide is drawn from the user data already held.
     */
    @Override
    public void onFirstLoad() {
        className = "YuanFenTabFragment";
        yuanfenPresenter.loadInitialData();
        yuanfenPresenter.loadTopMenus();
        yuanfenPresenter.refreshData();
        yuanfenPresenter.loadExtraData();
        refreshTaskGuide();
    }


    /**
     * When shown, the static YuanFenPresenter.fragmentVisible flag is set and the change is passed
     * to every added BaseFragment child. Current data is requested only if none is held, and top
     * menus are reloaded only while no card has been added. When hidden, only the flag is cleared
     * and children are not told.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            refreshTaskGuide();
            YuanFenPresenter.fragmentVisible = true; //标记首页table是可见的
            if (yuanfenPresenter.getCurrentData() == null) {
                yuanfenPresenter.requestCurrentData();
            }
            MLog.d("shizhe", "onFragmentVisibleChange " + isVisible);
            if (tabPagerAdapter != null) {
                for (Fragment fragment : tabPagerAdapter.getFragments()) {
                    if (fragment instanceof BaseFragment && fragment.isAdded()) {
                        ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                    }
                }
            }
            reloadTopMenusIfEmpty();
        } else {
            YuanFenPresenter.fragmentVisible = false; //标记首页table是不可见的
            MLog.d("shizhe", "onFragmentVisibleChange " + isVisible);
        }
    }

    /**
     * The red-packet guide is rechecked on every resume, so a state change made on another screen
     * shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshRedPacketGuide();
        if (yuanfenPresenter.getCurrentData() == null) {
            yuanfenPresenter.requestCurrentData();
        }
    }

    /**
     * With a guide, the view is found, shown, made clickable, given the amount text and wobbled by
     * shakeView. Without one, it is hidden and the reference dropped, so later animateVisibility
     * calls in customBus get null.
     */
    public void refreshTaskGuide() {
        NewbieTaskGuide taskGuide = yuanfenPresenter.getUser().getNewbie_task_guide();
        if (taskGuide != null) {
            taskGuideView = findViewById(R.id.cl_task_guide);
            setVisibility(taskGuideView, View.VISIBLE);
            setViewClickListener(taskGuideView, clickListener);
            taskMoneyView.setText(NobleIconHelper.buildAmountText(taskGuide.getAmount_text(), "", "", "", 17, 10));
            shakeView(taskGuideView);
        } else {
            setVisibility(taskGuideView, View.GONE);
            taskGuideView = null;
        }
    }

    /**
     * Until the guide counts as shown, the icon is 22×24 dp and plays the SVGA asset; afterwards
     * it is 16×18 dp with animation stopped and a static image. The params are set back at the end
     * so the size change is applied.
     */
    public void refreshRedPacketGuide() {
        ViewGroup.LayoutParams params = redPacketGuideView.getLayoutParams();
        if (!yuanfenPresenter.hasShownRedPacketGuide()) {
            params.width = DisplayHelper.dp2px(22);
            params.height = DisplayHelper.dp2px(24);
            redPacketGuideView.playAsset("svga_redpacket_guide.svga");
        } else {
            params.width = DisplayHelper.dp2px(16);
            params.height = DisplayHelper.dp2px(18);
            redPacketGuideView.stopSvga();
            redPacketGuideView.setImageResource(R.mipmap.icon_yuanfen_tab_redpacket_kiwi);
        }
        redPacketGuideView.setLayoutParams(params);
    }

    /**
     * One shared listener handles every header tap. The app bar listener makes the background
     * opaque only when fully collapsed; expanded and in-between states leave it transparent.
     */
    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.svga_redpacket_guide, clickListener);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        setViewClickListener(R.id.iv_enter_throw_ball, clickListener);
        setViewClickListener(R.id.iv_cake, clickListener);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    backgroundView.setAlpha(0);
                } else if (state == State.COLLAPSED) {
                    backgroundView.setAlpha(1.0f);
                } else {
                    backgroundView.setAlpha(0);
                }
            }
        });
    }

    /**
     * Dispatches by view id. A top menu tap acts only if the view's tag is a TabMenu; other ids
     * fall through and do nothing.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.rl_top_menu) {
                Object tag = view.getTag();
                if (tag instanceof TabMenu) {
                    TabMenu menu = (TabMenu) tag;
                    onTopMenuClicked(menu);
                }

            } else if (view.getId() == R.id.svga_redpacket_guide) {
                // The key is the fixed prefix plus the user id, so each account on the device
                // keeps its own timestamp, written before the tasks page opens.
                SPManager.getInstance().putLong("last_show_redpacket_guide_time" + yuanfenPresenter.getUser().getId(), System.currentTimeMillis());
                yuanfenPresenter.getRouter().openUrl("url://m/tasks?refresh=1");


            } else if (view.getId() == R.id.iv_enter_throw_ball) {
                onThrowBallClicked();
            } else if (view.getId() == R.id.cl_task_guide) {
                NewbieTaskGuide taskGuide = yuanfenPresenter.getUser().getNewbie_task_guide();
                if (taskGuide != null && !TextUtils.isEmpty(taskGuide.getClient_url())) {
                    yuanfenPresenter.getAppController().getRouter().openUrl(taskGuide.getClient_url());
                }
            }else if (view.getId() == R.id.iv_rank_diamond) {
                // Opens the rank page only when the client config exists; updateRankEntry attaches
                // this listener only when the rank URL is non-empty.
                if (yuanfenPresenter.getClientConfig() != null)
                    yuanfenPresenter.getAppController().getRouter().openUrl(yuanfenPresenter.getClientConfig().getRank_client_url());
            }else if (view.getId() == R.id.iv_cake ){
                // The dialog needs a context, which is null once the fragment is detached.
                if (getContext() == null)return;
                new BirthdayDialog(getContext()).show();
            }

        }
    };

    /**
     * Sets up the news strip. With no item animator, change notifications redraw without animation
     * while the strip scrolls itself. The layout manager is kept in a field because tvNewsCallback
     * finds item views through it. The callback starts and stops per-item timers as items come and
     * go.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        tvNewsView.setItemAnimator(null);
        layoutManager = new TvScrollViewKiwi.SmoothScrollLayoutManager(getContext());
        tvNewsView.setLayoutManager(layoutManager);
        tvNewsAdapter = new TvNewsAdapter(yuanfenPresenter);
        tvNewsView.setNestedScrollingEnabled(false);
        tvNewsView.setCallBack(tvNewsCallback);
        tvNewsView.setAdapter(tvNewsAdapter);
        updateThrowBallEntry();
        updateRankEntry();
    }


    /**
     * The icon fades in only when the user's sex is 0 and the config supports throw-ball;
     * otherwise INVISIBLE hides it but keeps its layout space.
     */
    private void updateThrowBallEntry() {
        ClientConfigP clientConfigP = yuanfenPresenter.getClientConfig();
        if (yuanfenPresenter.getUser().getSex() == 0 && clientConfigP != null && clientConfigP.isIs_support_throw_ball()) {
            NobleIconHelper.animateVisibility(throwBallView, true, false);
        } else {
            setVisibility(throwBallView, View.INVISIBLE);
        }
    }

    /**
     * Only ever shows the rank icon, when a rank URL is configured; nothing here hides it again.
     */
    private void updateRankEntry() {
        ClientConfigP clientConfigP = yuanfenPresenter.getClientConfig();
        if (clientConfigP!=null && !TextUtils.isEmpty(clientConfigP.getRank_client_url())){
            setVisibility(rankDiamondView, View.VISIBLE);
            rankDiamondView.setOnClickListener(clickListener);
        }
    }

    /**
     * showTopMenus appends without clearing, so a reload is requested only while the row is still
     * empty, which avoids duplicate cards.
     */
    private void reloadTopMenusIfEmpty() {
        if (topMenusLayout != null && topMenusLayout.getChildCount() < 1) {
            yuanfenPresenter.loadTopMenus();
        }
    }

    /**
     * Adds one card per menu to topMenusLayout. menus.size() is read first, so menus must not be
     * null; an empty list adds nothing and the width division never runs. On a 1080 px screen at 3
     * px per dp, three menus give (1080 − 90 − 48) / 3 = 314 px per card. Five menus switch to the
     * four-across formula, (1080 − 150 − 72) / 4 = 214 px, so about four fit across the width.
     */
    @Override
    public void showTopMenus(List<TabMenu> menus) {
        final int total = menus.size();
        for (int i = 0; i < menus.size(); i++) {
            TabMenu menu = menus.get(i);
            View view = LayoutInflater.from(RuntimeData.getInstance().getContext()).inflate(R.layout.layout_square_top_menu_kiwi, null);
            RelativeLayout topMenuMainLayout = (RelativeLayout) view.findViewById(R.id.rl_top_menu);
            ImageView bg = (ImageView) view.findViewById(R.id.iv_bg);
            SVGAImageView svgaImageView = (SVGAImageView) view.findViewById(R.id.svga);
            LoadingTextView title = (LoadingTextView) view.findViewById(R.id.tv_title);
            LoadingTextView subTitle = (LoadingTextView) view.findViewById(R.id.tv_sub_title);
            title.setText(menu.getTitle());
            // Only a non-empty colour string is parsed, and it must be in a form Color.parseColor
            // accepts, or it throws.
            if (!TextUtils.isEmpty(menu.getTitle_color()))
                title.setTextColor(Color.parseColor(menu.getTitle_color()));
            subTitle.setText(menu.getSub_head());
            imageLoader.displayImage(menu.getBg_url(), bg);

            // Icons whose URL contains ".svga" play as an animation; any other icon, including an
            // empty URL, is drawn as a static image in iv_tab_icon with the SVGA view hidden.
            if (TextUtils.isEmpty(menu.getIcon_url()) || !menu.getIcon_url().contains(".svga")) {
                svgaImageView.setVisibility(View.INVISIBLE);
                AnsenImageView iconImageView = (AnsenImageView) view.findViewById(R.id.iv_tab_icon);
                iconImageView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(menu.getIcon_url(), iconImageView);
            } else {
                svgaImageView.playUrl(menu.getIcon_url());
            }

            // If several menus are fast video or fast audio, the last one wins the field. The
            // original title is kept on the view's tag.
            if (menu.isFastVideo()) {//视频匹配
                videoTitleView = title;
                videoTitleView.setTag(menu.getTitle());
            } else if (menu.isFastAudio()) {
                audioTitleView = title;
                audioTitleView.setTag(menu.getTitle());
            }
            view.setTag(menu);
            topMenuMainLayout.setOnClickListener(clickListener);
            int childWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30) - DisplayHelper.dp2px((total - 1) * 8)) / total;
            if (total > 4) {
                childWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(50) - DisplayHelper.dp2px(24)) / 4;
            }
            int childHeight = DisplayHelper.dp2px(80);
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(childWidth, childHeight);
            childParams.setMargins(0, 0, DisplayHelper.dp2px(8), 0);
            topMenusLayout.setPadding(DisplayHelper.dp2px(15), DisplayHelper.dp2px(5), 0, DisplayHelper.dp2px(13));
            topMenusLayout.addView(view, childParams);
        }
        LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) topMenusLayout.getLayoutParams();
        // A home background URL gives the menu row a 50 dp bottom margin and loads the image
        // behind it; without one the margin is 10 dp.
        if (yuanfenPresenter.getClientConfig() != null && !TextUtils.isEmpty(yuanfenPresenter.getClientConfig().getHome_bg_url())) {
            parentParams.setMargins(0, 0, 0, DisplayHelper.dp2px(50));
            imageLoader.displayImage(yuanfenPresenter.getClientConfig().getHome_bg_url(), topBgView);
        } else {
            parentParams.setMargins(0, 0, 0, DisplayHelper.dp2px(10));
        }
        topMenusLayout.setLayoutParams(parentParams);

    }

    /**
     * Returns while the banner view is gone after onDestroy. A null or empty list hides it. Once
     * an adapter exists, new data replaces the old through setDatas; only the first non-empty list
     * builds the adapter, lifecycle observer, indicator and click listener.
     */
    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> banners) {
        if (banner == null) {
            return;
        }
        if(banners == null || banners.size() < 1) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        if (banner.getAdapter() != null) {
            banner.setDatas(banners);
            return;
        }
        banner.setAdapter(new BannerImageAdapter(banners))
                .addBannerLifecycleObserver(getActivity())
                .setIndicator(new CircleIndicator(getActivity()))
                .setOnBannerListener((data, position) -> onBannerClicked(banners, data, position));
    }

    /**
     * Only the clicked item is used: it is cast to the bean Banner, and a null item or empty
     * redirect URL is ignored. The local name hides the banner field.
     */
    private void onBannerClicked(List banners, Object data, int position) {
        com.app.model.protocol.bean.Banner banner = (com.app.model.protocol.bean.Banner) data;
        if (banner == null || TextUtils.isEmpty(banner.getRedirect_url())) {
            return;
        }
        yuanfenPresenter.getAppController().getRouter().openUrl(banner.getRedirect_url());
    }

    /**
     * Fast video and fast audio cards start a match mode; any other card opens its URL through the
     * router.
     */
    private void onTopMenuClicked(TabMenu menu) {
        if (menu.isFastVideo()) {
            startFastMode("video");
        } else if (menu.isFastAudio()) {
            startFastMode("audio");
        } else {
            yuanfenPresenter.getRouter().openUrl(menu.getUrl());
        }
    }

    /**
     * Ignored during a call. Until the user confirms the notice once, each tap with a non-empty
     * notice shows the dialog and returns without starting; confirming stores true under the user
     * id plus "throw_ball_notice", and later taps start throw-ball directly.
     */
    private void onThrowBallClicked() {
        //通话中点击无效
        if (CallDialogManager.getInstance().isCalling()) {
            return;
        }
        boolean needNotice = SPManager.getInstance().getBoolean(yuanfenPresenter.getUser().getId() + "throw_ball_notice", false);
        if (!needNotice && !TextUtils.isEmpty(yuanfenPresenter.getThrowBallNotice())) {
            CommonDialog dialog = new CommonDialog(getContext(), "", yuanfenPresenter.getThrowBallNotice(), "", "", new CommonDialog.CommonDialogListener() {
                @Override
                public void onConfirmWithExtra(String leftKey, String rightKey) {
                    SPManager.getInstance().putBoolean(yuanfenPresenter.getUser().getId() + "throw_ball_notice", true);
                }

                @Override
                public void onConfirm(String tag) {

                }
            });
            dialog.setMessageGravity(3);
            dialog.show();
            return;
        } else {
            yuanfenPresenter.startThrowBall();
        }
    }

    /**
     * Ignored during a call. On permission grant, if the presenter already holds a different fast
     * type, a confirm dialog is shown with the requested type as its message, and confirming
     * reaches dialogListener, which calls switchFastType. With the same type or none,
     * closeFastType runs directly. Denial does nothing.
     */
    private void startFastMode(final String type) {
        //通话中点击无效
        if (CallDialogManager.getInstance().isCalling()) {
            return;
        }

        PermissionManager.getInstance().requestPermission(1, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int i) {
                String newTab = yuanfenPresenter.getFastType();
                if (!TextUtils.isEmpty(newTab) && !TextUtils.equals(type, newTab)) {
                    String dialogTitle = "";
                    if (TextUtils.equals(newTab, "audio")) {
                        dialogTitle = "";
                    } else if (TextUtils.equals(newTab, "video")) {
                        dialogTitle = "";
                    }
                    CommonDialog dialog = new CommonDialog(Objects.requireNonNull(getActivity()), dialogTitle, type, dialogListener);
                    dialog.setCancelText("");
                    dialog.setCancelTextColor(getResources().getColor(R.color.other_color));
                    dialog.setConfirmText("");
                    dialog.setConfirmTextColor(0xff9543fe);
                    dialog.setTitleVisibility(0);
                    dialog.show();
                } else {
                    closeFastType(type);
                }
            }

            @Override
            public void onPermissionsDenied(int i, List<PermissionInfo> list) {

            }

            @Override
            public void onForceDenied(int i) {

            }
        });
    }

    /**
     * Only "video" and "audio" reach the presenter, but the loading titles are cleared for any
     * type.
     */
    private void closeFastType(String type) {
        if (TextUtils.equals(type, "video") || TextUtils.equals(type, "audio")) {
            yuanfenPresenter.closeFastMatch(type);
        }
        clearFastLoading();
    }

    /**
     * Clears both fast titles, whichever is active; either may be null if its menu card was never
     * built.
     */
    private void clearFastLoading() {
        if (videoTitleView != null) {
            videoTitleView.stopLoading();
            videoTitleView.setText("");
        }
        if (audioTitleView != null) {
            audioTitleView.stopLoading();
            audioTitleView.setText("");
        }
    }

    /**
     * Used by the startFastMode dialog; the tag given to onConfirm becomes the new fast type.
     */
    CommonDialog.CommonDialogListener dialogListener = new CommonDialog.CommonDialogListener() {
        @Override
        public void onConfirm(String tag) {
            yuanfenPresenter.switchFastType(tag);
        }

        @Override
        public void onConfirmWithExtra(String leftKey, String rightKey) {

        }
    };

    @Subscribe
    public void onEventMainThread(Integer msg) {
        if (msg == 8) {
            String newTab = yuanfenPresenter.getFastType();

            if (TextUtils.equals(newTab, "video") && videoTitleView != null) {
                videoTitleView.setText("");
                videoTitleView.startLoading();
            }
            if (TextUtils.equals(newTab, "audio") && audioTitleView != null) {
                audioTitleView.setText("");
                audioTitleView.startLoading();
            }

        } else if (msg == 6) {
            yuanfenPresenter.setFastType(null);
            clearFastLoading();
        } else if (msg == 20) {
            throwBallView.setImageResource(R.mipmap.icon_throw_ball_matching_kiwi);
        } else if (msg == 21) {
            throwBallView.setImageResource(R.mipmap.icon_throw_ball_kiwi);
        }
    }


    /**
     * A selected fast type goes through the same close path as a tap on a card of the current
     * type.
     */
    @Override
    public void onFastTypeSelected(String type) {
        closeFastType(type);
    }

    /**
     * The current tab is passed as the dialog's title and the new tab as its message; the result
     * is handled by throwBallDialogListener. Returns when no activity is available.
     */
    @Override
    public void showConfirmDialog(final String newTab, String currentTab) {
        CoreActivity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity, currentTab, newTab, throwBallDialogListener);
        dialog.setCancelText("");
        dialog.setCancelTextColor(getResources().getColor(R.color.other_color));
        dialog.setConfirmText("");
        dialog.setConfirmTextColor(0xff9543fe);
        dialog.setTitleVisibility(0);
        dialog.show();
    }

    /**
     * The "close_throw_ball" tag closes throw-ball for the current fast type on confirm, and posts
     * 6 on the extra or cancel path, which onEventMainThread handles by clearing the fast type and
     * loading. The speed tags close video or voice speed matching; this path uses "voice", not
     * "audio".
     */
    CommonDialog.CommonDialogListener throwBallDialogListener = new CommonDialog.CommonDialogListener() {

        @Override
        public void onConfirmWithExtra(String leftKey, String rightKey) {
            if (TextUtils.equals(leftKey, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }

        @Override
        public void onConfirm(String tag) {
            if (TextUtils.equals(tag, "close_throw_ball")) {
                yuanfenPresenter.closeThrowBall(yuanfenPresenter.getFastType());
            } else if (TextUtils.equals(tag, "close_video_speed")) {
                yuanfenPresenter.closeSpeedMatch("video");
            } else if (TextUtils.equals(tag, "close_voice_speed")) {
                yuanfenPresenter.closeSpeedMatch("voice");
            }
        }

        @Override
        public void onCancel(String tag) {
            if (TextUtils.equals(tag, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }
    };

    /**
     * Created in onAfterCreate and used by tvNewsCallback and startTvNewsScroll.
     */
    private TvScrollViewKiwi tvNewsView = null;
    private TvScrollViewKiwi.SmoothScrollLayoutManager layoutManager = null;
    private TvNewsAdapter tvNewsAdapter = null;

    /**
     * Each item that comes into view runs a countdown of its own seconds. On finish the strip
     * scrolls to the next item, or at the last item stops and swaps the lock for the go button.
     * The timer is stored in the item view's tag so that hiding, or reusing the view, can cancel
     * the old one.
     */
    private TvScrollViewKiwi.ScrollCallback tvNewsCallback = new TvScrollViewKiwi.ScrollCallback() {
        @Override
        public void onItemHide(RecyclerView recyclerView, int position) {
            // Positions outside the presenter's television list are ignored.
            if (position < 0 || position >= yuanfenPresenter.getTelevisions().size()) {
                return;
            }
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView == null)
                return;
            SVGAImageView svgaImageView = itemView.findViewById(R.id.iv_news_svga);
            if (svgaImageView != null) {
                // An item scrolled away drops its animation and drawable and cancels its timer.
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageDrawable(null);
            }
            final CountDownTimer counter = (CountDownTimer) itemView.getTag(R.id.yuanfen_tv_counter);
            if (counter != null) {
                counter.cancel();
            }
        }


        @Override
        public void onItemShow(RecyclerView recyclerView, final int position) {
            if (position < 0 || position >= yuanfenPresenter.getTelevisions().size()) {
                return;
            }
            final Televisions tv = yuanfenPresenter.getTelevision(position);
            View itemView = null;
            // Any exception while finding the view is treated as a missing item.
            try {
                itemView = layoutManager.findViewByPosition(position);
            } catch (Exception e) {
            }

            if (itemView == null)
                return;
            BaseViewHolder viewHolder = (BaseViewHolder) tvNewsView.getChildViewHolder(itemView);
            if (tv == null)
                return;
            final AnsenTextView tvGo = (AnsenTextView) viewHolder.getView(R.id.tv_go_tv);
            final AnsenTextView tvLock = (AnsenTextView) viewHolder.getView(R.id.tv_lock);
            final View llLock = viewHolder.getView(R.id.ll_lock);

            SVGAImageView svgaImageView = (SVGAImageView) viewHolder.getView(R.id.iv_news_svga);
            loadTvNewsBackground(svgaImageView, tv);

            final CountDownTimer counter = (CountDownTimer) itemView.getTag(R.id.yuanfen_tv_counter);
            if (counter != null) {
                counter.cancel();
            }
            // For 5 seconds the timer runs 5000 ms and ticks each second. The label is millis /
            // 1000 + 1, so 4999 ms shows "5s" and 300 ms shows "1s". Zero seconds makes it finish
            // at once and move straight on.
            final CountDownTimer newCounter = new CountDownTimer(tv.getSeconds() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (tvLock != null) {
                        tvLock.setText(String.format("%ds", (millisUntilFinished / 1000 + 1)));
                    }
                }

                @Override
                public void onFinish() {
                    cancel();
                    // Only the last item stops the strip, and the lock row switches to the go
                    // button only while it is still visible.
                    if (position == yuanfenPresenter.getTelevisions().size() - 1) {
                        tvNewsView.setStopped(true);
                        if (llLock != null && tvGo != null && llLock.getVisibility() == View.VISIBLE) {
                            llLock.setVisibility(View.INVISIBLE);
                            tvGo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvNewsView.scrollToNext();
                    }
                }
            };
            newCounter.start();
            itemView.setTag(R.id.yuanfen_tv_counter, newCounter);
        }
    };


    /**
     * After the first run, the strip is resumed only if the last item's timer stopped it; a
     * running strip is left alone.
     */
    @Override
    public void startTvNewsScroll() {
        setVisibility(tvNewsView,View.VISIBLE);
        if (needsInitialLoad) {
            tvNewsAdapter.notifyDataSetChanged();
            tvNewsView.startScroll();
            needsInitialLoad = false;
        } else if (tvNewsView.isStopped()) {
            tvNewsView.scrollToNext();
        }
    }

    /**
     * The drawable is cleared first so a reused view does not show the previous background while
     * the new one loads; the view is made visible for any callback code other than -1. Null views
     * and empty background URLs are skipped.
     */
    public void loadTvNewsBackground(SVGAImageView svgaImageView, Televisions data) {
        if (svgaImageView == null)
            return;
        if (data == null || TextUtils.isEmpty(data.getBg_url())) {
            return;
        }
        svgaImageView.setImageDrawable(null);
        svgaImageView.loadUrl(data.getBg_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int code) {
                if (code != -1) {
                    svgaImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * The guide is also cleared on the user object, so a later refreshTaskGuide keeps it hidden.
     */
    @Override
    public void clearTaskGuide() {
        yuanfenPresenter.getUser().setNewbie_task_guide(null);
        setVisibility(taskGuideView, View.GONE);
    }


    /**
     * destroyed is set before super so a pending initTabs retry stops. The banner is destroyed and
     * nulled, so later showBanners calls return early.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates the presenter only once, but builds a new ImageLoader on every call.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (yuanfenPresenter == null) {
            yuanfenPresenter = new YuanFenPresenter(this);
        }
        imageLoader = new ImageLoader(-1);

        return yuanfenPresenter;
    }

    /**
     * Reports the selected tab, or 0 before the tab layout has been found.
     */
    @Override
    protected int getCurrentFragmentIndex() {
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }


    /**
     * 用户列表请求回调
     */
    @Override
    public void onUserListLoaded(UserListP p) {
        if (p == null) {
            if (!tabsRequested) {
                initTabs(null);
                tabsRequested = true;
            }
            return;
        }
        BaseServiceProvider.getActivityHelper().putValue("yuanfen", p);

        initTabs(p.getTabs());
    }

    /**
     * For each menu of style "recommend", "near" or "arthury", an existing fragment found by the
     * adapter is reused, or a new one is made and kept in the matching field, and is then stored
     * on the menu. Menus of any other style get no fragment here. Null or empty lists, or no
     * adapter yet, are ignored.
     */
    @Override
    public void reInitFragments(List<TabMenu> tabs) {
        if (tabs == null || tabPagerAdapter == null || tabs.size() == 0) {
            return;
        }
        this.tabMenus = tabs;
        for (TabMenu menu : tabs) {
            Fragment fragment;
            if ("recommend".equals(menu.getStyle())) {
                if ((fragment = tabPagerAdapter.findFragment(menu)) == null) {
                    fragment = new RecommendFragmentKiwi(menu, this);
                    recommendFragment = (RecommendFragmentKiwi) fragment;
                }
                menu.setFragment(fragment);
            } else if ("near".equals(menu.getStyle())) {
                if ((fragment = tabPagerAdapter.findFragment(menu)) == null) {
                    fragment = new NearbyFragment(menu, this);
                    nearbyFragment = (NearbyFragment) fragment;
                }
                menu.setFragment(fragment);
            } else if ("arthury".equals(menu.getStyle())) {
                if ((fragment = tabPagerAdapter.findFragment(menu)) == null) {
                    fragment = new JaldeVelFragmentKiwi(menu, this);
                    jaldeVelFragment = (JaldeVelFragmentKiwi) fragment;
                }
                menu.setFragment(fragment);
            }
        }
        tabPagerAdapter.setTabMenus(tabs);
    }

    /**
     * what 31 rechecks throw-ball eligibility and shows the task guide; what 32 hides the task
     * guide, and the throw-ball icon too if it is on screen. Every CustomBus is then passed to the
     * hosting activity, cast to BaseActivity; other objects are ignored.
     */
    @Override
    public void customBus(Object o) {
        if (o instanceof CustomBus) {
            CustomBus bus = (CustomBus) o;
            if (bus.getWhat() == 31) {
                updateThrowBallEntry();
                NobleIconHelper.animateVisibility(taskGuideView, true, true);
            }
            if (bus.getWhat() == 32) {
                NobleIconHelper.animateVisibility(taskGuideView, false, true);
                if (throwBallView.isShown()) {
                    NobleIconHelper.animateVisibility(throwBallView, false, false);
                }
            }
            if (getActivity() != null) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.customBus(bus);
            }
        }
    }

    /**
     * With fallback tabs, tab 0 refreshes the recommend list, other tabs reload the nearby
     * location, and the third branch runs only when nearbyFragment is null. With server tabs, the
     * current tab's fragment is taken from tabMenus; an index out of range, a wrong cast or a null
     * fragment throws and is swallowed. Presenter data is refreshed on every pull.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshPending = true;
        if (tabMenus == null) {
            if (tabLayout.getCurrentTab() == 0 && recommendFragment != null) {
                if (recommendFragment.isAdded())
                    recommendFragment.refreshList();
            } else if (nearbyFragment != null) {
                if (nearbyFragment.isAdded())
                    nearbyFragment.loadLocation();
            }else if (jaldeVelFragment != null){
                if (jaldeVelFragment.isAdded())
                    jaldeVelFragment.refreshData();
            }
        } else {
            try {
                int currentTab = tabLayout.getCurrentTab();
                TabMenu menu = tabMenus.get(currentTab);
                if ("recommend".equals(menu.getStyle())) {
                    RecommendFragmentKiwi fragment = (RecommendFragmentKiwi) menu.getFragment();
                    if (fragment.isAdded())
                        fragment.refreshList();
                } else if (menu.getFragment() instanceof JaldeVelFragmentKiwi) {
                    ((JaldeVelFragmentKiwi) menu.getFragment()).refreshData();
                } else {
                    NearbyFragment fragment = (NearbyFragment) menu.getFragment();
                    if (fragment.isAdded())
                        fragment.loadLocation();
                }
            } catch (Exception e) {
            }

        }
        yuanfenPresenter.refreshData();
    }

    /**
     * Rocks the view between −10° and 10° about its centre, 200 ms per swing, with reverse mode
     * and 10 repeats for 11 swings, about 2.2 s in all.
     */
    private void shakeView(View view){
        if (view == null)return;
        RotateAnimation animation = new RotateAnimation(-10f, 10f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(200);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(10);
        view.startAnimation(animation);
    }

    /**
     * Closes the header only while a refresh is pending, posting finishRefresh to the layout's
     * queue so it runs after the current work.
     */
    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        if (refreshLayout != null && refreshPending) {
            refreshPending = false;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh(0);
                }
            });
        }
    }

    /**
     * Calls autoRefresh, which starts a programmatic refresh of the layout rather than closing it;
     * a null layout is skipped.
     */
    public void stopRefresh() {
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }


}
