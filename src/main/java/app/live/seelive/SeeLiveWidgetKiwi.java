/*
 * Runs the viewer side of a live room screen: a vertical ViewPager2 of rooms, read once from the
 * "live_rooms" activity value, in front of one shared video FrameLayout. When a page settles,
 * showRoom(int) binds that page's holder, sets currentRoom and asks the presenter to enter the
 * room. The presenter's callbacks, such as showRoom(Room), hideRoom and the chat, PK, rank and
 * air-drop methods, then fill the overlays, and checkEnvAndJoin joins the video channel and
 * attaches the single SurfaceView. All callbacks share currentRoom, roomHolder and currentIndex.
 * An accepted call sets redirectPending and leaves the channel, and the leave event then closes
 * the screen through leaveIfRedirected.
 */
package app.live.seelive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenFrameLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialogHolder;
import com.app.calldialog.listener.CallEventListener;
import com.app.controller.BaseServiceProvider;
import com.app.controller.ServiceProvider;
import com.app.dialog.CommonDialog;
import com.app.helper.ImageCacheHelper;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.plugin.PluginB;
import com.app.plugins.PluginManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.share.ShareManager;
import com.app.svga.SVGAImageView;
import com.app.thread.ThreadPoolManager;
import com.app.ui.NormalClickListener;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.xagora.AgoraEventListener;
import com.app.xagora.AgoraJoinParams;
import com.app.xagoravideo.AgoraVideoManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.teltetix.likeview.like.KsgLikeView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.torviren.livemessage.adapter.RoomChatAdapter;
import com.torviren.livemessage.views.RoomChatView;
import com.torviren.livemessage.views.VipChatView;
import com.torviren.livemessage.views.VipOnlineNoticeView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.helper.KiwiHelper;
import com.bravatro.kiwi.view.VideoTopTipView;

import java.util.List;
import java.util.Objects;

import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.live.R;
import app.live.dialog.ExitLiveDialog;
import app.live.dialog.MoreMenuDialogKiwi;
import app.live.dialog.OpenVipDialog;
import live.dialog.pk_rank.LivePKRankingDialog;
import k.i.w.i.m.live.liveonlineuser.LiveOnlineUserDialogKiwi;
import app.live.fight.LiveState;
import k.i.w.i.m.live.state.PkStatus;
import k.i.w.i.m.live.userdetail.UserDetailDialog;
import k.i.w.i.m.live.views.SeeLivePKViewKiwi;
import k.i.w.i.m.live.views.StationGiftViewKiwi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both the call listener and the Agora listener. It passes itself to
 * AgoraVideoManager.init, so onAgoraStatus receives the channel events for every room joined.
 */
public class SeeLiveWidgetKiwi extends BaseWidget implements CallEventListener, AgoraEventListener, SeeLiveView {
    /**
     * Room of the page on screen. It is the same object as the element in liveRoomData's list, so
     * copyRoomFields and showLoading change the list entry in place.
     */
    private Room currentRoom;
    private SVGAImageView firstRechargeGuide;
    public ImageView sendGiftView;
    /**
     * Room list and selected index handed over by the caller. The pager adapter is built from it,
     * onNewIntent and station gift clicks add rooms to its list, and onDestroy sets it to null.
     */
    private LiveRoomP liveRoomData;
    /**
     * Page index treated as current. It is set from the selected index at start, then by page
     * selection, onNewIntent and station gift clicks, and the delayed retries in showRoom read it
     * when they run.
     */
    protected int currentIndex = 0;
    /**
     * Last page handled by onPageSelected. It starts at 0, so a selection of page 0 at start is
     * ignored there, and initViews shows that page directly instead.
     */
    protected int currentPosition;
    /**
     * Single remote-video surface. attachSurface creates it on first use and reuses it for every
     * room, and the PK view hands it back through onSurfaceDetached.
     */
    protected SurfaceView surfaceView;
    protected SeeLiveAdapter pagerAdapter;
    /**
     * Holder of the page that is bound now. showRoom(int) takes it from the item view's tag and
     * pauses the old holder's views before replacing it.
     */
    private SeeLiveAdapter.RoomViewHolder roomHolder;
    private GiftView giftView;
    public RoomChatView roomChatView;
    private VipChatView vipChatView;
    private VipOnlineNoticeView vipNoticeView;
    public LinearLayout moreViewContainer;
    /**
     * When true, a plugin callback that arrives late does not retry checkEnvAndJoin.
     */
    private boolean envCheckCancelled = false;
    protected RecyclerView recyclerView;
    /**
     * Set by resetCallState once a call takes over. leaveIfRedirected then closes the screen, and
     * onResume clears it after scheduling a reload of the room.
     */
    private boolean redirectPending = false;
    private boolean agoraAccepted = false;
    /**
     * Marks a scroll reset asked for while the pager's RecyclerView was still moving. The
     * idle-state listeners see it and call scheduleScrollReset again.
     */
    private boolean scrollPending = false;
    /**
     * Captured in hidePkPanel from the runtime's background flag. When it is true, onResume only
     * refetches room details and skips the rest of the resume work.
     */
    private boolean isInBackground = false;
    Integer[] heartIcons = {
            R.mipmap.heart0, R.mipmap.heart2, R.mipmap.heart2,
            R.mipmap.heart3, R.mipmap.heart4, R.mipmap.heart5,};
    protected FrameLayout liveVideoLayout;
    public TextView fakeInputView;
    private AnsenFrameLayout recommendHotView;
    protected ViewPager2 viewPager;
    private PagerIndicator pagerIndicator;
    public ImageView shareView;
    public ImageView menuView;
    private KsgLikeView likeView;
    private boolean micOn = false;
    private SliderLayout bannerSlider;
    private CommonDialog vipDialog;
    private AirDropView airDropView;
    protected LiveRoomPresenter presenter;
    private SeeLivePKViewKiwi pkView;
    public ChatInput2 chatInput;
    private UserDetailDialog userCardDialog;
    private LivePKRankingDialog pkRankingDialog;
    private LiveOnlineUserDialogKiwi onlineUserDialog;
    private StationGiftViewKiwi stationGiftView;
    /**
     * Latches true at the first touch that moves more than 3 px from its down point, and nothing
     * here resets it. hideRoom reads it to choose between fetching a blocked room again and
     * closing the screen.
     */
    private boolean hasTouchMoved = false;
    /**
     * Restored together with initialScrollX by scheduleScrollReset after onScrolled has moved the
     * video layer along with the pages.
     */
    protected int scrollY; // FrameLayout中的View的初始纵向Scroll
    protected int initialScrollX; // FrameLayout中的View的初始横向Scroll
    protected ImageLoader imageLoader;
    public ImageView offlineView;
    public ImageView previousOfflineView;
    /**
     * Keeps startCountdown to one recommend timer at a time. The timer's onFinish, clearTopTip and
     * onDestroy clear it.
     */
    private boolean countdownRunning = false;
    CountDownTimer countDownTimer;
    /**
     * Call kept from onCallIncoming or agoraCallback. Accept and reverse events update it,
     * leaveIfRedirected reads it, and onDestroy hands it to the call dialog manager 100 ms after
     * teardown.
     */
    private AgoraDialog agoraDialog;
    private VideoTopTipView videoTopTipView;
    private LinearLayout sideAdvertisingLayout;
    private LinearLayout topAdvertisingLayout;
    private CommonDialog toastDialog;
    /**
     * Non-empty once the non-cancelable room-link dialog has been shown. The next onResume then
     * closes the screen.
     */
    private String vipInterceptMessage;
    /**
     * Time at which showRoom(int) last switched rooms. handleBackPress compares the time since
     * then with closer_guide_time in seconds.
     */
    private long enterTime;
    private MoreMenuDialogKiwi moreMenuDialog;
    private CircularProgressBar recommendProgress;

    public SeeLiveWidgetKiwi(Context context) {
        super(context);
    }

    public SeeLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeeLiveWidgetKiwi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        // The status bar is made transparent before the room list is read, so it stays transparent
        // even when the screen closes at once for a missing list.
        loadLayout(R.layout.see_live_widget_kiwi);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        liveRoomData = (LiveRoomP) BaseServiceProvider.getActivityHelper().getValue("live_rooms", true);
        // Nothing was handed over under "live_rooms", so the screen closes before any view is
        // looked up or any listener is registered.
        if (liveRoomData == null) {
            finish();
            return;
        }
        // LiveState gets the activity here, and onDestroy clears it with a null activity.
        LiveState.getInstance().setActivity(mActivity);
        currentIndex = liveRoomData.getSelectIndex();
        // Registered so that onEventMainThread receives the integer events. onDestroy unregisters
        // it after posting its own event.
        EventBus.getDefault().register(this);
        initViews();
        presenter.loadBanners();
    }

    /**
     * Looks up the views, wires the pager, air-drop and chat-input callbacks and sizes the video
     * layer. It ends by posting the first room display, so it must run after liveRoomData and the
     * presenter are set.
     */
    protected void initViews() {
        recommendHotView = findViewById(R.id.fl_recommend_hot);
        recommendProgress = findViewById(R.id.cpb_recommend_hot_progress);

        sideAdvertisingLayout = findViewById(R.id.ll_side_advertising_info);
        topAdvertisingLayout = findViewById(R.id.ll_top_advertising_info);

        liveVideoLayout = (FrameLayout) findViewById(R.id.fl_live_video);
        // The initial scroll of the video layer is saved here, before any page scroll has moved
        // it, because scheduleScrollReset scrolls back to exactly these offsets.
        initialScrollX = liveVideoLayout.getScrollX();
        scrollY = liveVideoLayout.getScrollY();

        firstRechargeGuide = findViewById(R.id.svga_first_recharge_guide);

        // Initialize ViewPager
        viewPager = findViewById(R.id.vp2);
        // The adapter is built from liveRoomData and the presenter, so both must be non-null at
        // this point.
        setAdapter(viewPager);
        // 获取ViewPager2内部的View
        recyclerView = (RecyclerView) viewPager.getChildAt(0);
        recyclerView.addOnScrollListener(recyclerScrollListener);
        viewPager.setOverScrollMode(ViewPager2.OVER_SCROLL_NEVER);
        viewPager.registerOnPageChangeCallback(pageChangeListener);

        stationGiftView = findViewById(R.id.station_giftView);
        stationGiftView.clickVisible = true;
        // Taps on a station gift go to vipInterceptMessageCallback, which switches to the room the
        // gift names.
        stationGiftView.setCallBack(vipInterceptMessageCallback);

        pagerIndicator = findViewById(R.id.pagerIndicator);
        bannerSlider = findViewById(R.id.slider_banner); //获取指定的banners拉播放放的控件
        bannerSlider.setCustomIndicator(pagerIndicator); //将默认提供的控件和指示器关联

        airDropView = findViewById(R.id.air_drop_view);
        // Ready drops are claimed through the presenter. A finished countdown reloads the
        // activities, a big icon shown sends a system message, and confirming the view's dialog
        // opens the gift panel.
        airDropView.setCallback(new AirDropView.OnAirDropListener() {
            @Override
            public void onAirDropReady(AirDropActivities resp) {
                presenter.claimAirDrop(resp);
            }

            @Override
            public void onCountDownFinished() {
                presenter.loadAirDrop();
            }

            @Override
            public void onBigIconShown(String scene, String id,
                                       String level) {
                presenter.sendSystemMessage(scene, id, level);
            }

            @Override
            public void onDialogConfirm() {
                openGiftPanel();
            }
        });
        airDropView.setScene("room");

        // Delayed operations
        post(new Runnable() {
            @Override
            public void run() {
                if (currentIndex == 0) {
                    showRoom(currentIndex);
                } else {
                    viewPager.setCurrentItem(currentIndex, false);
                }
            }
        });

        // The guide overlay stays up until the first scroll settles or it is tapped. Both paths
        // call markFirstLaunchDone.
        if (presenter.isFirstLaunch()) {
            setVisibility(R.id.rl_tip_guide, VISIBLE);
        }
        fakeInputView = findViewById(R.id.item_inputbox_fake);
        chatInput = findViewById(R.id.chat_input);
        chatInput.setCallback(chatInputCallback);
        roomChatView = findViewById(R.id.roomChatView);
        vipChatView = findViewById(R.id.ll_vip_message);
        vipNoticeView = findViewById(R.id.vip_online_notice);
        sendGiftView = findViewById(R.id.iv_send_gift);
        shareView = findViewById(R.id.iv_share);
        menuView = findViewById(R.id.iv_menu);
        moreViewContainer = findViewById(R.id.more_view_container);
        giftView = findViewById(R.id.giftview);
        likeView = findViewById(R.id.live_view);
        likeView.addLikeImages(heartIcons);
        // live content layout
        resizeVideoLayer();
        // Listen to the global layout change of the root view
        final View rootView = findViewById(R.id.root_view);
        // Records the root height at the first layout pass with a non-zero height, then removes
        // itself. showPkLayout computes a fallback if this never ran.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // When the layout is complete, get the height of the root view
                if (rootView.getMeasuredHeight() > 0 && screenHeight == 0) {
                    screenHeight = rootView.getMeasuredHeight();
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this); // Remove the listener
                }
            }
        });
    }

    /**
     * Creates the pager adapter over the current room list and presenter. When called from
     * initViews, the parameter and the viewPager field are the same view.
     */
    public void setAdapter(ViewPager2 viewPager) {
        pagerAdapter = new SeeLiveAdapter(liveRoomData, getActivity(), presenter);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setViewPager(this.viewPager);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        if (giftView != null) {
            giftView.init(mActivity, -1, "live", true);
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(sendGiftView, clickListener);
        setViewOnClick(menuView, clickListener);
        setViewOnClick(shareView, clickListener);
        setViewOnClick(fakeInputView, clickListener);
        setViewOnClick(sendGiftView, clickListener);
        setViewOnClick(R.id.rl_tip_guide, clickListener);
        setViewOnClick(R.id.svga_first_recharge_guide, clickListener);
        setViewOnClick(R.id.air_drop_view, clickListener);
        setViewOnClick(R.id.rl_open_chat, clickListener);
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        if (roomChatView != null) {
            roomChatView.setRoomChatViewCallback(chatCallback);
        }
        setViewOnClick(recommendHotView, clickListener);
    }

    @Override
    public void onPause() {
        if (chatInput != null) {
            chatInput.resetBottomState();
        }
        super.onPause();
        if (AgoraVideoManager.getInstance().isJoined()
                && currentRoom != null
                && currentRoom.getUser_id() > 0) {
            micOn = true;
            AgoraVideoManager.getInstance().muteRemoteVideo(currentRoom.getUser_id(), micOn);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After hidePkPanel has seen the app in the background, onResume only refreshes the room
        // details and does no other resume work.
        if (isInBackground) {
            presenter.fetchRoomDetail();
            return;
        }
        // A room-link message stored before this resume closes the screen.
        if (!TextUtils.isEmpty(vipInterceptMessage)) {
            MLog.i("live", "vip 拦截退出");
            finish();
        }
        // A call redirect that did not close the screen shows the page's cover and re-enters the
        // current room 500 ms later.
        if (redirectPending) {
            setVisibility(offlineView, VISIBLE);
            postDelayed(this::reloadCurrentRoom, 500);
        }
        redirectPending = false;
        agoraAccepted = false;
        viewPager.setUserInputEnabled(true);
        // Re-registered on every resume because leaveIfRedirected and onDestroy set these call
        // listeners to null.
        CallDialogManager.getInstance().setCallEventListener(this);
        CallDialogManager.getInstance().setOnCallListener(agoraCallback);
        // Reverses the video mute from onPause for the same anchor, but only while still joined.
        if (AgoraVideoManager.getInstance().isJoined()
                && currentRoom != null
                && currentRoom.getUser_id() > 0) {
            micOn = false;
            AgoraVideoManager.getInstance().muteRemoteVideo(currentRoom.getUser_id(), micOn);
        }
        if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
        // The air-drop countdown is cleared first, then the activities are fetched again from the
        // presenter.
        refreshAirDrop();

        presenter.loadAirDrop();
        updateChatBadge();

    }

    private void reloadCurrentRoom() {
        showRoom(currentIndex);
    }

    @Override
    public void showBanners(List<Banner> banners) {
        if (banners == null || banners.size() == 0) {
            setVisibility(R.id.fl_bannner, GONE);
        } else {
            setVisibility(R.id.fl_bannner, VISIBLE);
            setBanners(banners, bannerSlider);
        }
    }

    /**
     * Rebuilds every slider from the list. Each slider carries its position and redirect url, and
     * bannerListener opens that url. One banner stops auto-cycling and hides the indicator, while
     * two or more show the indicator and cycle. An empty list hides the slider and leaves the
     * cycling state as it was.
     */
    public void setBanners(List<Banner> covers, SliderLayout bannerSlider) {
        if (bannerSlider == null) {
            return;
        }
        bannerSlider.removeAllSliders();
        if (covers != null && covers.size() > 0) {
            bannerSlider.setVisibility(View.VISIBLE);
            for (int i = 0; i < covers.size(); i++) {
                com.daimajia.slider.library.SliderTypes.BaseSliderView textSliderView =
                        new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                textSliderView.image(covers.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                textSliderView.setOnSliderClickListener(bannerListener);
                textSliderView.setPosition(i);
                textSliderView.setRedirectUrl(covers.get(i).getRedirect_url());
                bannerSlider.addSlider(textSliderView);
            }
        } else {
            bannerSlider.setVisibility(View.GONE);
        }

        if (covers != null && covers.size() == 1) {
            bannerSlider.stopAutoCycle();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        } else if (covers != null && covers.size() > 1) {
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            bannerSlider.startAutoCycle();
        }
    }

    /**
     * Switches to the page at position. It first waits for the plugin: when checkPlugin returns
     * false, a progress is shown and the callback calls showRoom again with the same position once
     * a non-null plugin arrives. It then needs the page's item view. If the pager has not laid
     * that view out yet, it retries after 2 ms with currentIndex, so the retry follows the latest
     * index rather than the argument.
     */
    public void showRoom(final int position) {
        if (!PluginManager.getInstance().checkPlugin(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onPluginReady((PluginB) object);
            }

            public void onPluginReady(PluginB object) {
                if (object != null) {
                    showRoom(position);
                }
            }
        })) {
            showProgress();
            return;
        }
        hideProgress();
        setVisibility(R.id.tv_toast_tip, GONE);
        // A missing list or an out-of-range position returns without changes. For example,
        // position 5 with 5 rooms returns here.
        if (null == recyclerView
                || liveRoomData == null
                || liveRoomData.getRooms() == null
                || position < 0
                || position >= liveRoomData.getRooms().size()) {
            return;
        }
        // Clearing the flag drops any scroll reset still pending from the previous page.
        // joinChannel schedules a new one.
        scrollPending = false;
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.e("live", "postDelayed itemView == null");
                    showRoom(currentIndex);
                }
            }, 2L);
            return;
        }
        // The old page's views are paused before roomHolder moves to the new page's holder.
        if (roomHolder != null) {
            roomHolder.pauseViews();
        }
        hideChatViews();
        // The adapter keeps each page's holder in the tag of its item view.
        roomHolder = (SeeLiveAdapter.RoomViewHolder) itemView.getTag();
        if (roomHolder != null) {
            roomHolder.clearState();
        }
        showChatViews();
        // The new page's background becomes the cover. scheduleScrollReset hides it once the video
        // is up, and onAgoraStatus shows it again when the anchor leaves.
        offlineView = roomHolder.background;
        pkView = roomHolder.pkView;
        pkView.setCallBack(pkCallback);

        // When leaving an earlier room, the mic state is updated with false, and the recommend
        // countdown and its views are cleared so that they do not carry over.
        if (currentRoom != null) {
            presenter.updateMicState(false);
            clearTopTip();
        }

        ServiceProvider.getChatProvider().dismissFloatViews();
        // currentRoom points at the list element itself, so later field copies also change the
        // list.
        currentRoom = liveRoomData.getRooms().get(position);
        if (giftView != null) {
            giftView.setUserId(currentRoom.getUser_id());
            giftView.refresh();
        }
        // Only a room with a positive anchor id is entered. The red packet id from the list data
        // is passed along with it.
        if (presenter != null && currentRoom.getUser_id() > 0) {
            refreshAirDrop();
            // we are on live room now.
            presenter.enterRoom(currentRoom.getUser_id(), liveRoomData.getRedPacketId());
        }
        enterTime = System.currentTimeMillis();
    }

    /**
     * Hides the rectify layer. Status 4 then shows the idle overlay through applyLiveStatus, and a
     * leave state posts the description through showChat. Other statuses leave only the layer
     * hidden.
     */
    public void showEmptyState(Room room) {
        if (roomHolder != null) {
            roomHolder.rectifyLayout.setVisibility(GONE);
        }
        setVisibility(R.id.tv_toast_tip, GONE);
        if (room.getStatus() == 4) {
            applyLiveStatus(true, room.getDescribe());
        } else if (room.isLiveLeave()) {
            RoomChat roomChat = new RoomChat();
            roomChat.setContent(room.getDescribe());
            showChat(roomChat);
        }
    }

    @Override
    public void showRoom(final Room room) {
        // Ignored until showRoom(int) has picked a currentRoom.
        if (room == null
                || currentRoom == null) {
            return;
        }
        // The LiveState token is set from the presenter's room id. showChat empties it and
        // onDestroy clears it.
        LiveState.getInstance().setToken(presenter.getRoomId());
        // Status 4 applies the idle overlay but does not stop the rest of the setup below.
        if (room.getStatus() == 4) {
            applyLiveStatus(true, room.getDescribe());
        }
        if (room.isLiveEnd()) {
            // An ended room opened from a client url leaves and closes the screen at once.
            // Otherwise the close view stays on the page with the rest of the overlay hidden.
            if (liveRoomData != null && liveRoomData.isFromClientUrl()) {
                hidePkPanel();
            } else {
                roomHolder.closeView.show();
                roomHolder.closeView.bind(room);
                moreViewContainer.setVisibility(GONE);
                setVisibility(roomChatView, GONE);
                setVisibility(R.id.fl_bannner, GONE);
                setVisibility(topAdvertisingLayout, GONE);
                setVisibility(sideAdvertisingLayout, GONE);
                setVisibility(firstRechargeGuide, GONE);
            }
            return;
        } else if (room.isIs_black() || room.isIs_kick_out()) {
            roomHolder.exitView.show();
            roomHolder.exitView.bind(room);
            moreViewContainer.setVisibility(GONE);
            setVisibility(roomChatView, GONE);
            setVisibility(R.id.fl_bannner, GONE);
            setVisibility(topAdvertisingLayout, GONE);
            setVisibility(sideAdvertisingLayout, GONE);
            setVisibility(firstRechargeGuide, GONE);
            return;
        }
        fillAdvertising(room, true, topAdvertisingLayout);
        fillAdvertising(room, false, sideAdvertisingLayout);
        setVisibility(topAdvertisingLayout, VISIBLE);
        setVisibility(sideAdvertisingLayout, VISIBLE);
        setVisibility(R.id.fl_bannner, VISIBLE);


        // A kicked room toasts the server's error reason and closes the screen one second later,
        // without joining the channel.
        if (room.isIs_kick_out() || room.isKickOut()) {
            // can't enter this room.
            presenter.getLiveController().showToast(room.getError_reason());
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.i("live", "enterRoomSuccess isIs_kick_out 退出");
                    finish();
                }
            }, 1000); //给出提示时间
            return;
        }
        // Copying into currentRoom changes the list element it points to. room_id is not among the
        // copied fields, so it is set here from the server id along with the presenter's room id.
        copyRoomFields(room);
        currentRoom.setRoom_id(room.getId());
        presenter.setRoomId(room.getId());
        // Joins with the channel number and token that were just copied into currentRoom.
        checkEnvAndJoin(currentRoom, liveVideoLayout);
        roomHolder.closeView.hide();
        roomHolder.exitView.hide();

        // Starts the recommend countdown only when the room supports it.
        showRecommendHot(room.getRecommend_hot());

        if (room.isLiveLeave()) {
            showTipText(room.getDescribe(), room);
        }
        if (room.isForbidden() && !TextUtils.isEmpty(room.getForbidden_text())) {
            showMessageDialog(room.getForbidden_text());
        }
        // The guide is shown as a static image when isImage is true, and otherwise loaded into the
        // SVGA view. Without a guide url it turns INVISIBLE and keeps its space.
        if (firstRechargeGuide != null && room.getGuide() != null && !TextUtils.isEmpty(room.getGuide().getFile_url())) {
            if (room.getGuide().isImage()) {
                imageLoader.displayImage(room.getGuide().getFile_url(), firstRechargeGuide);
            } else {
                firstRechargeGuide.loadUrl(room.getGuide().getFile_url());
            }
            setVisibility(firstRechargeGuide, VISIBLE);
        } else {
            setVisibility(firstRechargeGuide, INVISIBLE);
        }
        if (roomChatView != null) {
            roomChatView.setRoom(room);
        }

        // The input gets its hint texts, a switch button, the length limit and the room's fast
        // messages. onTextChanged2 toasts at 50 characters.
        chatInput.setHintTexts("来撩Ta呀~", room.getFlying_price_text());
        chatInput.setHaveSwitchButton(true);
        chatInput.setCanOpenUEPanelView(true);
        chatInput.setLengthLimitEnabled(true);
        chatInput.setHaveUsefulExpressions(room.getFast_messages());
        roomHolder.topView.bindAnchor(room, false);
        ImageCacheHelper.getInstance().attach(mActivity, roomHolder.topView);
        // Brought to the front so that the input stays above views bound after it.
        chatInput.bringToFront();

        presenter.loadAirDrop();
    }

    /**
     * Rebuilds a row of 60 dp icons. The top row reads top_advertising_info with 6 dp left
     * margins, and the side row reads side_advertising_info with 6 dp top margins. Each tap hands
     * the tag's click url to the presenter. The layout is emptied first, so null or empty info
     * leaves the row blank.
     */
    private void fillAdvertising(Room room, boolean top, LinearLayout advertisingLayout) {
        advertisingLayout.removeAllViews();
        List<TagInfo> tagInfos = room.getSide_advertising_info();
        if (top) {
            tagInfos = room.getTop_advertising_info();
        }
        if (room == null
                || tagInfos == null
                || tagInfos.size() <= 0) {
            return;
        }

        for (TagInfo tag : tagInfos) {
            final ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DisplayHelper.dp2px(60),
                    DisplayHelper.dp2px(60));
            if (top) {
                layoutParams.leftMargin = DisplayHelper.dp2px(6);
            } else {
                layoutParams.topMargin = DisplayHelper.dp2px(6);
            }
            imageLoader.displayImage(tag.getIcon(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.handleAdClick(tag.getClick_url());
                }
            });

            advertisingLayout.addView(imageView, layoutParams);
        }
    }

    /**
     * Copies the listed server fields onto currentRoom one at a time. Any field not in this list
     * keeps the value it had before.
     */
    private void copyRoomFields(Room room) {
        if (currentRoom == null || room == null) return;
        currentRoom.setId(room.getId());
        currentRoom.setStatus(room.getStatus());
        currentRoom.setDuration_text(room.getDuration_text());
        currentRoom.setDiamond_amount(room.getDiamond_amount());
        currentRoom.setUser_num(room.getUser_num());
        currentRoom.setOnline_user_num(room.getOnline_user_num());
        currentRoom.setUser_id(room.getUser_id());
        currentRoom.setNickname(room.getNickname());
        currentRoom.setAvatar_url(room.getAvatar_url());
        currentRoom.setFollowing(room.isFollowing());
        currentRoom.setLive_level_info(room.getLive_level_info());
        currentRoom.setFortune_level_info(room.getFortune_level_info());
        currentRoom.setNoble(room.isNoble());
        currentRoom.setNoble_icon_url(room.getNoble_icon_url());
        currentRoom.setTag_info(room.getTag_info());
        currentRoom.setIs_operator(room.isIs_operator());
        currentRoom.setPoster_url(room.getPoster_url());
        currentRoom.setViolations_description(room.getViolations_description());
        currentRoom.setChannel_no(room.getChannel_no());
        currentRoom.setToken(room.getToken());
        currentRoom.setCdn_url(room.getCdn_url());
        currentRoom.setIs_kick_out(room.isIs_kick_out());
        currentRoom.setSystem_notice(room.getSystem_notice());
        currentRoom.setFast_messages(room.getFast_messages());
        currentRoom.setForbidden(room.isForbidden());
        currentRoom.setDescribe(room.getDescribe());
        currentRoom.setReport_time(room.getReport_time());
        currentRoom.setCloser_guide_time(room.getCloser_guide_time());
        currentRoom.setFlying_price_text(room.getFlying_price_text());
        currentRoom.setGuide(room.getGuide());
        currentRoom.setRecommend_hot(room.getRecommend_hot());
        currentRoom.setPraise_interval_time(room.getPraise_interval_time());
        currentRoom.setPraise_interval_number(room.getPraise_interval_number());
        currentRoom.setNoble_level(room.getNoble_level());
        currentRoom.setNoble_frame_url(room.getNoble_frame_url());
    }

    @Override
    public void hideRoom(Room room) {
        if (room == null) {
            return;
        }
        if (room.isLiveEnd()) {
            // The kept room takes the follow state too, so the exit dialog offers following only
            // to a viewer who does not follow yet.
            currentRoom.setFollowing(room.isFollowing());
            roomHolder.closeView.show();
            roomHolder.closeView.bind(room);
            moreViewContainer.setVisibility(GONE);
            setVisibility(roomChatView, GONE);
            // The banner frame turns INVISIBLE here, not GONE, so it keeps its space.
            setVisibility(R.id.fl_bannner, INVISIBLE);
            fillAdvertising(room, true, topAdvertisingLayout);
            fillAdvertising(room, false, sideAdvertisingLayout);
            return;
        }
        if (hasTouchMoved && (room.isIs_kick_out() || room.isIs_black())) {
            presenter.fetchRoomById(room.getId());
            return;
        }
        if (!hasTouchMoved && (room.isIs_kick_out() || room.isIs_black())) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.i("live", "enterRoomFailed isIs_kick_out 退出");
                    finish();
                }
            }, 500);
        }
        showToast(room.getError_reason());
    }

    @Override
    public void onRankRefreshed(final Room room) {
        roomHolder.exitView.show();
        roomHolder.exitView.bind(room);
        moreViewContainer.setVisibility(GONE);
        setVisibility(roomChatView, GONE);
        setVisibility(R.id.fl_bannner, INVISIBLE);
        setVisibility(topAdvertisingLayout, GONE);
        setVisibility(sideAdvertisingLayout, GONE);
        setVisibility(firstRechargeGuide, GONE);
        fillAdvertising(room, true, topAdvertisingLayout);
        fillAdvertising(room, false, sideAdvertisingLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setLoading(boolean b) {
        if (b) {
            MLog.i("live", "exitLiveRoomSuccess  退出");
            finish();
        }
    }

    /**
     * The exit dialog opens only when a room is set, its status is not 1, the stay is longer than
     * closer_guide_time seconds and isSendTooFast is false for the anchor. For example, a value of
     * 30 with 45 s since showRoom gives 45000 > 30000, so the dialog opens. At 20 s, the mic state
     * is updated with true and the screen closes at once.
     */
    public void handleBackPress() {
        if (currentRoom != null
                && currentRoom.getStatus() != 1
                && System.currentTimeMillis() - enterTime > currentRoom.getCloser_guide_time() * 1000
                && !presenter.isSendTooFast(currentRoom.getUser_id())) {
            ExitLiveDialog dialog = new ExitLiveDialog(getActivity(), currentRoom);
            dialog.setListener(exitCallback);
            dialog.show();
        } else {
            presenter.updateMicState(true);
            MLog.i("live", "showExitDialog  退出");
            finish();
        }
    }

    @Override
    public void setRefreshing(boolean b) {
        if (roomHolder != null) {
            roomHolder.topView.hideFollow();
            roomHolder.closeView.setFollowState(true);
        }
        if (currentRoom == null) {
            return;
        }
        currentRoom.setFollowing(true);
        if (roomHolder != null) {
            roomHolder.topView.bindAnchor(currentRoom, false);
        }
        if (b) {
            presenter.updateMicState(!b);
            offlineView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.i("live", "onFollowSuccess 退出");
                    finish();
                }
            }, 600);
        }
    }

    @Override
    public void showLoading() {
        if (roomHolder != null) {
            roomHolder.closeView.setFollowState(false);
        }
        if (currentRoom != null) {
            currentRoom.setFollowing(false);
            liveRoomData.getRooms().set(currentIndex, currentRoom); //刷新当前某一个item的头像和昵称
            if (roomHolder != null) {
                roomHolder.topView.bindAnchor(currentRoom, false);
            }
        }
    }

    @Override
    public void hidePkPanel() {
        isInBackground = BaseRuntimeData.getInstance().isBack();
        if (chatInput != null) {
            chatInput.resetBottomState();
        }
        presenter.updateMicState(false);
        presenter.getLiveController().notifyExitRoom(presenter.getRoomId(), true);
        MLog.i("live", "isClose 退出");
        finish();
    }

    @Override
    public void showPkRoom(Room room) {
        if (room == null) {
            return;
        }
        showMessageDialog(room.getContent());
    }

    /**
     * One CommonDialog is reused: it is built on first use, and later calls only replace its
     * content.
     */
    private void showMessageDialog(String msg) {
        if (toastDialog == null) {
            toastDialog = new CommonDialog(getActivity(), null, msg, getString(R.string.got_it), "");
        } else {
            toastDialog.setContent(msg);
        }
        toastDialog.show();
    }

    @Override
    public void showRoomLink(String status, String msg, Room room) {
        if (room != null) {
            OpenVipDialog dialog = new OpenVipDialog(getActivity(), room);
            dialog.show();
            return;
        }

        if (vipDialog == null) {
            vipDialog = new CommonDialog(getActivity(), "爆满了", status, getString(R.string.live_open_vip), getString(R.string.got_it), msg, vipCallback);
            vipDialog.setCanceledOnTouchOutside(false);
            vipDialog.setCancelable(false);
            vipDialog.setConfirmBackgroundColor(-37693);
        } else {
            vipDialog.setContent(status);
        }
        vipInterceptMessage = status;
        vipDialog.show();
    }

    @Override
    public void showRoomRank(final RoomRank rank) {
        if (roomHolder == null) {
            return;
        }
        KiwiHelper.postOnViewDelayed(roomHolder.topView, new Runnable() {
            @Override
            public void run() {
                roomHolder.topView.bindRank(rank, false);
            }
        }, 30);
    }

    @Override
    public void showRoomInfo(final Room room) {
        if (roomHolder == null) {
            return;
        }
        KiwiHelper.postOnView(roomHolder.topView, new Runnable() {
            @Override
            public void run() {
                roomHolder.topView.updateLiveInfo(room);
            }
        });
    }

    @Override
    public void onExitRoom(Room room) {
        if (room != null) {
            applyLiveStatus(room.getStatus() == 4, room.getDescribe());
        }
        if (room != null && room.getStatus() == 2) {
            presenter.getLiveController().notifyExitRoom(room.getId(), true);
            MLog.i("live", "updateRoomInfo 退出");
            finish();
        }
    }

    /**
     * During a PK, the idle flag becomes a LiveFight for this side: idle gives live_status 2 with
     * mic_status 0, and otherwise 0 with 1. updateMicState turns these into muting both streams,
     * or showing video with audio on. Outside a PK, the rectify overlay follows isIdle and the
     * anchor's audio is muted while idle.
     */
    private void applyLiveStatus(boolean isIdle, String statusText) {
        if (presenter.isPkActive() && pkView != null) {
            LiveFight fight = new LiveFight();
            fight.setLive_status(isIdle ? 2 : 0);
            fight.setLive_describe(statusText);
            if (fight.getLive_status() == 0) {
                fight.setMic_status(1);
            } else {
                fight.setMic_status(0);
            }
            pkView.updateMyLiveStatus(fight);
            updateMicState(currentRoom.getUser_id(), fight);
        } else {
            if (roomHolder != null) {
                roomHolder.rectifyLayout.setVisibility(isIdle ? VISIBLE : GONE);
                roomHolder.rectifyText.setText(statusText);
            }
            if (currentRoom != null) {
                AgoraVideoManager.getInstance().muteRemoteAudio(
                        currentRoom.getUser_id(), isIdle);
                micOn = isIdle;
            }
        }

    }

    @Override
    public void finishRoom() {
        if (currentRoom == null) {
            return;
        }
        User user = new User();
        user.setId(currentRoom.getUser_id());
        showUserCardDialog(user, currentRoom.getId(), true, true);
    }

    @Override
    public void showGift(Gift gift) {
        if (stationGiftView != null && gift != null) {
            stationGiftView.enqueueGift(gift);
        }
        if (stationGiftView != null) {
            stationGiftView.showNextGift();
        }
    }

    @Override
    public void showInvite(InviteShare inviteShare) {
        shareInvite(false, inviteShare);
    }

    @Override
    public void onDetached() {
        setVisibility(firstRechargeGuide, INVISIBLE);
    }

    /**
     * Shares only when the share app is installed; otherwise a toast is shown. The icon is
     * downloaded as a bitmap, and the share fires on the main thread only after it arrives. A null
     * bitmap or a null invite sends nothing.
     */
    private void shareInvite(final boolean isMoments, final InviteShare inviteShare) {
        final ShareManager shareManager = ShareManager.getInstance(getContext());
        if (!shareManager.isWeChatInstalled()) {
            showToast(R.string.micro_channel_installed);
            return;
        }
        final ShareB shareB = new ShareB();
        shareB.setMements(isMoments);

        if (inviteShare != null) {
            shareB.setShareImg(false);
            shareB.setTitle(inviteShare.getTitle());
            shareB.setUrl(inviteShare.getDownload_url());
            shareB.setContent(inviteShare.getSlogan());
            shareB.setIcon(inviteShare.getIcon_url());
            ServiceProvider.getImageLoader().downloadBitmap(inviteShare.getIcon_url(), false, new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    onBitmapReady((Bitmap) object);
                }

                public void onBitmapReady(final Bitmap bitmap) {
                    ThreadPoolManager.getInstance().getMainThread().execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap == null || shareB == null) {
                                        return;
                                    }
                                    shareB.setCompress_bitmap(bitmap);
                                    if (shareManager != null) {
                                        shareManager.share(isMoments, shareB);
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    public void showChatList(final List<RoomChat> comments) {
        if (roomHolder == null || roomChatView == null) {
            return;
        }
        roomChatView.post(new Runnable() {
            @Override
            public void run() {
                if (roomChatView != null) {
                    roomChatView.setMessages(comments);
                }
            }
        });
    }

    @Override
    public void updateTopRoom(final Room room) {
        KiwiHelper.postOnView(vipChatView, new Runnable() {
            @Override
            public void run() {
                if (vipChatView == null || room == null) {
                    return;
                }
                try {
                    vipChatView.setVisibility(VISIBLE);
                    vipChatView.enqueue(room);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onCloseRoom(Room room) {
        if (vipNoticeView == null) {
            return;
        }
        vipNoticeView.setVisibility(VISIBLE);
        vipNoticeView.enqueue(room);
    }

    @Override
    public void removeChatList(List<RoomChat> comments) {
        if (roomHolder != null) {
            roomHolder.barrageAdapter.addMessages(comments);
        }
    }

    @Override
    public void showPkPanel() {
        MLog.i("live", "isKickOut 提出退出");
        postDelayed(() -> {
            finishActivity();
        }, 1000);
    }

    private void finishActivity() {
        finish();
    }

    @Override
    public void showTopBar() {
        if (onlineUserDialog == null) {
            onlineUserDialog = new LiveOnlineUserDialogKiwi(getActivity());
        }
        onlineUserDialog.load(presenter.getRoomId(), false);
        onlineUserDialog.show();
    }


    @Override
    public void hideLoading() {
        handleBackPress();
    }

    @Override
    public void onDestroy() {
        releaseAgora();
        hideChatViews();
        LiveState.getInstance().setActivity((BaseActivity) null);
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        }
        viewPager = null;
        countdownRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        if (roomHolder != null) {
            roomHolder.pauseViews();
        }
        // Posted before unregistering, so with the default posting mode this widget also receives
        // it. onEventMainThread ignores values other than 42, 10 and 50.
        EventBus.getDefault().post(44);
        // Unregistered after the post above, so the post still reaches onEventMainThread, which
        // ignores the value 44.
        EventBus.getDefault().unregister(this);
        ServiceProvider.getChatProvider().dismissFloatViews();
        CallDialogManager.getInstance().setCallEventListener((CallEventListener) null);
        CallDialogManager.getInstance().setOnCallListener((CallDialogManager.OnCallListener) null);
        // Once the list is null, showRoom(int) returns early, and onNewIntent only updates the
        // badge.
        liveRoomData = null;

        if (roomChatView != null) {
            roomChatView.release();
        }

        if (airDropView != null) {
            airDropView.release();
        }
        if (chatInput != null) {
            chatInput.release();
        }

        if (giftView != null) {
            giftView.destroy();
        }

        if (airDropView != null) {
            airDropView.release();
        }

        removeAllViews();
        if (roomChatView != null) {
            roomChatView.destroy();
        }
        if (videoTopTipView != null) {
            videoTopTipView.release();
        }

        chatCallback = null;

        // agoraDialog is read when the runnable runs, 100 ms after teardown, so a call kept until
        // then is shown by the manager.
        ThreadPoolManager.getInstance().getMainThread().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (agoraDialog != null) {
                    CallDialogManager.getInstance().showCallDialog(agoraDialog);
                }
            }
        }, 100);
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }
        LiveState.getInstance().clearToken();
        super.onDestroy();

    }

    /**
     * Clears only the countdown; fresh activity data comes later from loadAirDrop.
     */
    private void refreshAirDrop() {
        if (airDropView != null) {
            airDropView.clearCountDown();
        }
    }

    /**
     * Clears remote views, leaves the channel, drops this listener and destroys the engine. A
     * later join needs init again, which checkEnvAndJoin performs every time.
     */
    private void releaseAgora() {
        AgoraVideoManager.getInstance().clearRemoteViews();
        AgoraVideoManager.getInstance().leaveChannel();
        AgoraVideoManager.getInstance().setListener((AgoraEventListener) null);
        AgoraVideoManager.getInstance().destroy();
    }

    /**
     * Waits for the plugin like showRoom(int), calling itself again from the callback unless
     * envCheckCancelled is set. Once the check passes, it initialises the engine with the app's
     * Agora id and this listener, sets client role 2 and joins. It runs on every showRoom(Room),
     * so init and setClientRole repeat for each room.
     */
    private void checkEnvAndJoin(final Room room, ViewGroup videoContainer) {
        boolean env = PluginManager.getInstance().checkPlugin(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onPluginReady((PluginB) object);
            }

            public void onPluginReady(PluginB object) {
                if (envCheckCancelled) {
                    return;
                }
                if (object != null) {
                    checkEnvAndJoin(room, videoContainer);
                }
            }
        });
        MLog.e("live", "check env " + env);
        if (!env) {
            showProgress();
            return;
        }
        hideProgress();

        AgoraVideoManager.getInstance().init(RuntimeData.getInstance()
                .getAppConfig().agoraId, 1, 2, this);
        AgoraVideoManager.getInstance().setClientRole(2, false);
        joinChannel(room, videoContainer);
    }


    /**
     * Builds the join parameters from the room's channel and token and the viewer id parsed as an
     * int. A non-numeric user id throws NumberFormatException. It uses rejoin when already joined
     * and join otherwise, then attaches the surface, binds it to the anchor's uid and schedules
     * the scroll reset one second later.
     */
    public void joinChannel(Room room, ViewGroup videoContainer) {
        if (room == null) {
            return;
        }
        MLog.e("live joinChannel", "" + room);
        AgoraJoinParams params = new AgoraJoinParams();
        params.channelNo = room.getChannel_no();
        params.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        params.token = room.getToken();
        if (AgoraVideoManager.getInstance().isJoined()) {
            AgoraVideoManager.getInstance().rejoin(params);
        } else {
            AgoraVideoManager.getInstance().join(params);
        }
        attachSurface(videoContainer);
        AgoraVideoManager.getInstance().setupRemoteVideo(surfaceView, room.getUser_id());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleScrollReset();
            }
        }, 1000);
    }

    /**
     * Counts unread non-family chats inside the badge's post. Counts above 99 show "99+": 150
     * shows "99+", 7 shows "7", and 0 hides the badge.
     */
    private void updateChatBadge() {
        final AnsenTextView tvNoReadNumber = findViewById(R.id.tv_open_chat);
        if (tvNoReadNumber != null) {
            tvNoReadNumber.post(new Runnable() {
                @Override
                public void run() {
                    int noReadNumber = ChatListDM.getNoFamilyUnReadCount();
                    if (MLog.debug) {
                        MLog.d("SeeLive", "update " + noReadNumber);
                    }
                    if (noReadNumber > 0) {
                        tvNoReadNumber.setVisibility(VISIBLE);
                        if (noReadNumber > 99) {
                            tvNoReadNumber.setText("99+");
                        } else {
                            tvNoReadNumber.setText("" + noReadNumber);
                        }
                    } else {
                        tvNoReadNumber.setVisibility(GONE);
                    }
                }
            });
        }

    }

    /**
     * Creates the surface once and adds it at index 0, behind the other children, only while it
     * has no parent. Repeated joins and PK hand-backs therefore never add it twice. It is then
     * marked as a media overlay surface.
     */
    protected void attachSurface(ViewGroup videoContainer) {
        if (surfaceView == null) {
            surfaceView = AgoraVideoManager.getInstance().createSurfaceView();
        }
        if (surfaceView.getParent() == null) {
            videoContainer.addView(
                    surfaceView, 0, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
        }
        surfaceView.setZOrderMediaOverlay(true);
    }

    // Puts the video layer back to its initial scroll once paging has settled; waits while the list still scrolls
    protected synchronized void scheduleScrollReset() {
        // While the pager still scrolls, the reset is only marked pending, and the idle listeners
        // call back in. A second call while pending goes ahead anyway. After 800 ms, the layer
        // scrolls back, the current cover hides and the previous page's cover shows again, unless
        // that page is the current one.
        if (!scrollPending && recyclerView != null && recyclerView.getScrollState() != 0) {
            scrollPending = true;
            return;
        }
        scrollPending = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveVideoLayout != null) {
                    liveVideoLayout.scrollTo(initialScrollX, scrollY);
                }
                if (offlineView != null) {
                    offlineView.setVisibility(GONE);
                }
                if (previousOfflineView != null) {
                    previousOfflineView.setVisibility(VISIBLE);
                }
                if (previousOfflineView == offlineView && offlineView != null) {
                    offlineView.setVisibility(GONE);
                }
                // Remembered so that the next reset restores this cover once the viewer has moved
                // to another page.
                previousOfflineView = offlineView;
            }
        }, 800);
    }

    /**
     * Turns settled page selections into showRoom calls, and shows or hides the current page's
     * cover during drags.
     */
    private ViewPager2.OnPageChangeCallback pageChangeListener
            = new ViewPager2.OnPageChangeCallback() {
        private int dragStartPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            MLog.e("live onPageScrolled", " position:" + position + ";positionOffset:" + positionOffset);

            // Once a drag passes 70% of a page, the current page's cover is made visible.
            if (positionOffset > 0.7f && roomHolder != null) {
                roomHolder.background.setVisibility(VISIBLE);
            }
            if (position == dragStartPosition) {

                return;
            }
        }

        private void scrollToPage(int position) {
            currentIndex = position;
            currentPosition = position;
            showRoom(position);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            MLog.e("live onPageSelected", " position:" + position);
            // Selecting the page already handled only hides its cover.
            if (position == currentPosition || viewPager == null) {
                if (roomHolder != null) {
                    roomHolder.background.setVisibility(View.GONE);
                }
                return;
            }
            // Posted so that showRoom runs after the pager has finished the selection and the new
            // page's view can be found.
            post(() -> {
                scrollToPage(position);
            });
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);

            // Remembers where a drag began. If it settles on the same page, the cover shown during
            // the drag is hidden again; if a reset is pending, that runs instead.
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                dragStartPosition = viewPager.getCurrentItem();
            } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                if (scrollPending) {
                    scheduleScrollReset();
                } else if (roomHolder != null && currentPosition == dragStartPosition) {
                    roomHolder.background.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * The first settled scroll dismisses the guide for good and marks the first launch as done.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (newState == 0 && presenter.isFirstLaunch()) {
                setVisibility(R.id.rl_tip_guide, GONE);
                presenter.markFirstLaunchDone();
            }
            if (newState == 0 && scrollPending) {
                scheduleScrollReset();
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // Moves the video layer along with the pages' vertical scroll. scheduleScrollReset
            // later scrolls it back to the saved offsets.
            if (liveVideoLayout != null) {
                liveVideoLayout.scrollBy(liveVideoLayout.getScrollX(), dy);
                MLog.i("rowan",
                        "onScrolled dx:" + dx + " dy:" + dy + "flLiveVideo.getScrollX():"
                        + liveVideoLayout.getScrollX());
            }
        }
    };

    /**
     * Opens the slider's redirect url through the router; an empty url is ignored.
     */
    private com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener bannerListener =
            new com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {
            String url = slider.getRedirectUrl();
            if (!TextUtils.isEmpty(url)) {
                presenter.getAppController().getRouter().openUrl(url);
            }
        }
    };

    /**
     * Receives the PK view's events: surface hand-back, opponent taps, opponent mic toggles, fight
     * info and ranking selection.
     */
    SeeLivePKViewKiwi.PkEventCallback pkCallback = new SeeLivePKViewKiwi.PkEventCallback() {
        @Override
        public void onSurfaceDetached(SurfaceView surfaceView) {
            if (surfaceView != null) {
                SeeLiveWidgetKiwi.this.surfaceView = surfaceView;
            }
            attachSurface(liveVideoLayout);
        }


        @Override
        public void onOtherCoverClick() {
            LiveFight fight = presenter.getFight();
            if (fight == null
                    || !presenter.isPkActive()) {
                return;
            }
            User user = new User();
            user.setId(fight.getOther_user_id());
            user.setNoble_level(fight.getOther_noble_level());
            showUserCardDialog(user, presenter.getRoomId(), false, false);
        }

        @Override
        public void onMicChanged(boolean selected) {
            LiveFight fight = presenter.getFight();
            if (fight == null
                    || !presenter.isPkActive()) {
                return;
            }
            int userId = fight.getOther_user_id();
            AgoraVideoManager.getInstance().muteRemoteAudio(
                    userId, selected);
            if (fight.isFromHttp() && selected) {
                showToast(R.string.close_other_anchor_mic);
            }

        }

        @Override
        public void onFightInfo(LiveFight fight) {
            onFightEnded(fight);
        }

        @Override
        public void onSelectChanged(boolean selected) {
            if (pkRankingDialog == null) {
                pkRankingDialog = new LivePKRankingDialog(getContext());
                pkRankingDialog.setGiftClickListener(new LivePKRankingDialog.OnGiftClickListener() {
                    @Override
                    public void onGiftClick() {
                        openGiftPanel();

                    }
                });
            }
            if (presenter == null) {
                return;
            }
            pkRankingDialog.setup(presenter.getPkState(), presenter.getFight(), selected, false);
            pkRankingDialog.show();
        }
    };
    /**
     * Down point of the current touch in view pixels, kept for the movement check in
     * dispatchTouchEvent.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    /**
     * Root height from the first measured layout; it stays 0 until then, and showPkLayout computes
     * a fallback.
     */
    private int screenHeight = 0;

    @Override
    public void onAgoraStatus(int status, int uId, String extra) {
        MLog.i("agora:", "status:" + status + " uid:" + uId + " reason:" + extra);
        switch (status) {
            case -1: // 声网出错
                String msg = "live 声网出错了:" + status + " reason:" + extra;
                if (MLog.debug) {
                    showToast(msg);
                } else {
                    showToast("进入直播间失败，请重试");
                }
                MLog.r(msg);
                break;
            case 50: // 第一帧解码成功
                MLog.d("brandt", "live 第一帧解码成功" + uId);
                scheduleScrollReset();
                // uid -1 and the anchor's own uid are skipped; the first frame of any other uid is
                // passed to the PK view with the current PK state.
                if (uId != -1 && uId != currentRoom.getUser_id()) {
                    if (pkView != null) {
                        pkView.setVideoView(presenter.getPkState().getValue(), new Integer(uId));
                    }
                }
                break;
            case 1: // 我加入中
                MLog.r("live 我加入中");
                break;
            case 2: // 我已加入
                MLog.r("live 我已加入");
                AgoraVideoManager.getInstance().applyRole(2);
                break;
            case 3: // 对方加入
                MLog.r("live 对方加入");
                break;
            case 4: // 对方离线
                MLog.r("live 对方离线");
                // Only the anchor of the current room going offline shows the cover; other uids
                // are only logged.
                if (currentRoom != null
                        && currentRoom.getUser_id() == uId) {
                    if (offlineView != null) {
                        offlineView.setVisibility(VISIBLE);
                    }
                }
                break;
            case 12: //已连
                MLog.r("live 已连");
                break;
            case 13: //重连
                MLog.r("live 重连");
                break;
            case 14:
                MLog.r("live 连接失败");
                break;
            case 15:
                MLog.r("live 操作失败");
                break;
            case 21:
                MLog.r("rowan", "live 界面收到视频第一帧");
                break;
            case 22:
                MLog.r("live 对方关闭摄像头");
                break;
            case 23:
                MLog.r("live 对方打开摄像头");
                break;
            case 24:
                Integer.valueOf(extra).intValue();
                break;
            case 29:
                MLog.r("live 警告:" + status + " reason:" + extra + " uid:" + uId);
                break;
            case 30:
                MLog.r("live 加入频道警告:" + extra);
                break;
            case 32:
                showToast("当前网络不佳");
                break;
            case 33:
                MLog.r("talia", "live 美颜sdk处理视频第一帧完成");
                Integer.valueOf(extra).intValue();
                break;
            case 35: // 我离开了频道
                MLog.r("live 我离开了频道");
                // After the channel is left, an accepted call closes the screen; otherwise the
                // kept call state is cleared.
                leaveIfRedirected();
                break;
            case 36:
            case 37:
                MLog.r("live 摄像头初始化:" + extra);
                break;
            case 38:
                // uid 0 reports this side's network and any other uid the remote side's; only
                // "bad" quality is logged.
                if (uId == 0) {
                    if (extra.equals("bad")) {
                        MLog.r("live 当前网络较差,可能影响通话：" + extra);
                    }
                } else {
                    if (extra.equals("bad")) {
                        MLog.r("live 主播网络较差,可能影响通话：" + extra);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Points the gift panel at room_id, which showRoom(Room) sets from the server id, then
     * refreshes and shows it. Nothing happens before a room is picked.
     */
    private void openGiftPanel() {
        if (currentRoom != null) {
            if (giftView != null) {
                giftView.setOptionId(currentRoom.getRoom_id());
                giftView.refresh();
                giftView.showPanel();
            }
        }
    }


    /**
     * Shows the chat list and sets the input area by the close and exit views of the bound page.
     */
    private void showChatViews() {
        if (roomHolder == null) {
            return;
        }
        updateChatVisibility();
        setVisibility(roomChatView, VISIBLE);
    }

    /**
     * Hides the input area, resets the input, clears the unread count and empties the VIP queues.
     * It runs before switching rooms, when a call takes over and in onDestroy.
     */
    public void hideChatViews() {
        setVisibility(moreViewContainer, GONE);
        if (chatInput != null) {
            chatInput.resetBottomState();
        }
        if (roomChatView != null) {
            roomChatView.resetUnread();
        }
        if (vipChatView != null) {
            vipChatView.clearAll();
        }
        if (vipNoticeView != null) {
            vipNoticeView.clearAll();
        }


    }

    @Override
    public void finishByUser() {
        showChatInput();
    }


    @Override
    public void showBarrage(BarrageMessage barrageMessage) {
        if (chatInput != null) {
            chatInput.setContent("");

        }
        if (barrageMessage.getDiamond_amount() > -1) {
            User user = presenter.getUser();
            if (user != null) {
                user.getDiamond_info().setAmount(barrageMessage.getDiamond_amount());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!hasTouchMoved) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //获取x坐标
                    touchDownX = ev.getX();
                    //获取y坐标
                    touchDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                    //获取x坐标
                    float moveX = ev.getX();
                    //获取y坐标
                    float moveY = ev.getY();

                    //获取xy坐标的移动距离
                    if (Math.abs((touchDownX * 100 - moveX * 100)) > 300
                            || Math.abs((touchDownY * 100 - moveY * 100)) > 300) {
                        hasTouchMoved = true;
                    }
                    break;
            }
        }
        if (chatInput != null) {
            chatInput.handleTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Writes the real window width and height into the existing layout params. It runs in
     * initViews, before the first layout pass.
     */
    private void resizeVideoLayer() {
        if (liveVideoLayout == null) {
            return;
        }
        liveVideoLayout.getLayoutParams().width = DisplayHelper.getWindowRealWidth(getContext());
        liveVideoLayout.getLayoutParams().height = DisplayHelper.getWindowRealHeight(getContext());
    }


    @Override
    public void onAirDropReceived(AirDrop drop) {
        if (airDropView != null) {
            airDropView.onAirDropResult(drop);
        }
    }

    @Override
    public synchronized void onAirDropActivities(AirDropActivities resp) {
        if (airDropView == null) {
            return;
        }
        airDropView.setActivities(resp);
        airDropView.updateActivities(resp);
    }

    @Override
    public void onTabSelected(int tab) {
        likeView.addFavor();
        presenter.addPraise(1);
    }


    /**
     * Asks the presenter for share data for the current room's id. Nothing happens before a room
     * is picked.
     */
    private void shareRoom() {
        if (currentRoom == null) {
            return;
        }
        presenter.requestShare(currentRoom.getId());
    }

    /**
     * The menu dialog is built once. Its report action reads currentRoom when tapped, so it
     * reports the anchor on screen at that time. Operators get menu mode 1 and everyone else mode
     * 2.
     */
    private void showMoreMenu() {
        if (currentRoom == null || mActivity == null) {
            return;
        }

        if (moreMenuDialog == null) {
            moreMenuDialog = new MoreMenuDialogKiwi(mActivity);
            moreMenuDialog.setMenuListener(new MoreMenuDialogKiwi.MenuActionListener() {
                @Override
                public void onReportClick() {
                    if (currentRoom != null) {
                        presenter.getLiveController().reportUser(currentRoom.getUser_id());
                    }
                }
            });
        }

        moreMenuDialog.showMenu(currentRoom.getId(), presenter.getUser().isIs_operator() ? 1 : 2);
        moreMenuDialog.show();
    }

    /**
     * Shows the real input with its panels closed and hides the input area.
     */
    public void showChatInput() {
        if (chatInput != null) {
            chatInput.setVisibility(VISIBLE);
            chatInput.hidePanels();
        }
        setVisibility(moreViewContainer, GONE);
    }

    /**
     * The input area is hidden while the page's close or exit view is showing, and the VIP queues
     * are cleared then.
     */
    private void updateChatVisibility() {
        if (roomHolder != null) {
            setVisibility(
                    moreViewContainer,
                    roomHolder.closeView.isShowing()
                            || roomHolder.exitView.isShowing() ? GONE : VISIBLE);

            if (roomHolder.closeView.isShowing()
                    || roomHolder.exitView.isShowing()) {
                vipChatView.clearAll();
                vipNoticeView.clearAll();
            }
        }
    }

    @Override
    public void onCallIncoming(final AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog.isReject()
                || dialog.isCancel()
                || dialog.isClose()
                || dialog.isTimeout()) {
            if (agoraDialog != null
                    && videoTopTipView != null
                    && dialog.getId().equals(agoraDialog.getId())) {
                videoTopTipView.hide();
            }
            return;
        }
        User toUser = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (toUser == null || activity == null) {
            return;
        }
        agoraDialog = dialog;
        ThreadPoolManager.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (videoTopTipView != null) {
                    videoTopTipView.release();
                }
                videoTopTipView = new VideoTopTipView(activity);
                videoTopTipView.attach(R.layout.layout_video_top_tip, activity);
                videoTopTipView.setCallBack(topTipCallback);
                videoTopTipView.setSence(2);
                videoTopTipView.show(dialog, 2);
            }
        });
    }

    /**
     * Prepares to leave for a call. It pauses the page, hides the chat, sets redirectPending and
     * clears remote views. When joined, it leaves the channel, and the leave event in
     * onAgoraStatus finishes the switch; when not joined, leaveIfRedirected runs at once.
     */
    private synchronized void resetCallState() {
        if (roomHolder != null) {
            roomHolder.pauseViews();
        }
        hideChatViews();
        redirectPending = true;
        AgoraVideoManager.getInstance().clearRemoteViews();
        if (AgoraVideoManager.getInstance().isJoined()) {
            AgoraVideoManager.getInstance().leaveChannel();
        } else {
            leaveIfRedirected();
        }
    }

    /**
     * Closes the screen only when redirectPending is set and a call is kept, after detaching the
     * call listeners. Any other leave clears the call state instead.
     */
    private void leaveIfRedirected() {
        if (redirectPending && agoraDialog != null) {
            CallDialogManager.getInstance().setCallEventListener((CallEventListener) null);
            CallDialogManager.getInstance().setOnCallListener((CallDialogManager.OnCallListener) null);
            MLog.i("live", "redirectDialog 接听通话退出");
            finish();
        } else {
            redirectPending = false;
            agoraDialog = null;
            agoraAccepted = false;
        }
    }

    @Override
    public void onCallAccepted(AgoraDialog dialog) {
        agoraDialog.setAction("accept");
        agoraDialog.setToken(dialog.getToken());
        agoraDialog.setChannel_no(dialog.getChannel_no());
        agoraDialog.setIs_support_guess(dialog.isIs_support_guess());
        resetCallState();
    }

    /** An accepted call is still ringing: the call dialog takes over. */
    @Override
    public void showAgoraDialog(AgoraDialog dialog) {
        CallDialogManager.getInstance().showCallDialog(dialog);
    }

    /** An accepted call is connected: the banner goes. */
    @Override
    public void hideAgoraDialog(AgoraDialog dialog) {
        showCloseDialog();
    }

    @Override
    public void showExitDialog() {
        handleBackPress();
    }

    @Override
    public void showCloseDialog() {
        if (videoTopTipView != null) {
            videoTopTipView.hide();
        }
    }

    @Override
    public void onCallReversed(AgoraDialog dialog) {
        if (agoraDialog.isClose()) {
            return;
        }
        if (!TextUtils.isEmpty(dialog.getAction())) {
            agoraDialog.setAction(dialog.getAction());
        }
        agoraDialog.setToken(dialog.getToken());
        agoraDialog.setChannel_no(dialog.getChannel_no());
        User receiver = agoraDialog.getReceiver();
        agoraDialog.setReceiver(agoraDialog.getSender());
        agoraDialog.setSender(receiver);
        agoraDialog.setReverseCall(true);
        resetCallState();
    }

    @Subscribe
    public void onEventMainThread(Integer integer) {
        // 42 re-enters the current room, 10 refreshes the unread badge, and 50 (joinLiveRoom while
        // the channel is joined) switches to the room left under "audience_goto_live", as a new
        // intent with that room would.
        if (integer.intValue() == 42) {
            showRoom(currentIndex);
        } else if (integer.intValue() == 10) {
            updateChatBadge();
        } else if (integer.intValue() == 50) {
            // onNewIntent reads "live_rooms", so the value must be stored before the call.
            BaseServiceProvider.getActivityHelper().putValue("live_rooms",
                    BaseServiceProvider.getActivityHelper().getValue("audience_goto_live", true));
            onNewIntent(null);
        }
    }

    @Override
    public void refreshRank() {
        showProgress(R.string.video_chat_accetp_wait, false, false);
    }

    @Override
    public void showChat(final RoomChat chat) {
        if (presenter.isPkActive() && pkView != null) {
            LiveFight fight = new LiveFight();
            fight.setLive_status(1);
            fight.setLive_describe(chat.getContent());
            pkView.updateMyLiveStatus(fight);
            updateMicState(currentRoom.getUser_id(), fight);

        } else {
            showTipText(chat.getContent(), currentRoom);
            LiveState.getInstance().setToken("");
        }
    }

    /**
     * Shows the tip text and, for a given room, mutes both of the anchor's streams; micOn records
     * the mute.
     */
    private void showTipText(String text, Room room) {
        setVisibility(R.id.tv_toast_tip, VISIBLE);
        setText(R.id.tv_toast_tip, text);
        if (room != null) {
            AgoraVideoManager.getInstance().muteRemoteVideo(room.getUser_id(), true);
            AgoraVideoManager.getInstance().muteRemoteAudio(room.getUser_id(), true);
            micOn = true;
        }
    }

    @Override
    public void removeChat(RoomChat chat) {
        if (presenter.isPkActive() && pkView != null) {
            LiveFight fight = new LiveFight();
            fight.setLive_status(0);
            fight.setMic_status(1);
            fight.setLive_describe(chat.getContent());
            pkView.updateMyLiveStatus(fight);
            updateMicState(currentRoom.getUser_id(), fight);
        } else {
            setVisibility(R.id.tv_toast_tip, VISIBLE);
            setText(R.id.tv_toast_tip, chat.getContent());
            postDelayed(() -> {
                hideTipView();
            }, 1000);
            if (currentRoom != null) {
                AgoraVideoManager.getInstance().muteRemoteVideo(currentRoom.getUser_id(), false);
                AgoraVideoManager.getInstance().muteRemoteAudio(currentRoom.getUser_id(), false);
                micOn = false;
            }
        }
    }

    private void hideTipView() {
        setVisibility(R.id.tv_toast_tip, GONE);
    }

    @Override
    public void showPkChat(RoomChat chat) {
        roomChatView.addMessage(chat);
    }

    @Override
    public void updateTopChat(RoomChat chat) {
        MLog.d("ines", "主播整改去了");
        applyLiveStatus(true, chat.getContent());
    }

    @Override
    public void addChatMessage(RoomChat chat) {
        MLog.d("ines", "主播整改关闭了");
        applyLiveStatus(false, chat.getContent());
    }

    /**
     * Tapping a chat row opens the sender's card without the follow listener; rows without a
     * sender are ignored.
     */
    private RoomChatAdapter.ItemCallback chatCallback = new RoomChatAdapter.ItemCallback() {
        @Override
        public void onItemClick(RoomChat roomChat) {
            if (roomChat == null) {
                return;
            }
            User user = roomChat.getSender();
            if (user == null) {
                return;
            }
            showUserCard(user, presenter.getRoomId());
        }
    };

    private void showUserCard(User user, String roomId) {
        showUserCardDialog(user, roomId, false, false);
    }

    /**
     * Builds a new dialog on each call. Follow changes reach userCardCallback only when showFollow
     * is true. PK mode is set when the user is the current opponent, and ids of 0 or below never
     * match.
     */
    private void showUserCardDialog(User user, String roomId, boolean showFollow, boolean isBlack) {
        userCardDialog = new UserDetailDialog(getContext(), user);
        userCardDialog.setFollowListener(showFollow ? userCardCallback : null);
        LiveFight fight = presenter.getFight();
        if (fight != null
                && presenter.isPkActive()
                && user.getId() > 0
                && user.getId() == fight.getOther_user_id()) {
            userCardDialog.setPkMode(true);
        }
        userCardDialog.applyUserMode(user.getId(), roomId, false, isBlack);
        userCardDialog.show();
    }

    @Override
    public void showToast2(final int userId, String leftTimeText) {
        CommonDialog dialog = new CommonDialog(Objects.requireNonNull(getActivity()),
                leftTimeText, "", new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm(String id, String content) {
                MLog.i("live", "showConflictDialog 退出");
                finish();
            }

            @Override
            public void onCancel(String value) {
                presenter.closeRoom(userId);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCancelTextColor(getResources().getColor(R.color.other_color));
        dialog.setConfirmText("确定");
        dialog.setConfirmTextColor(-6994946);
        dialog.setTitleVisibility(0);
        dialog.show();
    }

    @Override
    public void showEmptyState() {
        MLog.i("live", "close 退出");
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveRoomPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    /**
     * A call accepted through the call dialog arrives here. It becomes the kept call, and the
     * screen leaves the channel as with onCallAccepted.
     */
    private CallDialogManager.OnCallListener agoraCallback = new CallDialogManager.OnCallListener() {
        @Override
        public void onAgoraDialog(AgoraDialog dialog) {
            agoraDialog = dialog;
            agoraAccepted = true;
            resetCallState();
        }
    };

    /**
     * After a gift is sent, the panel hides and the send is passed on with the room id, the "live"
     * scene and the anchor id.
     */
    GiftView.GiftListener giftCallback = new GiftView.GiftListener() {
        @Override
        public void onGiftSent(Gift gift) {
            if (giftView == null) {
                return;
            }
            giftView.setVisibility(GONE);
            KiwiHelper.handleGiftSent(gift, currentRoom.getId(), "live", currentRoom.getUser_id());
        }
    };

    private ChatInput2.ChatCallback chatInputCallback = new ChatInput2.ChatCallback() {

        @Override
        public void onSend(int type, String msg) {
            if (chatInput == null) {
                return;
            }
            // type 0 passes true to sendBarrage. The chat then scrolls to the bottom in a post,
            // after the message has had a chance to be added.
            presenter.sendBarrage(type == 0, msg);
            if (roomChatView != null) {
                roomChatView.post(new Runnable() {
                    @Override
                    public void run() {
                        roomChatView.scrollToBottom();
                    }
                });
            }
        }

        @Override
        public void onKeyboardShown() {
            if (viewPager != null) {
                viewPager.setUserInputEnabled(false);
            }
        }

        @Override
        public void onKeyboardHidden() {

        }

        @Override
        public void onPanelChanged(View view) {
            if (viewPager != null) {
                viewPager.setUserInputEnabled(false);
            }
        }

        @Override
        public void onCommonWordsClick() {

        }

        @Override
        public void onTextChanged2(CharSequence text) {
            // Text of 50 or more characters shows a toast; the limit itself is set on the input in
            // showRoom(Room).
            if (!TextUtils.isEmpty(text) && text.toString().length() >= 50) {
                showToast("最多输入50字");
            }
        }

        // With the panel closed, the input area returns by the page state and the real input
        // hides.
        @Override
        public void onPanelHidden() {
            updateChatVisibility();
            setVisibility(chatInput, GONE);
            if (viewPager != null) {
                viewPager.setUserInputEnabled(true);
            }
        }
    };

    /**
     * Dispatches taps by view id. The guide tap and the first settled scroll both end the
     * first-launch guide for good.
     */
    private NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_send_gift) {
                openGiftPanel();
            } else if (v.getId() == R.id.iv_close) {
                presenter.onCloseClick();
            } else if (v.getId() == R.id.iv_share) {
                shareRoom();
            } else if (v.getId() == R.id.item_inputbox_fake) {
                presenter.openChatInput();
            } else if (v.getId() == R.id.rl_tip_guide) {
                setVisibility(R.id.rl_tip_guide, GONE);
                presenter.markFirstLaunchDone();
            } else if (v.getId() == R.id.iv_menu) {
                showMoreMenu();
            } else if (v.getId() == R.id.svga_first_recharge_guide) {
                // The recharge page opens only when the room's guide carries recharge data.
                if (currentRoom != null && currentRoom.getGuide() != null && currentRoom.getGuide().getRecharge() != null) {
                    ServiceProvider.getChatProvider().openRecharge(currentRoom.getGuide().getRecharge());
                }
            } else if (v.getId() == R.id.fl_recommend_hot) {
                // A tap on the recommend view requests the status with 0; confirming the dialog
                // from hideRecommend repeats the request with 1.
                if (currentRoom != null) {
                    presenter.requestRoomStatus(currentRoom.getId(), 0);
                }
            } else if (v.getId() == R.id.rl_open_chat) {
                ServiceProvider.getChatProvider().openChatList();
            } else if (v.getId() == R.id.air_drop_view && airDropView != null) {
                airDropView.setActivityId(presenter.getRoomId());
                airDropView.onClick();
            }
        }

    };

    /**
     * Confirm does nothing here; cancel closes the screen.
     */
    CommonDialog.CommonDialogListener vipCallback = new CommonDialog.CommonDialogListener() {
        @Override
        public void onConfirm(String id, String content) {

        }

        @Override
        public void onCancel(String value) {
            MLog.i("live", "vip  拦截 取消退出");
            finish();
        }

    };

    /**
     * Exit updates the mic state with true and closes the screen. Follow calls setUserForbidden
     * with the anchor id and true, and cancel keeps the viewer in the room.
     */
    ExitLiveDialog.Listener exitCallback = new ExitLiveDialog.Listener() {
        @Override
        public void onExit() {
            presenter.updateMicState(true);
            MLog.i("live", "exitConfirmCallback  退出");

            finish();
        }

        @Override
        public void onFollow() {
            if (currentRoom != null) {
                presenter.setUserForbidden(currentRoom.getUser_id(), true);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Reject answers the call and, when no channel is joined, re-enters the current room; the
     * current call dialog is then closed. Accept answers the call and updates the mic state with
     * true.
     */
    VideoTopTipView.TipCallback topTipCallback = new VideoTopTipView.TipCallback() {
        @Override
        public void onReject() {
            if (agoraDialog != null) {
                //取消通话
                presenter.respondToCall(agoraDialog.getId(), "reject");
            }
            if (!AgoraVideoManager.getInstance().isJoined()) {
                showRoom(currentIndex);
            }
            if (CallDialogHolder.current != null) {
                CallDialogHolder.current.close();
            }
        }

        @Override
        public void onAccept() {
            if (agoraDialog != null) {
                //同意通话
                presenter.respondToCall(agoraDialog.getId(), "accept");
            }
            presenter.updateMicState(true);
        }

    };

    @Override
    public void showRecommend(RecommendHot hot) {
        startCountdown(hot);
    }

    @Override
    public void hideRecommend(RecommendHot hot) {
        if (hot == null || TextUtils.isEmpty(hot.getError_reason())) {
            return;
        }
        if (Util.isActivityUseable(getActivity()) == false) {
            return;
        }
        CommonDialog dialog = new CommonDialog(getActivity(), "", hot.getError_reason(),
                getString(R.string.confirm), getString(R.string.cancel), "", hotCallback);
        dialog.setCancelTextColor(Color.parseColor("#8560FE"));
        dialog.show();
    }

    private CommonDialog.CommonDialogListener hotCallback = new CommonDialog.CommonDialogListener() {
        @Override
        public void onConfirm(String id, String content) {
            if (currentRoom != null) {
                presenter.requestRoomStatus(currentRoom.getId(), 1);
            }
        }

        @Override
        public void onCancel(String value) {

        }
    };

    /**
     * Shows the recommend ring for the rest of interval_time. Seconds become milliseconds, and the
     * progress starts at the elapsed time max − time, clamped at 0. For example, an interval of 60
     * with 45 remaining gives max 60000 and a starting progress of 15000, after which each tick
     * sets the milliseconds left. A remaining time of one second or less hides the ring and starts
     * no timer.
     */
    private void startCountdown(final RecommendHot hot) {
        if (recommendProgress == null
                || hot == null
                || hot.getRemaining_at() <= 0
                || countdownRunning) {
            return;
        }
        countdownRunning = true;
        recommendProgress.setVisibility(VISIBLE);
        recommendProgress.setBackgroundColor(0);
        recommendProgress.setProgressBarColor(0x80000000);
        recommendProgress.setProgressDirection(CircularProgressBar.ProgressDirection.TO_LEFT);
        final long time = hot.getRemaining_at() * 1000; //剩余时间
        final long max = hot.getInterval_time() * 1000; //总时间
        long toff = max - time;
        if (toff < 0) {
            toff = 0;
        }
        MLog.d("orson", "max=" + max + " ;time=" + time + " ;progress=" + toff);
        recommendProgress.setProgressMax(max);
        recommendProgress.setProgress(toff);
        if (time <= 1000) {
            recommendProgress.setVisibility(GONE);
            countdownRunning = false;
            return;
        }

        countDownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                recommendProgress.setProgress(millisUntilFinished);
                MLog.d("orson", "millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                recommendProgress.setProgress(max);
                recommendProgress.setVisibility(GONE);
                countdownRunning = false;
            }
        };

        countDownTimer.start();
    }


    /**
     * Shows the recommend view and starts its countdown only when the room supports it.
     */
    private void showRecommendHot(RecommendHot hot) {
        if (hot == null || !hot.isIs_support()) {
            return;
        }
        setVisibility(recommendHotView, VISIBLE);
        startCountdown(hot);
    }

    /**
     * Hides the recommend view and its ring and cancels the timer, so the next room can start its
     * own countdown.
     */
    private void clearTopTip() {

        setVisibility(recommendHotView, GONE);
        setVisibility(recommendProgress, GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        countdownRunning = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LiveRoomP temp = (LiveRoomP) BaseServiceProvider.getActivityHelper().getValue("live_rooms", true);
        if (temp == null
                || temp.getRooms() == null
                || temp.getRooms().size() < 1) {
            return;
        }
        List<Room> tempRooms = temp.getRooms();
        int targetIndex = 0;
        Room curRoom = tempRooms.get(targetIndex);
        if (currentRoom != null
                && currentRoom.getUser_id() == curRoom.getUser_id()) {
            //去重
            return;
        }
        boolean containsTemp = false;
        if (liveRoomData != null && liveRoomData.getRooms() != null) {
            // 新的推送数 原有数据中不存在 做列表追加处理
            for (int i = 0; i < liveRoomData.getRooms().size(); i++) {
                Room temp1 = liveRoomData.getRooms().get(i);
                if (temp1 != null && temp1.getUser_id() == curRoom.getUser_id()) {
                    containsTemp = true;
                    currentIndex = i;
                    break;
                }
            }
            if (containsTemp == false) {
                // The appended page is announced to the pager, which otherwise falls back to the
                // page it knows.
                liveRoomData.getRooms().add(curRoom);
                currentIndex = liveRoomData.getRooms().size() - 1;
                pagerAdapter.notifyDataSetChanged();
            }
            KiwiHelper.postOnView(this, new Runnable() {
                @Override
                public void run() {
                    dismissDialogs();
                    viewPager.setCurrentItem(currentIndex, false);
                }
            });
        }
        updateChatBadge();
    }

    /**
     * Closes the user card and the ranking dialog if they are showing, so they do not stay over
     * the new room.
     */
    private void dismissDialogs() {
        if (userCardDialog != null
                && userCardDialog.isShowing()) {
            userCardDialog.dismiss();
        }
        if (pkRankingDialog != null
                && pkRankingDialog.isShowing()) {
            pkRankingDialog.dismiss();
        }
    }

    /**
     * Updates the mic state with true and closes the screen.
     */
    public void exitByUser() {
        presenter.updateMicState(true);
        MLog.i("live", "z主动触发退出");
        finish();
    }

    /**
     * Called from outside (KiwiSeeLiveActivity.refreshLive) before a viewer goes to a voice room:
     * the live room is left and the screen closes, so the voice room gets the channel.
     */
    public void refreshLive() {
        exitByUser();
    }

    /**
     * Applies only to the current opponent. mic_status 0 mutes their audio and selects the mute
     * button, and the fight's tips are toasted.
     */
    @Override
    public synchronized void onPkFightUpdated(LiveFight fight) {
        if (pkView == null || presenter.getFight() == null) {
            return;
        }
        if (presenter.isPkActive() &&
                fight.getOther_user_id() == presenter.getFight().getOther_user_id()) {
            boolean selected = fight.getMic_status() == 0;
            int other_user_id = fight.getOther_user_id();
            pkView.setMuteSelected(selected);
            AgoraVideoManager.getInstance().muteRemoteAudio(other_user_id, selected);
            showToast(fight.getTips());
        }
    }

    @Override
    public synchronized void onFightEnded(LiveFight fight) {
        if (pkView == null || presenter.getFight() == null) {
            return;
        }
        if (presenter.isPkActive()) {
            pkView.updateOtherLiveStatus(fight);
        }
        updateMicState(presenter.getFight().getOther_user_id(), fight);
    }


    /**
     * Maps a fight's live_status onto one user's streams during a PK. 0 shows the video with audio
     * muted only when mic_status is 0, while 1 and 2 mute both. Other values, or no PK, change
     * nothing.
     */
    private void updateMicState(int userId, LiveFight fight) {
        if (presenter.isPkActive()) {
            if (fight.getLive_status() == 0) {
                AgoraVideoManager.getInstance().muteRemoteVideo(userId, false);
                AgoraVideoManager.getInstance().muteRemoteAudio(userId,
                        fight.getMic_status() == 0);
            } else if (fight.getLive_status() == 1) {
                AgoraVideoManager.getInstance().muteRemoteVideo(userId, true);
                AgoraVideoManager.getInstance().muteRemoteAudio(userId,
                        true);
            } else if (fight.getLive_status() == 2) {
                AgoraVideoManager.getInstance().muteRemoteVideo(userId, true);
                AgoraVideoManager.getInstance().muteRemoteAudio(userId,
                        true);
            }
        }
    }

    @Override
    public synchronized void onTopFightUpdated(LiveFight fight) {
        if (pkView == null || presenter.getFight() == null) {
            return;
        }

        if (presenter.isPkActive()) {
            pkView.updateRanks(fight, fight.getRoom_id() == Integer.parseInt(presenter.getRoomId()));
        }
    }

    @Override
    public synchronized void onLiveFightUpdated(LiveFight fight) {
        if (pkView == null || presenter.getFight() == null) {
            return;
        }
        if (presenter.isPkActive()) {
            pkView.updateOtherRanks(fight.getOther_ranks(), false);
        }
    }

    @Override
    public synchronized void onFightUpdated(LiveFight fight) {
        if (pkView == null) {
            return;
        }
        if (presenter.isPkActive()) {
            pkView.updateScore(presenter.getFight());
        }
    }

    @Override
    public synchronized void onTabChanged(int state) {
        if (pkView == null) {
            return;
        }
        if (state == PkStatus.STATE_IDLE) {
            restoreChatHeight();
            pkView.onPkEvent(state, null);
            if (pkRankingDialog != null && pkRankingDialog.isShowing()) {
                pkRankingDialog.dismiss();
                pkRankingDialog = null;
            }
            presenter.setFight(null);
        } else if (state == PkStatus.STATE_ACTIVE) {
            showPkLayout();
            pkView.setVideoView(state, surfaceView);
            pkView.onPkEvent(state, presenter.getFight());
        } else if (state == PkStatus.STATE_FINISHED) {
            if (presenter.getFight() != null
                    && presenter.getFight().isFromHttp()) {
                showPkLayout();
            }
            pkView.setVideoView(state, surfaceView);
            pkView.onPkEvent(state, presenter.getFight());
        }
        //刷新弹框
        if (pkRankingDialog != null && pkRankingDialog.isShowing()) {
            pkRankingDialog.refresh();
        }
        updateAdvertisingVisibility();
    }

    /**
     * The ad rows are hidden while a PK is active and shown otherwise.
     */
    private void updateAdvertisingVisibility() {
        if (presenter.isPkActive()) {
            setVisibility(topAdvertisingLayout, GONE);
            setVisibility(sideAdvertisingLayout, GONE);
        } else {
            setVisibility(topAdvertisingLayout, VISIBLE);
            setVisibility(sideAdvertisingLayout, VISIBLE);
        }
    }

    /**
     * The chat height is the screen height − 206 dp − short side × 1.4227 / 2 − 68 dp. For
     * example, a 2000 px screen with a 1080 px short side at density 3 gives 2000 − 618 − 768 −
     * 204 = 410 px.
     */
    private void showPkLayout() {
        if (screenHeight == 0) {
            screenHeight = Math.max(DisplayHelper.getWidthPixels(), DisplayHelper.getAppHeight(mActivity));
        }

        int sq_width = Math.min(DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels());
        int container_height = screenHeight - DisplayHelper.dp2px(206) - (int) (sq_width * 1.4227 / 2.0) - DisplayHelper.dp2px(68);
        View chatView = findViewById(R.id.rl_chatview);
        if (chatView == null) {
            return;
        }
        ViewGroup.LayoutParams params = chatView.getLayoutParams();
        params.height = container_height;
        chatView.setLayoutParams(params);
    }

    /**
     * Sets the chat back to 195 dp and skips the layout update when it already has that height.
     */
    private void restoreChatHeight() {
        View chat = findViewById(R.id.rl_chatview);
        if (chat == null) {
            return;
        }
        ViewGroup.LayoutParams params = chat.getLayoutParams();
        if (params.height == DisplayHelper.dp2px(195)) {
            return;
        }
        params.height = DisplayHelper.dp2px(195);
        chat.setLayoutParams(params);
    }

    /**
     * Switches to the gift's room. The same room shows a toast, and a room already in the list is
     * selected and shown. Otherwise, a bare room with the id and the receiver as anchor is
     * inserted at currentIndex, which shifts the current page down, and is shown 100 ms later.
     */
    private StationGiftViewKiwi.GiftClickListener vipInterceptMessageCallback = new StationGiftViewKiwi.GiftClickListener() {
        @Override
        public void onGiftClick(Gift gift) {
            if (gift == null) return;
            String room_id = gift.getRoom_id();
            User temp_user = gift.getReceiver();
            if (temp_user == null || TextUtils.isEmpty(room_id)) {
                return;
            }
            if (TextUtils.equals(room_id, presenter.getRoomId())) {
                showToast("您已在当前直播间");
                return;
            } else {
                for (int i = 0; i < liveRoomData.getRooms().size(); i++) {
                    Room temp = liveRoomData.getRooms().get(i);
                    if (temp != null
                            && TextUtils.equals(temp.getId(), room_id)) {
                        //找到了
                        currentIndex = i;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(currentIndex, false);
                                showRoom(currentIndex);
                            }
                        });
                        return;
                    }
                }
                //没有找到，加入列表中
                Room room = new Room();
                room.setId(room_id);
                room.setUser_id(temp_user.getId());
                liveRoomData.getRooms().add(currentIndex, room);
                pagerAdapter.notifyDataSetChanged();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRoom(currentIndex);
                        viewPager.setCurrentItem(currentIndex, false);
                    }
                }, 100);
            }
        }
    };

    /**
     * Any follow change from the card calls setRefreshing(false), which marks the anchor as
     * followed without closing the screen.
     */
    private UserDetailDialog.FollowListener userCardCallback = new UserDetailDialog.FollowListener() {
        @Override
        public void onFollowChanged(boolean follow) {
            setRefreshing(false);
        }
    };
}
