/*
 * Runs the family group-chat screen as a widget that acts as the view for a FamilyChatPresenter.
 * It joins the chat list, the input bar with mentions, voice, images and gifts, the family voice
 * room, call invitations, red packets, banners, air-drop events and step-by-step guides into one
 * screen. Incoming messages arrive through setChatList: they go straight into the presenter's chat
 * list, or into its pending list while the reader is scrolled up and touching the list.
 * flushPendingMessages later moves the pending list across. Many views are registered with global
 * managers (EventBus, CallDialogManager, VoiceRoomManager), and onDestroy undoes those
 * registrations.
 */
package com.draviria.family.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.adapter.MenuAdapter;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.chatinput.voice.VoiceRecordManager;
import com.app.activity.BaseWidget;
import com.app.callback.ConfirmCallback;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialogHolder;
import com.app.calldialog.listener.CallEventListener;
import com.app.controller.ServiceProvider;
import com.app.dialog.CommonDialog;
import com.app.dialog.MessageDialog;
import com.app.helper.ImageCacheHelper;
import com.app.category.CategoryItem;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionChecker;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.thread.ThreadPoolManager;
import com.app.ui.ConfirmListener;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.guideview.GuideManager;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.HighLightShape;
import com.app.views.guideview.model.GuideItem;
import com.app.voicehall.view.VoiceHallView;
import com.app.voicehall.view.VoiceSeatView;
import com.app.xagoravideo.AgoraVideoManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.draviria.family.R;
import com.draviria.family.ranking.FamilyRankingDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.module.voiceroom.manager.VoiceRoomManager;
import com.module.voiceroom.views.VoiceRoomView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.ConfirmDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.UserCategoryDialog;
import com.bravatro.kiwi.mention.MentionHelper;
import com.bravatro.kiwi.mention.MentionSpan;
import com.bravatro.kiwi.mention.MentionStyle;
import com.bravatro.kiwi.util.CommonUtil;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.TVNewsView;
import com.bravatro.kiwi.view.TopMessageView;
import com.bravatro.kiwi.view.VideoTopTipView;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen widget and presenter view: the presenter calls the FamilyChatView methods to push family
 * data, messages and voice-room state into it, and its listeners pass user actions back to the
 * presenter or the router.
 */
public class FamilyChatWidget extends BaseWidget implements CallEventListener, FamilyChatView {
    /**
     * Family taken from the widget parameter in onAfterCreate and again in onNewIntent;
     * loadFamilyInfo binds it to the presenter, and showFamily checks its avatar before blurring a
     * new one.
     */
    private Family family;
    /**
     * Call invitation held between showAgoraInvite and the accept or reject handlers;
     * dismissAgoraDialog and showAgoraInvite2 rewrite its fields before sendCallAccept2 shows it.
     */
    private AgoraDialog pendingCall;
    private VideoTopTipView videoTopTip;

    private ChatInput2 chatInput;
    private FamilyRecyclerView recyclerView;
    private ChatAdapter chatAdapter;
    private FamilyChatPresenter presenter;
    private UserCategoryDialog userMenuDialog;
    private ConfirmDialog confirmDialog;
    private GuideManager guideView;
    private ImageView contributeAvatarView;
    private TVNewsView tvNewsView;
    private ChatScrollLayoutManager layoutManager;
    private FastReplyListView fastReplyListView;
    private ImageView chatBackgroundView;
    private TextView atOwnView;
    private View titleLayout;
    private LinearLayout topTagLayout;
    private VoiceRoomView voiceRoomView;
    private View bannerContainer;
    private PagerIndicator pagerIndicator;
    private SliderLayout bannerSlider;
    private TopMessageView topMessageView;
    private MemberComingView memberComingView;
    private MentionHelper mentionHelper;
    /**
     * Top-pinned message actions go to the presenter with -1 as the position, so the reply is not
     * tied to a row in the chat list.
     */
    private TopMessageView.MessageActionListener topMessageCallback = new TopMessageView.MessageActionListener() {
        @Override
        public void onAction(String action, Chat chat) {
            if (chat == null) {
                return;
            }
            presenter.replyToMessage(action, chat, -1);
        }
    };
    /**
     * Shared click handler for the title bar, sign-in, apply-join, voice-room and air-drop views,
     * chosen by view id; addViewAction registers it on each of those views.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                handleExit();
            } else if (view.getId() == R.id.tv_top_right) {
                presenter.getRouter().openFamilyDetail(String.valueOf(presenter.getFamilyId()));
            } else if (view.getId() == R.id.iv_top_right_contribute_avatar) {
                // The family id string goes through Integer.parseInt, so it has to hold a plain
                // decimal integer or this throws NumberFormatException.
                showRanking(Integer.parseInt(presenter.getFamilyId()));
            } else if (view.getId() == R.id.tv_sign) {
                presenter.signIn();
            } else if (view.getId() == R.id.tv_at_own) {
                // Pending messages are merged first so that the stored mention position points
                // into the full chat list.
                flushPendingMessages();
                if (recyclerView != null) {
                    // The 300 ms delay lets the adapter take in the flushed rows before scrolling.
                    // The mention row is then placed at the top (offset 0), and release hides this
                    // button and clears the unread and mention counts.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null) {
                                return;
                            }
                            int position = presenter.getAtPosition();
                            if (position >= 0) {
                                layoutManager.scrollToPositionWithOffset(position, 0);
                            }
                            release();
                        }
                    }, 300L);
                }
            } else if (view.getId() == R.id.fl_examine_count) {
                if (presenter.getFamily() == null) {
                    return;
                }
                presenter.getRouter().openUrl(presenter.getFamily().getAuth_click_url());
            } else if (view.getId() == R.id.atv_new_message) {
                // The new-message badge hides itself, merges buffered messages into the list and
                // then scrolls to the end after a short delay.
                setVisibility(R.id.atv_new_message, View.GONE);
                flushPendingMessages();
                scrollToBottomDelayed();
            } else if (view.getId() == R.id.tv_apply_join) {
                presenter.joinApply();
            } else if (view.getId() == R.id.iv_create_voice_room) {
                // Creating or closing the voice room waits for the permission grant; when
                // permission is denied, only a log line is written and nothing else happens.
                PermissionManager.getInstance().requestPermissions(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        MLog.i("family_chat", "有视频通话权限");
                        if (createVoiceRoomView == null) {
                            return;
                        }
                        // The selected state of the create button marks a running room (see
                        // initVoiceRoom and showVoiceRoom), so a second tap asks to close it with
                        // the "close" action that dialogCallback handles.
                        if (createVoiceRoomView.isSelected()) {
                            showConfirmDialog("close", "关闭语音房后，全部成员将下麦，确定关闭语音房吗？");
                        } else {
                            presenter.createVoiceRoom();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionInfo> permissionItems) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }

                    @Override
                    public void onForceDenied(int requestCode) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }
                });

            } else if (view.getId() == R.id.tv_enter_voiceroom) {
                if (presenter.getFamily() == null) {
                    return;
                }
                presenter.getRouter().openVoiceRoomById(presenter.getFamily().getId());
            } else if (view.getId() == R.id.air_drop_view) {
                //空投功能 点击
                if (airDropView != null) {
                    airDropView.onClick();
                }
            }
        }
    };

    private GiftView giftView;

    /**
     * Set when the gift menu item is tapped while the soft keyboard is open; onPanelHidden opens
     * the batch gift panel once the keyboard is gone, then clears the flag.
     */
    private boolean pendingGift = false;
    /**
     * After a gift is chosen, the gift panel hides and the gift is sent in the "familychat" scene
     * for this family, to the gift's receiver, with the option type that was set before the panel
     * opened.
     */
    GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            if (giftView != null && presenter != null) {
                setVisibility(giftView, GONE);
                CommonUtil.sendGift(gift, presenter.getFamilyId(), "familychat", gift.getReceiver_id(), giftView.getOptionType());
            }
        }
    };
    private ImageLoader imageLoader;
    private ImageView createVoiceRoomView;
    private FamilyRankingDialog rankingDialog;
    /**
     * Seat click and long click do the same thing: both open the seat user's menu through the
     * presenter.
     */
    VoiceRoomView.VoiceRoomListener voiceRoomCallback = new VoiceRoomView.VoiceRoomListener() {
        @Override
        public void onSeatClick(int index, SeatUser seat) {
            presenter.openSeatUser(seat.getUser_id());
        }

        @Override
        public void onSeatLongClick(int index, SeatUser seat) {
            presenter.openSeatUser(seat.getUser_id());
        }

        @Override
        public void onFirstEnter() {

            // The speaker guide (step4) only appears after the mic guides (step2) are done, so the
            // guide steps show in order across visits.
            if (presenter.isGuideDone("step2") && !presenter.isGuideDone("step4")) {
                showSpeakerGuide();
            }
        }

        @Override
        public void onMicClick() {
            guideVoiceRoom();
        }

        @Override
        public void onEnterFinished() {
            // Once entering has finished, the last-seat marker in the voice room view is cleared.
            if (voiceRoomView != null) {
                voiceRoomView.clearLastSeat();
            }
        }
    };

    /**
     * Picks the action by comparing the clicked item's title with the same strings updateUser used
     * to build the menu, so a title changed in one place must change in the other.
     */
    private UserCategoryDialog.UserCategoryListener userMenuCallback = new UserCategoryDialog.UserCategoryListener() {
        @Override
        public void onCategoryClick(int index, CategoryItem item, User user) {
            if (TextUtils.equals(item.getTitle(), getString(R.string.send_gift))) {
                if (giftView == null) {
                    return;
                }
                // Points the shared gift panel at a single user; openBatchGift later switches it
                // back to the batch option type with user id -1.
                giftView.setOptionType("familychat_personal");
                giftView.setAll(false);
                giftView.setUserId(user.getId());
                giftView.setNickName(user.getNickname());
                giftView.setLeftBottomTip("");
                giftView.loadGifts();
                giftView.show();
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.find_data))) {
                presenter.getRouter().openUserInfo(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.private_message))) {
                UserForm form = new UserForm();
                form.setUserid(user.getId());
                form.setAvatar_url(user.getAvatar_url());
                ServiceProvider.getChatProvider().openUserForm(form);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.forbidden))) {
                presenter.forbidUser(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.cancel_forbidden))) {
                presenter.cancelForbidUser(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.at))) {
                presenter.insertAt(user);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.add_manger))) {
                presenter.setManagerRole(user.getId(), 1);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.permit_manger))) {
                presenter.setManagerRole(user.getId(), 0);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_kickout))) {
                // Kicking a member needs confirmation in a message dialog that shows the nickname
                // in HTML font markup; only the confirm button calls kickMember.
                MessageDialog dialog = new MessageDialog(getActivity(), "您确定将<font color='#A722FF'>" + user.getNickname() + "</font>踢出家族吗？", true);
                dialog.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void confirm(Dialog target) {
                        presenter.kickMember(user.getId());
                    }
                });
                dialog.show();
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_invite_mic))) {
                presenter.inviteMic(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_kic_mic))) {
                presenter.kickMic(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_open_mic))) {
                // When isOnMicUser holds for this user, the voice room view handles the mic change
                // itself; otherwise the presenter asks the server to change that user's mic.
                if (presenter.isOnMicUser(user.getId())) {
                    if (voiceRoomView != null) {
                        voiceRoomView.onMicOpened();
                    }
                } else {
                    presenter.openMic(user.getId());
                }
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_close_mic))) {
                if (presenter.isOnMicUser(user.getId())) {
                    voiceRoomView.onMicOpened();
                } else {
                    presenter.closeMic(user.getId());
                }
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_down_mic))) {
                presenter.downMic();
            } else if (TextUtils.equals(item.getTitle(), "解除拉黑")) {
                presenter.removeBlack(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.pull_black))) {
                presenter.pullBlack(user.getId());
            }
        }

        @Override
        public void onUserFormRequested(UserForm form) {
            presenter.getRouter().openUserForm(form);
        }
    };
    /**
     * Handed to CallDialogManager in showVoiceRoom so call dialogs reach the presenter while the
     * voice room is bound; later cleared in showVoiceRoomInternal, sendCallAccept2 and onDestroy.
     */
    private CallDialogManager.CallDialogListener callDialogCallback = new CallDialogManager.CallDialogListener() {
        @Override
        public void onCallDialog(AgoraDialog dialog) {
            if (presenter != null) {
                presenter.handleCall(dialog);
            }
        }
    };
    /**
     * Confirming the disband dialog opens the voice room list with an empty argument; cancelling
     * does nothing.
     */
    private CommonDialog.CommonDialogListener tipCallback = new CommonDialog.CommonDialogListener() {
        @Override
        public void onConfirm(String action, String content) {
            presenter.getRouter().openVoiceRoomList("");
        }

        @Override
        public void onCancel(String action) {

        }
    };
    private TopMessageView.MessageAvatarListener topMessageClickCallback = new TopMessageView.MessageAvatarListener() {

        @Override
        public void onAvatarClick(View view, Chat chat) {
            showUser(chat.getSender());
        }
    };
    /**
     * Callbacks from the input bar: sending text or emoticons, creating the mention helper, and
     * keeping banners and gifts in step with the keyboard and panels.
     */
    protected ChatInput2.ChatCallback chatInputCallback = new ChatInput2.ChatCallback() {
        @Override
        public void onEmoticonSelected(EmoticonImage image) {
            presenter.sendEmoticon(image);
        }

        @Override
        public void onReady() {
            // A MentionHelper is only made once the edit text exists and has a layout. If
            // attaching fails, the helper goes back to null so a later onReady can try again, and
            // showUserCard stays a no-op until then.
            if (chatInput != null && mentionHelper == null && chatInput.getEtContent() != null && chatInput.getEtContent().getLayout() != null) {
                mentionHelper = new MentionHelper();
                mentionHelper.setStyle(new MentionStyle());
                try {
                    mentionHelper.attach(chatInput.getEtContent());
                } catch (Exception e) {
                    MLog.d("family_chat", e.getMessage());
                    mentionHelper = null;
                }
            }

        }

        @Override
        public void onCommonWordsClick() {
            presenter.getRouter().openCommonWords();
        }

        @Override
        public void onPanelHidden() {
            // A gift requested while the keyboard was open is opened here, after the keyboard is
            // hidden.
            if (pendingGift) {
                pendingGift = false;
                openBatchGift();
            }
            showEmpty();
            updateBannerVisibility();
        }

        @Override
        public void onPanelChanged(View panelView) {
            MLog.i("ansen", "FamilyChatWidget showPanelView");
            showEmpty();
        }

        @Override
        public void onKeyboardShown() {
            MLog.i("ansen", "FamilyChatWidget showSoftInput");
            showEmpty();
            // While the user is on the mic, the banner and its indicator are hidden whenever the
            // keyboard shows; updateBannerVisibility brings them back when the panel hides.
            if (voiceRoomView != null && voiceRoomView.isOnMic()) {
                setVisibility(R.id.fl_bannner, View.GONE);
                setVisibility(R.id.pagerIndicator, View.GONE);
            }
        }

        @Override
        public void onSend(int action, String content) {
            // Fast double taps are dropped so one message is not sent twice.
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }

            if (chatInput == null) {
                return;
            }

            EditText editText = chatInput.getEtContent();
            Editable editable = editText.getText();
            int length = editText.length();
            // Mention spans in the typed text become a comma-separated id list in the order
            // getSpans returns them. For example, spans for users 12 and 34 give "12,34", which
            // goes to the three-argument sendMessage; with no spans the plain overload is used.
            MentionSpan[] spans = editable.getSpans(0, length, MentionSpan.class);
            if (spans != null && spans.length > 0) {
                StringBuilder strb = new StringBuilder();
                for (int i = 0; i < spans.length; i++) {
                    if (i == spans.length - 1) {
                        strb.append(spans[i].getUserId());
                    } else {
                        strb.append(spans[i].getUserId());
                        strb.append(",");
                    }
                }
                presenter.sendMessage(content, action, strb.toString());
            } else {
                presenter.sendMessage(content, action);
            }


        }

        @Override
        public void onTextChanged2(CharSequence s) {
            long now = System.currentTimeMillis() / 1000L;
            long interval = now - lastTypingTime;
            // lastTypingTime is in seconds and only moves forward when at least 5 seconds have
            // passed since the last stored value. For example, stored 100 and now 103 keeps 100,
            // while now 105 stores 105; the first change after start always updates it because the
            // field starts at 0.
            if (interval >= 5L) {
                lastTypingTime = System.currentTimeMillis() / 1000L;
            }
        }
    };
    /**
     * Row index of the red packet last handled; updateRedPacket sets it, and onPacketOpened keeps
     * it when the packet id is not found in the list.
     */
    private int lastPacketIndex;


    public FamilyChatWidget(Context context) {
        super(context);
    }

    public FamilyChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * EventBus handler for red packets. Null packets and packets with status 4 are ignored, and
     * only packets marked as from a family go on to the presenter.
     */
    @Subscribe
    public void onEventMainThread(RedPacket packet) {
        if (packet == null) {
            return;
        }

        if (packet.getStatus() == 4) {
            return;
        }

        if (packet.isFromFamily()) {
            presenter.handleRedPacket(packet);
        }
    }

    /**
     * EventBus handler for integer codes. 19 hides sign-in and 41 hides the apply-join bar. 43
     * refreshes seats while applying, 44 sets up the voice room again and 50 opens a stored live
     * room. 54 may hide the voice-room tip; 10 and all other values do nothing.
     */
    @Subscribe
    public void onEventMainThread(Integer code) {
        if (code == 19) {
            setVisibility(R.id.tv_sign, GONE);
        } else if (code != 10) {
            if (code == 41) {
                setVisibility(R.id.rl_apply_join, GONE);
            } else if (code == 43) {
                if (voiceRoomView != null && presenter.isApplying()) {
                    voiceRoomView.refreshSeats();
                }
            } else if (code == 44) {
                MLog.i("familychat", "FAMILY_VOICE_ROOM_ENTER_AGAIN ");
                initVoiceRoom(presenter.getFamily());
            } else if (code == 50) {
                // Reads the live room stored under "audience_goto_live" and, if one is there,
                // leaves the voice room UI and opens that live room through showVoiceRoomInternal.
                LiveRoomP p = (LiveRoomP) presenter.getStorage().get("audience_goto_live", true);
                if (p != null) {
                    showVoiceRoomInternal(null, null, p);
                }
            } else if (code == 54) {
                View tipView = findViewById(R.id.cl_voice_room_tip_container);
                // The tip only hides when its container is missing or visible, and when the room
                // id stored under "hide_family_close_voiceroom_id" equals the current voice room's
                // id as a string.
                if (tipView == null || tipView.getVisibility() == VISIBLE) {
                    if (presenter.getFamily() == null || presenter.getFamily().getVoice_room() == null) {
                        return;
                    }
                    FamilyVoiceRoomP voiceRoom = presenter.getFamily().getVoice_room();
                    String voiceId = "" + voiceRoom.getId();
                    String id = (String) presenter.getStorage().get("hide_family_close_voiceroom_id", true);
                    if (TextUtils.equals(id, voiceId)) {
                        setVisibility(R.id.cl_voice_room_tip_container, GONE);
                    }
                }
            }
        }
    }


    /**
     * While anyone is on the mic (on-mic count above 0) the quick-reply list is hidden; otherwise
     * it is refreshed on its next UI pass.
     */
    private void updateFastReply() {
        if (presenter.getOnMicCount() > 0) {
            fastReplyListView.setVisibility(GONE);
        } else {
            //刷新固定回复
            if (fastReplyListView != null) {
                fastReplyListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fastReplyListView != null) {
                            fastReplyListView.refresh();
                        }
                    }
                });
            }
        }
    }

    /**
     * Each time the chat layout finishes, auto-scroll is armed again for recyclerEventListener and
     * the presenter's loading flag is set to true.
     */
    private ChatScrollLayoutManager.OnLayoutFinishedListener scrollListener = new ChatScrollLayoutManager.OnLayoutFinishedListener() {
        @Override
        public void onLayoutFinished(RecyclerView.State state) {
            autoScroll = true;
            if (presenter != null) {
                presenter.setLoading(true);
            }
        }
    };

    private AirDropView airDropView;

    /**
     * Builds the view tree, registers with EventBus (unregistered in onDestroy) and wires the chat
     * list, gift, voice-room, banner and air-drop views. The presenter is used here, so it must
     * already exist when this runs.
     */
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.family_chat_widget);
        EventBus.getDefault().register(this);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down refresh is enabled; onRefresh passes it to presenter.refreshList and
        // requestDataFinish ends it.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        recyclerView = (FamilyRecyclerView) findViewById(R.id.recyclerview);
        contributeAvatarView = (ImageView) findViewById(R.id.iv_top_right_contribute_avatar);
        recyclerView.setIEventListener(recyclerEventListener);
        layoutManager = new ChatScrollLayoutManager(getContext());
        // The layout manager reports finished layouts to scrollListener, which re-arms autoScroll.
        layoutManager.setScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        giftView = (GiftView) findViewById(R.id.giftview);
        topMessageView = (TopMessageView) findViewById(R.id.tmv_message_top_view);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);
        imageLoader = new ImageLoader();
        fastReplyListView = (FastReplyListView) findViewById(R.id.fast_reply_list_view);
        chatBackgroundView = (ImageView) findViewById(R.id.iv_chat_bg);
        atOwnView = (TextView) findViewById(R.id.tv_at_own);
        titleLayout = findViewById(R.id.layout_title);
        topTagLayout = (LinearLayout) findViewById(R.id.ll_top_tag);
        tvNewsView = (TVNewsView) findViewById(R.id.tvNewsView);
        voiceRoomView = (VoiceRoomView) findViewById(R.id.voice_room_view);
        voiceRoomView.setCallBack(voiceRoomCallback);
        // The same voice room view is bound twice, once as a VoiceSeatView and once as a
        // VoiceHallView, so both presenter overloads drive it.
        presenter.bindVoiceRoom((VoiceSeatView) voiceRoomView);
        presenter.bindVoiceRoom((VoiceHallView) voiceRoomView);
        bannerContainer = findViewById(R.id.fl_bannner);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_banner);
        // The banner slider draws its page dots in the separate pagerIndicator view, which
        // showBanners and updateBannerVisibility show or hide together with the banner frame.
        bannerSlider.setCustomIndicator(pagerIndicator);
        createVoiceRoomView = (ImageView) findViewById(R.id.iv_create_voice_room);
        airDropView = (AirDropView) findViewById(R.id.air_drop_view);
        // Air-drop events go to the presenter. A finished countdown refreshes family status, and
        // confirming the air-drop dialog opens the batch gift panel.
        airDropView.setCallback(new AirDropView.OnAirDropListener() {
            @Override
            public void onAirDropReady(AirDropActivities activities) {
                //有可用的空投活动
                presenter.onAirDropActivities(activities);
            }

            @Override
            public void onCountDownFinished() {
                presenter.refreshStatus();
            }

            @Override
            public void onBigIconShown(String scene, String id, String level) {
                presenter.airDropBigIcon(scene, id, level);
            }

            @Override
            public void onDialogConfirm() {
                //可以送礼物
                openBatchGift();
            }
        });
        airDropView.setScene("family");
        RecyclerView imageView = (RecyclerView) findViewById(R.id.rv_image);
        chatInput.setRvImage(imageView);

        // Emoticon keywords and the keyword length limit come from the client config when it is
        // present; otherwise the input bar keeps its own defaults.
        ClientConfigP config = presenter.getClientConfig();
        if (config != null) {
            chatInput.setEmoticonKeywords(config.getEmoticon_keywords());
            chatInput.setKeyword_max_length(config.getKeyword_max_length());
        }
        ImageCacheHelper.getInstance().init(mActivity, titleLayout);
        ScreenUtils.keepBright(getActivity());
    }

    private FamilyRecyclerView.ScrollBottomListener recyclerEventListener = new FamilyRecyclerView.ScrollBottomListener() {
        @Override
        public void onScrollBottom(boolean bBottom) {
            // When the list reaches the bottom with buffered messages, they are merged once.
            // autoScroll is cleared on use and only set again after the next finished layout or
            // idle scroll.
            if (bBottom && presenter != null && presenter.getPendingList() != null && presenter.getPendingList().size() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (autoScroll) {
                            autoScroll = false;
                            flushPendingMessages();
                        }
                    }
                });
            }
        }
    };

    /**
     * Handles reopening with a new family parameter. A missing family closes the widget and
     * FAMILY_NONE is ignored. Otherwise state is reset, the user menu is dismissed, any current
     * voice room is left, and presenter.pending is set when the new family also has a voice room,
     * before loading the new family.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }
        if (family.getId() == FamilyChatPresenter.FAMILY_NONE) {
            return;
        }
        presenter.resetState();
        if (userMenuDialog != null) {
            userMenuDialog.dismiss();
        }
        FamilyVoiceRoomP p = presenter.getVoiceRoom();
        FamilyVoiceRoomP p1 = family.getVoice_room();
        if (p != null) {
            presenter.leaveVoiceRoom(p.getId());
            if (p1 != null) {
                presenter.pending = true;
            }
        }
        loadFamilyInfo();
    }


    /**
     * Runs after the views exist: gift panel, adapter, voice input, input menu and layout listener
     * are set up first, then the family parameter is read. Without a family the widget finishes
     * before anything is loaded.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        giftView.init(RuntimeData.getInstance().getContext(), -1, "familychat", false);
        chatAdapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(chatAdapter);
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        chatInput.setKeyboardMenu(presenter.getMenuItems(), inputMenuCallback);
        chatInput.setHaveSwitchButton(true);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        if (topMessageView != null) {
            topMessageView.setCallback(topMessageClickCallback);
        }
        try {
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }
        loadFamilyInfo();

    }

    /**
     * Blurs the family avatar into the chat background, binds the family to the presenter, sets up
     * the pinned-message view and air-drop for this family id, then asks the presenter for fresh
     * status.
     */
    private void loadFamilyInfo() {
        if (chatBackgroundView != null && !TextUtils.isEmpty(family.getAvatar_url())) {
            imageLoader.load(family.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap avatar) {
                    if (avatar != null) {
                        // Blurred with the argument 2; the result is set on the background through
                        // post so the change happens on the view's UI thread.
                        imageLoader.blur(getContext(), avatar, 2, new RequestDataCallback<Bitmap>() {
                            @Override
                            public void dataCallback(Bitmap bitmap) {
                                super.dataCallback(avatar);
                                if (bitmap != null && chatBackgroundView != null) {
                                    chatBackgroundView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            chatBackgroundView.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
        presenter.bindFamily(family);
        if (topMessageView != null) {
            topMessageView.setTopViewParams(new TopMessageView.TopMessageParams("family_chat", family.getId(), topMessageCallback));
        }
        // Clears any running air-drop countdown before the view's activity id is set to the new
        // family id.
        resumeAirDrop();
        if (airDropView != null) {
            airDropView.setActivityId(presenter.getFamilyId());
        }
        presenter.refreshStatus();
    }

    /**
     * A single ranking dialog is reused; each call sets its type to the given family id before
     * showing.
     */
    private void showRanking(int id) {
        if (rankingDialog == null) {
            rankingDialog = new FamilyRankingDialog(getActivity());
        }
        rankingDialog.setType(id);
        rankingDialog.show();
    }

    /**
     * Hooks voice, input, click, news, gift and scroll listeners onto the views found in
     * onCreateContent, so it depends on that having run first.
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(chatInputCallback);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_top_right, clickListener);
        setViewOnClick(R.id.iv_top_right_contribute_avatar, clickListener);
        setViewOnClick(atOwnView, clickListener);
        setViewOnClick(R.id.tv_sign, clickListener);
        setViewOnClick(R.id.fl_examine_count, clickListener);
        setViewOnClick(R.id.tv_apply_join, clickListener);
        setViewOnClick(R.id.iv_create_voice_room, clickListener);
        setViewOnClick(R.id.tv_enter_voiceroom, clickListener);
        setViewOnClick(R.id.air_drop_view, clickListener);
        tvNewsView.setCallBack(tvNewsCallback);
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        recyclerView.addOnScrollListener(scrollStateListener);
        setViewOnClick(R.id.atv_new_message, clickListener);
    }

    @Override
    public void showAirDrop(AirDrop airDrop) {
        if (airDropView != null) {
            airDropView.onAirDropResult(airDrop);
        }
    }

    /**
     * Both setActivities and updateActivities are called with the same object; the method is
     * synchronized with the other guide and voice-room entry points of this widget.
     */
    @Override
    public synchronized void showAirDropActivities(AirDropActivities activities) {
        if (airDropView != null) {
            airDropView.setActivities(activities);
            airDropView.updateActivities(activities);
        }
    }


    //判断是否显示引导
    public synchronized void showGuide(View createVoiceRoomView) {
        if (createVoiceRoomView == null) {
            return;
        }
        // The manager is kept in the field so showVoiceRoomInternal can dismiss it, and in a final
        // local so the posted Runnable uses this call's manager even if another guide replaces the
        // field first. Dismissing marks step1 done and, while on the mic, moves on to the
        // voice-room guide.
        final GuideManager guideView = this.guideView = new GuideManager(getActivity());
        createVoiceRoomView.post(new Runnable() {
            @Override
            public void run() {
                guideView.addGuide(createVoiceRoomView, new GuideItem(R.layout.guide_switch_voice_room, R.id.iv_point));
                guideView.setShape(HighLightShape.NOLIGHT).setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onGuideDismiss() {
                        presenter.markGuideStep("step1", true);
                        if (voiceRoomView != null && voiceRoomView.isOnMic()) {
                            guideVoiceRoom();
                        }
                    }
                }).build();
                guideView.show();
            }
        });
    }


    /**
     * Guide for managers: highlights the pick-mic, apply and mic views in turn and marks step2
     * done when dismissed. Nothing shows when the pick-mic view is missing.
     */
    public void showVoiceRoomGuide() {

        View list = voiceRoomView.findViewById(R.id.tv_pick_mic);
        View l = voiceRoomView.findViewById(R.id.rl_apply);
        View rr = voiceRoomView.findViewById(R.id.rl_mic);
        if (list == null) {
            return;
        }
        final GuideManager guideView = this.guideView = new GuideManager(getActivity());
        list.post(new Runnable() {
            @Override
            public void run() {
                guideView.addGuide(list, new GuideItem(R.layout.guide_on_wheat_manger, R.id.iv_point));
                guideView.addGuide(l, new GuideItem(R.layout.guide_on_wheat_manger_apply, R.id.iv_point));
                guideView.addGuide(rr, new GuideItem(R.layout.guide_close_voice, R.id.iv_point));
                guideView.setShape(HighLightShape.NOLIGHT).setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onGuideDismiss() {
                        presenter.markGuideStep("step2", true);
                    }
                }).build();
                guideView.show();
            }
        });
    }

    /**
     * Guide for non-managers: highlights the pick-mic and mic views and, like the manager guide,
     * marks step2 done when dismissed.
     */
    public void showMicGuide() {
        final GuideManager guideView = this.guideView = new GuideManager(getActivity());
        View list = voiceRoomView.findViewById(R.id.tv_pick_mic);
        View rr = voiceRoomView.findViewById(R.id.rl_mic);
        list.post(new Runnable() {
            @Override
            public void run() {
                guideView.addGuide(list, new GuideItem(R.layout.guide_on_wheat, R.id.iv_point));
                guideView.addGuide(rr, new GuideItem(R.layout.guide_close_voice, R.id.iv_point));
                guideView.setShape(HighLightShape.NOLIGHT).setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onGuideDismiss() {
                        presenter.markGuideStep("step2", true);
                    }
                }).build();
                guideView.show();
            }
        });
    }


    public void showSpeakerGuide() {
        View list = findViewById(R.id.rl_speaker);
        // The field is replaced before the null check, so an earlier guide manager is dropped from
        // the field even when no speaker view is found.
        guideView = new GuideManager(getActivity());
        if (list == null) {
            return;
        }
        list.post(new Runnable() {
            @Override
            public void run() {
                guideView.addGuide(list, new GuideItem(R.layout.guide_close_microphone, R.id.iv_point));
                guideView.setShape(HighLightShape.NOLIGHT).setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onGuideDismiss() {
                        presenter.markGuideStep("step4", true);
                    }
                }).build();
                guideView.show();
            }
        });
    }

    private void guideVoiceRoom() {
        // Picks the step2 guide by role: managers see it only after step1 is done, and
        // non-managers see the mic guide whenever step2 is still open. Without a voice room
        // neither guide shows.
        if (presenter.getVoiceRoom() != null && presenter.isGuideDone("step1") && !presenter.isGuideDone("step2") && presenter.getVoiceRoom().isManager()) {
            showVoiceRoomGuide();
        } else if (presenter.getVoiceRoom() != null && !presenter.isGuideDone("step2") && !presenter.getVoiceRoom().isManager()) {
            showMicGuide();
        }
    }

    @Override
    public void showUser(User user) {
        // Taps on users are ignored while the soft keyboard is showing. Tapping yourself opens
        // your own profile, and anyone else goes through the presenter's seat-user lookup.
        if (DisplayHelper.isSoftShowing(getActivity())){
            return;
        }
        if (user == null) {
            return;
        }
        if (user.getId() == presenter.getSelf().getId()) {
            presenter.getRouter().openUserInfo(user.getId());
            return;
        }

        presenter.openSeatUser(user.getId());
    }


    /**
     * Builds the action menu for a tapped user from the viewer's family role and the user's mic
     * state, and opens it unless a user menu is already showing.
     */
    @Override
    public void updateUser(User user) {
        if (presenter.getFamily() == null || user == null) {
            return;
        }
        List<CategoryItem> managers = new ArrayList<>();
        List<CategoryItem> normals = new ArrayList<>();

        // isOnMicUser decides both the basic entries and which mic controls appear below.
        boolean member = user != null && presenter.isOnMicUser(user.getId());
        Family family = presenter.getFamily();
        // Users for whom isOnMicUser is false get private message and mention first; send gift is
        // added after the mic controls.
        if (!member) {
            normals.add(new CategoryItem(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
            normals.add(new CategoryItem(getString(R.string.at), -1, R.mipmap.icon_voice_room_category_at));
        }
        // Mic controls only appear when a voice room exists and either the user is on the mic or
        // the viewer is a manager.
        if (presenter.getVoiceRoom() != null && (member || family.isManager())) {
            // A manager looking at a seated user (not a listener) gets open or close mic plus kick
            // from mic, and a manager looking at a listener gets invite to mic. A non-manager on
            // the non-member path gets no mic entries.
            if (!member || user.isVoiceRoomListener()) {
                if (family.isManager()) {
                    if (!user.isVoiceRoomListener()) {
                        if (user.isMicOpen()) {
                            normals.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                        } else {
                            normals.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                        }
                        normals.add(new CategoryItem(getString(R.string.family_voice_room_kic_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                    } else {
                        normals.add(new CategoryItem(getString(R.string.family_voice_room_invite_mic), -1, R.mipmap.icon_voice_room_category_up_mic));
                    }
                }
            } else {
                // The other case, isOnMicUser true and not a listener, gives leave-mic plus the
                // open or close mic toggle for that user.
                normals.add(new CategoryItem(getString(R.string.family_voice_room_down_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                if (user.isMicOpen()) {
                    normals.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                } else {
                    normals.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                }
            }
        }
        if (!member) {
            normals.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }
        // Only the patriarch can grant or remove the manager role, and only for users inside the
        // family; the entry shown depends on isElder.
        if (family.isPatriarch() && user.isInFamily()) {
            if (user.isElder()) {
                managers.add(new CategoryItem(getString(R.string.permit_manger)));
            } else {
                managers.add(new CategoryItem(getString(R.string.add_manger)));
            }
        }
        // Managers get mute or unmute (with the punish-free count as subtitle), kick-out, and a
        // blacklist toggle whose literal title matches userMenuCallback.
        if (family.isManager()) {
            if (user.isForbidden()) {
                CategoryItem item = new CategoryItem(getString(R.string.cancel_forbidden));
                item.setSubTitle(user.getPunish_free_num_text());
                managers.add(item);
            } else {
                CategoryItem item = new CategoryItem(getString(R.string.forbidden));
                item.setSubTitle(user.getPunish_free_num_text());
                managers.add(item);
            }
            managers.add(new CategoryItem(getString(R.string.family_kickout)));
            managers.add(new CategoryItem(user.isIs_black() ? "解除拉黑" : getString(R.string.pull_black)));
        }
        // The menu lists are built first, but nothing is shown while the previous menu is still
        // open, so repeated taps do not stack dialogs.
        if (userMenuDialog != null && userMenuDialog.isShowing()) {
            return;
        }
        // The normal row is never empty: send gift is added when nothing else qualified.
        if (normals.isEmpty()) {
            normals.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }
        userMenuDialog = new UserCategoryDialog(getContext(), normals, managers, user);
        userMenuDialog.setListener(userMenuCallback);
        userMenuDialog.show();
    }


    @Override
    public void showMemberGroup(MemberGroup memberGroup) {
        MLog.d("family", "action:" + memberGroup.getAction());
        // Handles one family event per call, chosen by the first matching flag, in the order
        // below; later flags are not checked.
        if (memberGroup.isEnter()) {
            if (memberComingView == null || presenter.isMemberComingBlocked()) {
                return;
            }
            memberComingView.setVisibility(VISIBLE);
            memberComingView.setData(memberGroup);
        } else if (memberGroup.isAuthRemind()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // Changes to the review count go into the family object first and are then redrawn by
            // updateAuthCount.
            family.setAuth_num_text(memberGroup.getContent());
            family.setAuth_click_url(memberGroup.getClick_url());
            updateAuthCount(family);
        } else if (memberGroup.isKick()) {
            // Kick closes the screen and shows the event text, while disband shows a dialog that
            // can lead to the voice room list.
            showToastAndFinish(memberGroup.getContent());
        } else if (memberGroup.isDisband()) {
            showCommonDialog(memberGroup.getContent());
        } else if (memberGroup.isUpdateName()) {
            setText(R.id.txt_top_center, memberGroup.getContent());
        } else if (memberGroup.isUpdateRankAvatar()) {
            imageLoader.loadInto(memberGroup.getFile_url(), contributeAvatarView, R.mipmap.icon_fortune_default_content);
        } else if (memberGroup.isSetElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // Sets the role value to 2 for this event. The create-room button is shown only when
            // the family supports voice rooms, and it is selected while anyone is on the mic; the
            // new role is then copied into the current room.
            family.setRole(2);
            if (!family.isIs_support_voice_room()) {
                setVisibility(createVoiceRoomView, GONE);
                setVisibility(R.id.iv_create_voice_room_left, GONE);
                return;
            }
            if (presenter.getOnMicCount() > 0) {
                setSelected(createVoiceRoomView, true);
            } else {
                setSelected(createVoiceRoomView, false);
            }
            setVisibility(createVoiceRoomView, VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, VISIBLE);
            applyVoiceRoomRole(family);
        } else if (memberGroup.isCancelElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // Sets the role value to 3 and hides the create-room button, then copies the role into
            // the current room when the family supports voice rooms.
            family.setRole(3);
            createVoiceRoomView.setVisibility(GONE);
            setVisibility(R.id.iv_create_voice_room_left, GONE);
            if (!family.isIs_support_voice_room()) {
                return;
            }
            applyVoiceRoomRole(family);
        } else if (memberGroup.isUpdateRole()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // Takes the role and the create permission from the event. The button shows only when
            // voice rooms are supported and creation is allowed; the role is passed on to the room
            // in every case.
            family.setRole(memberGroup.getRole());

            family.setCan_create_voice_room(memberGroup.isCan_create_voice_room());
            if (!family.isIs_support_voice_room() || !family.isCan_create_voice_room()) {
                setVisibility(createVoiceRoomView, GONE);
                setVisibility(R.id.iv_create_voice_room_left, GONE);
            } else {
                if (presenter.getOnMicCount() > 0) {
                    setSelected(createVoiceRoomView, true);
                } else {
                    setSelected(createVoiceRoomView, false);
                }
                setVisibility(createVoiceRoomView, VISIBLE);
                setVisibility(R.id.iv_create_voice_room_left, VISIBLE);
            }
            applyVoiceRoomRole(family);

        } else if (memberGroup.isCreateVoiceRoom()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // The room id stored under "voiceroom_create_local" counts as 0 when absent, so the
            // event is handled when nothing was created locally or when the ids match.
            Integer localVoiceRoomId = (Integer) presenter.getStorage().get("voiceroom_create_local", true);
            if (localVoiceRoomId == null) {
                localVoiceRoomId = 0;
            }
            if (localVoiceRoomId <= 0 || localVoiceRoomId == memberGroup.getVoice_room_id()) {
                if (memberGroup.isInsideVoiceRoom()) {
                    //如果拨打了语音或者视频，并且正在语音中,就不再显示这个语音房
                    if (AgoraVideoManager.getInstance().isInVideo() && VoiceRoomManager.getInstance().isInCall()) {
                        // When a video call and a voice-room call are both active, the new room is
                        // not opened.
                        return;
                    }
                    // Voice room manager state is reset before the new room id is saved and the
                    // room screen is opened.
                    VoiceRoomManager.getInstance().reset();
                    family.setVoice_room_id(memberGroup.getVoice_room_id());
                    presenter.saveVoiceRoomState();
                    presenter.getRouter().openVoiceRoom(presenter.getFamily());
                } else if (memberGroup.isFullVoiceRoom() && localVoiceRoomId > 0) {
                    // A full room only leads to the room page when a room id was stored locally.
                    presenter.getRouter().openVoiceRoomById(family.getId());
                }
            }

        } else if (memberGroup.isUpdateVoiceRoomDes()) {
            // Stores the new description on the current room; a non-empty description shows the
            // tip bar and an empty one hides it.
            FamilyVoiceRoomP roomP = presenter.getFamily().getVoice_room();
            if (roomP != null) {
                roomP.setDescription(memberGroup.getDescribe());
            }
            if (!TextUtils.isEmpty(memberGroup.getDescribe())) {
                setText(R.id.tv_famil_voice_room_tip, memberGroup.getDescribe());
                setVisibility(R.id.cl_voice_room_tip_container, VISIBLE);
            } else {
                setVisibility(R.id.cl_voice_room_tip_container, GONE);
            }
        } else if (memberGroup.isCloseVoiceRoom()) {
            // Closing the room keeps the event's description on the room object and hides the tip
            // bar.
            FamilyVoiceRoomP roomP = presenter.getFamily().getVoice_room();
            if (roomP != null) {
                roomP.setDescription(memberGroup.getDescribe());
            }
            setVisibility(R.id.cl_voice_room_tip_container, GONE);
        } else if (memberGroup.isFamilyLevelUpgrade()) {
            //家族升级提醒
            FamilyUpgradeRemindDialog dialog = new FamilyUpgradeRemindDialog(getContext());
            // A family level-up opens a new reminder dialog each time, filled with the event's
            // upgrade info.
            dialog.setUpgradeInfo(memberGroup.getUpgrade_info());
            dialog.show();
        }
    }

    /**
     * Copies the family role into the presenter's current voice room and redraws role-based
     * controls; does nothing without a room.
     */
    private void applyVoiceRoomRole(Family family) {
        FamilyVoiceRoomP roomP = presenter.getVoiceRoom();
        if (roomP == null) {
            return;
        }
        roomP.setRole(family.getRole());
        if (voiceRoomView != null) {
            voiceRoomView.refreshRole();
        }
    }

    /**
     * Inserts a mention chip for the user at the end of the input text. It needs the mention
     * helper and the "mention" ability; an unavailable ability opens the recharge page instead.
     */
    @Override
    public void showUserCard(User user) {
        if (chatInput == null) {
            return;
        }
        if (mentionHelper == null) {
            return;
        }

        GroupAbilitie ability = presenter.getAbility("mention");
        if (ability == null) {
            return;
        }
        if (!ability.isIs_available()) {
            ServiceProvider.getChatProvider().openRecharge(ability.getRecharge());
            return;
        }
        if (user == null || TextUtils.isEmpty(user.getNickname())) {
            return;
        }

        EditText editText = chatInput.getEtContent();
        Editable editable = editText.getText();
        int length = editText.length();
        MentionSpan[] spans = editable.getSpans(0, length, MentionSpan.class);
        // A user already mentioned in the text is not added a second time; the match is by user id
        // string.
        for (MentionSpan span : spans) {
            if (TextUtils.equals(span.getUserId(), String.valueOf(user.getId()))) {
                return;
            }
        }
        chatInput.resetVoiceState();
        // Default chip colour, replaced by the family's mention colour whenever a family is
        // loaded.
        String color = "#1AD7FF";
        if (presenter.getFamily() != null) {
            color = presenter.getFamily().getMention_color();
        }
        if (mentionHelper == null) {
            return;
        }
        MentionSpan newSpan = new MentionSpan(String.valueOf(user.getId()), user.getNickname(), color);
        Spannable mention = mentionHelper.buildSpan(newSpan);

        // The chip goes after the existing text, followed by a space so the next typed word is
        // kept apart from it.
        chatInput.getEtContent().getText().append(mention).append(" ");
    }

    /**
     * Shows the jump-to-mention button on the view's next UI pass; release hides it again.
     */
    @Override
    public void refreshMessages() {
        if (atOwnView != null) {
            atOwnView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnView, VISIBLE);
                }
            });
        }
    }

    /**
     * Applies fresh family data to the header, gift panel, input hint, review count, tag row,
     * apply-join bar and voice room. Some statuses close the screen instead.
     */
    @Override
    public void showFamily(Family item) {
        presenter.refreshStatus();
        // Only loads this avatar when the family from the parameter had none. Here the returning
        // blur overload is used inside the load callback, and the bitmap is set directly.
        if (TextUtils.isEmpty(family.getAvatar_url()) && !TextUtils.isEmpty(item.getAvatar_url())) {
            imageLoader.load(item.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap bitmap) {
                    if (bitmap != null) {
                        Bitmap newBit = imageLoader.blur(getContext(), bitmap, 2);
                        if (newBit != null) {
                            chatBackgroundView.setImageBitmap(newBit);
                        }
                    }
                }
            });

        }
        // The sign-in button is visible only while the family reports not signed in.
        setVisibility(R.id.tv_sign, !item.isSign_in());
        setText(R.id.txt_top_center, item.getName());
        if (!TextUtils.isEmpty(item.getContribute_avatar_url())) {
            imageLoader.loadInto(item.getContribute_avatar_url(), contributeAvatarView, R.mipmap.icon_fortune_default_content);
        }
        if (giftView != null) {
            giftView.setOptionId(String.valueOf(item.getId()));
        }
        if (chatInput != null) {
            chatInput.setHintTexts("", item.getTop_price_text());
        }
        updateAuthCount(item);
        // Kicked out, already joined, exited, auth or ignored status closes the screen with the
        // status text; dissolution shows the disband dialog. In both cases the presenter drops the
        // family first.
        if (item.isKickOut() || item.isAlreadyJoinFamily() || item.isExit() || item.isAuth() || item.isAlreadyIgnore()) {
            presenter.dismissFamily();
            showToastAndFinish(item.getStatus_text());
        } else if (item.isFamilyDissolution()) {
            presenter.dismissFamily();
            showCommonDialog(item.getStatus_text());
        }

        List<String> tags = item.getChat_top_tags();
        if (tags != null && tags.size() > 0) {
            // Rebuilds the tag row from image URLs only when the list is not empty; an empty or
            // null list leaves the current tags in place.
            topTagLayout.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                String url = tags.get(i);
                ImageView imageView = new ImageView(getContext());
                // Each tag is 16 dp tall with wrap-content width and 5 dp spacing before every tag
                // after the first.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayHelper.dp2px(16));
                if (i != 0) {
                    params.leftMargin = DisplayHelper.dp2px(5);
                }
                imageView.setLayoutParams(params);
                imageLoader.load(url, imageView);
                topTagLayout.addView(imageView);
            }
        }

        // An empty auth tip text hides the apply-join bar, and any other text is shown in it.
        if (TextUtils.isEmpty(item.getAuth_tip_text())) {
            setVisibility(R.id.rl_apply_join, GONE);
        } else {
            setText(R.id.tv_apply_join_title, item.getAuth_tip_text());
            setVisibility(R.id.rl_apply_join, VISIBLE);
        }
        initVoiceRoom(item);
    }

    /**
     * Sets up the create-room button and voice room tip for a family. Runs from showFamily and
     * from EventBus code 44, synchronized with the other voice-room entry points.
     */
    private synchronized void initVoiceRoom(Family family) {
        if (family == null) {
            return;
        }
        if (!family.isIs_support_voice_room()) {
            setVisibility(createVoiceRoomView, GONE);
            setVisibility(R.id.iv_create_voice_room_left, GONE);
        } else {
            // The room count is reset to 0 each time a supporting family is set up again.
            presenter.setVoiceRoomCount(0);
            if (!family.isCan_create_voice_room()) {
                setVisibility(createVoiceRoomView, GONE);
                setVisibility(R.id.iv_create_voice_room_left, GONE);
            } else {
                setVisibility(createVoiceRoomView, VISIBLE);
                setVisibility(R.id.iv_create_voice_room_left, VISIBLE);
                //创建语音房
                MLog.i("family_chat", "initVoiceRoom step1 ");
                // The button shows as selected only when the family has a room id above 0 and
                // someone is on the mic.
                if (family.getVoice_room_id() > 0 && presenter.getOnMicCount() > 0) {
                    setSelected(createVoiceRoomView, true);
                } else {
                    setSelected(createVoiceRoomView, false);
                }
                // The first guide step points at the create-room button until step1 is marked
                // done.
                if (!presenter.isGuideDone("step1")) {
                    showGuide(createVoiceRoomView);
                }
            }
            FamilyVoiceRoomP voiceRoomP = family.getVoice_room();
            if (voiceRoomP != null) {
                if (!TextUtils.isEmpty(voiceRoomP.getDescription())) {
                    setText(R.id.tv_famil_voice_room_tip, voiceRoomP.getDescription());
                    setVisibility(R.id.cl_voice_room_tip_container, VISIBLE);
                } else {
                    setVisibility(R.id.cl_voice_room_tip_container, GONE);
                }
                // When the room reports the user is already inside, the presenter saves that voice
                // room state.
                if (voiceRoomP.isInsideVoiceRoom()) {
                    presenter.saveVoiceRoomState();
                }
            } else {
                setVisibility(R.id.cl_voice_room_tip_container, GONE);
            }

        }
    }

    @Override
    public void dismissDialogs(Family family) {
        setVisibility(R.id.tv_sign, GONE);
    }

    /**
     * Disband dialog: its confirm opens the voice room list through tipCallback, and the second
     * button label is empty.
     */
    private void showCommonDialog(String content) {
        new CommonDialog(getContext(), tipCallback, content, getString(R.string.got_it), "").show();
    }

    /**
     * The toast is posted 300 ms later while the widget closes right away.
     */
    private void showToastAndFinish(final String message) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        }, 300L);
        closeWidget();
    }

    /**
     * Leaving while applying for a seat or while on the mic asks for confirmation first, and
     * dialogCallback closes the widget on confirm. Otherwise the widget closes at once.
     */
    public void handleExit() {
        if (voiceRoomView != null && presenter.isApplying()) {
            showConfirmDialog("exit_apply", "退出后将取消麦位申请，确认要退出吗？");
        } else if (voiceRoomView != null && presenter.isOnMic()) {
            showConfirmDialog("exit_on_mic", "退出后将离开麦位，确认要退出吗？");
        } else {
            closeWidget();
        }
    }

    public void closeWidget() {
        finish();
    }

    /**
     * The review count bar shows only when the family has a non-empty count text.
     */
    private void updateAuthCount(Family family) {
        if (!TextUtils.isEmpty(family.getAuth_num_text())) {
            setVisibility(R.id.fl_examine_count, VISIBLE);
            setText(R.id.tv_examine_count, family.getAuth_num_text());
        } else {
            setVisibility(R.id.fl_examine_count, GONE);
        }
    }

    /**
     * Hides the jump-to-mention button and clears unread and mention state. If the button is
     * already hidden it returns early, so a second call changes nothing.
     */
    @Override
    public void release() {
        if (atOwnView != null) {
            if (atOwnView.getVisibility() == GONE) {
                return;
            }
            setVisibility(atOwnView, GONE);
        }
        presenter.clearUnread();
        presenter.getAtList().clear();
        //更新@消息
        ChatListDM m = presenter.getChatListDM();
        if (m == null) {
            return;
        }
        // The stored mention count is cleared and saved only when it is above 0, with the family
        // id parsed to an int and the extra info turned back into JSON before update.
        if (m.getExtInfo().getAtCount() > 0) {
            m.resetAtCount(0);
            m.getExtInfo().setFamily_id(Integer.parseInt(presenter.getFamilyId()));
            m.extInfoToJsonString();
            m.update();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refreshList();
    }

    /**
     * Tells the adapter that count rows were added starting at old. For example, old 20 with 5 new
     * rows marks positions 20 to 24.
     */
    @Override
    public void updateProgress(int old, int update) {
        if (chatAdapter != null && recyclerView != null) {
            chatAdapter.notifyItemRangeInserted(old, update);
        }
    }

    /**
     * Redraws the whole list on the view's UI thread and, when asked, scrolls to the end
     * afterwards.
     */
    @Override
    public void setButtonsEnabled(boolean data, boolean isNeedScrollBottom) {
        MLog.i("ansen", "ChatBaseWidget dataChanged");
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (chatAdapter != null) {
                        chatAdapter.notifyDataSetChanged();
                    }
                    if (isNeedScrollBottom) {
                        MLog.i("ansen", "ChatBaseWidget dataChanged 滚动到底部");
                        scrollToBottom();
                    }
                }
            });
        }
    }

    @Override
    public void setOnlineCount(int position) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (chatAdapter != null) {
                        chatAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }


    /**
     * Sending a chat that is not pinned (top is not 1) clears the input; non-text chats also turn
     * off the barrage toggle.
     */
    @Override
    public void insertChat(Chat chat) {
        if (chat.getTop() != 1) {
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
        hideInputIfNeeded(chat);
    }

    /**
     * The barrage toggle is reset first; the input is cleared for pinned chats and the edit text
     * is always emptied when the input exists.
     */
    @Override
    public void removeChat(Chat chat) {
        hideInputIfNeeded(chat);
        if (chatInput == null) {
            return;
        }
        if (chat.getTop() == 1) {
            chatInput.setContent("");
        }
        chatInput.getEtContent().setText("");

    }

    @Override
    public void showEmpty() {
        // The typed draft stays when the keyboard or a panel shows or hides, as in the group chat.
    }

    /**
     * Any non-text chat unchecks the barrage option in the input bar.
     */
    private void hideInputIfNeeded(Chat chat) {
        if (chatInput != null && chat != null && !chat.isText()) {
            chatInput.setBarrageChecked(false);
        }
    }

    @Override
    public void appendChat(Chat chat) {
        if (topMessageView == null) {
            return;
        }
        topMessageView.showMessage(chat, presenter.getFamily().isIs_show_avatar_frame());
    }


    /**
     * Tapping a message previews images or handles red packets; other message types do nothing.
     */
    @Override
    public void showMenu(int position, View v) {
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        if (chat.isImage()) {
            previewImages(position);
        } else if (chat.isRedPacket()) {
            handleRedPacketClick(position);
        }

    }


    /**
     * Status 2 or 3 on a packet someone else sent fills the packet with the sender's profile and
     * scene, then opens it through the chat provider. Status 0 opens it at this row through the
     * presenter, and every other case goes to the packet's client URL.
     */
    private void handleRedPacketClick(int position) {
        Chat chat = presenter.getChat(position);

        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null) {
            return;
        }
        User sender = chat.getSender();
        if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3) && !chat.isSelfSend()) {
            redPacket.setAction("user");
            redPacket.setScene("family");
            redPacket.setScene_id(presenter.getFamilyId());
            redPacket.setNickname(sender.getNickname());
            redPacket.setNoble_frame_url(sender.getNoble_frame_url());
            redPacket.setNoble_icon_url(sender.getNoble_icon_url());
            redPacket.setFortune_level_info(sender.getFortune_level_info());
            redPacket.setCharm_level_info(sender.getCharm_level_info());
            redPacket.setLive_level_info(sender.getLive_level_info());
            redPacket.setReal_person_status(sender.getReal_person_status());
            redPacket.setAvatar_url(sender.getAvatar_url());
            redPacket.setSex(sender.getSex());
            ServiceProvider.getChatProvider().openRedPacket(redPacket);
        } else {
            if (redPacket.getStatus() == 0) {
                presenter.openRedPacketAt(position);
            } else {
                presenter.openClientUrl(redPacket.getClient_url());
            }
        }
    }

    /**
     * 语音录制回调
     */
    protected VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordComplete(String filePath, long time) {
            MLog.i("ansen", "录音完成");
            presenter.sendVoice(filePath, time);
        }

        @Override
        public void onRecordError(String error) {
            MLog.i("ansen", "录音出错啦!");
            showToast(R.string.record_error);
        }

        @Override
        public void onMessage(String warning) {
            showToast(warning);
        }

        @Override
        public boolean onRequestPermission() {
            // 没有录音权限时申请权限并返回 true
            if (PermissionChecker.getInstance().hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
                return false;
            }
            PermissionManager.getInstance().requestRecordAudio(null, true);
            return true;
        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onVoiceDragIn() {
        }

        @Override
        public void onVoiceDragOut() {
        }

        // Cancelling a recording also cancels the record manager when one is set.
        @Override
        public void onRecordCancel() {
            if (voiceRecorder != null) {
                voiceRecorder.cancel();
            }
        }

        // Recording is blocked while the call dialog manager reports a call in progress.
        @Override
        public boolean canRecord() {
            return !CallDialogManager.getInstance().isCalling();
        }

        public void onRecordTimeout() {

        }

        public void onRecordPause() {

        }

        @Override
        public void onRecordTooShort() {
            MLog.i("ansen", "录音时间太短了。。。");
        }

        public void onRecordResume() {

        }

        @Override
        public void onVoiceReset() {

        }
    };

    /**
     * On a pool thread, the new-message badge is shown when the list is not near the bottom.
     */
    @Override
    public void onPermissionsIdle() {
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!isScrollBottom()) {
                    setVisibility(R.id.atv_new_message, VISIBLE);
                }
            }
        });
    }

    @Override
    public void showTelevision(Televisions televisions) {
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (tvNewsView != null) {
                    tvNewsView.setVisibility(VISIBLE);
                    tvNewsView.show(televisions);
                }
            }
        });
    }

    /**
     * Tapping news opens it through the presenter, while joining asks the router to join that
     * family and league.
     */
    TVNewsView.TVNewsCallback tvNewsCallback = new TVNewsView.TVNewsCallback() {
        @Override
        public void onNewsClick(String familyId, String leagueId) {
            presenter.openNews(familyId, leagueId);
        }

        @Override
        public void onNewsJoin(String familyId, String leagueId) {
            // Joining the family already on screen only shows a toast; other family ids are parsed
            // with Integer.parseInt.
            if (TextUtils.equals(familyId, presenter.getFamilyId())) {
                showToast("您已经在当前家族");
                return;
            }
            presenter.getRouter().joinFamily(Integer.parseInt(familyId), leagueId);
        }
    };

    /**
     * Enters the voice room UI: selects the create button for managers, hides quick replies and TV
     * news, and binds the room once permission is granted.
     */
    @Override
    public void showVoiceRoom(FamilyVoiceRoomP voiceRoom) {
        if (voiceRoomView == null) {
            return;
        }
        Family family = presenter.getFamily();
        if (family == null) {
            return;
        }
        if (createVoiceRoomView != null && family.isManager()) {
            createVoiceRoomView.setSelected(true);
        }
        if (fastReplyListView != null) {
            setVisibility(fastReplyListView, GONE);
        }
        if (tvNewsView != null) {
            setVisibility(tvNewsView, GONE);
        }
        MLog.i("family_chat", "initVoiceRoom step2 ");
        // Listeners and the state callback are only registered when permission is granted and a
        // room was given; showVoiceRoomInternal and onDestroy remove them.
        PermissionManager.getInstance().requestPermissions(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                MLog.i("family_chat", "进语音房 有视频通话权限");
                if (voiceRoom != null) {
                    CallDialogManager.getInstance().setEventListener(FamilyChatWidget.this);
                    CallDialogManager.getInstance().setDialogListener(callDialogCallback);
                    voiceRoomView.bind(presenter, voiceRoom);
                    VoiceRoomManager.getInstance().addStateCallback(voiceRoomStateCallback);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> permissionItems) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");

            }

            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        });

    }

    /** One per widget: each invite adds it again (the manager keeps it once), and destroy removes it. */
    private VoiceRoomManager.ExitCallback videoTopTipExit = new VoiceRoomManager.ExitCallback() {
        @Override
        public void onExit() {
            if (videoTopTip != null && videoTopTip.isShowing()) {
                videoTopTip.dismiss();
            }
        }
    };

    /**
     * Any voice room manager state change clears the presenter's voice state; registered in
     * showVoiceRoom and removed in onDestroy.
     */
    private VoiceRoomManager.StateCallback voiceRoomStateCallback = new VoiceRoomManager.StateCallback() {
        @Override
        public void onStateChange() {
            presenter.clearVoiceState();
        }
    };


    /**
     * Handles the confirm dialog's three actions: "close" closes the presenter's current room when
     * one exists, and the two exit actions close the widget.
     */
    private ConfirmCallback dialogCallback = new ConfirmCallback() {

        @Override
        public boolean onConfirm(Object obj) {

            String action = (String) obj;
            if (TextUtils.equals(action, "close")) {
                MLog.i("familychat", "presenter.getVoiceRoomP()==null " + (presenter.getVoiceRoom() == null));
                if (presenter.getVoiceRoom() != null) {
                    MLog.i("familychat", "presenter.getVoiceRoomP().getId==null " + (presenter.getVoiceRoom().getId()));
                    presenter.closeVoiceRoom(presenter.getVoiceRoom().getId());
                }
            } else if (TextUtils.equals(action, "exit_apply") || TextUtils.equals(action, "exit_on_mic")) {
                closeWidget();
            }
            return false;
        }

        @Override
        public void onCancel(Object obj) {
        }
    };

    /**
     * One confirm dialog is reused for every action; the action string goes in as its title and
     * the content as the message.
     */
    private void showConfirmDialog(String action, String content) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext(), "", "", "", dialogCallback);
        }
        confirmDialog.setTitle(action);
        confirmDialog.setMessage(content);
        confirmDialog.setPositiveText("确定");
        confirmDialog.setNegativeText("取消");
        confirmDialog.show();
    }


    /**
     * Synchronized entry that leaves the voice room UI without opening a live room.
     */
    @Override
    public synchronized void showVoiceRoomDialog(FamilyVoiceRoomP voiceRoom, AgoraDialog agoraDialog) {
        showVoiceRoomInternal(voiceRoom, agoraDialog, null);
    }

    //进入语音房间
    public synchronized void showVoiceRoomInternal(FamilyVoiceRoomP voiceRoom, AgoraDialog agoraDialog, final LiveRoomP liveRoomP) {
        // Work is run through the voice room view. It resets and releases the room view, and
        // clears the call listeners unless the voice room manager is pending.
        CommonUtil.runOnView(voiceRoomView, new Runnable() {
            @Override
            public void run() {
                if (voiceRoomView != null) {
                    voiceRoomView.reset();
                    voiceRoomView.refreshSeatsUi();
                    voiceRoomView.release();
                    if (!VoiceRoomManager.getInstance().pending) {
                        CallDialogManager.getInstance().setEventListener((CallEventListener) null);
                    }
                    CallDialogManager.getInstance().setDialogListener((CallDialogManager.CallDialogListener) null);
                    // After leaving the room, a given call dialog is shown, or else a given live
                    // room is opened on a later post; with neither, only the UI is reset.
                    if (agoraDialog != null) {
                        CallDialogManager.getInstance().show(agoraDialog, true);
                    } else if (liveRoomP != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.getRouter().openLive(liveRoomP);
                            }
                        });
                    }
                }
                // Managers get the create button back in its unselected state, and quick replies
                // and TV news come back for everyone.
                Family family = presenter.getFamily();
                if (family != null && family.isManager()) {
                    setSelected(createVoiceRoomView, false);
                    setVisibility(createVoiceRoomView, VISIBLE);
                    setVisibility(R.id.iv_create_voice_room_left, VISIBLE);
                }
                if (fastReplyListView != null) {
                    setVisibility(fastReplyListView, VISIBLE);
                }
                if (tvNewsView != null) {
                    setVisibility(tvNewsView, VISIBLE);
                }
                // Any guide still on screen is dismissed and dropped so it does not point at views
                // that are gone.
                if (guideView != null && guideView.isShowing()) {
                    guideView.dismiss();
                    guideView = null;
                }
            }
        });
    }

    /**
     * Shows a top tip for a call invitation, or hides it when the call ended.
     */
    @Override
    public synchronized void showAgoraInvite(AgoraDialog agoraDialog) {
        if (agoraDialog == null) {
            return;
        }
        // Reject, cancel, close and timeout end the invitation; the tip is only dismissed when the
        // ended call's id matches the pending call.
        if (agoraDialog.isReject() || agoraDialog.isCancel() || agoraDialog.isClose() || agoraDialog.isTimeout()) {
            if (pendingCall != null && videoTopTip != null && agoraDialog.getId().equals(pendingCall.getId())) {
                videoTopTip.dismiss();
            }
            return;
        }
        // The other party is the receiver when this user started the call and the sender
        // otherwise. Without that user or a current activity nothing is shown.
        User toUser = agoraDialog.isICall() ? agoraDialog.getReceiver() : agoraDialog.getSender();
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (toUser == null || activity == null) {
            return;
        }
        pendingCall = agoraDialog;
        // The old tip is released before a new one is built on the current activity with scene 3.
        // The exit callback is added again, and the voice room manager keeps only one copy of it.
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (videoTopTip != null) {
                    videoTopTip.release();
                }
                videoTopTip = new VideoTopTipView(activity);
                VoiceRoomManager.getInstance().addExitCallback(videoTopTipExit);
                videoTopTip.init(R.layout.layout_video_top_tip, activity);
                videoTopTip.setCallBack(videoTopTipCallback);
                videoTopTip.setSence(3);
                videoTopTip.bind(agoraDialog);
            }
        });

    }

    /**
     * Reject answers the pending call with "reject" and also dismisses any open call dialog.
     * Accept answers with "accept", and the presenter's reply comes back through
     * dismissAgoraDialog.
     */
    VideoTopTipView.VideoTopTipCallback videoTopTipCallback = new VideoTopTipView.VideoTopTipCallback() {
        @Override
        public void onReject() {
            if (pendingCall != null) {
                presenter.answerCall(pendingCall.getId(), "reject");
            }
            if (CallDialogHolder.instance != null) {
                CallDialogHolder.instance.dismiss();
            }
        }

        @Override
        public void onAccept() {
            if (pendingCall != null) {
                presenter.answerCall(pendingCall.getId(), "accept");
            }
        }
    };

    /**
     * Copies token, channel and guess support from the server reply into the pending call, marks
     * it accepted, then leaves the voice room and shows the call.
     */
    @Override
    public void dismissAgoraDialog(AgoraDialog agoraDialog) {
        pendingCall.setAction("accept");
        pendingCall.setToken(agoraDialog.getToken());
        pendingCall.setChannel_no(agoraDialog.getChannel_no());
        pendingCall.setIs_support_guess(agoraDialog.isIs_support_guess());
        resumeAirDrop2();
    }

    /**
     * Sets the flag that lets sendCallAccept2 show the call and leaves the voice room UI. If a
     * call is still running, it waits 300 ms before showing the pending call.
     */
    private void resumeAirDrop2() {
        pendingCloseVoiceRoom = true;
        showVoiceRoomDialog((FamilyVoiceRoomP) null, (AgoraDialog) null);
        if (AgoraVideoManager.getInstance().isInCall()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCallAccept2();
                }
            }, 300L);
        } else {
            sendCallAccept2();
        }
    }

    /**
     * Lets sendCallAccept2 show the pending call; when it is false, sendCallAccept2 clears both
     * this flag and the pending call instead.
     */
    private boolean pendingCloseVoiceRoom = false;

    /**
     * Clears the call dialog listeners so this widget does not receive the call it starts, then
     * shows the pending call.
     */
    private void sendCallAccept2() {
        if (pendingCloseVoiceRoom && pendingCall != null) {
            CallDialogManager.getInstance().setEventListener((CallEventListener) null);
            CallDialogManager.getInstance().setDialogListener((CallDialogManager.CallDialogListener) null);
            CallDialogManager.getInstance().show(pendingCall);
        } else {
            pendingCloseVoiceRoom = false;
            pendingCall = null;
        }
    }

    @Override
    public void dismissVideoTip() {
        if (videoTopTip != null) {
            videoTopTip.dismiss();
        }
    }

    /**
     * Used when the call comes back reversed: it keeps a non-empty new action, takes the new token
     * and channel, and swaps sender and receiver before showing the call. A closed pending call is
     * left alone.
     */
    @Override
    public void showAgoraInvite2(AgoraDialog agoraDialog) {
        if (pendingCall.isClose()) {
            return;
        }
        if (!TextUtils.isEmpty(agoraDialog.getAction())) {
            pendingCall.setAction(agoraDialog.getAction());
        }
        pendingCall.setToken(agoraDialog.getToken());
        pendingCall.setChannel_no(agoraDialog.getChannel_no());
        User receiver = pendingCall.getReceiver();
        pendingCall.setReceiver(pendingCall.getSender());
        pendingCall.setSender(receiver);
        pendingCall.setReverseCall(true);
        resumeAirDrop2();
    }

    /**
     * No banners hides the banner frame and indicator; otherwise both are shown and the slider is
     * refilled.
     */
    @Override
    public void showBanners(final List<Banner> banners) {
        if (banners == null || banners.size() == 0) {
            setVisibility(R.id.fl_bannner, View.GONE);
            setVisibility(R.id.pagerIndicator, View.GONE);
        } else {
            setVisibility(R.id.fl_bannner, View.VISIBLE);
            setVisibility(R.id.pagerIndicator, View.VISIBLE);
            fillBanners(banners, bannerSlider);
        }
    }

    /**
     * User id 0 opens the batch gift panel; any other id opens the panel for that single user.
     */
    @Override
    public void showMessage(int userId, String nickname) {
        if (giftView == null) {
            return;
        }
        if (userId == 0) {
            openBatchGift();
        } else {
            giftView.setOptionType("familychat_personal");
            giftView.setAll(false);
            giftView.setUserId(userId);
            giftView.setNickName(nickname);
            giftView.setLeftBottomTip("");
            giftView.loadGifts();
            giftView.show();
        }
    }

    @Override
    public void showRedPacket(RedPacket redPacket) {
        RedPacketDialog dialog = new RedPacketDialog(getActivity(), redPacket);
        dialog.setListener(redPacketCallback);
        dialog.show();
    }

    /**
     * After a packet is opened, its row is found by packet id and updated; when not found (-1),
     * the last known packet row is used.
     */
    private RedPacketDialog.RedPacketDialogListener redPacketCallback = new RedPacketDialog.RedPacketDialogListener() {
        @Override
        public void onPacketOpened(RedPacket packet) {
            int position = presenter.getChatIndex(packet.getId());
            if (position != -1) lastPacketIndex = position;
            if (presenter != null) presenter.updateRedPacket(packet, lastPacketIndex);

        }

        @Override
        public void onSend(final int count, final String text) {
            // The count and text from the dialog are passed to showMessage as the user id and
            // nickname.
            FamilyChatWidget.this.showMessage(count, text);
        }
    };


    /**
     * Replaces all slides with one per banner, each keeping its position and redirect URL for
     * bannerClickListener.
     */
    public void fillBanners(final List<Banner> banners, SliderLayout sliderLayout) {
        if (sliderLayout == null) {
            return;
        }
        sliderLayout.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView discoverySliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                discoverySliderView.image(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                discoverySliderView.setOnSliderClickListener(bannerClickListener);
                discoverySliderView.setPosition(i);
                discoverySliderView.setRedirectUrl(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(discoverySliderView);
            }
        } else {
            sliderLayout.setVisibility(GONE);
        }

        // A single banner stops auto-cycling and hides the dots; two or more show the dots and
        // start cycling.
        if (banners != null && banners.size() == 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        } else if (banners != null && banners.size() > 1) {
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            sliderLayout.startAutoCycle();
        }

    }

    /**
     * Banners without a redirect URL do nothing when tapped.
     */
    private BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {

        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = slider.getRedirectUrl();
            if (TextUtils.isEmpty(url)) return;
            presenter.getStorage().getNavigator().openUrl(url);
        }
    };

    /**
     * maxMessageCount caps the chat list through removeOldMessages, and trimCount caps how many
     * older pending messages stay before a new batch is buffered.
     */
    private int maxMessageCount = 1000;
    private int trimCount = 1000;

    @Override
    public void hideApplyJoin() {
        setVisibility(R.id.rl_apply_join, GONE);
    }

    /**
     * The input bar sees every touch first, then normal dispatch goes on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (chatInput != null) {
            chatInput.handleTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pauseChat();
        if (memberComingView != null) {
            memberComingView.stopSvgas();
        }
        if (topMessageView != null) {
            topMessageView.pause();
        }
    }

    /**
     * On return, chat is resumed and refreshed, quick replies updated, voice input state released,
     * banners restarted, the air-drop countdown cleared and family status refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.resumeChat();
        presenter.refreshChatState();
        updateFastReply();
        if (topMessageView != null) {
            topMessageView.resume();
        }
        if (chatInput != null) {
            chatInput.releaseVoice();
        }
        if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
        resumeAirDrop();
        presenter.refreshStatus();
    }

    /**
     * Only clears the air-drop countdown; loadFamilyInfo and onResume call it before refreshing
     * status.
     */
    private void resumeAirDrop() {
        if (airDropView != null) {
            airDropView.clearCountDown();
        }
    }

    /**
     * The voice room is left and presenter state reset before the views are released, then
     * EventBus and manager registrations are removed.
     */
    @Override
    public void onDestroy() {
        if (presenter.getVoiceRoom() != null) {
            presenter.leaveVoiceRoom(presenter.getVoiceRoom().getId());
        }
        presenter.resetState();
        if (airDropView != null) {
            airDropView.release();
            airDropView = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (memberComingView != null) {
            memberComingView.clearAll();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }
        ServiceProvider.getChatProvider().clearCurrentChat();
        if (giftView != null) {
            giftView.release();
        }
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        if (chatInput != null) {
            chatInput.release();
        }
        chatInput = null;
        removeAllViews();
        if (presenter != null) {
            presenter.destroy();
        }
        if (chatAdapter != null) {
            chatAdapter.release();
        }
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        if (mentionHelper != null) {
            mentionHelper.release();
        }
        if (tvNewsView != null) {
            tvNewsView.release();
        }
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }
        if (videoTopTip != null) {
            videoTopTip.release();
        }
        VoiceRoomManager.getInstance().removeStateCallback(voiceRoomStateCallback);
        VoiceRoomManager.getInstance().removeExitCallback(videoTopTipExit);
        // The call event listener is kept while the voice room manager is pending, matching
        // showVoiceRoomInternal; the dialog listener is always cleared.
        if (!VoiceRoomManager.getInstance().pending) {
            CallDialogManager.getInstance().setEventListener((CallEventListener) null);
        }
        CallDialogManager.getInstance().setDialogListener((CallDialogManager.CallDialogListener) null);
    }

    /**
     * Receives new messages. While the user reads older messages and is touching the list, they
     * are buffered in the pending list; otherwise they are added to the chat list on the UI thread
     * and the view scrolls to the end.
     */
    @Override
    public void setChatList(List<Chat> list) {
        if (recyclerView == null || presenter == null) {
            return;
        }

        if (!isScrollBottom() && recyclerView.isTouching()) {
            presenter.getListLock().lock();
            // Before buffering, the oldest pending messages above trimCount are dropped. For
            // example, 1200 pending with trimCount 1000 removes 200 from the head, then the new
            // batch is appended.
            int removeStartCount = presenter.getPendingList().size() - trimCount;
            for (int i = 0; i < removeStartCount; i++) {
                presenter.removeMessage((Chat) presenter.getPendingList().remove(0));
            }
            presenter.getPendingList().addAll(list);
            presenter.notifyListChanged();
            presenter.getListLock().unlock();
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    MLog.d("ansen", "FamilyChatWidget addWsMessage presenter:" + String.valueOf(presenter));
                    if (presenter == null) {
                        return;
                    }
                    presenter.setLoading(false);
                    flushPendingMessages();
                    // Pending messages are merged first so ordering is kept, and older rows are
                    // then cut down toward maxMessageCount before the new batch is added.
                    removeOldMessages(presenter.getChatList().size() - maxMessageCount);
                    int oldSize = presenter.getChatList().size();
                    presenter.getListLock().lock();
                    presenter.getChatList().addAll(list);
                    int updateSize = list.size();
                    presenter.notifyListChanged();
                    presenter.getListLock().unlock();
                    MLog.d("ansen", "FamilyChatWidget addWsMessage oldSize:" + oldSize + " updateSize:" + updateSize + " 总条数:" + presenter.getChatList().size());
                    updateProgress(oldSize, updateSize);
                    // The scroll waits 100 ms on the pool so the inserted rows have been laid out.
                    ThreadPoolManager.getInstance().getExecutor().schedule(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 100L);
                }
            });
        }
    }

    /**
     * Removes count rows from the head of the list, and only while the adapter holds more than
     * maxMessageCount rows. A count of 0 or less removes nothing.
     */
    public void removeOldMessages(int count) {
        if (chatAdapter == null || presenter == null) {
            return;
        }
        if (chatAdapter.getItemCount() > maxMessageCount) {
            for (int i = 0; i < count; i++) {
                if (presenter.getChatList() != null) {
                    // Each pass removes index 0 and lowers both i and count, so the loop keeps
                    // removing the first row. For example, count 3 removes the first three rows
                    // one by one.
                    presenter.removeChatAt(i);
                    chatAdapter.notifyItemRemoved(i);
                    i--;
                    count--;
                }
            }
        }
    }

    /**
     * Armed by finished layouts and idle scrolls, and used up by recyclerEventListener so buffered
     * messages merge once per arming.
     */
    private boolean autoScroll = true;

    /**
     * Moves all pending messages to the end of the chat list, tells the adapter about the inserted
     * range and empties the pending list. Does nothing when there are none.
     */
    synchronized private void flushPendingMessages() {
        if (presenter == null || presenter.getPendingList() == null || presenter.getPendingList().isEmpty()) {
            return;
        }
        presenter.setLoading(false);
        // Extra rows are trimmed before the merge, so positions given to updateProgress refer to
        // the trimmed list.
        removeOldMessages(presenter.getChatList().size() - maxMessageCount);
        int oldSize = presenter.getChatList().size();
        presenter.getChatList().addAll(presenter.getPendingList());
        updateProgress(oldSize, presenter.getPendingList().size());
        presenter.getPendingList().clear();
    }

    /**
     * Creates the presenter once on first request and returns the same one after that.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyChatPresenter(this);
        }
        return presenter;
    }


    /**
     * Reports the list as at the bottom when the last visible row is within the last 4 rows or the
     * list cannot scroll further down. For example, with 50 chats a last visible position of 46
     * counts. It also returns true with no list or when a lookup throws.
     */
    public boolean isScrollBottom() {
        if (recyclerView == null) {
            return true;
        }
        try {
            if (layoutManager != null) {
                if (layoutManager.findLastVisibleItemPosition() >= presenter.getChatList().size() - 4) {
                    return true;
                }
            }
            return !recyclerView.canScrollVertically(1);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void scrollToBottom() {
        if (presenter == null || recyclerView == null) {
            return;
        }
        int endPosition = presenter.getChatList().size() - 1;
        // Jumps to the second-to-last row and then smooth-scrolls to the last, so the animation
        // covers one row. With 10 chats this jumps to 8 and smooths to 9; with 2 chats only the
        // smooth scroll to 1 runs.
        int scrollPosition = endPosition - 1;
        if (scrollPosition > 0) {
            recyclerView.scrollToPosition(scrollPosition);
        }
        if (endPosition >= 0) {
            recyclerView.smoothScrollToPosition(endPosition);
        }
    }


    @Override
    public void refreshMembers() {
        if (chatAdapter != null) {
            chatAdapter.refreshAll();
        }
    }

    /**
     * 预览聊天中的图片，从 position 对应的图片开始
     *
     * @param position 被点击的消息位置
     */
    private void previewImages(int position) {
        if (chatInput != null) {
            chatInput.hideKeyboard();
        }
        // Collects every image chat, in list order, for the previewer.
        List<LocalMedia> medias = new ArrayList<>();
        int current = 0;
        for (int i = 0; i < presenter.getChatList().size(); i++) {
            Chat chat = presenter.getChat(i);
            if (chat == null || !chat.isImage()) {
                continue;
            }
            // The start index is the clicked chat's place among image chats only. For example,
            // chats text, image, text, image(tapped) give two images and a start index of 1.
            if (chat == presenter.getChat(position)) {
                current = medias.size();
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            media.setPath(chat.getImage().getBig_url());
            medias.add(media);
        }
        PictureSelectUtil.preview(current, medias);
    }


    /**
     * Sending dice or the finger-guessing game ignores fast double taps.
     */
    protected void sendGuessingGame() {
        if (DoubleUtils.isFastDoubleClick()) return;
        presenter.sendGame("game/finger");
    }

    private void sendDice() {
        if (DoubleUtils.isFastDoubleClick()) return;
        presenter.sendGame("game/dice");
    }

    /**
     * Input menu actions: the image picker, camera, mini games, red packets and the batch gift
     * panel.
     */
    private MenuAdapter.OnMenuClickListener inputMenuCallback = new MenuAdapter.OnMenuClickListener() {
        @Override
        public void onMenuClick(String action) {
            if (TextUtils.equals(action, "image")) {//图片
                // The last argument, 15, is the request code that onActivityResult matches to send
                // the picked images.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(action, "camera")) {//拍摄
                openCamera();
            }
            else if (TextUtils.equals("guessing_game",action)){
                sendGuessingGame();
            }else if (TextUtils.equals("dice",action)){
                sendDice();
            }
            else if (TextUtils.equals("send_redpacket", action)) {//红包
                ServiceProvider.getChatProvider().openRedPacket(new RedPacket("send_redpacket", "family", presenter.getFamilyId()));
            } else if (TextUtils.equals("gift", action)) {
                if (chatInput == null) {
                    return;
                }
                chatInput.hideMenuPanel();
                // With the keyboard open, the gift panel waits: pendingGift is set and
                // onPanelHidden opens it after the keyboard hides.
                if (!chatInput.isSoftInputShowing()) {
                    openBatchGift();
                } else {
                    pendingGift = true;
                    chatInput.hideKeyboard();
                }
            }
        }

    };

    /**
     * The camera does not open while a call is in progress.
     */
    protected void openCamera() {
        if (CallDialogManager.getInstance().isCalling()) {
            return;
        }
        PictureSelectUtil.openCamera();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than -1, which is Activity.RESULT_OK, is ignored.
        if (resultCode != -1) {
            return;
        }
        if (requestCode == 15) {
            //发送多张图片
            List<LocalMedia> select = PictureSelectUtil.getSelectResult(data);
            if (select != null && select.size() > 0) {
                presenter.sendImages(select);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> media = PictureSelectUtil.getSelectResult(data);
            if (media == null || media.size() <= 0) {
                return;
            }
            LocalMedia mediaSelect = media.get(0);
            // The first media's size is sent as width, "X", height; for example 1080 by 1920 gives
            // "1080X1920".
            String imageSize = mediaSelect.getWidth() + "X" + mediaSelect.getHeight();
            presenter.sendCameraImage(mediaSelect.getPath(), imageSize);
        } else if (requestCode == 28) {
            // Sends the "str" text extra as a message with action 0 when it is not empty.
            String text = data.getStringExtra("str");
            if (TextUtils.isEmpty(text)) {
                return;
            }
            presenter.sendMessage(text, 0);
        }
    }

    /**
     * Shows or hides the banner frame and indicator 100 ms later from the presenter's banner list.
     * Used after the input panel hides, since onKeyboardShown may have hidden them.
     */
    private void updateBannerVisibility() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Banner> banners = presenter.getBanners();
                if (banners == null || banners.size() == 0) {
                    setVisibility(R.id.fl_bannner, View.GONE);
                    setVisibility(R.id.pagerIndicator, View.GONE);
                } else {
                    setVisibility(R.id.fl_bannner, View.VISIBLE);
                    setVisibility(R.id.pagerIndicator, View.VISIBLE);
                }
            }
        }, 100L);
    }

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a change in the list's height, such as when the keyboard opens, triggers the
            // delayed scroll to the end.
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };

    protected void scrollToBottomDelayed() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                MLog.i("ansen", "ChatBaseWidget delayScroll 滚动到底部");
                // Skips the scroll when the list can no longer scroll down, that is, when it is
                // already at the end.
                if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
                    return;
                }
                scrollToBottom();
            }
        }, 100L);
    }


    /**
     * Sets up the gift panel for sending to several people: option type "familychat_batch", user
     * id -1 and an empty nickname.
     */
    public void openBatchGift() {
        if (giftView != null) {
            giftView.setOptionType("familychat_batch");
            giftView.setUserId(-1);
            giftView.setNickName("");
            giftView.setLeftBottomTip("选择送礼物对象 >");
            giftView.loadGifts();
            giftView.show();
        }
    }

    /**
     * Sets the packet's visitor flag and family scene, then reopens the packet. Status 0 shows the
     * open dialog, status 2 or 3 from someone else goes to the chat provider, and the rest go to
     * the packet's client URL.
     */
    @Override
    public void updateRedPacket(RedPacket packet, int update) {
        lastPacketIndex = update;
        Chat chat = presenter.getChat(lastPacketIndex);
        if (chat == null) return;
        if (chat.getSender() != null) packet.setIs_visitor(presenter.getFamily().isTourist());
        packet.setScene("family");
        packet.setScene_id(presenter.getFamilyId());
        if (packet.getStatus() == 0) {
            //弹窗打开
            new RedPacketDialog(getContext(), packet).setListener(redPacketCallback).show();
        } else if ((packet.getStatus() == 2 || packet.getStatus() == 3) && chat != null && !chat.isSelfSend()) {
            ServiceProvider.getChatProvider().openRedPacket(packet);
        } else {
            presenter.openClientUrl(packet.getClient_url());
        }
    }


    private RecyclerView.OnScrollListener scrollStateListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops, auto-scroll is armed again, and the new-message badge hides
            // once the list is near the bottom.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoScroll = true;
                MLog.d("ansen", "isScrollBottom:" + isScrollBottom());
                if (isScrollBottom()) {
                    setVisibility(R.id.atv_new_message, GONE);
                }
            }
        }

    };

    /**
     * While someone is on the mic, visible quick replies are hidden; otherwise the quick-reply
     * list is updated from the message.
     */
    @Override
    public void updateChatTips(ChatMsgDM m) {
        if (presenter.getOnMicCount() > 0 && fastReplyListView.isShown()) {
            setVisibility(fastReplyListView, GONE);
            return;
        }
        if (fastReplyListView != null) {
            fastReplyListView.update(m);
        }
    }

    /**
     * Voice record manager that recording cancel and onDestroy release when it is set.
     */
    protected VoiceRecordManager voiceRecorder;
    /**
     * Time of the last counted typing change, in seconds; onTextChanged2 moves it forward in steps
     * of at least 5 seconds.
     */
    private long lastTypingTime;
}
