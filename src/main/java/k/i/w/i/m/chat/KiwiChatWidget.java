/*
 * Builds the 1v1 chat screen and acts as the ChatView that ChatAdapter reads messages through by
 * position, using KiwiChatPresenter's list. onCreateContent sets up the partner, list, input and
 * gift panel, and addViewAction then wires their callbacks. onAfterCreate restores the draft and
 * loads the partner's name, the stored messages and quick replies. Taps from the input, recorder,
 * gift panel, picture picker results and row menus become presenter calls. The presenter calls
 * onMessagesChanged after each change.
 */
package k.i.w.i.m.chat;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.ActionListDialog;
import com.app.menu.DialogItem;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionHelper;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.PictureSelectUtil;
import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.menu.KeyboardMenuItem;
import com.braletia.chatinput.voice.VoiceListener;
import com.bravatro.giftview.GiftView;
import com.draviria.chat.ChatSendPresenter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 1v1 chat screen's content: the partner's name, the message list and the chat input. The
 * partner comes as the UserForm the screen was opened with.
 */
public class KiwiChatWidget extends BaseWidget implements ChatView {
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000. isShowTime compares created_at
     * differences against it.
     */
    private static final long TIME_GAP = 5 * 60 * 1000L;
    private KiwiChatPresenter presenter;
    private RecyclerView recyclerView;
    private ChatAdapter adapter;
    private ChatInput2 chatInput;
    private GiftView giftView;

    public KiwiChatWidget(Context context) {
        super(context);
    }

    public KiwiChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first call, and the same presenter is returned afterwards.
        if (presenter == null) {
            presenter = new KiwiChatPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_kiwi_chat);
        UserForm form = getUserForm();
        ChatListDM row = ChatListDM.findByUserId(form.userid);
        User target = new User();
        target.setId(form.userid);
        // the openers pass an id alone: the partner's conversation row names them, else the server (onAfterCreate)
        boolean fromRow = TextUtils.isEmpty(form.nickName) && row != null;
        // Example: a form with an empty nickname and no stored row leaves the nickname empty, so
        // loadTargetUser later asks the server. A non-empty form nickname takes all three fields
        // from the form.
        target.setNickname(fromRow ? row.getNickname() : form.nickName);
        target.setAvatar_url(fromRow ? row.getAvatar_url() : form.avatar_url);
        target.setSex(fromRow ? row.getSex() : form.sex);
        presenter.setTargetUser(target);
        setText(R.id.tv_title, target.getNickname());
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this widget as its ChatView.
        adapter = new ChatAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        chatInput = findViewById(R.id.chat_input);
        chatInput.initVoice(getActivity(), FileUtil.getCachePath());
        List<KeyboardMenuItem> menu = ChatSendPresenter.mediaMenuItems();
        // The call entry's id "conversation" is matched in onInputMenu.
        menu.add(new KeyboardMenuItem("conversation", "通话", R.mipmap.icon_call_record_out));
        chatInput.setKeyboardMenu(menu, this::onInputMenu);
        // the gift panel gives to the partner, as the profile's does to the user it shows
        giftView = findViewById(R.id.giftview);
        giftView.init(getContext(), target.getId(), "chat", false);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_back, v -> finish());
        giftView.setCallback(gift -> {
            // The panel is hidden before the gift is sent.
            setVisibility(giftView, GONE);
            presenter.sendGift(gift);
        });
        chatInput.setCallback(new ChatInput2.ChatCallback() {
            @Override
            public void onSend(int withBarrage, String msg) {
                presenter.sendText(msg);
                // The input is cleared only after the text was handed to the presenter.
                chatInput.setContent("");
            }

            @Override
            public void onQuickReplySelected(QuickReply quickReply) {
                if (!TextUtils.isEmpty(quickReply.getAudio_url())) {
                    // A quick reply with an audio address is sent as a voice message, which
                    // sendAudio sends without uploading because it starts with "http". Any other
                    // reply is sent as its text.
                    presenter.sendAudio(quickReply.getAudio_url(), quickReply.getDuration());
                } else {
                    presenter.sendText(quickReply.getContent());
                }
            }

            @Override
            public void onQuickReplyMore() {
                presenter.getRouter().openQuickReply(String.valueOf(getOtherUserId()));
            }

            @Override
            public void onCommonWordsClick() {
                presenter.getRouter().openCommonWords();
            }
        });
        chatInput.setVoiceListener(new VoiceListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordCancel() {
            }

            @Override
            public void onRecordComplete(String filePath, long duration) {
                // The recorder's milliseconds become whole seconds, at least 1. For example, 1500
                // ms gives 1, 400 ms gives max(1, 0) = 1, and 65300 ms gives 65.
                presenter.sendAudio(filePath, (int) Math.max(1, duration / 1000));
            }

            @Override
            public void onRecordError(String error) {
                showToast(error);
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
            public void onMessage(String message) {
                showToast(message);
            }

            @Override
            public void onRecordTooShort() {
                showToast("录音时间太短");
            }

            @Override
            public boolean canRecord() {
                return true;
            }

            @Override
            public boolean onRequestPermission() {
                // without the microphone, asks for it and does not record
                if (PermissionManager.getInstance().hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                    return false;
                }
                PermissionManager.getInstance().requestRecordAudio(null, true);
                return true;
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        // Restores the draft stored for this pair of users. onPause saves it.
        chatInput.loadLastContent(getOtherUserId(), getSelfUser().getId());
        // This runs after onCreateContent set the target, so the server's name only replaces a
        // title that was empty.
        presenter.loadTargetUser();
        presenter.loadMessages();
        // Quick replies load only for users flagged as supporting them who are not men.
        if (getSelfUser().isIs_support_quick_reply() && !getSelfUser().isMan()) {
            loadQuickReplies();
        }
    }

    /** The user's quick voice replies above the input, sent with one tap. */
    private void loadQuickReplies() {
        ServiceProvider.getFamilyProvider().getQuickReplies("audio", new RequestDataCallback<QuickReplyListP>() {
            @Override
            public void dataCallback(QuickReplyListP result) {
                // Only a successful, non-empty list is handed to the input.
                if (result != null && result.isSuccess() && result.getQuick_replies() != null
                        && !result.getQuick_replies().isEmpty()) {
                    chatInput.setReplyList(result.getQuick_replies());
                }
            }
        });
    }

    /** The partner: the UserForm the screen was opened with. */
    protected UserForm getUserForm() {
        return (UserForm) getParam();
    }

    /** New or changed messages: redraw, and with scroll go to the newest. */
    public void onMessagesChanged(boolean scroll) {
        // Every change redraws the whole list. With scroll, it jumps to the last index.
        adapter.notifyDataSetChanged();
        if (scroll && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** The input's icons and its "more" grid: pictures (15) and photos (909) come back in onActivityResult. */
    private void onInputMenu(String type) {
        if (TextUtils.equals(type, "image")) {
            PictureSelectUtil.selectImage(1, false, false, true, 15);
        } else if (TextUtils.equals(type, "camera")) {
            // The camera does not open while a call is in progress.
            if (!CallDialogManager.getInstance().isCalling()) {
                PictureSelectUtil.openCamera();
            }
        } else if (TextUtils.equals(type, "conversation")) {
            ActionListDialog dialog = new ActionListDialog(getContext(), Arrays.asList(new DialogItem("视频通话", "video", -1),
                    new DialogItem("语音通话", "audio", -1), new DialogItem("取消", "cancel", -1)));
            dialog.setOnItemClickListener((position, item) -> {
                // "video" and "audio" go to callPartner as the call type, and "cancel" does
                // nothing.
                if (!TextUtils.equals(item.getAction(), "cancel")) {
                    callPartner(item.getAction());
                }
            });
            dialog.show();
        } else if (TextUtils.equals(type, "gift")) {
            showGiftPanel();
        } else if (TextUtils.equals(type, "send_redpacket")) {
            ServiceProvider.getChatProvider().openRedPacket(new RedPacket("send_redpacket", "chat", String.valueOf(getOtherUserId())));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Each selected picture is sent as its own message, in selection
        // order.
        if ((requestCode == 15 || requestCode == 909) && resultCode == -1) {
            for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
                presenter.sendImage(media.getPath());
            }
        } else if (requestCode == 28 && data != null) {
            // For request code 28, the "str" extra is sent as a text when it is not empty.
            String text = data.getStringExtra("str");
            if (!TextUtils.isEmpty(text)) {
                presenter.sendText(text);
            }
        }
    }

    @Override
    public void onPause() {
        // Saves the draft and releases the adapter's player whenever the screen pauses.
        chatInput.saveLastContent();
        adapter.releasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.destroy();
        chatInput.release();
        giftView.release();
    }

    @Override
    public List<ChatMsgDM> getChatMsgList() {
        return presenter.getMessages();
    }

    @Override
    public ChatMsgDM getChatMsg(int position) {
        List<ChatMsgDM> list = presenter.getMessages();
        // Out-of-range positions give null rather than throwing. isShowTime relies on this for
        // position - 1.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public boolean isShowTime(int position) {
        ChatMsgDM msg = getChatMsg(position);
        ChatMsgDM before = getChatMsg(position - 1);
        // The first message always shows its time. Later ones show it only for a gap strictly over
        // five minutes. For example, exactly 300000 ms apart hides it and 300001 shows it.
        return msg != null && (before == null || msg.getCreated_at() - before.getCreated_at() > TIME_GAP);
    }

    @Override
    public User getSelfUser() {
        return presenter.getCurrentUser();
    }

    @Override
    public ChatListDM getOtherUser() {
        // Looked up in the store on each call, so it is null until the first message creates the
        // row.
        return ChatListDM.findByUserId(getOtherUserId());
    }

    @Override
    public User getTargetUser() {
        return presenter.getTargetUser();
    }

    @Override
    public int getOtherUserId() {
        // Reads the presenter's target, which onCreateContent sets.
        return presenter.getTargetUser().getId();
    }

    @Override
    public int getReadPosition() {
        // Always -1, so there is no read marker in this chat.
        return -1;
    }

    @Override
    public boolean isReportHidden() {
        return false;
    }

    @Override
    public boolean isReportDisabled() {
        return false;
    }

    @Override
    public void showGiftPanel() {
        // The name is refreshed on each open, so a name fetched by loadTargetUser shows.
        giftView.setNickName(getTargetUser().getNickname());
        giftView.loadData();
        giftView.show();
    }

    @Override
    public void onMenuClick(String id, ChatMsgDM msg) {
        if (TextUtils.equals(id, "copy")) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the message's text content, which for media is the placeholder text set when
            // it was created.
            clipboard.setPrimaryClip(ClipData.newPlainText("chat", msg.getTextContent()));
            showToast("已复制");
        } else if (TextUtils.equals(id, "report")) {
            presenter.getRouter().openReportUser(getOtherUserId());
        } else if (TextUtils.equals(id, "recall")) {
            presenter.recall(msg);
        } else if (TextUtils.equals(id, "set_quick_reply_audio")) {
            presenter.getRouter().openQuickReply(String.valueOf(getOtherUserId()));
        }
    }

    @Override
    public void updateChatMsg(int position) {
        ChatMsgDM msg = getChatMsg(position);
        if (msg != null) {
            msg.update(true);
        }
    }

    @Override
    public void resendMessage(int position) {
        ChatMsgDM msg = getChatMsg(position);
        if (msg != null) {
            // The presenter resends this same object, so its row's status updates in place.
            presenter.resend(msg);
        }
    }

    @Override
    public void onAvatarClick(int position) {
        ChatMsgDM msg = getChatMsg(position);
        if (msg != null) {
            // Opens the sender's profile, which for own messages is the user's own.
            presenter.getRouter().openUserDetailById(msg.getSender_id());
        }
    }

    /** A picture opens the viewer, a red packet its dialog, a call banner calls the partner with that call's type. */
    @Override
    public void onItemClick(View view, int position) {
        ChatMsgDM msg = getChatMsg(position);
        if (msg == null) {
            return;
        }
        if (msg.isImage()) {
            previewImages(msg);
        } else if (TextUtils.equals(msg.getContent_type(), "red_packet")) {
            ServiceProvider.getChatProvider().openRedPacket(msg.getRedPacket());
        } else if (msg.isDialogAudio() || msg.isDialogVideo()) {
            // A video banner calls with "video"; an audio banner calls with "audio".
            callPartner(msg.isDialogVideo() ? "video" : "audio");
        }
    }

    /** Calls the partner once the camera and microphone are allowed, as a profile's call does. */
    private void callPartner(String type) {
        // The call starts only once permission is granted; denial in either form does nothing.
        PermissionHelper.getInstance().request(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                ServiceProvider.getChatProvider().startCall(getTargetUser(), type, "chat");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> deniedPermissions) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        });
    }

    /** The conversation's pictures in the viewer, from the tapped one. */
    private void previewImages(ChatMsgDM tapped) {
        List<LocalMedia> medias = new ArrayList<>();
        // The tapped picture's index counts image messages only. For example, in [text, image A,
        // text, image B], tapping B gives 1.
        int current = 0;
        for (ChatMsgDM msg : getChatMsgList()) {
            if (msg.isImage()) {
                // Matched by identity with the tapped message object.
                if (msg == tapped) {
                    current = medias.size();
                }
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                // The viewer shows each picture's big address.
                media.setPath(msg.getImage().getBig_url());
                medias.add(media);
            }
        }
        PictureSelectUtil.preview(current, medias);
    }

    @Override
    public void openDynamic(String url) {
        // Dynamic links open through the router the same way openUrl does.
        presenter.getRouter().openUrl(url);
    }

    @Override
    public void onTipClick() {
    }

    @Override
    public void openUrl(String url) {
        presenter.getRouter().openUrl(url);
    }
}
