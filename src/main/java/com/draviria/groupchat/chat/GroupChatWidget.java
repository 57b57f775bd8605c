/*
 * Runs a group chat screen: a message list whose rows live in the presenter's chat list, an input
 * bar for text, voice, emoticons, @-mentions and a keyboard menu, plus a gift panel, red packets,
 * banners, a pinned message bar and room news. New messages come in through appendChats. When the
 * reader is near the bottom they are merged into the visible list on the UI thread. Otherwise they
 * wait in the presenter's pending list until flushPendingChats merges them, and trimOldMessages
 * removes the oldest rows once the list passes trimThreshold. getPresenter must create the
 * presenter and image loader before onCreateContent runs. onAfterCreate builds the adapter and
 * then calls refreshGroupInfo, which loads the group's chats. onDestroy unbinds the chats,
 * unregisters from EventBus and releases the views.
 */
package com.draviria.groupchat.chat;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.adapter.KeyboardMenuAdapter;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.chatinput.voice.VoiceRecorder;
import com.app.statusbar.ImageCacheHelper;
import com.app.permission.PermissionChecker;
import com.app.permission.PermissionRequester;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.CommonDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.category.CategoryItem;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.thread.ThreadPoolManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.draviria.groupchat.R;
import com.draviria.groupchat.ranking.GroupRankingDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.gift.MainThreadPoster;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.UserCategoryDialog;
import com.bravatro.kiwi.mention.MentionCallback;
import com.bravatro.kiwi.mention.MentionHelper;
import com.bravatro.kiwi.mention.MentionSpan;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.TVNewsView;
import com.bravatro.kiwi.view.TopMessageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the ChatView the presenter reports to, and also subscribes on EventBus for red packet
 * events that belong to group scenes.
 */
public class GroupChatWidget extends BaseWidget implements ChatView {

    protected VoiceRecorder voiceRecorder;
    /**
     * Stored by onRedPacketClick so that the dialog's open callback, which runs later, updates the
     * row that was tapped.
     */
    private int redPacketPosition; // 拆红包的位置
    private ChatAdapter chatAdapter;
    private GroupChatPresenter presenter;
    private UserCategoryDialog userMenuDialog;
    private CommonDialog kickOutDialog;
    private GroupRankingDialog rankingDialog;
    private MemberComingView memberComingView;
    private ImageView contributeAvatar;
    private ImageView fortuneBoxIcon;
    private ImageView chatBackground;
    private TVNewsView tvNewsView;
    private View titleLayout;
    private ImageLoader imagePresenter;
    private GiftView giftView;
    private TopMessageView topMessageView;
    private FastReplyListView fastReplyList;
    private MentionHelper mentionHelper;
    private TextView atOwnText;
    private ChatInput2 chatInput;

    private GroupRecyclerView recyclerView;

    private ChatScrollLayoutManager scrollLayoutManager;

    private View bannerContainer;
    private SliderLayout bannerSlider;
    private PagerIndicator bannerIndicator;

    /**
     * Time of the last text typing report, in whole seconds since the epoch. It starts at 0, so
     * the first text change after the screen opens is reported at once.
     */
    private long lastTypingTime;

    /**
     * Passed to the pinned message view through the params built in refreshGroupInfo. Actions on a
     * null chat are dropped before they reach the presenter.
     */
    private TopMessageView.TopMessageListener topMessageListener =
            new TopMessageView.TopMessageListener() {
                @Override
                public void onMessageAction(String action, Chat chat) {
                    if (chat == null) {
                        return;
                    }
                    presenter.handleTopMessage(action, chat);
                }
            };

    /**
     * Chooses the action by the clicked view's id. addViewAction wires all five views to this one
     * listener.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                finish();
            } else if (view.getId() == R.id.iv_top_right) {
                presenter.getRoomActions().openGroupInfo(presenter.getGroup());
            } else if (view.getId() == R.id.tv_at_own) {
                // Pending messages are merged first, so the unread index that is looked up later
                // counts them. The lookup and scroll run 300 ms later, after the insert notify
                // from the flush.
                flushPendingChats();
                if (recyclerView != null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null) {
                                return;
                            }
                            // A negative index means nothing unread was found. The list then stays
                            // where it is, but the hint is still hidden and the unread state is
                            // cleared.
                            int position = presenter.findFirstUnreadIndex();
                            if (position >= 0) {
                                scrollLayoutManager.scrollToPositionWithOffset(position, 0);
                            }
                            hideAtOwnHint();
                        }
                    }, 300);
                }
            } else if (view.getId() == R.id.iv_top_right_contribute_avatar) {
                if (presenter == null || presenter.getGroup() == null) {
                    return;
                }
                showRankingDialog(presenter.getGroup().getId());
            } else if (view.getId() == R.id.atv_new_message) {
                // Tapping the new-message badge hides it, merges the queued messages and scrolls
                // down after scrollToBottomDelayed's 100 ms wait.
                setVisibility(R.id.atv_new_message, GONE);
                flushPendingChats();
                scrollToBottomDelayed();
            }
        }
    };
    /**
     * Finds the chosen menu entry by comparing its title with the same string resources that
     * showUserMenu uses to build the entries. A title with no matching branch does nothing.
     */
    private UserCategoryDialog.UserCategoryListener userMenuListener =
            new UserCategoryDialog.UserCategoryListener() {

                @Override
                public void onCategoryClick(int position, CategoryItem item, User user) {
                    if (user == null) {
                        return;
                    }
                    if (TextUtils.equals(item.getTitle(), getString(R.string.send_gift))) {
                        if (giftView == null) {
                            return;
                        }
                        if (chatInput != null) {
                            // Closes any open input panel before the gift panel opens. The panel
                            // is set to single-receiver mode for the tapped user, with no
                            // bottom-left tip.
                            chatInput.resetBottomState();
                        }
                        giftView.setOptionType("groupchat_personal");
                        giftView.setAll(false);
                        giftView.setUserId(user.getId());
                        giftView.setNickName(user.getNickname());
                        giftView.setLeftBottomTip("");
                        giftView.show();
                        giftView.open();
                    } else if (TextUtils.equals(item.getTitle(), getString(R.string.private_message))) {
                        // The private chat form carries only the user's id and avatar.
                        UserForm m = new UserForm();
                        m.setUserid(user.getId());
                        m.setAvatar_url(user.getAvatar_url());
                        ServiceProvider.getChatProvider().openPrivateChat(m);
                    } else if (TextUtils.equals(item.getTitle(), getString(R.string.forbidden))) {
                        presenter.forbidUser(user.getId());
                    } else if (TextUtils.equals(item.getTitle(), getString(R.string.cancel_forbidden))) {
                        presenter.unforbidUser(user.getId());
                    } else if (TextUtils.equals(item.getTitle(), getString(R.string.at))) {
                        presenter.insertMentionUser(user);
                    } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_kickout))) {
                        showKickOutDialog(user);
                    }
                }

                @Override
                public void onUserFormRequested(UserForm userForm) {
                    presenter.getRoomActions().sendUserForm(userForm);
                }
            };
    /**
     * Tapping a pinned message opens its sender's profile. openUserProfile ignores the tap while
     * the soft keyboard is up.
     */
    private TopMessageView.TopMessageCallback topMessageCallback =
            new TopMessageView.TopMessageCallback() {
                @Override
                public void onMessageClick(View view, Chat chat) {
                    openUserProfile(chat.getSender());
                }
            };
    private View.OnLayoutChangeListener layoutChangeListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // 列表高度变化时滚动到底部
                    if ((bottom - top) != (oldBottom - oldTop)) {
                        scrollToBottomDelayed();
                    }
                }
            };
    /**
     * Set when gifts are picked from the keyboard menu while a bottom panel is open. onPanelHidden
     * reads it, clears it and opens the batch gift panel, so the gift panel never opens over the
     * input panel.
     */
    private boolean pendingGiftOpen = false;
    private KeyboardMenuAdapter.MenuClickListener inputMenuListener =
            new KeyboardMenuAdapter.MenuClickListener() {
                @Override
                public void onMenuClick(String key) {
                    // The image picker's last argument, 15, is the request code that
                    // onActivityResult checks for multi-image sends.
                    if (TextUtils.equals(key, "image")) {
                        PictureSelectUtil.selectImage(1, false, false, true, 15);
                    } else if (TextUtils.equals(key, "camera")) {
                        openCameraPicker();
                    } else if (TextUtils.equals(key, "guessing_game")) {
                        openGuessingGame();
                    } else if (TextUtils.equals(key, "dice")) {
                        openDiceGame();
                    } else if (TextUtils.equals("gift", key)) {
                        if (chatInput == null) {
                            return;
                        }
                        // Hides the keyboard first. With no panel showing, the batch gift panel
                        // opens right away; otherwise opening waits for onPanelHidden.
                        chatInput.hideKeyboard();
                        if (!chatInput.isPanelShowing()) {
                            startGiftBatchSelect();
                            return;
                        }
                        pendingGiftOpen = true;
                        // 等面板收起后再打开礼物
                        chatInput.resetBottomState();
                    } else if (TextUtils.equals("send_redpacket", key)) {
                        // 群聊固定：scene=group，scene_id=群聊ID
                        ServiceProvider.getChatProvider()
                                .sendRedPacket(new RedPacket("send_redpacket",
                                        "group", String.valueOf(presenter.getGroup().getId())));
                    }
                }


            };
    /**
     * The cancel, complete and error paths each send a matching audio stop-typing notice after
     * onRecordStart's typing notice. A recording that is too short only logs.
     */
    protected VoiceListener voiceListener =
            new VoiceListener() {
                @Override
                public void onRecordStart() {
                    presenter.notifyTyping("audio");
                    if (voiceRecorder != null) {
                        voiceRecorder.startRecord();
                    }
                }

                @Override
                public void onRecordCancel() {
                    presenter.notifyStopTyping("audio");
                }

                @Override
                public void onRecordComplete(String s, long l) {
                    MLog.i("ansen", "录音完成");
                    presenter.notifyStopTyping("audio");
                    presenter.sendVoice(s, l);
                }

                @Override
                public void onRecordError(String s) {
                    MLog.i("ansen", "录音出错啦!");
                    showToast(R.string.record_error);
                    presenter.notifyStopTyping("audio");
                }

                @Override
                public void onVoiceDragIn() {

                }

                @Override
                public void onVoiceDragOut() {

                }

                @Override
                public void onVoiceReset() {

                }

                @Override
                public void onMessage(String s) {
                    showToast(s);
                }

                @Override
                public void onRecordTooShort() {
                    MLog.i("ansen", "录音时间太短了。。。");
                }

                @Override
                public boolean canRecord() {
                    // Recording is refused while a call is in progress.
                    return !CallDialogManager.getInstance().isInCall();
                }

                @Override
                public boolean onRequestPermission() {
                    // Returns true when the microphone permission is missing and a request was
                    // started, and false when the permission is already held so recording may go
                    // on.
                    if (!PermissionChecker.getInstance().hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
                        PermissionRequester.getInstance().request(null, true);
                        return true;
                    }
                    return false;
                }
            };
    protected ChatInput2.ChatCallback chatInputCallback =
            new ChatInput2.ChatCallback() {
                @Override
                public void onSend(int type, String content) {
                    // A second tap inside the fast-double-click window is dropped before anything
                    // is read or sent.
                    if (DoubleUtils.isFastDoubleClick()) return;
                    // 获取mentions数据
                    EditText editText = chatInput.getEtContent();
                    Editable editable = editText.getText();
                    int end = editText.length();
                    // The user ids of every mention span in the input are joined with commas, for
                    // example "12,34" for two mentions, and sent as the mention list. With no
                    // spans the two-argument send is used.
                    MentionSpan[] spans = editable.getSpans(0, end, MentionSpan.class);
                    if (spans != null && spans.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < spans.length; i++) {
                            if (i == spans.length - 1) {
                                sb.append(spans[i].getUserId());
                            } else {
                                sb.append(spans[i].getUserId());
                                sb.append(",");
                            }
                        }
                        presenter.sendMessage(content, type, sb.toString());
                    } else {
                        presenter.sendMessage(content, type);
                    }
                    // The input is cleared after sending, except for type 1, whose text is left in
                    // the box.
                    if (chatInput != null && type != 1) {
                        chatInput.getEtContent().setText("");
                    }
                }

                @Override
                public void onKeyboardShown() {
                    presenter.notifyTyping("text");
                    onInputReset();
                }

                @Override
                public void onPanelChanged(View view) {
                    if (view.getId() == R.id.el_emoticon_panel) {
                        presenter.notifyTyping("text");
                    }
                    onInputReset();
                }

                // Reports text typing at most once every 5 seconds. If the last report was at
                // second 100, a change at 104 sends nothing and a change at 105 reports and stores
                // 105.
                @Override
                public void onTextChanged2(CharSequence s) {
                    // 每隔5s 上报
                    if ((System.currentTimeMillis() / 1000 - lastTypingTime) >= 5) {
                        lastTypingTime = System.currentTimeMillis() / 1000;
                        presenter.notifyTyping("text");
                    }
                }

                @Override
                public void onPanelHidden() {
                    // Completes a gift open that inputMenuListener deferred while a panel was
                    // still showing.
                    if (pendingGiftOpen) {
                        pendingGiftOpen = false;
                        startGiftBatchSelect();
                    }
                    onInputReset();
                }

                @Override
                public void onCommonWordsClick() {
                    if (presenter != null) {
                        presenter.getRoomActions().openCommonWords();
                    }
                }

                @Override
                public void onReady() {
                    // The mention helper is attached only once the EditText exists and has a text
                    // layout. Until then mentionHelper stays null and insertMention returns
                    // without inserting.
                    if (chatInput == null || chatInput.getEtContent() == null) {
                        return;
                    }
                    if (chatInput.getEtContent().getLayout() == null) {
                        return;
                    }
                    initMentionHelper();
                }

                @Override
                public void onEmoticonSelected(EmoticonImage image) {
                    presenter.sendEmoticon(image);
                }
            };

    /**
     * Sending a gift hides the panel and posts it with the group id, the scene "groupchat", the
     * chosen receiver and the panel's current mode, which is personal or batch.
     */
    GiftView.GiftCallback giftCallback =
            new GiftView.GiftCallback() {
                @Override
                public void onGiftSend(Gift gift) {
                    if (giftView == null || presenter == null) {
                        return;
                    }
                    setVisibility(giftView, GONE);
                    MainThreadPoster.sendGift(
                            gift,
                            String.valueOf(presenter.getGroup().getId()),
                            "groupchat",
                            gift.getReceiver_id(),
                            giftView.getOptionType());
                }

                @Override
                public void onLeftBottomTipClick() {
                    if (giftView == null || presenter == null) {
                        return;
                    }
                    // the receiver is picked on the members page, opened in its select mode
                    setVisibility(giftView, GONE);
                    presenter.getTempData().put("gift_select", true);
                    presenter.getRoomActions().openGroupInfo(presenter.getGroup());
                }
            };

    /**
     * News taps for the room that is already open only show a toast. Other rooms are entered
     * through the presenter.
     */
    TVNewsView.TVNewsCallback tvNewsCallback = new TVNewsView.TVNewsCallback() {
        @Override
        public void onEnterRoom(String roomId, String roomName) {
            // Compares room ids as text, so the current group's int id is turned into a string
            // before matching.
            if (presenter.getGroup() != null && TextUtils.equals(roomId, String.valueOf(presenter.getGroup().getId()))) {
                showToast("您已经在当前聊天室");
                return;
            }
            presenter.enterRoom(roomId, roomName);
        }

        @Override
        public void onRoomDetail(String roomId, String roomName) {
            // The room id must be decimal integer text, or Integer.parseInt throws
            // NumberFormatException.
            presenter.getRoomActions().openRoom(Integer.parseInt(roomId), roomName);
        }
    };

    /**
     * Number of rows the list may hold before trimOldMessages removes the oldest. With 1003 rows,
     * 3 are removed.
     */
    private int trimThreshold = 1000;
    /**
     * Cap on queued messages, applied before a new batch is queued. With 520 waiting, the oldest
     * 20 are recycled and then the batch is added, so the queue can end up above 500.
     */
    private int keepCount = 500;
    /**
     * Allows one automatic flush from onReachBottom. It is set back to true when scrolling goes
     * idle and when a layout pass completes.
     */
    private boolean autoScroll = true;

    private GroupRecyclerView.RecyclerEventListener recyclerEventListener = new GroupRecyclerView.RecyclerEventListener() {
        @Override
        public void onReachBottom(boolean reachBottom) {
            if (reachBottom) {
                // When the user reaches the bottom with messages queued, one flush is posted. The
                // autoScroll check inside stops a burst of bottom events from flushing again
                // before the flag is reset.
                if (presenter != null && presenter.getPendingChats() != null && presenter.getPendingChats().size() > 0) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (autoScroll) {
                                autoScroll = false;
                                flushPendingChats();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Each finished layout pass of the chat list re-arms the bottom flush and sets the presenter's
     * list lock flag back to true.
     */
    private ChatScrollLayoutManager.LayoutCompleteListener layoutCompleteListener = new ChatScrollLayoutManager.LayoutCompleteListener() {
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            MLog.d("cody", "onLayoutCompleted " + state);
            autoScroll = true;
            if (presenter != null) {
                presenter.setListLocked(true);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops, the bottom flush is re-armed and the presenter's lock flag is
            // set. If the list can no longer scroll down, the new-message badge is hidden.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoScroll = true;
                if (presenter != null) {
                    presenter.setListLocked(true);
                }
                if (isScrolledToEnd()) {
                    setVisibility(R.id.atv_new_message, GONE);
                }
            }
        }
    };

    private com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener bannerClickListener =
            new com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {
                    String url = slider.getRedirectUrl();
                    // Banners without a redirect URL do nothing when tapped.
                    if (!TextUtils.isEmpty(url)) {
                        presenter.getNavigation().getRouter().openUrl(url);
                    }
                }
            };

    /**
     * Reads the presenter's client config here, so the presenter must already exist. getPresenter
     * creates it lazily.
     */
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.group_chat_widget);
        EventBus.getDefault().register(this);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down refresh is enabled. It calls onRefresh, and requestDataFinish stops the
        // spinner.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        recyclerView = (GroupRecyclerView) findViewById(R.id.recyclerview);
        // The custom layout manager reports each completed layout to layoutCompleteListener, which
        // re-arms autoScroll.
        scrollLayoutManager = new ChatScrollLayoutManager(getContext());
        scrollLayoutManager.setLayoutCompleteListener(layoutCompleteListener);
        recyclerView.setLayoutManager(scrollLayoutManager);
        giftView = (GiftView) findViewById(R.id.giftview);
        topMessageView = (TopMessageView) findViewById(R.id.tmv_message_top_view);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);
        contributeAvatar = (ImageView) findViewById(R.id.iv_top_right_contribute_avatar);
        fortuneBoxIcon = (ImageView) findViewById(R.id.iv_top_right_fortune_box);
        chatBackground = (ImageView) findViewById(R.id.iv_chat_bg);
        tvNewsView = (TVNewsView) findViewById(R.id.tvNewsView);
        titleLayout = findViewById(R.id.layout_title);
        fastReplyList = (FastReplyListView) findViewById(R.id.fast_reply_list_view);
        atOwnText = (TextView) findViewById(R.id.tv_at_own);
        bannerContainer = findViewById(R.id.fl_bannner);
        bannerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_banner);
        bannerSlider.setCustomIndicator(bannerIndicator);
        // This local view is the image strip handed to the input bar. It is separate from the chat
        // list field of the same name.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_image);
        chatInput.setRvImage(recyclerView);

        ClientConfigP config = presenter.getClientConfig();
        // Emoticon keyword settings are applied only when the presenter has a client config.
        if (config != null) {
            chatInput.setEmoticonKeywords(config.getEmoticon_keywords());
            chatInput.setKeyword_max_length(config.getKeyword_max_length());
        }

        ImageCacheHelper.getInstance().setupStatusBar(mActivity, titleLayout);
        // 屏幕保持长亮
        ScreenUtils.keepBright(getActivity());
    }

    /**
     * Creates the adapter here, after the views exist. Insert notices that arrive before this are
     * skipped by the null checks in onItemsInserted. refreshGroupInfo runs last, so loadChats
     * starts with the adapter in place.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        chatAdapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(chatAdapter);
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        chatInput.setKeyboardMenu(presenter.getKeyboardMenuItems(), inputMenuListener);
        chatInput.setHaveSwitchButton(true);
        if (topMessageView != null) {
            topMessageView.setCallback(topMessageCallback);
        }
        giftView.init(mActivity, -1, "groupchat", false);
        refreshGroupInfo();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Unbinds the previous group's chats before the new intent's group is read and loaded.
        super.onNewIntent(intent);
        presenter.unbindChats();
        refreshGroupInfo();
    }

    /**
     * Takes the group from navigation data under "groupChat" and closes the screen if it is
     * missing. It then sets up the header, the pinned bar, banners, the background, the gift
     * option id, chat loading and the input hints.
     */
    private void refreshGroupInfo() {
        GroupChat groupChat = (GroupChat) presenter.getNavigation().getData("groupChat", true);
        if (groupChat == null) {
            finish();
            return;
        }
        presenter.setGroupInfo(groupChat);
        updateHeader(groupChat);

        if (topMessageView != null) {
            topMessageView.setTopViewParams(new TopMessageView.TopMessageParams("group_chat", groupChat.getId(), topMessageListener));
        }

        if (groupChat.getBanners() != null && groupChat.getBanners().size() > 0) {
            updateBanners(groupChat.getBanners());
        }

        if (chatBackground != null && !TextUtils.isEmpty(groupChat.getIcon_url())) {
            // Loads the group icon, passes the bitmap to the image loader's blur, then posts the
            // blurred result to the background view. A null bitmap at either step leaves the
            // background unchanged.
            imagePresenter.load(groupChat.getIcon_url(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    blurIcon((Bitmap) obj);
                }

                public void blurIcon(final Bitmap icon) {
                    if (icon != null)
                        imagePresenter.blur(getContext(), icon,
                                2, new RequestDataCallback() {
                                    @Override
                                    public void dataCallback(Object obj) {
                                        showBlurred((Bitmap) obj);
                                    }

                                    public void showBlurred(final Bitmap blurred) {
                                        super.dataCallback(icon);
                                        if (blurred != null && chatBackground != null) {
                                            chatBackground.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    chatBackground.setImageBitmap(blurred);
                                                }
                                            });
                                        }
                                    }
                                });
                }
            });
        }
        // Gifts sent from this screen carry the group id as their option id.
        giftView.setOptionId(String.valueOf(groupChat.getId()));
        presenter.loadChats();
        chatInput.setHintTexts("", groupChat.getTop_price_text());
    }

    public GroupChatWidget(Context context) {
        super(context);
    }

    public GroupChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updateHeader(GroupChat groupChat) {
        // Sets the title to the group name. The contributor avatar appears only when the group
        // gives an avatar URL.
        setText(R.id.txt_top_center, groupChat.getName());
        updateContributeAvatar(groupChat.getContribute_avatar_url(), groupChat.isIs_contribute());
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(chatInputCallback);
        giftView.setCallback(giftCallback);

        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.iv_top_right, clickListener);
        setViewOnClick(atOwnText, clickListener);
        setViewOnClick(contributeAvatar, clickListener);
        setViewOnClick(R.id.atv_new_message, clickListener);
        tvNewsView.setCallBack(tvNewsCallback);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setIEventListener(recyclerEventListener);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull-to-refresh spinner when a request finishes.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    // 刷新快速回复列表
    private void refreshFastReplyList() {
        // The refresh is posted and checks the field again when it runs, because onDestroy may set
        // fastReplyList to null in between.
        if (fastReplyList != null) {
            fastReplyList.post(new Runnable() {
                @Override
                public void run() {
                    if (fastReplyList != null) {
                        fastReplyList.refresh();
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Pull-down refresh asks the presenter to load more chats. The spinner is stopped in
        // requestDataFinish.
        presenter.loadMore();
    }

    private void showRankingDialog(int groupId) {
        // One ranking dialog is created lazily and reused. Each show is given the current group
        // id.
        if (rankingDialog == null) {
            rankingDialog = new GroupRankingDialog(getActivity());
        }
        rankingDialog.setType(groupId);
        rankingDialog.show();
    }

    @Override
    public void openUserProfile(User user) {
        // Profile taps are ignored while the soft keyboard is showing.
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }
        if (user == null || presenter == null) {
            return;
        }

        // Tapping your own entry opens your user card. Anyone else's opens their profile through
        // the presenter.
        if (user.getId() == presenter.getCurrentUser().getId()) {
            presenter.getRoomActions().openUserCard(user.getId());
        } else {
            presenter.showUserProfile(user.getId());
        }
    }

    @Override
    public void showUserMenu(User user) {
        if (presenter == null) {
            return;
        }
        // The gift, private message and @ entries are fixed. Their titles must stay the same
        // strings that userMenuListener compares against.
        List<CategoryItem> topList = new ArrayList<>();
        topList.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        topList.add(new CategoryItem(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
        topList.add(new CategoryItem(getString(R.string.at), -1, R.mipmap.icon_voice_room_category_at));

        List<CategoryItem> bottomList = new ArrayList<>();
        // Mute or unmute and kick are added only when the user object allows them, each with the
        // user's remaining-count text, or "" when that text is empty.
        if (user.isCan_forbidden()) {
            bottomList.add(new CategoryItem(getString(
                    user.isForbidden() ? R.string.cancel_forbidden : R.string.forbidden),
                    -1, TextUtils.isEmpty(user.getPunish_free_num_text()) ? "" : user.getPunish_free_num_text()));
        }
        if (user.isCan_kick()) {
            bottomList.add(new CategoryItem(getString(R.string.family_kickout),
                    -1, TextUtils.isEmpty(user.getKick_surplus_num_text()) ? "" : user.getKick_surplus_num_text()));
        }
        // While a menu is already open, a new request is dropped, so at most one menu shows at a
        // time.
        if (userMenuDialog != null && userMenuDialog.isShowing()) {
            return;
        }
        userMenuDialog = new UserCategoryDialog(getContext(), topList, bottomList, user);
        userMenuDialog.setListener(userMenuListener);
        userMenuDialog.show();
    }

    public void showKickOutDialog(final User user) {
        if (user == null) {
            return;
        }
        String title = "您确定将" + user.getNickname() + "踢出广场吗？";
        // When the user carries no kick tip, a built-in default subtitle is used.
        String subTitle = TextUtils.isEmpty(user.getKick_tip()) ? "踢出后，此用户30分钟内不可进入广场" : user.getKick_tip();
        kickOutDialog =
                new CommonDialog(
                        getActivity(),
                        title,
                        subTitle,
                        "",
                        "再想想",
                        "kick_out",
                        new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onResult(String action, String object) {
                                // Only the "kick_out" action result kicks the user. Other results
                                // close the dialog without a call.
                                if (TextUtils.equals(action, "kick_out")) {
                                    presenter.kickOut(user.getId());
                                }
                            }
                        });
        kickOutDialog.setButtonColor(getActivity().getResources().getColor(R.color.body_color));
        kickOutDialog.show();
    }

    @Override
    public void onMemberEvent(MemberGroup member) {
        if (presenter == null) {
            return;
        }
        // The first matching kind handles the event: a member entering, then a contributor avatar
        // update, then a punishment. An event that is none of these is ignored.
        if (member.isEnter()) {
            // The entry banner is skipped when the presenter has entry notices hidden.
            if (memberComingView != null && !presenter.isComingHidden()) {
                memberComingView.setVisibility(VISIBLE);
                memberComingView.setData(member);
            }
            return;
        }
        if (member.isUpdateRankAvatar()) {
            updateContributeAvatar(member.getFile_url(), true);
            return;
        }

        if (member.isPunish()) {
            showToast(member.getContent());
            // The screen closes 1500 ms after the punishment toast, so the message shows before it
            // leaves.
            ThreadPoolManager.getInstance()
                    .getMainExecutor()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },
                            1500);
        }
    }

    private void updateContributeAvatar(String url, boolean isContribute) {
        // An empty URL leaves the avatar and the fortune box as they are.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imagePresenter.display(url, contributeAvatar, R.mipmap.icon_group_rank_default);
        setVisibility(contributeAvatar, VISIBLE);
        if (isContribute) {
            setVisibility(fortuneBoxIcon, VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the fortune box's space, so the header layout does
            // not shift.
            setVisibility(fortuneBoxIcon, View.INVISIBLE);
        }
    }

    @Override
    public void insertMention(User user) {
        // With no "mention" ability nothing happens. An ability that is not available opens
        // recharge instead of inserting.
        GroupAbilitie ability = presenter.getAbility("mention");
        if (ability == null) {
            return;
        }
        if (!ability.isIs_available()) {
            ServiceProvider.getChatProvider().openRecharge(ability.getRecharge());
        } else {
            if (chatInput != null && user != null && !TextUtils.isEmpty(user.getNickname())) {
                EditText editText = chatInput.getEtContent();
                MentionSpan[] spans = editText.getText().getSpans(0, editText.length(), MentionSpan.class);
                for (MentionSpan span : spans) {
                    // A user already mentioned in the input is not added a second time, matched by
                    // the user id as a string.
                    if (TextUtils.equals(span.getUserId(), String.valueOf(user.getId()))) {
                        return;
                    }
                }
                // Voice mode is reset before inserting. If the mention helper has not been
                // attached yet, nothing is inserted.
                chatInput.resetVoiceState();
                if (mentionHelper == null) {
                    return;
                }
                MentionSpan mentionSpan =
                        new MentionSpan(
                                String.valueOf(user.getId()),
                                user.getNickname(),
                                presenter.getGroup().getMention_color());
                Spannable spannable = mentionHelper.createSpannable(mentionSpan);
                // The mention span is appended at the end of the input, followed by a space that
                // separates it from the next text.
                chatInput.getEtContent().getText().append(spannable).append(" ");
            }
        }
    }

    @Override
    public void showAtOwnHint() {
        if (atOwnText != null) {
            atOwnText.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The hint is shown from a posted runnable, so this may be called off
                            // the UI thread.
                            setVisibility(atOwnText, View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void hideAtOwnHint() {
        if (atOwnText != null) {
            atOwnText.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(atOwnText, GONE);
                        }
                    });
        }
        // Only hiding the view is posted. The unread state and the list of chats that mention you
        // are cleared right away.
        presenter.clearUnread();
        presenter.getAtOwnChats().clear();
    }

    @Override
    public void refreshChatList() {
        if (chatAdapter != null) {
            chatAdapter.refresh();
        }
    }

    private void initMentionHelper() {

        if (chatInput == null) {
            return;
        }
        // The helper is built only once. If attach throws, it is detached and reset to null, so a
        // later onReady can try again.
        if (mentionHelper == null && chatInput.getEtContent() != null) {
            mentionHelper = new MentionHelper();
            mentionHelper.setCallback(new MentionCallback());
            try {
                mentionHelper.attach(chatInput.getEtContent());
            } catch (Exception e) {
                mentionHelper.detach();
                mentionHelper = null;
            }
        }
    }

    /**
     * Insert notices are dropped until the adapter and list exist.
     */
    @Override
    public void onItemsInserted(final int position, int count) {

        if (chatAdapter == null || recyclerView == null) {
            return;
        }
        // told at once: the rows are in the list already, and a layout before a posted insert would count them twice
        chatAdapter.notifyItemRangeInserted(position, count);
    }

    /**
     * The full adapter refresh and the optional scroll run in a runnable posted to the list's
     * queue.
     */
    @Override
    public void onDataChanged(boolean refreshSelf, final boolean scrollToBottom) {
        MLog.i("ansen", "ChatBaseWidget dataChanged");
        if (recyclerView != null) {
            recyclerView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (chatAdapter != null) {
                                chatAdapter.notifyDataSetChanged();
                            }
                            if (scrollToBottom) {
                                scrollToBottom();
                            }
                        }
                    });
        }
    }


    @Override
    public void onChatsRefreshed(boolean load) {
        if (this.chatAdapter == null || recyclerView == null) {
            return;
        }
        // After a full refresh, the list jumps to the bottom only when isNearBottom holds at the
        // time the runnable runs.
        recyclerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                        if (isNearBottom()) {
                            scrollToBottom();
                        }
                    }
                });
    }

    @Override
    public void onItemChanged(final int position) {
        // The row notice is posted, so it runs after any list changes already queued.
        if (chatAdapter != null && recyclerView != null) {
            recyclerView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (chatAdapter != null) {
                                chatAdapter.notifyItemChanged(position);
                            }
                        }
                    });
        }
    }

    @Override
    public void onChatSent(Chat chat) {
        // After a send, the input is cleared unless the chat is a top message. onChatUpdated does
        // the opposite and clears only for top messages.
        if (chat.getTop() != 1) { // 如果该消息是置顶消息 则不清空输入框
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
        updateInputForChat(chat);
    }

    @Override
    public void onChatUpdated(Chat chat) {
        updateInputForChat(chat);
        if (chat.getTop() == 1) { // 如果该消息是置顶消息 则清空输入框
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }
    }

    private void updateInputForChat(Chat chat) {
        if (chatInput == null || chat == null) {
            return;
        }
        // Any non-text chat turns the barrage option off. Text chats leave it as it was.
        if (!chat.isText()) {
            chatInput.setBarrageChecked(false);
        }
    }


    @Override
    public void showTopMessage(Chat chat) {
        if (topMessageView == null) {
            return;
        }
        // The second argument is true for messages that arrive through the view interface.
        topMessageView.showMessage(chat, true);
    }

    @Override
    public void onChatItemClick(int position, View view) {
        if (presenter == null) {
            return;
        }
        // Only image and red packet chats react to a tap. Any other chat, or an index with no
        // chat, does nothing.
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        if (chat.isImage()) {
            previewImage(position);
        } else if (chat.isRedPacket()) {
            openRedPacket(position);
        }
    }

    private void openRedPacket(int position) {
        if (presenter == null) {
            return;
        }
        Chat chat = presenter.getChat(position);
        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null) {
            return;
        }

        User user = chat.getSender();

        // A red packet with status 2 or 3 from someone else is given the sender's identity details
        // and the group scene, then passed to the chat provider with action "user". Your own
        // packets in those states go to the client URL below.
        if ((redPacket.getStatus() == 2
                || redPacket.getStatus() == 3)
                && !chat.isSelfSend()) {
            redPacket.setAction("user");
            redPacket.setScene("group");
            redPacket.setScene_id(String.valueOf(presenter.getGroup().getId()));
            redPacket.setNickname(user.getNickname());
            redPacket.setNoble_frame_url(user.getNoble_frame_url());
            redPacket.setNoble_icon_url(user.getNoble_icon_url());
            redPacket.setFortune_level_info(user.getFortune_level_info());
            redPacket.setCharm_level_info(user.getCharm_level_info());
            redPacket.setLive_level_info(user.getLive_level_info());
            redPacket.setReal_person_status(user.getReal_person_status());
            redPacket.setAvatar_url(user.getAvatar_url());
            redPacket.setSex(user.getSex());
            ServiceProvider.getChatProvider().sendRedPacket(redPacket);
            return;
        }
        // Status 0 asks the presenter to grab the packet at this row. Any other status opens the
        // packet's client URL.
        if (redPacket.getStatus() == 0) {
            presenter.grabRedPacket(position);
        } else {
            presenter.openRedPacketUrl(redPacket.getClient_url());
        }
    }

    /**
     * Returns true when the last visible row is within the last four, or when the list cannot
     * scroll further down. With 100 chats, row 96 visible counts as near. A missing list or any
     * exception also counts as near, so callers fall back to the merge-and-scroll path.
     */
    public boolean isNearBottom() {
        try {
            if (recyclerView == null) {
                return true;
            }

            // 首选检查最后可见项
            if (scrollLayoutManager != null) {
                int last = scrollLayoutManager.findLastVisibleItemPosition();
                if (last >= presenter.getChatList().size() - 4) {
                    return true;
                }
            }
            // 备选检查是否可滚动到底部
            if (!recyclerView.canScrollVertically(1)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Jumps straight to the second-to-last row and then smooth-scrolls to the last, so the
     * animation covers one row however far up the list was. With two chats before is 0, so only
     * the smooth scroll runs; with none, nothing happens.
     */
    protected void scrollToBottom() {
        if (presenter == null || recyclerView == null) {
            return;
        }

        int last = presenter.getChatList().size() - 1;
        int before = last - 1;
        if (before > 0) {
            recyclerView.scrollToPosition(before);
        }
        if (last >= 0) {
            recyclerView.smoothScrollToPosition(last);
        }
    }


    private void previewImage(int position) {
        if (chatInput != null) {
            chatInput.resetBottomState();
        }
        // Builds a preview list of every image chat and finds where the tapped one falls in it.
        // For chats [text, A, text, B], tapping row 3 gives p = 1.
        List<LocalMedia> images = new ArrayList<>();
        int p = 0;
        for (int i = 0; i < presenter.getChatList().size(); i++) {
            Chat model = presenter.getChat(i);
            if (model != null && model.isImage()) {
                // The tapped chat is matched by object identity, not by equals.
                if (model == presenter.getChat(position)) {
                    p = images.size();
                }
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                media.setPath(model.getImage().getBig_url());
                images.add(media);
            }
        }
        PictureSelectUtil.preview(p, images);
    }

    protected void openGuessingGame() {
        // Fast repeated taps are ignored. Otherwise the presenter sends the "game/finger" game.
        // openDiceGame does the same for "game/dice".
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame("game/finger");
    }

    private void openDiceGame() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame("game/dice");
    }

    protected void openCameraPicker() {
        // The camera does not open during a call. Otherwise an image typing notice is sent before
        // the camera opens.
        if (CallDialogManager.getInstance().isInCall()) {
            return;
        }
        presenter.notifyTyping("image");
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than Activity.RESULT_OK (-1) are ignored, as is any result once the
        // presenter is gone.
        if (resultCode != -1 || presenter == null) {
            return;
        }
        // Code 15 sends every picked image. Code 909 sends only the first, with its size. Code 28
        // sends the "str" extra as type 0 text when it is not empty.
        if (requestCode == 15) {
            List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
            if (medias != null && medias.size() > 0) {
                presenter.sendImages(medias);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
            if (medias == null || medias.size() <= 0) {
                return;
            }
            LocalMedia m = medias.get(0);
            // The size is sent as width, "X", height, for example "720X1280".
            String size = m.getWidth() + "X" + m.getHeight();
            presenter.sendImage(m.getPath(), size);
        } else if (requestCode == 28) {
            String content = data.getStringExtra("str");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            presenter.sendMessage(content, 0);
        }
    }

    /**
     * After 100 ms, scrolls to the bottom unless the list can no longer scroll down. A Handler is
     * created on each call, so this must be called on a thread with a Looper.
     */
    protected void scrollToBottomDelayed() {
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // 已经在底部则不滚动
                                if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
                                    return;
                                }
                                scrollToBottom();
                            }
                        },
                        100);
    }

    /**
     * 礼物
     */
    public void startGiftBatchSelect() {
        // Sets the panel to batch mode with no receiver (id -1, empty name). The bottom-left tip
        // lets the user pick a receiver through onLeftBottomTipClick.
        if (giftView != null) {
            giftView.setOptionType("groupchat_batch");
            giftView.setUserId(-1);
            giftView.setAll(false);
            giftView.setNickName("");
            giftView.setLeftBottomTip("选择送礼物对象 >");
            giftView.show();
            giftView.open();
        }
    }

    @Override
    public void onRedPacketClick(RedPacket redPacket, int position) {
        if (presenter == null) {
            return;
        }
        // Any status other than 0 skips the dialog. Status 2 or 3 from another sender goes to the
        // chat provider with the group scene, and everything else opens the client URL.
        redPacketPosition = position;
        if (redPacket.getStatus() != 0) {
            Chat chat = presenter.getChat(redPacketPosition);
            if ((redPacket.getStatus() == 2
                    || redPacket.getStatus() == 3)
                    && !chat.isSelfSend()) {
                redPacket.setScene("group");
                redPacket.setScene_id(String.valueOf(presenter.getGroup().getId()));
                ServiceProvider.getChatProvider().sendRedPacket(redPacket);
                return;
            }
            presenter.openRedPacketUrl(redPacket.getClient_url());
            return;
        }
        // Status 0 opens the red packet dialog. When it is opened, the presenter updates the row
        // saved in redPacketPosition.
        new RedPacketDialog(getContext(), redPacket)
                .setOpenCallback(
                        new RedPacketDialog.OpenCallback() {
                            @Override
                            public void onOpen(RedPacket redPacket) {
                                presenter.updateRedPacket(redPacket, redPacketPosition);
                            }
                        })
                .show();
    }

    // 添加快速回复消息到列表
    @Override
    public void addFastReply(ChatMsgDM m) {
        if (fastReplyList != null) {
            // Adds the reply to the quick reply strip if that view still exists.
            fastReplyList.addReply(m);
        }
    }

    // 显示新消息提示
    @Override
    public void showNewMessageBadge() {
        // Runs on the main executor, where the badge is shown only when the reader is away from
        // the bottom. The badge click and an idle scroll at the end hide it again.
        ThreadPoolManager.getInstance().getMainExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!isNearBottom()) {
                            setVisibility(R.id.atv_new_message, VISIBLE);
                        }
                    }
                });
    }


    // 显示TV动态
    @Override
    public void showTvNews(Televisions t) {
        // Shows the news view on the main executor, and only while it has not been released.
        ThreadPoolManager.getInstance().getMainExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        if (tvNewsView != null) {
                            tvNewsView.setVisibility(VISIBLE);
                            tvNewsView.show(t);
                        }
                    }
                });


    }

    @Override
    public void openGiftTo(int userId, String nickname) {
        if (giftView == null) {
            return;
        }
        // A user id of 0 opens batch mode. Any other id opens the panel set to that single
        // receiver.
        if (userId == 0) {
            startGiftBatchSelect();
            return;
        }
        giftView.setOptionType("groupchat_personal");
        giftView.setAll(false);
        giftView.setUserId(userId);
        giftView.setNickName(nickname);
        giftView.setLeftBottomTip("");
        giftView.show();
        giftView.open();
    }

    @Override
    public void onChatListEmptied() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            // The input bar sees every touch before normal dispatch and does not consume it.
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also clears the queued entry banners and pauses the pinned bar.
        presenter.pause();
        if (memberComingView != null) {
            memberComingView.clearAll();
        }
        if (topMessageView != null) {
            topMessageView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, the presenter resumes and syncs chat state, the quick reply list is
        // refreshed, voice resources are released and banner auto-cycling restarts.
        presenter.resume();
        presenter.syncChatState();
        refreshFastReplyList();
        if (topMessageView != null) {
            topMessageView.resume();
        }
        if (chatInput != null) {
            chatInput.releaseVoice();
        }
        if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
    }

    @Override
    public void onDestroy() {
        // Chats are unbound first, and the EventBus subscription is dropped before the views are
        // released and set to null.
        presenter.unbindChats();

        EventBus.getDefault().unregister(this);
        if (memberComingView != null) {
            memberComingView.stopSvgas();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }
        ServiceProvider.getChatProvider().clearCache();
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        voiceRecorder = null;
        memberComingView = null;
        topMessageView = null;
        fastReplyList = null;
        if (chatInput != null) {
            chatInput.release();
        }
        chatInput = null;
        layoutCompleteListener = null;
        // Views are removed before the presenter and adapter are released. Any callback posted
        // earlier then finds null fields and returns.
        removeAllViews();

        if (presenter != null) {
            presenter.release();
        }
        if (chatAdapter != null) {
            chatAdapter.release();
        }
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        if (mentionHelper != null) {
            mentionHelper.detach();
        }

        // 释放TV动态视图
        if (tvNewsView != null) {
            tvNewsView.release();
        }

        // 释放轮播图资源
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }

    }

    @Subscribe
    public void onEventMainThread(RedPacket redPacket) {

        // Only red packet events whose scene is "group" reach the presenter.
        if (!"group".equals(redPacket.getScene())) {
            return;
        }
        if (presenter != null) {
            presenter.handleRedPacketEvent(redPacket);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and the image loader once, on the first call. onCreateContent and
        // refreshGroupInfo need both.
        if (presenter == null) {
            presenter = new GroupChatPresenter(this);
        }
        if (imagePresenter == null) {
            imagePresenter = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void appendChats(List<Chat> chats) {
        if (recyclerView == null) {
            return;
        }

        // When the reader is away from the bottom, the batch is queued under the presenter's list
        // lock instead of shown. onReachBottom, the badge or the mention hint merges it later.
        if (!isNearBottom()) {

            presenter.getListLock().lock();
            // 待显示消息过多时丢弃最早的
            int removeCount = presenter.getPendingChats().size() - keepCount;
            // Removes the oldest queued messages beyond keepCount before adding the batch. A
            // negative count removes nothing.
            for (int i = 0; i < removeCount; i++) {
                presenter.recycleChat(presenter.getPendingChats().remove(0));
            }
            presenter.getPendingChats().addAll(chats);
            presenter.reindexChats();
            presenter.getListLock().unlock();
            presenter.setListLocked(true);
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (presenter == null) {
                    return;
                }

                // Whether the list was near the bottom is read before the merge, because adding
                // rows changes that answer.
                boolean isInBottom = isNearBottom();

                presenter.setListLocked(false);

                flushPendingChats();

                int count = chats.size();
                // The trim count is taken after the flush and before the batch is added. With 1005
                // rows, 5 are removed and the batch is then appended.
                int removeCount = presenter.getChatList().size() - trimThreshold;

                trimOldMessages(removeCount);

                // The batch's first new row index, taken after trimming so the insert notice
                // points at the right rows.
                int position = presenter.getChatList().size();


                presenter.getListLock().lock();
                presenter.getChatList().addAll(chats);
                presenter.reindexChats();
                presenter.getListLock().unlock();

                onItemsInserted(position, count);

                // If the list was at the bottom, it scrolls down 100 ms later and the lock flag is
                // set again after 1000 ms. Otherwise the flag is set right away.
                if (isInBottom) {
                    ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GroupChatWidget.this.scrollToBottom();
                        }
                    }, 100);

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter != null) {
                                presenter.setListLocked(true);
                            }
                        }
                    }, 1000);
                } else {
                    if (presenter != null) {
                        presenter.setListLocked(true);
                    }
                }

            }
        });
    }

    /**
     * Runs only when the adapter holds more than trimThreshold rows. It removes removeCount rows
     * one at a time from index 0, notifying each removal. Because i is stepped back and the count
     * reduced, i stays 0 while the count falls to 0, so 3 gives three removals from the head.
     */
    public void trimOldMessages(int removeCount) {
        // 限制内存中消息数量
        if (chatAdapter == null) {
            return;
        }
        if (chatAdapter.getItemCount() > trimThreshold) {
            // 移除最早的消息
            for (int i = 0; i < removeCount; i++) {
                if (presenter == null) return;
                if (presenter.getChatList() == null) {
                    continue;
                }
                presenter.removeChat(i);
                chatAdapter.notifyItemRemoved(i);
                i--;
                removeCount--;
            }
        }
    }

    /**
     * Moves every queued message to the end of the visible list with one range insert, after
     * trimming the head. A null or empty queue does nothing. The queue is cleared after the insert
     * notice, which uses its size.
     */
    private synchronized void flushPendingChats() {
        if (presenter == null) {
            return;
        }
        if (presenter.getPendingChats() == null || presenter.getPendingChats().isEmpty()) {
            return;
        }
        // With 1002 rows already shown and 10 queued, the 2 oldest rows are removed before the 10
        // are appended at index 1000.
        trimOldMessages(presenter.getChatList().size() - trimThreshold);

        int position = presenter.getChatList().size();
        presenter.getChatList().addAll(presenter.getPendingChats());

        onItemsInserted(position, presenter.getPendingChats().size());
        presenter.getPendingChats().clear();
    }

    public boolean isScrolledToEnd() {
        if (recyclerView == null) {
            return true;
        }
        // True when the list cannot scroll further down, or when it does not exist.
        if (!recyclerView.canScrollVertically(1)) {
            return true;
        } else {
            return false;
        }
    }

    public void updateBanners(List<Banner> banners) {
        // A null or empty list hides the banner container and its indicator. Otherwise both are
        // shown and refilled.
        if (banners == null || banners.size() == 0) {
            setVisibility(R.id.fl_bannner, GONE);
            setVisibility(R.id.pagerIndicator, GONE);
        } else {
            setVisibility(R.id.fl_bannner, VISIBLE);
            setVisibility(R.id.pagerIndicator, VISIBLE);
            fillBanners(banners, bannerSlider);
        }
    }

    public void fillBanners(List<Banner> banners, SliderLayout bannerSlider) {
        if (bannerSlider == null) {
            return;
        }
        // Old sliders are removed first, so each call replaces the banners instead of adding to
        // them.
        bannerSlider.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            bannerSlider.setVisibility(View.VISIBLE);
            // 在这里面创建
            for (int i = 0; i < banners.size(); i++) {
                // Each slider keeps its index and redirect URL, which bannerClickListener reads
                // back when it is tapped.
                DiscoverySliderView sliderView =
                        new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                sliderView.image(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(bannerClickListener);
                sliderView.setPosition(i);
                sliderView.setRedirectUrl(banners.get(i).getRedirect_url());
                bannerSlider.addSlider(sliderView);
            }
        } else {
            bannerSlider.setVisibility(View.GONE);
        }
        // With a single banner, auto-cycling stops and the page indicator is hidden. onResume
        // starts cycling again.
        if (banners != null && banners.size() == 1) {
            bannerSlider.stopAutoCycle();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }
}
