/*
 * Runs the broadcaster's side of a live room: the current user's own profile is copied onto the
 * room, the camera preview is published to an Agora channel, and chat, gifts, banners, air drops,
 * ranks and PK battles are shown over the video. LiveRoomPresenter does the network work and calls
 * back through the LiveRoomView methods, and those callbacks route data into the child views.
 * Camera permission has to be granted first; then a plugin check, Agora setup, the local surface,
 * the channel join and the room info follow in that order. PK state changes arrive in onLikeAdded,
 * which drives the PK view, several dialogs, the chat height and the channel media relay.
 * onDestroy stops the timer, releases Agora, blocks until the beauty pipeline can be released and
 * then tears down the child views.
 */
package app.live.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.EmoticonTextView;
import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.DurationFormatter;
import com.app.calldialog.listener.CallEventListener;
import com.app.controller.ServiceProvider;
import com.app.dialog.CommonDialog;
import com.app.dialog.ConfirmDialog;
import com.app.helper.ImageCacheHelper;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.FightChannelInfo;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager;
import com.app.plugin.PluginB;
import com.app.plugins.PluginManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.ui.ConfirmListener;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.GuideView2;
import com.app.views.guideview.HighlightShape;
import com.app.views.guideview.overlay.Tip;
import com.app.xagora.AgoraEventListener;
import com.app.xagora.AgoraJoinParams;
import com.app.xagoravideo.AgoraVideoManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.faceunity.ui.BeautyControlView;
import com.teltetix.likeview.like.KsgLikeView;
import com.torviren.livemessage.adapter.RoomChatAdapter;
import com.torviren.livemessage.views.RoomChatView;
import com.torviren.livemessage.views.VipChatView;
import com.torviren.livemessage.views.VipOnlineNoticeView;
import com.bravatro.barrage.adapter.AdapterListener;
import com.bravatro.barrage.adapter.BarrageAdapter;
import com.bravatro.barrage.ui.BarrageView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.util.MainThreadPoster;
import com.bravatro.kiwi.util.NobleIconHelper;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

import java.util.List;
import java.util.Map;

import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.live.R;
import app.live.dialog.ExitLiveDialog;
import app.live.dialog.InviteAgainDialog;
import app.live.dialog.MoreMenuDialogKiwi;
import live.dialog.pk_invite.LiveInviteConfirmDialog;
import live.dialog.pk_invite.LivePKInviteDialog;
import live.dialog.pk_rank.LivePKRankingDialog;
import app.live.fight.PkState;
import k.i.w.i.m.live.liveonlineuser.LiveOnlineUserDialogKiwi;
import app.live.ranking.LiveRankingDialogKiwi;
import k.i.w.i.m.live.userdetail.UserDetailDialog;
import k.i.w.i.m.live.views.LivePKViewKiwi;
import k.i.w.i.m.live.views.LiveTopViewKiwi;
import k.i.w.i.m.live.views.StationGiftViewKiwi;

public class LiveWidgetKiwi extends BaseWidget implements CallEventListener, AgoraEventListener, LiveRoomView {
    /**
     * The real input bar. showInputBox swaps it in for moreViewContainer, and onPanelHidden swaps
     * them back, so exactly one of the two is visible at a time.
     */
    private ChatInput2 chatInput;
    public TextView inputFakeView;
    public LinearLayout moreViewContainer;
    public RoomChatView roomChatView;
    private StationGiftViewKiwi stationGiftView;
    private LiveTopViewKiwi topView;
    private FrameLayout videoContainer;
    private LiveRoomPresenter presenter;
    public ImageView menuButton;
    public ImageView shareButton;
    public ImageView sendGiftButton;
    /**
     * Built on the first PK-button tap while an invite is pending, then reused. onLikeAdded
     * dismisses it when the state moves to matching.
     */
    private CommonDialog cancelPkDialog;
    private View rectifyLayout;
    private TextView rectifyText;
    private LivePKViewKiwi pkView;
    private AnsenImageView pkButton;
    private LiveRankingDialogKiwi rankingDialog;
    private UserDetailDialog userInfoDialog;
    private GiftView giftView;
    private KsgLikeView likeView;
    private AirDropView airDropView;
    /**
     * The room passed in as the widget parameter. loadRoomInfo overwrites its avatar, user id and
     * nickname with the logged-in user's, so later reads of getUser_id() give the current user's
     * id. A null value makes onCreateContent finish the widget.
     */
    private Room anchorRoom;
    private ImageLoader imageLoader;
    private LiveInviteConfirmDialog inviteConfirmDialog;
    private InviteAgainDialog inviteAgainDialog;
    private MoreMenuDialogKiwi moreMenuDialog;
    private CommonDialog closeRoomDialog;
    private SliderLayout bannerSlider;
    private PagerIndicator pagerIndicator;
    private LinearLayout topAdLayout;
    private LinearLayout sideAdLayout;
    private LiveOnlineUserDialogKiwi onlineUserDialog;
    /**
     * Set by onAnchorLeave from BaseRuntimeData.isBack() and cleared by onAnchorBack and
     * loadRoomInfo. When it is still true at onResume, the room info is fetched again.
     */
    private boolean needsRefresh;
    private LivePKInviteDialog pkInviteDialog;
    private VipChatView vipChatView;
    private VipOnlineNoticeView vipNoticeView;
    /**
     * Created lazily by onRankClick. Dropped to null when the PK state returns to idle, so the
     * next rank tap builds a fresh dialog.
     */
    private LivePKRankingDialog pkRankingDialog;
    /**
     * Volatile because the plugin-load callback reads it, possibly from another thread and after
     * onDestroy. Once it is true, that callback no longer starts Agora.
     */
    private volatile boolean destroyed = false;
    /**
     * Read inside the synchronized handleChannelError. onDestroy sets it before leaving the
     * channel, so the leave event does not trigger a rejoin.
     */
    private boolean released = false;
    private BarrageView barrageView;
    private Map<String, Emoticon> emoticonMap;
    private BarrageChatAdapter barrageAdapter;
    private BarrageView.Options barrageOptions;
    private BeautyControlView beautyView;
    /**
     * The one-second ticker thread. startTimer replaces it; stopTimer interrupts it and sets it to
     * null.
     */
    private Thread refreshThread = null;
    /**
     * Seconds counted by the ticker thread and read on the handler's thread by updateTimerDisplay.
     * It is reset to 0 when the ticker thread ends through its exception path.
     */
    private int elapsedSeconds = 0;
    Integer[] heartIcons = new Integer[]{R.mipmap.heart0, R.mipmap.heart2, R.mipmap.heart2, R.mipmap.heart3, R.mipmap.heart4, R.mipmap.heart5};
    /**
     * The local camera preview surface. It moves between videoContainer and the PK view without
     * being recreated; attachLocalVideo creates it only while it is null, and onDestroy clears it.
     */
    protected SurfaceView localSurface;
    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that constructs the widget. Only what == 0, sent by postTick, is handled.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateTimerDisplay();
            }
        }
    };
    /**
     * The root view's first positive measured height, captured once by the layout listener in
     * onCreateContent. Zero means it has not been measured yet, and expandChatView then falls back
     * to the app height.
     */
    private int rootHeight = 0;
    /**
     * Accept and refuse answer the fight with 1 and 0. A timeout answers nothing and pushes the PK
     * state back to idle through the presenter.
     */
    private LiveInviteConfirmDialog.InviteActionListener inviteConfirmListener = new LiveInviteConfirmDialog.InviteActionListener() {
        @Override
        public void onAccept(LiveFight fight) {
            presenter.answerFight(fight.getFight_id(), 1);
        }

        @Override
        public void onRefuse(LiveFight fight) {
            presenter.answerFight(fight.getFight_id(), 0);
        }

        @Override
        public void onTimeout(LiveFight liveFight) {
            presenter.onLikeAdded(PkState.STATE_IDLE);
        }
    };
    /**
     * Opens the user card for a chat sender, doing nothing when the chat or its sender is null.
     * onDestroy sets the field to null.
     */
    private RoomChatAdapter.ItemCallback roomChatListener = new RoomChatAdapter.ItemCallback() {
        @Override
        public void onSenderClick(RoomChat chat) {
            if (chat == null) {
                return;
            }
            User user = chat.getSender();
            if (user == null) {
                return;
            }
            showUserCard(user,presenter.getRoomId());
        }
    };

    /**
     * Hides the gift panel first, then posts the send with this room's id, the scene "live" and
     * the room's user id. anchorRoom must be non-null here.
     */
    GiftView.GiftCallback giftListener = new GiftView.GiftCallback() {
        @Override
        public void onSendGift(Gift gift) {
            setVisibility( giftView, View.GONE );
            MainThreadPoster.sendGift( gift, anchorRoom.getId(), "live", anchorRoom.getUser_id() );

        }
    };

    /**
     * Uses request code 101, the same code registerPermissionCallback passes. Only the granted
     * path goes on to initAgoraAndRoom; both denied paths just log, so no video starts.
     */
    private PermissionCallback permissionListener = new PermissionCallback() {
        @Override
        public void onPermissionsGranted(int requestCode) {
            MLog.r(" live 有摄像头权限");
            initAgoraAndRoom();

        }

        @Override
        public void onPermissionsDenied(int requestCode, List<PermissionInfo> permissions) {
            MLog.r(" live 没有摄像头权限");
        }

        @Override
        public void onForceDenied(int requestCode) {
            MLog.r(" live没有摄像头权限");
        }
    };
    LivePKViewKiwi.PkCallback pkViewListener = new LivePKViewKiwi.PkCallback() {
        @Override
        public void onVideoRemoved( SurfaceView removedSurface ) {
            if ( removedSurface != null ) {
                localSurface = removedSurface;
            }
            attachLocalVideo( videoContainer );
        }

        @Override
        public void onOtherMuteChanged(boolean mute) {
            LiveFight f = presenter.getFight();
            if (f == null || !presenter.isPkActive()) {
                return;
            }
            int uid = f.getOther_user_id();
            AgoraVideoManager.getInstance().muteRemoteAudio(uid, mute);
            showToast(mute ? R.string.close_other_anchor_mic : R.string.open_other_anchor_mic);
            presenter.updateFightStatus(mute);
        }

        @Override
        public void onCloseClick() {
            LiveFight f = presenter.getFight();
            if (f == null || !presenter.isPkActive()) {
                return;
            }
            User user = new User();
            user.setId(f.getOther_user_id());
            user.setNoble_level(f.getOther_noble_level());
            showUserCardWithFollow(user, presenter.getRoomId(), true);
        }

        @Override
        public void onRankClick( boolean needZero) {
            // The dialog and its gift-click hook, which opens the gift panel, are created once.
            // The room id is parsed with Integer.parseInt, so a non-numeric room id throws here
            // before the dialog shows.
            if ( pkRankingDialog == null ) {
                pkRankingDialog = new LivePKRankingDialog( getContext() );
                pkRankingDialog.setGiftClickListener( new LivePKRankingDialog.OnGiftClickListener() {
                    @Override
                    public void onGiftClick() {
                        refreshGiftView();
                    }
                } );
            }
            if(presenter == null)return;
            LiveFight fight = presenter.getFight();
            fight.setRoom_id(Integer.parseInt(presenter.getRoomId()));

            pkRankingDialog.setup(presenter.getPkState(),fight,needZero,true);
            pkRankingDialog.show();
        }
    };

    LiveTopViewKiwi.TopViewCallback topViewListener = new LiveTopViewKiwi.TopViewCallback() {
        @Override
        public void onOnlineNumClick() {
            // The dialog is built once and reused, but its room info is reset on every open.
            if (onlineUserDialog == null) {
                onlineUserDialog = new LiveOnlineUserDialogKiwi(getActivity());
            }
            onlineUserDialog.setRoomInfo(presenter.getRoomId(), true);
            onlineUserDialog.show();
        }

        @Override
        public void onTopInfoClick(Room anchorRoom) {
            if (anchorRoom == null) {
                return;
            }
            if (rankingDialog == null) {
                rankingDialog = new LiveRankingDialogKiwi(getContext());
            }
            rankingDialog.setRoomInfo("" + anchorRoom.getId(),true);
            rankingDialog.show();

        }

        @Override
        public void onUserSelected(User user, String roomId, boolean follow) {
            if (user == null) {
                return;
            }
            showUserCardWithFollow(user, roomId, follow);
        }

        @Override
        public void onCloseClick() {
            MLog.r("手动关闭直播间");
            onBackPressedAction();
        }

        @Override
        public void onFollowClick(int isFollow) {
        }

        @Override
        public void onAnchorClick(Room anchorInfo) {

        }
    };

    /**
     * Bound to the video container and to the air-drop view in addViewAction. A tap on the video
     * floats one heart and reports one like; a tap on the air drop sets the room as its activity
     * before forwarding the click.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.zhubo_live_video) {
                likeView.addFavor();
                presenter.addLikes(1);
            } else if (view.getId() == R.id.air_drop_view) {
                if (airDropView != null) {
                    airDropView.setActivityId(presenter.getRoomId());
                    airDropView.onClick();

                }
            }
        }
    };

    /**
     * Shared click handler for the bottom controls and the beauty panel, telling them apart by
     * view id.
     */
    private OnNormalClickListener controlClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.item_inputbox_fake) {
                showInputBox();

            }
            else if (view.getId() == R.id.iv_share) {
                shareRoom();
            } else if (view.getId() == R.id.iv_menu) {
                if (anchorRoom == null) {
                    return;
                }
                showMoreMenu();
            } else if (view.getId() == R.id.beauty_control_view) {
                if ( presenter.getLiveModel() == null ) {
                    return;
                }
                if ( beautyView != null && beautyView.getVisibility() == View.VISIBLE ) {
                    beautyView.setVisibility(View.GONE);
                }
            } else if (view.getId() == R.id.iv_send_gift) {
                refreshGiftView();
            } else if (view.getId() == R.id.iv_pk) {
                // While the state is non-idle, a pending invite offers the withdraw dialog, and
                // matching, active or finished shows an "in PK" toast. Any other non-idle state,
                // such as ready, just returns. Only the idle or null state opens the invite
                // dialog, which searches with this room's id.
                PkState state = presenter.getPkState();
                if (state != null && state.getValue() != PkState.STATE_IDLE) {
                    if ( state.getValue() == PkState.STATE_INVITING) {
                        if (cancelPkDialog == null) {
                            cancelPkDialog = new CommonDialog(mActivity, "撤销PK申请？", "", cancelPkListener);
                        }
                        cancelPkDialog.show();
                    } else if (state.getValue() == PkState.STATE_MATCHING || state.getValue() == PkState.STATE_ACTIVE ||state.getValue() == PkState.STATE_FINISHED) {
                        showToast("您正在PK中");
                    }
                    return;
                }

                if ( pkInviteDialog == null ) {
                    pkInviteDialog = new LivePKInviteDialog( getContext() );
                }
                pkInviteDialog.search( presenter.getRoomId() );
                pkInviteDialog.setListener( pkInviteListener );
                pkInviteDialog.show();
            } else if ( view.getId() == R.id.air_drop_view ) {
                if (airDropView != null) {
                    airDropView.setActivityId(String.valueOf(presenter.getRoomId()));
                    airDropView.onClick();
                }
            }
        }
    };
    /**
     * Confirming withdraws the pending invite through presenter.endFight. Its state reset is
     * expected to arrive later through onLikeAdded.
     */
    private CommonDialog.CommonDialogListener  cancelPkListener = new CommonDialog.CommonDialogListener() {
        @Override
        public void onConfirm(String tag, String message) { //撤销PK邀请
            presenter.endFight();
        }
    };
    /**
     * Stores the chosen fight on the presenter before moving the state to inviting, so later state
     * handlers find it through presenter.getFight().
     */
    private LivePKInviteDialog.InviteListener pkInviteListener = new LivePKInviteDialog.InviteListener() {
        @Override
        public void onInviteChosen( LiveFight fight ) {
            if ( fight == null ) {
                return;
            }
            presenter.setFight(fight);
            presenter.onLikeAdded(PkState.STATE_INVITING);
        }
    };


    /**
     * Reads the redirect URL that fillBanner stored on each slider. Empty URLs are ignored; any
     * other URL goes to the app router.
     */
    private com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener bannerClickListener = new com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {

        @Override
        public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {
            String uri = slider.getRedirectUrl();
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            presenter.getAppContext().getRouter().openUrl(uri);
        }
    };

    /**
     * showLeaveDialog labels the cancel action "close live room" and the exit action "think
     * again". So the closing work sits in onCancel, while onExit leaves the dialog without doing
     * anything.
     */
    ExitLiveDialog.Listener closeRoomListener = new ExitLiveDialog.Listener() {

        @Override
        public void onExit() {

        }

        @Override
        public void onCancel() {
            MLog.r("live 主播主动关闭直播");
            presenter.reloadRoom();
            if (null != chatInput) {
                chatInput.resetBottomState();
            }
        }
    };

    /**
     * The confirm path for the non-PK close dialog. Like closeRoomListener, it asks the presenter
     * to reload the room and resets the input bar's bottom state; cancelling does nothing.
     */
    private CommonDialog.CommonDialogListener closeRoomConfirmListener = new CommonDialog.CommonDialogListener() {
        @Override
        public void onConfirm(String tag, String message) {
            MLog.r("live 主播主动关闭直播");
            presenter.reloadRoom();

            if (null != chatInput) {
                chatInput.resetBottomState();
            }
        }

        @Override
        public void onCancel(String tag) {

        }
    };

    private ChatInput2.ChatCallback chatInputListener = new ChatInput2.ChatCallback() {
        @Override
        public void onSend( int type,String message) {
            if (!com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                if (message == null || chatInput == null) {
                    return;
                }
                presenter.sendBarrage(type == 0,message );
                // The input is cleared right after sending. The scroll is posted so it runs on the
                // UI thread after the current work, and it checks roomChatView again because
                // onDestroy may have set it to null.
                chatInput.setContent("");
                if ( roomChatView != null ) {
                    roomChatView.post(new Runnable() {
                        @Override
                        public void run() {
                            if ( roomChatView != null ) {
                                roomChatView.scrollToBottom();
                            }
                        }
                    });
                }
            }

        }

        @Override
        public void onPanelHidden() {
            setVisibility( moreViewContainer,View.VISIBLE );
            chatInput.setVisibility(View.GONE);
        }

        @Override
        public void onKeyboardShown() {

        }

        @Override
        public void onKeyboardHidden() {

        }
    };
    /**
     * Accept answers the rematch with 1 and ignore with 0. Refuse does not answer; it sends a new
     * fight request to the opponent's room tagged "once_more".
     */
    private InviteAgainDialog.ResponseListener inviteAgainListener = new InviteAgainDialog.ResponseListener() {
        @Override
        public void onAccept(LiveFight info) {
            presenter.answerFight(info.getFight_id(), 1);
        }

        @Override
        public void onIgnore(LiveFight info) {
            presenter.answerFight(info.getFight_id(), 0);
        }

        @Override
        public void onRefuse(LiveFight info) {
            presenter.requestFight(info.getOther_room_id(), "once_more");
        }
    };

    public LiveWidgetKiwi(Context context) {
        super(context);
    }

    public LiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshAirDrop();
        presenter.loadAirDropList();
    }


    private void refreshAirDrop() {
        if ( airDropView != null ) {
            airDropView.clearCountDown();
        }
    }

    @Override
    protected void onCreateContent() {
        // presenter must already exist here, since it is used without a check. When the widget
        // parameter is not a Room, the method finishes and returns before any other view field is
        // set.
        loadLayout(R.layout.layout_live_widget_kiwi);
        videoContainer = (FrameLayout) findViewById(R.id.zhubo_live_video);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        this.anchorRoom = (Room)getParam();
        if ( anchorRoom == null ) {
            MLog.i( "live", " anchorRoom is null" );
            finish();
            return;
        }
        presenter.setRoom(anchorRoom);
        topView = (LiveTopViewKiwi) findViewById(R.id.live_top_view);
        topView.setCallBack(topViewListener);
        pkButton = (AnsenImageView) findViewById(R.id.iv_pk);
        pkView = (LivePKViewKiwi) findViewById(R.id.live_pk_view);
        pkView.setPresenter(presenter);
        pkView.setCallBack(pkViewListener);

        inputFakeView = (TextView)findViewById( R.id.item_inputbox_fake );
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        chatInput.setCallback(chatInputListener);
        chatInput.setHint("和大家聊聊天～");
        roomChatView = (RoomChatView) findViewById(R.id.roomChatView);
        vipChatView = (VipChatView) findViewById(R.id.ll_vip_message);
        vipNoticeView = (VipOnlineNoticeView) findViewById(R.id.vip_online_notice);
        sendGiftButton = (ImageView) findViewById(R.id.iv_send_gift);
        menuButton = (ImageView) findViewById(R.id.iv_menu);

        // The "new function" dot defaults to shown. showMoreMenu stores false under the same key,
        // so after the first menu open the dot stays hidden across launches.
        boolean isNewFunction = SPManager.getInstance().getBoolean(getNewFunctionKey(),true);
        setVisibility(R.id.point_more_function,isNewFunction);

        airDropView = (AirDropView) findViewById(R.id.air_drop_view);
        // Air-drop events go to the presenter: a big icon being shown submits feedback, a ready
        // drop is claimed, a finished countdown reloads the list, and the dialog's confirm opens
        // the gift panel.
        airDropView.setCallback(new AirDropView.OnAirDropListener() {
            @Override
            public void onBigIconShown(String scene, String id, String level) {
                presenter.submitFeedback(scene, id, level);
            }

            @Override
            public void onAirDropReady(AirDropActivities activities) {
                presenter.claimAirDrop(activities);
            }

            @Override
            public void onCountDownFinished() {
                presenter.loadAirDropList();
            }

            @Override
            public void onDialogConfirm() {
                refreshGiftView();
            }
        });
        airDropView.setScene("room");
        shareButton = (ImageView) findViewById(R.id.iv_share);
        giftView = (GiftView) findViewById(R.id.giftview);
        sideAdLayout = (LinearLayout) findViewById(R.id.ll_side_advertising_info);
        topAdLayout = (LinearLayout) findViewById(R.id.ll_top_advertising_info);
        moreViewContainer = (LinearLayout)findViewById(R.id.more_view_container);
        barrageView = (BarrageView) findViewById( R.id.barrage_view );
        beautyView = (BeautyControlView) findViewById(R.id.beauty_control_view);
        // The beauty panel uses the shared click handler so that tapping it hides it. Its onResume
        // is called here once while the content is built.
        beautyView.setOnClickListener(controlClickListener);
        beautyView.setHideIvCompare( true );
        beautyView.onResume();
        initBarrage();

        // Registers this widget for call events; onDestroy removes it by setting null.
        CallDialogManager.getInstance().setCallEventListener( this);
        likeView = (KsgLikeView) findViewById(R.id.live_view);
        likeView.addLikeImages(heartIcons);
        stationGiftView = (StationGiftViewKiwi)findViewById(R.id.station_giftView);
        (stationGiftView).clickVisible = false;
        (stationGiftView).setCallBack( null );
        // Runs after topView is found, because adjustVideoLayout binds the image cache to topView.
        adjustVideoLayout();

        final View rootView = findViewById( R.id.root_view );
        // Records the first positive measured height and then unregisters itself. Later layout
        // changes, such as the chat resize, therefore do not change rootHeight.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if ( rootView.getMeasuredHeight() > 0 && rootHeight == 0 ) {
                    rootHeight = rootView.getMeasuredHeight();
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        rectifyText = (TextView) findViewById(R.id.tv_rectify);
        rectifyLayout = findViewById(R.id.rl_rectify);
        pagerIndicator = (PagerIndicator)findViewById(R.id.pagerIndicator);
        bannerSlider = (SliderLayout)findViewById(R.id.slider_banner);
        bannerSlider.setCustomIndicator(pagerIndicator);
        // The result comes back through onBannersLoaded, which fills bannerSlider. So the slider
        // and its indicator must be set up before this call.
        presenter.loadBanners();
    }

    private void refreshGiftView() {
        // Does nothing until both the room and the gift view exist. Otherwise it points the panel
        // at this room's id, refreshes its content and shows it.
        if ( anchorRoom != null && giftView != null ) {
            giftView.setOptionId(anchorRoom.getId() );
            giftView.refresh();
            giftView.showPanel();
        }
    }

    private void initBarrage() {
        // The emoticon map is kept in a field because each barrage holder's content text reads it
        // when it binds. The adapter starts with a null listener; its rows arrive later through
        // onFlyingChatsReceived.
        emoticonMap = EmoticonUtil.getEmoticonMap( getContext() );
        barrageOptions = new BarrageView.Options().setGravity( 7 )
                .setInterval( 200L )
                .setSpeed(200, 0)
                .setModel(1)
                .setRepeat(1)
                .setClickable(true );
        barrageView.setOptions( barrageOptions );
        barrageView.setAdapter( barrageAdapter = new BarrageChatAdapter( null, getContext() ) );
    }

    public void showInviteConfirm( LiveFight fightInfo ) {
        if ( fightInfo == null ) {
            return;
        }
        // The dialog is reused, but its fight and listener are set again on every call. Null
        // fights are skipped.
        if ( inviteConfirmDialog == null ) {
            inviteConfirmDialog = new LiveInviteConfirmDialog(getContext());
        }
        inviteConfirmDialog.showFight( fightInfo );
        inviteConfirmDialog.setListener( inviteConfirmListener );
        inviteConfirmDialog.show();
    }

    private void adjustVideoLayout() {
        if ( videoContainer == null ) {
            return;
        }
        // Sizes the video container to the full real window size in pixels, so the preview covers
        // the whole screen whatever the layout declares.
        videoContainer.getLayoutParams().width = DisplayHelper.getWindowRealWidth(getContext());
        videoContainer.getLayoutParams().height = DisplayHelper.getWindowRealHeight(getContext());
        ImageCacheHelper.getInstance().bindTo(mActivity, topView);
    }

    @Override
    protected void addViewAction() {
        // iv_pk is bound by id and the rest by view reference. The air-drop view gets
        // videoClickListener, not controlClickListener.
        setViewOnClick( R.id.iv_pk, controlClickListener );
        setViewOnClick( menuButton, controlClickListener );
        setViewOnClick( shareButton, controlClickListener );
        setViewOnClick( inputFakeView,controlClickListener);
        setViewOnClick( sendGiftButton,controlClickListener );
        setViewOnClick( R.id.air_drop_view, videoClickListener );
        if ( roomChatView != null ) {
            roomChatView.setRoomChatViewCallback( roomChatListener );
        }
        if ( giftView != null ) {
            giftView.setCallback( giftListener );
        }
        setViewOnClick(videoContainer, videoClickListener);
    }

    @Override
    protected void onAfterCreate() {
        // The permission request starts the whole video chain through permissionListener.
        // giftView.init reads anchorRoom before the null check that follows, so it relies on
        // onCreateContent having found a room.
        super.onAfterCreate();
        registerPermissionCallback();
        if (giftView != null) {
            giftView.init(mActivity, anchorRoom.getUser_id(), "live",true);
        }
        if (anchorRoom != null){
            // The PK button is shown only when the room's fight_status is 1. onUserLoaded keeps it
            // in step later.
            setVisibility(R.id.iv_pk,anchorRoom.getFight_status() == 1);
        }
        showPkGuide();
        presenter.loadAirDropList();
    }

    @Override
    public void onDestroy() {
        // destroyed is set first so that a late plugin callback cannot start Agora again. The logs
        // are uploaded while the presenter still knows the room id.
        super.onDestroy();
        destroyed = true;
        stopTimer();
        releaseCamera();
        MLog.r("live reportAgoraLog start");
        presenter.uploadAgoraLog(presenter.getRoomId());
        MLog.r("live reportAgoraLog end");
        presenter.reportLog( presenter.getRoomId() );
        if (presenter.getLiveModel() != null) {
            presenter.getLiveModel().stop();
        }
        if ( roomChatView != null ) {
            roomChatView.release();
        }
        if ( airDropView != null ) {
            airDropView.release();
        }
        // Set before leaveChannel. Leaving raises the left-channel event, whose handler calls
        // handleChannelError; that method returns at once on released and does not rejoin.
        released = true;
        AgoraVideoManager.getInstance().leaveChannel();
        AgoraVideoManager.getInstance().setEventListener( (AgoraEventListener) null );
        AgoraVideoManager.getInstance().release();
        // Blocks the calling thread until the beauty pipeline reports it can be released; see
        // waitFaceunityRelease.
        waitFaceunityRelease();
        if ( airDropView != null ) {
            airDropView.release();
        }

        CallDialogManager.getInstance().setCallEventListener( (CallEventListener) null );
        if ( chatInput != null ) {
            chatInput.release();
        }
        if (giftView != null) {
            giftView.release();
        }
        if ( pkView != null ) {
            pkView.hide();
        }
        // Child views are removed only after their own release calls above. roomChatView is
        // destroyed and set to null afterwards, so the posted chat runnables see null and skip.
        removeAllViews();
        if ( roomChatView != null ) {
            roomChatView.destroy();
        }
        roomChatListener = null;
        roomChatView = null;
        if ( videoContainer != null ) {
            videoContainer.removeAllViews();
        }
        localSurface = null;

        if ( bannerSlider != null ) {
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void registerPermissionCallback(){
        // Registers the callback under code 101 before asking, so the answer reaches
        // permissionListener.
        PermissionManager.getInstance().addCallback(101,permissionListener);
        PermissionManager.getInstance().requestPermission(101, null);
    }


    private void initAgoraAndRoom() {

        //特殊处理插件加载
        if (!PluginManager.getInstance().checkPlugin(new RequestDataCallback() {
                                                         @Override
                                                         public void dataCallback(Object o) {
                                                             onPluginLoaded((PluginB) o);
                                                         }

                                                         public void onPluginLoaded( PluginB plugin ) {
                                                             if ( destroyed ) {
                                                                 return;
                                                             }
                                                             if ( plugin != null ) {
                                                                 initAgoraAndRoom();
                                                             }
                                                         }
                                                     })) {
            return;
        }

        // The order matters. The engine is set up first; attachLocalVideo creates localSurface;
        // joinAgoraChannel binds the preview to that surface; only then is the channel joined and
        // the room shown.
        AgoraVideoManager.getInstance().init( RuntimeData.getInstance().getAppConfig().agoraId,1 , this );
        AgoraVideoManager.getInstance().enableVideo( 1,false );
        attachLocalVideo(videoContainer);
        joinAgoraChannel();
        joinChannel(anchorRoom);
        loadRoomInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches room info only when onAnchorLeave flagged it and nothing has cleared it since.
        // The banner auto-cycle is restarted and the air-drop list reloaded on every resume.
        if (needsRefresh) {
            presenter.fetchRoomInfo();
        }
        if ( bannerSlider != null ) {
            bannerSlider.startAutoCycle();
        }
        refreshAirDrop();
        presenter.loadAirDropList();
    }

    private void loadRoomInfo() {
        // Skipped when the room or chat view is missing, in which case the timer and ads never
        // start. Otherwise the room takes the logged-in user's avatar, id and nickname before
        // topView shows it.
        if ( anchorRoom == null || roomChatView == null ) {
            return;
        }
        roomChatView.setRoom( anchorRoom );
        User user = BaseRuntimeData.getInstance().getUser();
        anchorRoom.setAvatar_url(user.getAvatar_url());
        anchorRoom.setUser_id(user.getId());
        anchorRoom.setNickname(user.getNickname());
        topView.bindAnchor( anchorRoom, true );
        chatInput.setHaveUsefulExpressions( anchorRoom.getFast_messages() );
        needsRefresh = false;
        startTimer();
        fillAdLayout( anchorRoom, true, topAdLayout );
        fillAdLayout( anchorRoom, false, sideAdLayout );
    }

    private void fillAdLayout( Room room, boolean isTop, LinearLayout layout ) {
        // Clears the layout first, so repeated calls do not duplicate icons. isTop picks the top
        // list instead of the side list; a null or empty list leaves the layout empty.
        layout.removeAllViews();
        List<TagInfo> sideAds = room.getSide_advertising_info();
        if ( isTop ) {
            sideAds = room.getTop_advertising_info();
        }
        if ( room == null || sideAds == null || sideAds.size() <= 0 ) {
            return;
        }
        final List<TagInfo> ads = sideAds;
        for (final TagInfo tag : ads) {
            ImageView adView = new ImageView(getContext());
            // Each ad is a 60dp square. Top ads get a 6dp left margin because they run in a row;
            // side ads get a 6dp top margin because they stack in a column. A tap opens the tag's
            // click URL through the presenter.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayHelper.dp2px(60), DisplayHelper.dp2px(60));
            if ( isTop ) {
                layoutParams.leftMargin = DisplayHelper.dp2px( 6 );
            } else {
                layoutParams.topMargin = DisplayHelper.dp2px( 6 );
            }
            imageLoader.displayImage(tag.getIcon(), adView);
            adView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openClickUrl( tag.getClick_url() );
                }
            });
            layout.addView( adView, layoutParams );
        }
    }

    private void updateTimerDisplay() {
        // Runs on the handler's thread and formats the counter, for example 75 seconds through
        // DurationFormatter.
        topView.setDuration( DurationFormatter.formatSeconds( elapsedSeconds ) );
    }

    private void startTimer() {
        // Interrupts any running ticker so that two threads never count at once.
        if ( refreshThread != null && refreshThread.isAlive() ) {
            refreshThread.interrupt();
        }
        refreshThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Each pass sleeps 1000 ms, posts a tick and then adds one. An interrupt from
                    // stopTimer or startTimer throws out of the sleep, and the catch resets the
                    // counter to 0.
                    for (;;) {
                        Thread.sleep( 1000 );
                        postTick();
                        elapsedSeconds++;
                    }
                } catch ( Exception e ) {
                    elapsedSeconds = 0;
                    e.printStackTrace();
                }
            }
        };
        refreshThread.start();
    }

    private void postTick() {
        // Tick messages carry what == 0, the only value refreshHandler acts on.
        Message message = refreshHandler.obtainMessage();
        message.what = 0;
        refreshHandler.sendMessage( message );
    }

    private void stopTimer() {
        if ( refreshThread != null && refreshThread.isAlive() ) {
            refreshThread.interrupt();
        }
        refreshThread = null;
        // Besides stopping the thread, this drops any tick already queued, so no display update
        // runs after the stop.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    protected void attachLocalVideo(ViewGroup videoContainer){
        // The first child of the container is treated as the old video view and removed;
        // getChildAt returns null on an empty container.
        View view = videoContainer.getChildAt(0);
        if (view != null) {
            videoContainer.removeView(view);
        }
        if (localSurface == null) {
            createLocalSurface();
        }
        // A view can have only one parent, so the surface is detached from wherever it sits, such
        // as the PK view, before being added again.
        ViewGroup parent = (ViewGroup) localSurface.getParent();
        if (parent != null) {
            parent.removeView(localSurface);
        }
        // Inserted at index 0 so the overlays above it stay on top. setZOrderMediaOverlay places
        // the surface above other surfaces in the window, such as PK video.
        videoContainer.addView(localSurface, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        localSurface.setZOrderMediaOverlay(true);
    }

    /**
     * 创建localsurface
     */
    private void createLocalSurface(){
        // The Faceunity path requires presenter.getLiveModel() to be non-null.
        if(ServiceProvider.getChatProvider().isFaceunityEnabled()){
            localSurface = presenter.getLiveModel().createLocalSurfaceview();
        } else {
            localSurface = AgoraVideoManager.getInstance().createLocalSurfaceView();
        }
        // Without a beauty panel, the method returns before wiring the beauty listener and before
        // tagging the surface with the user id.
        if (beautyView == null) {
            return;
        }
        if(presenter.getLiveModel() != null){
            presenter.getLiveModel().setOnFUControlListener(beautyView);
        }
        // The surface is tagged with the current user's id.
        localSurface.setTag(BaseRuntimeData.getInstance().getUser().getId());
        MLog.i("createLocalSurfaceview:"+localSurface);
    }

    private void joinAgoraChannel() {
        //setup local surface
        AgoraVideoManager.getInstance().setEventListener( this );
        // The current user's id is used as the local video uid. The Faceunity path casts
        // localSurface to AgoraSurfaceView, so it depends on createLocalSurface having made that
        // type.
        int uid = BaseRuntimeData.getInstance().getUser().getId();
        if(ServiceProvider.getChatProvider().isFaceunityEnabled()){
            presenter.getLiveModel().setFaceunityPreview((AgoraSurfaceView)localSurface,uid,false,null,-1, 4);
        } else {
            AgoraVideoManager.getInstance().setupLocalView( localSurface, uid, false );
        }
    }


    public void joinChannel( Room anchor ) {
        // Skipped while already in a channel, which is why handleChannelError leaves first. The
        // uid is parsed from the user id string, so a non-numeric id throws; the channel name and
        // token come from the room.
        if ( AgoraVideoManager.getInstance().isInChannel() ) {//当前已经在频道中
            return;
        }
        if ( anchor == null ) {
            return;
        }
        AgoraJoinParams params = new AgoraJoinParams();
        params.channelName = anchor.getChannel_no();
        params.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        params.token = anchor.getToken();
        AgoraVideoManager.getInstance().joinChannel(params);
    }

    public void releaseCamera() {
        MLog.i("createLocalSurfaceview:"+localSurface);
        // Stops the preview and detaches the event listener, so no Agora events reach this widget
        // after the call. The surface is hidden and the beauty settings are saved.
        AgoraVideoManager.getInstance().stopLocalPreview();
        AgoraVideoManager.getInstance().setEventListener( (AgoraEventListener) null );
        if (localSurface != null) {
            localSurface.setVisibility(View.GONE);
        }
        if ( beautyView != null ) {
            beautyView.save();
        }
    }

    /**
     * Synchronized so that overlapping error events cannot interleave a leave and a rejoin. It
     * leaves when still in a channel, then re-binds the preview and joins again, because
     * joinChannel does nothing while in a channel.
     */
    private synchronized void handleChannelError() {
        if ( released ) {
            return;
        }
        if ( AgoraVideoManager.getInstance().isInChannel() ) {
            AgoraVideoManager.getInstance().leaveChannel();
        }
        joinAgoraChannel();
        joinChannel(anchorRoom);
    }

    @Override
    public void onAgoraEvent(int event, int uid, String desc) {
        MLog.i( "agora:","status:" + event + " uid:" + uid+ " reason:" + desc );
        switch (event) {
            case -1: //出错
                String errorMessage = "live 声网出错了:" + event + " reason:" + desc;
                if ( MLog.debug ) {
                    showToast( errorMessage );
                }
                MLog.r( errorMessage );
                handleChannelError();
                return;
            case 1: //加入中
                MLog.r( "live 我加入中" );
                return;
            case 2:
                MLog.r("live 我已加入");
                AgoraVideoManager.getInstance().updateRole( 2 );
                return;
            case 3:
                MLog.r( "live 对方加入" );
                return;
            case 4:
                MLog.r("live 对方离线");
                return;
            case 12://已连
                MLog.r( "live 已连" );
                return;
            case 13: //重连
                MLog.r( "live 重连" );
                showToast("正在重新连接");
                return;
            case 14://连接失败
                MLog.r("live 连接失败");
                return;
            case 15: //操作失败
                MLog.r("live 操作失败");
                handleChannelError();
                return;
            case 21: //第一帧
                MLog.r( "alex","live 界面收到视频第一帧" );
                return;
            case 22: //对方关闭摄像头
                MLog.r("live 对方关闭摄像头");
                return;
            case 23: //对方打开摄像头
                MLog.r("live 对方打开摄像头");
                return;
            case 24:
                Integer.valueOf(desc).intValue();
                break;
            case 29:
                MLog.r("live 警告:" + event + " reason:" + desc + " uid:" + uid);
                return;
            case 30: // 加入频道警告
                MLog.r("live 加入频道警告:" + desc);
                return;
            case 32:
                showToast("当前网络不佳");
                MLog.r("live 当前网络不佳" );
                return;
            case 33:
                MLog.r( "sam","live 美颜sdk处理视频第一帧完成" );
                Integer.valueOf(desc).intValue();
                return;
            case 35:
                MLog.r("live 我离开了频道");
                handleChannelError();
                return;
            case 36:
            case 37:
                MLog.r("live 摄像头初始化:"+desc );
                return;
            case 38:
                // Every event 38 first checks whether the camera was taken. With uid 0 and the
                // description "bad", it also shows the weak-network toast.
                checkCameraPreempted();
                if(uid == 0){
                    if (desc.equals("bad")){
                        showToast("当前网络不佳");
                        MLog.r( "live 前网络不佳" );
                    }
                    return;
                }
                desc.equals("bad");
                return;
            case 50:
                break;
            case 54:
                presenter.sendFightAction( "enter_fail" );
                return;
            case 55:
                presenter.sendFightAction( "enter_fail" );
                return;
            default:
                return;
        }
        // 对方主播的画面进入PK
        if ( anchorRoom != null && anchorRoom.getUser_id() != uid && uid != -1 ) {
            pkView.onMessage(presenter.getPkState().getValue(), new Integer(uid));
            presenter.sendFightAction("");
        }
    }

    /**
     * 检测摄像头的占用状态
     */
    public void checkCameraPreempted(){
        // Asks for the camera again only when all three hold: the live model exists, the chat
        // provider reports the camera not held, and the channel is joined.
        if(presenter.getLiveModel() != null && !ServiceProvider.getChatProvider().isCameraHeld() && AgoraVideoManager.getInstance().isInChannel()){
            MLog.r("live 摄像头被抢占了，重新抢回来");
            presenter.getLiveModel().cameraReTryPermissions(true);
        }

    }

    /**美颜析构，同步阻塞**/
    private void waitFaceunityRelease(){
        // With no presenter or live model, it returns at once. Otherwise it polls every 500 ms
        // until faceunityCameraIsReadyRelease returns true; an interrupt is only logged, so the
        // loop keeps waiting.
        if(presenter != null && presenter.getLiveModel() != null){
            for (;;) {
                try {
                    Thread.sleep( 500 );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (presenter.getLiveModel().faceunityCameraIsReadyRelease()) {
                    break;
                }
            }
        }
    }

    @Override
    public void onRoomClosed() {
        // The VIP views are cleared and the timer stopped before leaving through the router. The
        // presenter then releases its resources and the widget finishes.
        if (vipChatView != null) {
            vipChatView.clearAll();
        }
        if (vipNoticeView != null) {
            vipNoticeView.clearAll();
        }
        stopTimer();
        presenter.getRouter().leaveRoom(presenter.getRoomId(), false);
        presenter.releaseResources();
        finish();
    }

    @Override
    public void onRankUpdated( final RoomRank rank ) {
        if ( topView != null ) {
            // The rank is applied 200 ms later through topView's message queue, not at once.
            topView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topView.bindRank( rank, true );
                }
            }, 200);
        }
    }

    @Override
    public void onRoomDetail(final Room anchorRoom ) {
        // The parameter hides the anchorRoom field, so topView shows the detail just received and
        // the field is left unchanged.
        MainThreadPoster.post(topView, new Runnable() {
            @Override
            public void run() {
                if ( topView == null ) {
                    return;
                }
                topView.updateLiveInfo(anchorRoom);
            }
        });
    }

    @Override
    public void onRoomRefreshed() {
        // The close request succeeded: the anchor leaves like on a pushed close (leaveRoom opens the summary).
        onRoomClosed();
    }

    @Override
    public void onAnchorLeave() {
        needsRefresh = BaseRuntimeData.getInstance().isBack();
    }

    @Override
    public void onAnchorBack() {
        needsRefresh = false;
    }

    @Override
    public void onChatsReceived(final List<RoomChat> chats) {
        if ( roomChatView == null ) {
            return;
        }
        // Posted to the chat view's UI thread. The check is repeated inside because onDestroy may
        // set roomChatView to null before the runnable runs.
        roomChatView.post(new Runnable() {
            @Override
            public void run() {
                if ( roomChatView == null ) {
                    return;
                }
                roomChatView.setMessages(chats);
            }
        });
    }

    @Override
    public void onRoomEnterNotice(final Room room) {
        if ( vipChatView == null ) {
            return;
        }
        // Made visible and queued on the UI thread, so the view shows entries one after another.
        vipChatView.post(new Runnable() {
            @Override
            public void run() {
                vipChatView.setVisibility(View.VISIBLE);
                vipChatView.enqueue(room);
            }
        });
    }

    @Override
    public void onOnlineNotice(Room room) {
        if ( vipNoticeView == null ) {
            return;
        }
        vipNoticeView.setVisibility(View.VISIBLE);
        vipNoticeView.enqueue(room);
    }

    @Override
    public void onForbiddenChanged(RoomChat chat) {
        // The toast text is the sender's nickname joined directly to the chat content; both the
        // chat and its sender must be non-null.
        showToast( chat.getSender().getNickname() + chat.getContent() );
    }

    @Override
    public void onFlyingChatsReceived(List<RoomChat> chats) {
        if ( barrageAdapter == null ) {
            return;
        }
        // Replaces the barrage rows with the received list; nothing happens before initBarrage has
        // created the adapter.
        barrageAdapter.setData( chats );
    }

    @Override
    public void onRoomInfoLoaded( Room anchor ) {
        if ( anchor != null ) {
            // Status 4 shows the rectify notice with the room's description, and any other status
            // hides it. Status 2 then leaves the room and finishes.
            showRectify( anchor.getStatus() == 4,anchor.getDescribe() );
        }
        if ( anchor != null && anchor.getStatus() == 2 ) {
            presenter.getRouter().leaveRoom(anchor.getId(), false);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed to the close confirmation, so it never
        // dismisses the widget directly.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {//返回键
            onBackPressedAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAirDropReceived(AirDrop airDrop){
        if (airDropView != null) {
            airDropView.onAirDropResult(airDrop);
        }
    }

    @Override
    public synchronized void onAirDropActivities(AirDropActivities data){
        if(airDropView != null){
            // Both setActivities and updateActivities receive the same data. The method is
            // synchronized against overlapping deliveries.
            airDropView.setActivities(data);
            airDropView.updateActivities(data);
        }
    }

    private void shareRoom() {
        // Shares this room as type "live" through the app router.
        ShareParam param = new ShareParam();
        param.setType("live");
        param.setId(presenter.getRoomId());
        presenter.getRouter().share(param);
    }
    private void showMoreMenu() {
        if ( mActivity == null ) {
            return;
        }
        // The menu and its listener are built once. setupMenu runs on every open so the dialog
        // sees the current fight_status, and opening the menu permanently clears the new-function
        // dot.
        if ( moreMenuDialog == null ) {
            moreMenuDialog = new MoreMenuDialogKiwi( mActivity );
            moreMenuDialog.setMenuListener(new MoreMenuDialogKiwi.MenuActionListener() {
                @Override
                public void onBeautyClick() {
                    if ( beautyView != null ) {
                        moreMenuDialog.dismiss();
                        if ( presenter.getLiveModel() != null ) {
                            beautyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPkToggle(boolean isPkOpen) {
                    // isPkOpen true means the user is switching PK off. That is refused while an
                    // invite is pending or a PK is active; otherwise the choice goes to
                    // confirmPkSwitch.
                    if ( isPkOpen && presenter.getPkState().getValue() == PkState.STATE_INVITING) {
                        showToast("您正在邀请PK中，不能关闭入口");
                        return;
                    }
                    if ( isPkOpen && (presenter.getPkState().getValue() == PkState.STATE_INVITING || presenter.isPkActive())) {
                        showToast("您正在PK中，不能关闭入口");
                        return;
                    }

                    confirmPkSwitch(isPkOpen);
                }

                @Override
                public void onRecordClick() {
                    presenter.getRouter().openUrl( "url://m/pk_record/index" );
                }
            });
        }
        moreMenuDialog.setupMenu( anchorRoom.getId(),0,anchorRoom.getFight_status() );
        moreMenuDialog.show();
        SPManager.getInstance().putBoolean(getNewFunctionKey(),false);
        setVisibility(R.id.point_more_function,false);
    }

    public void confirmPkSwitch( boolean isOpen) {
        // Turning PK off needs confirmation and then sets the switch to 0. Turning it on sets the
        // switch to 1 straight away, without a dialog.
        if ( isOpen ) {
            ConfirmDialog dialog = new ConfirmDialog(mActivity, "确定要关闭PK功能吗？", "关闭后将隐藏PK入口，需要时重新开启入口");
            dialog.setConfirmText( mActivity.getString(R.string.confirm) );
            dialog.setCancelText( mActivity.getString(R.string.cancel) );
            dialog.setConfirmListener(new ConfirmListener() {
                @Override
                public void confirm(Dialog dialog) {
                    presenter.setFightSwitch( 0 );
                }
            });
            dialog.show();
        } else {
            presenter.setFightSwitch( 1 );
        }
    }

    @Override
    public void onUserLoaded(LiveUser liveUser) {
        if (anchorRoom != null){
            // Copies the fresh fight_status onto the room and updates the PK button, so the menu
            // and the guide read the same value later.
            anchorRoom.setFight_status(liveUser.getFight_status());
            setVisibility(R.id.iv_pk,liveUser.getFight_status() == 1);
        }
    }

    @Override
    public void onBarrageSent(BarrageMessage barrageMessage) {

    }

    @Override
    public void onAgoraDialogReceived(AgoraDialog agoraDialog) {

    }

    @Override
    public void onBannersLoaded(List<Banner> data) {
        // A null or empty list hides the whole banner frame; otherwise fillBanner builds the
        // slides.
        if ( data == null || data.size() == 0 ) {
            setVisibility(R.id.fl_bannner,View.GONE);
        } else {
            setVisibility(R.id.fl_bannner,View.VISIBLE);
            fillBanner( data, bannerSlider);
        }
    }

    /**
     * The parameter hides the field of the same name. Each slide keeps its position and redirect
     * URL for bannerClickListener. One banner stops auto-cycling and hides the indicator; two or
     * more show the indicator and cycle.
     */
    public void fillBanner( List<Banner> banners,SliderLayout bannerSlider) {
        if (bannerSlider == null){
            return;
        }
        bannerSlider.removeAllSliders();
        if ( banners != null && banners.size() > 0 ) {
            bannerSlider.setVisibility(View.VISIBLE);
            for ( int i = 0; i < banners.size(); i++ ) {
                com.daimajia.slider.library.SliderTypes.BaseSliderView sv = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                sv.image( banners.get(i).getImage_url() )
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                sv.setOnSliderClickListener(this.bannerClickListener);
                sv.setPosition(i);
                sv.setRedirectUrl(banners.get(i).getRedirect_url());
                bannerSlider.addSlider(sv);
            }
        } else {
            bannerSlider.setVisibility(View.GONE);
        }
        if (banners != null && banners.size() == 1) {
            bannerSlider.stopAutoCycle();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        } else if (banners != null && banners.size() > 1) {
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            bannerSlider.startAutoCycle();
        }
    }
    
    private void closeRoomDialogShow() {
        // The dialog is built once, with the confirm color set again before every show.
        if ( closeRoomDialog == null ) {
            closeRoomDialog = new CommonDialog(getContext(), "确定要关闭直播吗？", "",closeRoomConfirmListener );
        }
        closeRoomDialog.setConfirmColor( 0xFF9543FE );
        closeRoomDialog.show();
    }
    private void onBackPressedAction() {
        // During an active PK, the exit dialog explains the PK state; otherwise a plain confirm is
        // used. Both paths end in presenter.reloadRoom.
        if (presenter.isPkActive()) {
            showLeaveDialog();
        } else {
            closeRoomDialogShow();
        }

    }

    private void showLeaveDialog() {
        // A new dialog is built on every call, each with the same texts and closeRoomListener.
        ExitLiveDialog dialog = new ExitLiveDialog(getActivity(), anchorRoom );
        dialog.setContent("当前处于PK状态，请确认是否需要\n【关闭直播间】");
        dialog.setExitText("再想想");
        dialog.setExitColor(0xFF474747);
        dialog.setCancelText("关闭直播间");
        dialog.setCancelColor(0xFF7C7C7C);
        dialog.setFollowVisible(false);
        dialog.setListener( closeRoomListener );
        dialog.show();
    }

    public void showInputBox() {
        // The input bar is shown with its panels collapsed, and the bottom button row is hidden;
        // onPanelHidden reverses this.
        chatInput.setVisibility( View.VISIBLE );
        chatInput.hidePanels();
        moreViewContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the input bar's handleTouch before normal dispatch. The event is not
        // consumed here.
        if ( chatInput != null ) {
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onChatReceived(RoomChat chat) {
        if ( roomChatView == null ) {
            return;
        }
        // Adds the chat directly, unlike onChatsReceived, which posts its update.
        roomChatView.addMessage(chat);
    }

    private void showUserCard(User user,String roomId) {
        showUserCardWithFollow(user, roomId, true);
    }

    /**
     * A new card is built on every call. It switches to PK mode only in an active PK whose
     * opponent id is positive and equals the user's id. The third argument is passed on as the
     * card's anchor flag, and showUserCard always passes true.
     */
    private void showUserCardWithFollow(User user, String roomId, boolean isAnchor) {
        userInfoDialog = new UserDetailDialog(getContext(), user);
        LiveFight fight = presenter.getFight();
        if (fight != null && presenter.isPkActive() && user.getId() > 0 && user.getId() == fight.getOther_user_id()) {
            userInfoDialog.setPkMode(true);
        }
        userInfoDialog.applyUserModeDefault(user.getId(),roomId,isAnchor);
        userInfoDialog.show();
    }

    @Override
    public void onRectify( RoomChat chat ) {
        MLog.d("kim","主播端整改");
        // The chat content becomes the notice text; showRectify decides where it appears.
        showRectify( true,chat.getContent() );
    }

    @Override
    public void onRectifyEnd( RoomChat chat ) {
        MLog.d("kim","主播端关闭了整改");
        showRectify( false,chat.getContent() );
    }

    private void showRectify(boolean show,String describe) {
        // During an active PK, the notice goes into the PK view's own tile as live_status 2 when
        // shown and 0 when hidden, and the full-screen notice stays unchanged. Outside PK, the
        // notice layout is toggled instead.
        if (presenter.isPkActive() && pkView != null) {
            LiveFight fight = new LiveFight();
            fight.setLive_status(show ? 2 : 0);
            fight.setLive_describe(describe);
            pkView.updateMyLiveStatus(fight);
            return;
        }
        setVisibility(rectifyLayout,show );
        setText( rectifyText, describe );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the widget itself closes an open beauty panel before normal
        // handling.
        if (beautyView != null && beautyView.getVisibility() == View.VISIBLE) {
            beautyView.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public BasePresenter getPresenter(){
        // Also creates the ImageLoader, which the ad icons and barrage rows use. Those paths
        // depend on this method having been called first.
        if ( presenter == null ) {
            presenter = new LiveRoomPresenter(this);
        }
        if ( imageLoader == null ) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onGiftReceived(Gift gift) {
        // Gifts are queued on the station gift view, and showNextGift moves the queue forward.
        if ( stationGiftView != null && gift != null) {
            stationGiftView.enqueueGift(gift);
        }
        stationGiftView.showNextGift();
    }

    @Override
    public synchronized void onFightUpdated( LiveFight fight ) {
        // Needs both the PK view and a current fight. The opponent's status is shown only during
        // an active PK; then the opponent's Agora streams are set through applyFightStatus.
        if ( pkView == null || presenter.getFight() == null) {
            return;
        }
        if ( presenter.isPkActive() ) {
            pkView.updateOtherLiveStatus( fight );
        }

        int remoteUid = presenter.getFight().getOther_user_id();
        applyFightStatus( remoteUid, fight );
    }

    private void applyFightStatus(int remoteUid, LiveFight fight) {
        // Only during an active PK. live_status 0 turns the opponent's video off and mutes audio
        // when mic_status is 0, unmuting otherwise; 1 and 2 turn video on with audio muted; other
        // values change nothing. For example, status 0 with mic 1 gives no video and audible
        // sound.
        if ( presenter.isPkActive() ) {
            if ( fight.getLive_status() == 0 ) {
                AgoraVideoManager.getInstance().setRemoteVideoEnabled(remoteUid, false);
                AgoraVideoManager.getInstance().muteRemoteAudio(remoteUid, fight.getMic_status() == 0 ? true : false);
            } else if ( fight.getLive_status() == 1 ) {
                AgoraVideoManager.getInstance().setRemoteVideoEnabled(remoteUid, true);
                AgoraVideoManager.getInstance().muteRemoteAudio(remoteUid, true);
            } else if ( fight.getLive_status() == 2 ) {
                AgoraVideoManager.getInstance().setRemoteVideoEnabled(remoteUid, true);
                AgoraVideoManager.getInstance().muteRemoteAudio(remoteUid, true);
            }

        }
    }

    @Override
    public synchronized void onFightChanged( LiveFight fight ) {
        if ( pkView == null || presenter.getFight() == null ) {
            return;
        }
        if (presenter.isPkActive()) {
            // The second argument is true when the update's room_id equals this room's id parsed
            // as an int.
            pkView.updateRanks( fight,fight.getRoom_id() == Integer.parseInt( presenter.getRoomId() ) );
        }
    }

    @Override
    public synchronized void onFightReset() {
        if ( pkView == null || presenter.getFight() == null ) {
            return;
        }
        if (presenter.isPkActive()) {
            // The score is taken from the presenter's stored fight, not from any data carried by
            // the event.
            pkView.updateScore(presenter.getFight());
        }
    }

    @Override
    public synchronized void onOnceMore(LiveFight fight) {
        if ( pkView == null ) {
            return;
        }
        if (presenter.isPkActive()) {
            // isOnceMore shows the dialog as the invitee and isOnceMoreInvite as the inviter. When
            // neither flag is set, showFight is skipped but the dialog is still shown.
            if ( inviteAgainDialog == null ) {
                inviteAgainDialog = new InviteAgainDialog( getContext() );
            }
            if (fight.isOnceMore()) {
                inviteAgainDialog.setInviter(false);
                inviteAgainDialog.showFight( fight );
            } else if ( fight.isOnceMoreInvite() ){
                inviteAgainDialog.setInviter(true);
                inviteAgainDialog.showFight( fight );
            }
            inviteAgainDialog.setResponseListener( inviteAgainListener );
            inviteAgainDialog.show();
        }
    }

    @Override
    public synchronized void onLikeAdded(int status) {
        if ( pkView == null ) {
            return;
        }
        // The PK button icon is updated first for every state.
        updatePkButton(status);
        // Idle resets everything: chat height, PK view, ranking and confirm dialogs, the stored
        // fight and the channel relay. The ranking dialog is also set to null, so the refresh at
        // the end skips it.
        if ( status == PkState.STATE_IDLE ) {
            restoreChatViewHeight();
            pkView.onMessage(status,null);
            if(pkRankingDialog != null && pkRankingDialog.isShowing()){
                pkRankingDialog.dismiss();
                pkRankingDialog = null;
            }

            if ( inviteConfirmDialog != null && inviteConfirmDialog.isShowing() ) {
                inviteConfirmDialog.dismiss();
            }
            presenter.setFight((LiveFight) null);
            stopPkRelay();
        } else if ( status == PkState.STATE_INVITING ) {
            // 邀请中无需处理
        }  else if ( status == PkState.STATE_READY ) {
            // Ready closes the invite search dialog and asks for confirmation on the presenter's
            // fight.
            if ( pkInviteDialog != null && pkInviteDialog.isShowing() ) {
                pkInviteDialog.dismiss();
            }
            showInviteConfirm( presenter.getFight() );
        }  else if ( status == PkState.STATE_MATCHING ) {
            // Matching shrinks the chat area to make room for PK, hands the local surface to the
            // PK view, starts relaying to the opponent's channel and closes the withdraw dialog.
            expandChatView();
            pkView.onMessage(status, localSurface);
            updateRelayChannels();
            if ( cancelPkDialog != null && cancelPkDialog.isShowing() ) {
                cancelPkDialog.dismiss();
            }
        } else if ( status == PkState.STATE_ACTIVE ) {
            pkView.onMessage( status,  presenter.getFight()  );
        } else if ( status == PkState.STATE_FINISHED ) {
            pkView.onMessage( status,  presenter.getFight()  );
        }
        // An open ranking dialog is refreshed after every state change other than idle.
        if(pkRankingDialog != null && pkRankingDialog.isShowing()){
            pkRankingDialog.refresh();
        }
    }

    private String getNewFunctionKey(){
        // The preference key behind the new-function dot, shared by onCreateContent and
        // showMoreMenu.
        return "pk_gift_share_menu";
    }

    private void updatePkButton( int status ) {
        // Three icons: normal for idle, inviting for inviting or ready, selected for matching,
        // active or finished.
        if ( status == PkState.STATE_IDLE ) {
            if (pkButton != null) {
                pkButton.setImageResource(R.mipmap.icon_bottom_pk_nomal);
            }
        } else if ( status == PkState.STATE_INVITING || status == PkState.STATE_READY ) {
            if (pkButton != null) {
                pkButton.setImageResource(R.mipmap.icon_bottom_pk_inviting);
            }
        } else if ( status == PkState.STATE_MATCHING || status == PkState.STATE_ACTIVE || status == PkState.STATE_FINISHED ) {
            if (pkButton != null) {
                pkButton.setImageResource(R.mipmap.icon_bottom_pk_select);
            }
        }
    }
    private void updateRelayChannels() {
        // Without a fight or its channel info, nothing is relayed. The source is this room's
        // channel with uid 0 and the source token. The destination is the opponent's channel, with
        // the opponent's room id as uid and the destination token.
        LiveFight fight = presenter.getFight();
        if ( fight == null || fight.getFight_channel_info() == null ) {
            return;
        }
        FightChannelInfo fightChannelInfo = fight.getFight_channel_info();
        AgoraJoinParams params = new AgoraJoinParams();
        params.channelName = anchorRoom.getChannel_no();
        params.uid = 0;
        params.token = fightChannelInfo.getSrc_token();

        AgoraJoinParams destParams = new AgoraJoinParams();
        destParams.channelName = fightChannelInfo.getOther_channel_no();
        destParams.uid = fight.getOther_room_id();
        destParams.token = fightChannelInfo.getDest_token();

        ChannelMediaRelayConfiguration configuration = new ChannelMediaRelayConfiguration();
        ChannelMediaInfo srcChannel = new ChannelMediaInfo(params.channelName, params.token, params.uid);
        ChannelMediaInfo destChannel =  new ChannelMediaInfo(destParams.channelName,destParams.token,destParams.uid);
        configuration.setSrcChannelInfo(srcChannel);
        configuration.setDestChannelInfo( destParams.channelName,destChannel );
        AgoraVideoManager.getInstance().startChannelRelay( configuration );
    }

    private void stopPkRelay() {
        AgoraVideoManager.getInstance().stopChannelRelay();
    }

    private void showPkGuide() {
        if( pkButton == null) return;
        // Runs 300 ms later, only when PK is enabled and the LIVE_PK notice flag is set. The flag
        // is cleared before the guide shows and again on dismiss, so the guide appears once.
        pkButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anchorRoom.getFight_status() == 1) {
                    if (presenter.getNoticeFlag("LIVE_PK")) {
                        GuideView2 guideView2 = new GuideView2( getActivity() );
                        guideView2.addHighlight( R.id.iv_pk, new Tip(R.layout.guide_live_pk,R.id.iv_point ) )
                                .setShape( HighlightShape.NOLIGHT )
                                .setOnDismissListener( new GuideView.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        presenter.clearNoticeFlag("LIVE_PK");
                                    }
                                })
                                .build();
                        presenter.clearNoticeFlag("LIVE_PK");
                        guideView2.show();
                    }
                }
            }
        },300);
    }


    private void expandChatView() {
        // Falls back to the app height when the root has not been measured. For example, at 1080
        // px wide and density 3, h is 768 and a 2340 px root gives 2340 - 618 - 768 - 204 = 750 px
        // of chat height.
        if ( rootHeight == 0 ) {
            rootHeight = DisplayHelper.getAppHeight( mActivity );
        }
        int w = DisplayHelper.getWidthPixels();
        double h = w * 1.4227 / 2;
        int chatHeight = rootHeight - DisplayHelper.dp2px( 206 ) - (int) h - DisplayHelper.dp2px( 68 );
        final View chatRoot = findViewById( R.id.rl_chatview );
        ViewGroup.LayoutParams params = chatRoot.getLayoutParams();
        params.height = chatHeight;
        chatRoot.setLayoutParams(params);
    }

    private void restoreChatViewHeight() {
        final View chatRoot = findViewById( R.id.rl_chatview );
        ViewGroup.LayoutParams params = chatRoot.getLayoutParams();
        // Restores the 195dp chat height, and sets the params only when the height differs, so
        // repeated idle events cause no extra layout.
        if ( params.height != DisplayHelper.dp2px( 195 ) ) {
            params.height = DisplayHelper.dp2px( 195 );
            chatRoot.setLayoutParams(params);
        }
    }

    /**
     * An inner class so that its holders can reach the widget's emoticon map, image loader and
     * showUserCard. Every row uses the same layout.
     */
    public class BarrageChatAdapter extends BarrageAdapter<RoomChat> {
        public BarrageChatAdapter(AdapterListener<RoomChat> listener, Context context) {
            super(listener, context);
        }

        @Override
        public BarrageAdapter.BarrageViewHolder onCreateViewHolder(View convertView, int position ) {
            return createHolder( convertView, position );
        }

        public BarrageChatHolder createHolder(View convertView, int position ) {
            return new BarrageChatHolder( convertView );
        }

        @Override
        public int getItemLayout(RoomChat data) {
            return R.layout.item_barrage_normal_kiwi;
        }
    }

    /**
     * Caches the row's views once per inflated item; bindChat then fills them for each chat.
     */
    public class BarrageChatHolder extends BarrageAdapter.BarrageViewHolder {
        private View avatarView;

        private AnsenImageView avatarImage;
        private TextView nameText;
        private EmoticonTextView contentText;
        private View rootLayout;
        private AnsenImageView avatarBackground;
        private ImageView vipBadge;

        @Override
        protected void onBind(Object data) {
            bindChat((RoomChat) data);
        }

        BarrageChatHolder(View itemView) {
            super(itemView);
            avatarView = itemView;
            avatarImage = (AnsenImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentText = (EmoticonTextView) itemView.findViewById(R.id.tv_content);
            rootLayout = itemView.findViewById(R.id.rootview);
            avatarBackground = (AnsenImageView) itemView.findViewById(R.id.iv_avatar_bg);
            vipBadge = (ImageView) itemView.findViewById(R.id.iv_vip);
        }

        protected void bindChat(RoomChat chat) {
            // Each bind resets every style it touches: colors, shadow, padding and visibility. A
            // reused row therefore keeps nothing from the previous chat.
            contentText.setEmoticonMap( emoticonMap );
            contentText.setContent(chat.getContent());
            nameText.setText(chat.getSender().getNickname());
            imageLoader.load(chat.getSender().getAvatar_url(), avatarImage, R.mipmap.icon_default_avatar);
            rootLayout.setBackgroundResource(NobleIconHelper.getBackgroundRes(chat.getSender().getNoble_level()));
            // A noble frame URL shows the frame, a 1dp stroke and colors chosen by noble level 4
            // to 7, with a default for other levels, plus 50dp left padding. Without a frame, the
            // default colors and 40dp left padding apply.
            if (!TextUtils.isEmpty(chat.getSender().getNoble_frame_url())) {
                avatarBackground.setVisibility(View.VISIBLE);
                imageLoader.load(chat.getSender().getNoble_frame_url(), avatarBackground);
                avatarImage.setStrokeWidth(DisplayHelper.dp2px(1));
                if (chat.getSender().getNoble_level() == 4) {
                    avatarImage.setStrokeColor(0xFF00BBD7);
                    nameText.setTextColor(0xFFA7E1ED);
                    contentText.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                } else if (chat.getSender().getNoble_level() == 5) {
                    avatarImage.setStrokeColor(0xFFE260DA);
                    nameText.setTextColor(0xFFFFAAFD);
                    contentText.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                } else if (chat.getSender().getNoble_level() == 6) {
                    avatarImage.setStrokeColor(0xFFFFF18D);
                    nameText.setTextColor(0xFFFFF37C);
                    contentText.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else if (chat.getSender().getNoble_level() == 7) {
                    avatarImage.setStrokeColor(0xFFFFFFFF);
                    nameText.setTextColor(0xFFFFF37C);
                    contentText.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else {
                    avatarImage.setStrokeColor(0xFF8786C9);
                    nameText.setTextColor(0xFFA7E1ED);
                    contentText.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                }
                rootLayout.setPadding(DisplayHelper.dp2px(50),
                        DisplayHelper.dp2px(5), DisplayHelper.dp2px(15), DisplayHelper.dp2px(5));
            } else {
                contentText.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                avatarImage.setStrokeWidth(DisplayHelper.dp2px(1));
                avatarImage.setStrokeColor(0xFF8786C9);
                nameText.setTextColor(0xFFA7E1ED);
                rootLayout.setPadding(DisplayHelper.dp2px(40),
                        DisplayHelper.dp2px(6), DisplayHelper.dp2px(15), DisplayHelper.dp2px(6));
                avatarBackground.setVisibility(View.GONE);
            }

            // The VIP badge is shown and loaded only when the sub-noble icon URL is non-empty.
            if (!TextUtils.isEmpty(chat.getSender().getSub_noble_icon_url())) {
                vipBadge.setVisibility(View.VISIBLE);
                imageLoader.load(chat.getSender().getSub_noble_icon_url(), vipBadge);

            } else {
                vipBadge.setVisibility(View.GONE);
            }


            // The listener is set again on every bind, so it captures the chat the row currently
            // shows.
            avatarView.setOnClickListener( (view) -> openSenderProfile(chat,view));

        }

        private void bindClickToProfile( final RoomChat chat,View root ) {

            avatarView.setOnClickListener( (View view) -> {
                openSenderProfile(chat,view);
            });
        }

        private void openSenderProfile( RoomChat chat,View view) {
            // Uses the chat's own room id for the card, and showUserCard sets the anchor flag to
            // true.
            showUserCard(chat.getSender(),chat.getRoom_id());
        }
    }
}
