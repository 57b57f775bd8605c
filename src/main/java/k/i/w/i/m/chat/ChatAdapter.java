/*
 * Binds chat messages from a ChatView into RecyclerView rows, picking what to fill by the layout
 * resource id that getItemViewType returns. Taps, long presses and HTML link taps are sent back to
 * the ChatView. One shared ItemClickListener finds the message by reading the row position stored
 * on each item view at bind time. Voice messages are downloaded and then played through one
 * AudioPlayer. The adapter remembers the holder, side, noble level and position of the row last
 * played, so the next play can reset that row's icon and a reattached row can restart its
 * animation. destroy releases the player and clears these references.
 */
package k.i.w.i.m.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayer;
import com.app.controller.ServiceProvider;
import com.app.download.DownloadTask;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.ActivityNotify;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.CardLoveTree;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.ContentTips;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InteractNormalBean;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.svga.SVGAImageView;
import com.app.thread.ThreadPoolManager;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.fe.promptview.widget.TipMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.NobleIconHelper;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All messages, users, read position and actions come from the chatView reference set in the
 * constructor; getItemCount and every bind and click read it live, so the list must not change
 * size without the adapter being notified.
 */
public class ChatAdapter extends BaseChatAdapter {
    /**
     * Used for time formatting, string resources, the popup menu and audio playback; destroy sets
     * it to null.
     */
    private Context context;

    /**
     * Loaded once in the constructor and handed to every text and HTML row, so emoticon lookups do
     * not reload per bind.
     */
    private Map<String, Emoticon> emoticonMap;
    /**
     * A single player shared by all rows, so starting one voice message takes over from whatever
     * was playing before.
     */
    private AudioPlayer audioPlayer;

    /**
     * The holder, side and noble level of the row whose audio last started; playAudio passes these
     * to resetAudioIcon so the previous row goes back to its static icon before a new row plays.
     */
    private BaseViewHolder currentHolder;
    private boolean currentSelfSend;
    private int currentNobleLevel;
    /**
     * Adapter position of the row last played, or -1 before any playback; restoreAudioAnimation
     * compares it with a reattached holder's position.
     */
    private int playingPosition =-1;

    /**
     * A new popup is built on each long press, while menuItems is one list that is cleared and
     * refilled per press and returned lazily by the popup listener, so it always reflects the most
     * recent message.
     */
    private PopupTipList popupList;
    private List<TipMenuItem> menuItems;

    /**
     * 列表item出现在屏幕时恢复音频播放动画
     * @param holder
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // restoreAudioAnimation itself calls super.onViewAttachedToWindow, so this override both
        // keeps the base behaviour and restarts the play animation of the playing row.
        restoreAudioAnimation((BaseViewHolder) holder);
    }

    public ChatAdapter(Context context, ChatView chatView) {
        this.chatView = chatView;
        this.context = context;
        this.emoticonMap = EmoticonUtil.getEmoticonMap(context.getApplicationContext());
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected void bindMessage(final BaseViewHolder holder, final int position) {
        // A null message returns before any view is touched, so the holder keeps whatever it
        // showed from its previous bind.
        final ChatMsgDM msg = chatView.getChatMsg(position);
        if (msg == null) {
            MLog.i("chat","chat is null");
            return;
        }

        // The position is stored as a tag under the R.id.iv_avatar key; ItemClickListener reads it
        // back to fetch the message, so a click uses the position from the last bind of this
        // holder.
        holder.itemView.setTag(R.id.iv_avatar,position);

        final int viewType = getItemViewType(position);
        boolean showTime = chatView.isShowTime(position);
        if (showTime) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(msg.getCreated_at(),context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        // Avatar and default-avatar sex come from the self user for own messages, otherwise from
        // the conversation's other user, then from the message sender, falling back to an empty
        // URL with sex code 1.
        String avatarUrl = "";
        int sexResourceId = 1;
        if(msg.isSelfSend()){
            avatarUrl = chatView.getSelfUser().getAvatar_url();
            sexResourceId = chatView.getSelfUser().getSex();
        }else{
            if (chatView.getOtherUser() != null) {
                avatarUrl = chatView.getOtherUser().getAvatar_url();
                sexResourceId = chatView.getOtherUser().getSex();
            } else {
                if (msg.getSender() != null) {
                    avatarUrl = msg.getSender().getAvatar_url();
                    sexResourceId = msg.getSender().getSex();
                } else {
                    avatarUrl = "";
                    sexResourceId =  1;
                }
            }
        }

        //取不到先设置默认头像
        holder.loadImage(R.id.iv_avatar,avatarUrl,BaseUtil.getDefaultAvatar(sexResourceId));

        // Status -1 shows the resend icon; every other status hides it here, and the next check
        // may show it again.
        if (msg.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }

        //发送超过3分钟 未发送的消息 展示红色叹号
        long current = System.currentTimeMillis();
        if(msg.getStatus() == 0
                && msg.getCreated_at()<current-180000L){
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        }

        // Only the own message whose position equals the chatView read position shows the read
        // mark, so at most one row carries it.
        if (msg.isSelfSend() && position == chatView.getReadPosition()) {
            holder.setVisibility(R.id.tv_already_read, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_already_read, View.GONE);
        }

        if(TextUtils.isEmpty(msg.getDescription())){
            holder.setVisibility(R.id.tv_gold_text, View.GONE);
        }else{
            holder.setVisibility(R.id.tv_gold_text, View.VISIBLE);
            holder.setText(R.id.tv_gold_text, msg.getDescription());
        }

        // An unsupported-type tip shows its raw text, and tapping it goes to chatView.onTipClick.
        if(viewType == R.layout.item_msg_unsupport_tip_kiwi){
            String str = msg.getTextContent();
            holder.setText(R.id.tv_tip, str);
            holder.setClickListener(R.id.tv_tip,clickListener,holder);
        }else if (viewType == R.layout.item_msg_tip_kiwi) {
            final HtmlTextView htmlView = (HtmlTextView) holder.getView(R.id.tv_tip);
            if (htmlView == null) return;
            htmlView.setCallback(htmlCallback);
            htmlView.setEmoticonMap(emoticonMap);
            if (msg.isRecall()) {
                htmlView.setText(msg.getRecall().getContent());
            } else {
                String str = msg.getTextContent();
                Size size = BaseUtil.getImageSizeByUrl(msg.getTextContent());
                if(size!=null){
                    htmlView.setImageSize(size.getWidth(),size.getHeight());
                }
                htmlView.setHtmlText(str);
                htmlView.post(new Runnable() {
                    @Override
                    public void run() {
                        htmlView.invalidate();
                    }
                });
            }
        } else if (viewType == R.layout.item_msg_img_right_kiwi || viewType == R.layout.item_msg_img_left_kiwi) {
            // The frame is sized from the image dimensions through getPicFixWidthAndHeight before
            // loading, so the row height is fixed even while the picture is still loading.
            final Image image = msg.getImage();
            int[] wh = BaseUtil.getSize(image);
            View view = holder.getView(R.id.fl_image);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int[] lps = ImageUtil.getPicFixWidthAndHeight(wh[0], wh[1]);
            layoutParams.width = lps[0];
            layoutParams.height = lps[1];
            view.setLayoutParams(layoutParams);
            // With a local file, that file is tried first; if its callback reports false or null,
            // the preview URL is loaded from a thread-pool task. The progress indicator is hidden
            // only when a load reports true.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImagePresenter().loadImage(image.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        Boolean flag = (Boolean) obj;
                        if (flag==null || !flag) {
                            ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImagePresenter().loadImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object obj) {
                                            Boolean flag = (Boolean) obj;
                                            if (flag!=null && flag) {
                                                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            });

                        }else{
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });


            } else {
                holder.getImagePresenter().loadImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        Boolean flag = (Boolean) obj;
                        if (flag!=null && flag) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }

        } else if (viewType == R.layout.item_msg_text_right_kiwi || viewType == R.layout.item_msg_text_left_kiwi) {
            // Text-gift messages show a ring icon whose selected state means status 10.
            if(msg.isTextGift() || msg.isTextGiftcupid()){
                holder.setSelected(R.id.iv_ring_gift,msg.getStatus()==10);
                holder.setVisibility(R.id.iv_ring_gift,View.VISIBLE);
            }else{
                holder.setVisibility(R.id.iv_ring_gift,View.GONE);
            }
            ChatContentView chatContentView = (ChatContentView) holder.getView(R.id.ccv_content);
            ImageView iv_bubble_noble = holder.getImageView(R.id.iv_bubble_noble);
            if (chatContentView != null) {
                // The bubble style follows the author: the self user for own messages, the other
                // user's ExtInfo together with the message input state, or else the sender or the
                // target user. When none of these is known, the content is not set at all.
                if (msg.isSelfSend()) {
                    User user = chatView.getSelfUser();
                    chatContentView.setContent(msg.getTextContent().trim(), emoticonMap,
                            user.getNoble_level(), iv_bubble_noble, user.getChat_noble_icon_url(),msg.isSelfSend());
                } else if (chatView.getOtherUser() != null) {
                    ExtInfo extInfo = chatView.getOtherUser().getExtInfo();
                    int inputState = msg.getInputState();
                    chatContentView.setContentWithInputState(msg.getTextContent().trim(), emoticonMap,
                            extInfo.getNobleLevel(), iv_bubble_noble, extInfo.getChatNobleIconUrl(),msg.isSelfSend(),inputState);
                } else {
                    User sender = msg.getSender();
                    if (sender == null) {
                        sender = chatView.getTargetUser();
                    }
                    if (sender != null) {
                        chatContentView.setContentWithInputState(msg.getTextContent().trim(), emoticonMap,
                                sender.getNoble_level(), iv_bubble_noble, sender.getChat_noble_icon_url(),msg.isSelfSend(),msg.getInputState());
                    }
                }
            }
        } else if (viewType == R.layout.item_msg_audio_right_kiwi || viewType == R.layout.item_msg_audio_left_kiwk) {
            // level starts as the self user's noble level and is replaced only when an incoming
            // message has a known other user. In that case the bubble is also styled; an incoming
            // message with no other user keeps the self level and gets no bubble styling.
            final Audio audio = msg.getAudio();
            ImageView iv_noble = holder.getImageView(R.id.iv_noble);
            View layout_audio_msg = holder.getView(R.id.layout_audio_msg);
            User user = chatView.getSelfUser();
            int duration = audio.getDuration();
            int level = user.getNoble_level();
            if(msg.isSelfSend()){
                NobleIconHelper.setAudioNobleBubble(layout_audio_msg,duration,iv_noble,
                        user.getNoble_level(),user.getChat_noble_icon_url(),msg.isSelfSend());
            }else{
                if (chatView.getOtherUser() != null) {
                    ExtInfo extInfo = chatView.getOtherUser().getExtInfo();
                    level = extInfo.getNobleLevel();
                    NobleIconHelper.setAudioNobleBubble(layout_audio_msg,duration,iv_noble,
                            extInfo.getNobleLevel(),extInfo.getChatNobleIconUrl(),msg.isSelfSend());
                }
            }
            // Status 10 marks a played voice message and hides the unread dot; the audio click
            // sets this status.
            holder.setVisibility(R.id.tv_read, msg.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            // Shows the duration followed by a double quote, for example 12 becomes 12".
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
            // The click listener reads this level back to choose the icon and animation for
            // playback.
            holder.itemView.setTag(R.id.layout_audio_msg, level);
            holder.setClickListener(R.id.layout_audio_msg, clickListener, holder);
        } else if (viewType == R.layout.item_msg_gift_right_kiwi || viewType == R.layout.item_msg_gift_left_kiwi) {
            Gift gift = msg.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());
            holder.setClickListener(R.id.tv_give_gift, clickListener, holder);
            holder.setClickListener(R.id.iv_gift_image, clickListener, holder);
        } else if (viewType == R.layout.item_msg_red_packet_right_kiwi || viewType == R.layout.item_msg_red_packet_left_kiwi) {
            RedPacket redPacket = msg.getRedPacket();
            // An empty title falls back to a fixed greeting. The status text is shown only when
            // the packet is no longer available, and the selected state of the icon and the card
            // mirrors availability.
            holder.setText(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
            holder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
            holder.setText(R.id.tv_red_packet_from, redPacket.getName());
            holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
            ((AnsenImageView) holder.getImageView(R.id.iv_red_packet)).setSelected(redPacket.isAvailable());
            ((AnsenRelativeLayout) holder.getView(R.id.rl_red_packet)).setSelected(redPacket.isAvailable());
        } else if (viewType == R.layout.item_msg_game_right_kiwi || viewType == R.layout.item_msg_game_left_kiwi) {
            // Game rows have their own binding because they may run a one-off result animation.
            bindGameMessage(msg, holder);
        } else if (viewType == R.layout.item_msg_dynamic_kiwi) {
            UserDynamic dynamic = msg.getDynamic();
            holder.setText(R.id.tv_content, dynamic.getContent());
            holder.loadImage(R.id.iv_image, dynamic.getImage_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_create_time, dynamic.getCreated_at_text());
            // The image view is hidden when there is no image URL, and the video marker follows
            // isVideo.
            holder.setVisibility(R.id.iv_image, TextUtils.isEmpty(dynamic.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setVisibility(R.id.iv_video, dynamic.isVideo() ? View.VISIBLE : View.GONE);
        }else if(viewType == R.layout.item_msg_dialog_banner_left_kiwi){
            // The banner's selected state and background choose between the audio and video call
            // styles.
            holder.setText(R.id.tv_content,msg.getTextContent());
            holder.setSelected(R.id.tv_content,msg.isDialogAudio());
            holder.setSelected(R.id.tv_call_now,msg.isDialogAudio());
            holder.setBackgroundResource(R.id.rl_banner_dialog,msg.isDialogVideo()?R.mipmap.bg_chat_video_left_banner_kiwi:R.mipmap.bg_chat_audio_left_banner_kiwi);
        }else if(viewType == R.layout.item_msg_dialog_left_kiwi || viewType == R.layout.item_msg_dialog_right_kiwi){
            ChatSimpleDialog simpleDialog = msg.getSimpleDialog();
            holder.setSelected(R.id.tv_content,msg.isDialogAudio());
            holder.setText(R.id.tv_content,simpleDialog.getContent());
            // A dialog that came from the ball feature gets an extra origin label; other dialogs
            // hide it.
            if(simpleDialog.isBall()){
                holder.setText(R.id.tv_dialog_from,"来自抛绣球");
                holder.setVisibility(R.id.tv_dialog_from, View.VISIBLE);
            }else{
                holder.setVisibility(R.id.tv_dialog_from, View.GONE);
            }

        }else if (viewType == R.layout.item_msg_card_pair_kiwi){
            ContentTips contentTips = msg.getContentTips();
            HtmlTextView tv_title = (HtmlTextView) holder.getView(R.id.tv_title);
            HtmlTextView tv_content = (HtmlTextView) holder.getView(R.id.tv_content);
            // Both avatars fall back to the default chosen from the sex code resolved for this
            // row's author above.
            holder.loadImage(R.id.iv_avatar_sender,contentTips.getOther_avatar_url(),BaseUtil.getDefaultAvatar(sexResourceId));
            holder.loadImage(R.id.iv_avatar_receiver,contentTips.getAvatar_url(),BaseUtil.getDefaultAvatar(sexResourceId));

            tv_title.setHtmlText(contentTips.getTitle());
            tv_content.setHtmlText(contentTips.getContent());
        }else if(viewType == R.layout.item_msg_tip_content_kiwi){
            // Works like the HTML tip branch but takes its content from ContentTips and has no
            // recall case; it also returns early when tv_tip is missing.
            ContentTips contentTips = msg.getContentTips();
            final HtmlTextView htmlView = (HtmlTextView) holder.getView(R.id.tv_tip);
            if (htmlView == null) return;
            htmlView.setCallback(htmlCallback);
            htmlView.setEmoticonMap(emoticonMap);

            String str = contentTips.getContent();
            Size size = BaseUtil.getImageSizeByUrl(str);
            if(size!=null){
                htmlView.setImageSize(size.getWidth(),size.getHeight());
            }
            htmlView.setHtmlText(str);
            htmlView.post(new Runnable() {
                @Override
                public void run() {
                    htmlView.invalidate();
                }
            });

        }else if(viewType == R.layout.item_msg_activity_notify){
            ActivityNotify activityNotify = msg.getActivityNotify();
            TextView tv_title = (TextView) holder.getView(R.id.tv_title);
            tv_title.setText(Html.fromHtml(activityNotify.getTitle()));
            holder.setText(R.id.tv_sub_title,activityNotify.getSub_title());
            AnsenTextView tv_button = (AnsenTextView) holder.getView(R.id.tv_button);
            tv_button.setText(Html.fromHtml(activityNotify.getButton_content()));
            // A button colour that Color.parseColor rejects throws IllegalArgumentException, which
            // is logged, and the button keeps its current fill.
            if(!TextUtils.isEmpty(activityNotify.getButton_color())){
                try {
                    tv_button.setSolidColor(Color.parseColor(activityNotify.getButton_color()));
                } catch (IllegalArgumentException e) {
                    MLog.i("chat","activity notify button color invalid");
                }
            }
            holder.setText(R.id.tv_content,activityNotify.getContent());
            holder.loadImage(R.id.iv_avatar,activityNotify.getAvatar_url(),BaseUtil.getDefaultAvatar(sexResourceId));
            holder.loadImage(R.id.iv_bg,activityNotify.getBg_url(),R.mipmap.bg_activity_notify);

            holder.setClickListener(R.id.rl_top,clickListener,holder);
            holder.setClickListener(R.id.fl_bottom,clickListener,holder);

        }else if(viewType == R.layout.item_msg_love_tree_left || viewType == R.layout.item_msg_love_tree_right){
            CardLoveTree cardLoveTree = msg.getCardLoveTree();
            holder.setText(R.id.tv_title,cardLoveTree.getTitle());
            holder.displayImage(R.id.iv_icon,cardLoveTree.getIcon_url(),-1);
            holder.setText(R.id.iv_content,cardLoveTree.getContent());

            holder.setText(R.id.tv_action,cardLoveTree.getButton_content());
            // The same colour handling as the activity notice: an unparsable colour is logged and
            // the button keeps its current fill.
            if(!TextUtils.isEmpty(cardLoveTree.getButton_color())){
                try {
                    holder.setSolidColor(R.id.tv_action, Color.parseColor(cardLoveTree.getButton_color()));
                } catch (IllegalArgumentException e) {
                    MLog.i("chat","love tree button color invalid");
                }
            }

        }else if(viewType == R.layout.item_msg_like_dynamic_remind_right || viewType == R.layout.item_msg_like_dynamic_remind_left){
            InteractNormalBean interactNormalBean = msg.getInteractNormalBean();
            holder.setText(R.id.tv_content,interactNormalBean.getContent());
            holder.loadImage(R.id.iv_dynamic_image,interactNormalBean.getImage_url(),R.mipmap.icon_default_avatar);
            // The thumbnail is hidden when there is no image URL; taps on the thumbnail or the
            // text go through the shared click listener.
            holder.setVisibility(R.id.iv_dynamic_image, TextUtils.isEmpty(interactNormalBean.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setClickListener(R.id.iv_dynamic_image,clickListener,holder);
            holder.setClickListener(R.id.tv_content,clickListener,holder);
        }

        // Long press is bound on these three ids for every row type; bindLongClick ignores ids the
        // current layout does not have.
        bindLongClick(holder.getView(R.id.tv_content), msg);
        bindLongClick(holder.getView(R.id.layout_audio_msg), msg);
        bindLongClick(holder.getView(R.id.fl_image), msg);

        // The shared click listener is attached to these ids on every row, and it routes each tap
        // by the id of the clicked view.
        holder.setClickListener(R.id.fl_image, clickListener, holder);
        holder.setClickListener(R.id.iv_avatar,clickListener,holder);
        holder.setClickListener(R.id.rl_dynamic,clickListener,holder);
        holder.setClickListener(R.id.iv_resend,clickListener,holder);


        holder.setClickListener(R.id.rl_banner_dialog,clickListener,holder);
        holder.setClickListener(R.id.rl_red_packet,clickListener,holder);
        holder.setClickListener(R.id.rl_love_tree_card,clickListener,holder);

    }

    private void playAudio(String url, final AudioPlayer audioPlayer, final BaseViewHolder holder, final boolean selfSend, final int nobleLevel) {
        final RequestDataCallback cb = new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                final DownloadTask task = (DownloadTask) obj;
                if(task.isSuccess()){
                    final SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            resetAudioIcon(currentSelfSend,currentNobleLevel);
                            currentHolder = holder;
                            currentSelfSend = selfSend;
                            currentNobleLevel = nobleLevel;
                            // The adapter position at play time, used later to spot this row when
                            // it reattaches after scrolling.
                            playingPosition = holder.getAdapterPosition();
                            audioPlayer.setIconResource(NobleIconHelper.getAudioIconRes(nobleLevel,selfSend));
                            audioPlayer.play(context, "file://" + task.getFilePath(),svgaImageView,null,NobleIconHelper.getAudioSvga(nobleLevel,selfSend));
                        }
                    });

                }
            }
        };
        DownloadTask.create().setUrl(url)
                .setCategory("chat")
                .setCallback(cb)
                .start(true);
    }


    /**
     * Stops the animation on the last played row and shows the static icon picked for the given
     * side and level. It does nothing when no row has played yet or that row has no play view.
     */
    public void resetAudioIcon(boolean selfSend,int nobleLevel) {
        if (currentHolder == null) {
            return;
        }
        SVGAImageView svgaImageView = (SVGAImageView) currentHolder.getView(R.id.svga_audio_play);
        if (svgaImageView == null) {
            return;
        }
        svgaImageView.stopAnimation(true);
        svgaImageView.setImageResource(NobleIconHelper.getAudioIconRes(nobleLevel, selfSend));
    }

    /**
     * A long press is consumed and opens the menu only when the message has a receiver; otherwise
     * it returns false, leaving the long press unhandled.
     */
    public void bindLongClick(View view, final ChatMsgDM chatMsg) {
        if (view == null) return;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chatMsg.getReceiver() == null) return false;
                showPopupMenu(v, chatMsg);
                return true;
            }
        });
    }

    private HtmlTextView.LinkClickCallback htmlCallback = new HtmlTextView.LinkClickCallback() {
        @Override
        public void onLinkClick(View view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts"))
                chatView.showGiftPanel();
            else
                ServiceProvider.getChatProvider().openUrl(url);
        }
    };

    /**
     * Status -1 shows the first dice or finger image with no animation. Otherwise the game result
     * picks the image: results one to three change both images, while four to six change only the
     * dice image, so fingerRes stays at its first image. When status is not -1 and the game is
     * null, nothing is changed.
     */
    private void bindGameMessage(final ChatMsgDM msg, final BaseViewHolder holder) {
        final Game game = msg.getGame();
        if (MLog.debug) {
            MLog.d("game", game + "");
        }

        final SVGAImageView svgaView = (SVGAImageView) holder.getView(R.id.svg_game);

        int drawableId = R.mipmap.icon_game_msg_dice_1;
        int fingerRes = R.mipmap.icon_game_msg_finger_1;
        int error_code = msg.getStatus();
        if (error_code == -1) {
            svgaView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageResource(R.id.iv_game_result, msg.isGameDice() ? drawableId : fingerRes);
        } else if (game != null) {
            if (game.isOenResult()) {
                drawableId = R.mipmap.icon_game_msg_dice_1;
                fingerRes = R.mipmap.icon_game_msg_finger_1;
            } else if (game.isTwoResult()) {
                drawableId = R.mipmap.icon_game_msg_dice_2;
                fingerRes = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {
                drawableId = R.mipmap.icon_game_msg_dice_3;
                fingerRes = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {
                drawableId = R.mipmap.icon_game_msg_dice_4;
            } else if (game.isFiveResult()) {
                drawableId = R.mipmap.icon_game_msg_dice_5;
            } else if (game.isSixResult()) {
                drawableId = R.mipmap.icon_game_msg_dice_6;
            }
            holder.loadImageResource(R.id.iv_game_result, msg.isGameDice() ? drawableId : fingerRes);
            // Game status 1 means the result animation has already run, so the static result is
            // shown at once.
            if (game.getStatus() == 1) {
                svgaView.setVisibility(View.GONE);
                svgaView.stopAnimation(true);
                holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_game_result, View.GONE);
                svgaView.setVisibility(View.VISIBLE);
                // Plays the animation twice. onFinished then sets game status 1, writes the game
                // back into the message content as JSON and calls msg.update(false), so later
                // binds that read this content show the static result instead of replaying.
                svgaView.setLoops(2);
                svgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onFinished() {
                        game.setStatus(1);
                        msg.setContent(JSON.toJSONString(game));
                        msg.update(false);
                        svgaView.stopAnimation(true);
                        svgaView.setVisibility(View.GONE);
                        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                        final View view = holder.getView(R.id.iv_game_result);
                        if (view != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.invalidate();
                                }
                            });
                        }
                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }
                });
                // Dice and finger games use different animation files, chosen by isGameDice.
                svgaView.play(msg.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
            }
        }

    }

    /**
     * Builds the menu for this message and shows nothing when it is empty. The popup is anchored
     * at the horizontal centre and top edge of the pressed view in screen coordinates, and the
     * chosen item's id is passed with the message to chatView.onMenuClick.
     */
    public void showPopupMenu(View view,final ChatMsgDM msg) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        popupList = new PopupTipList(context);
        // Must run before the emptiness check, because it clears and refills the shared menuItems
        // list.
        buildMenuItems(msg);

        if (menuItems == null || menuItems.isEmpty())
            return;


        int centerX = location[0] + view.getWidth() / 2;
        popupList.showPopupListWindow(view, centerX, location[1], new PopupTipList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View view, int contextPosition, int position, String id) {
                chatView.onMenuClick(id,msg);
            }

            @Override
            public List<TipMenuItem> getTipMenuList() {
                return menuItems;
            }
        });
    }


    /**
     * Menu ids are set_quick_reply_audio, recall, copy and report. Failed messages (status -1)
     * never get the first two. Those two need the sender id to equal the self user's id, while
     * report checks isSelfSend instead. For example, an incoming text with reporting allowed gets
     * copy and report.
     */
    public void buildMenuItems(final ChatMsgDM msg) {
        if (menuItems == null) menuItems = new ArrayList<>();
        menuItems.clear();

        if (msg.getStatus() != -1) {
            User user = chatView.getSelfUser();
            if (msg.getSender_id() == user.getId()) {
                // Quick reply is offered only for own audio when the user supports it and is not a
                // man.
                if (msg.isAudio() && user.isIs_support_quick_reply() && !user.isMan()) {
                    menuItems.add(new TipMenuItem("set_quick_reply_audio", "设为快捷回复"));
                }
                if (msg.canRecall())
                    menuItems.add(new TipMenuItem("recall", context.getResources().getString(R.string.recall)));
            }
        }
        if (msg.isText())
            menuItems.add(new TipMenuItem("copy", context.getResources().getString(R.string.copy)));
        boolean mine = msg.isSelfSend();
        // Reporting is offered only for other people's text, image or audio, and only when the
        // chat view neither hides nor disables reporting.
        boolean ban = chatView.isReportHidden() || chatView.isReportDisabled();
        if (!mine && !ban && (msg.isText() || msg.isImage() || msg.isAudio()))
            menuItems.add(new TipMenuItem("report", context.getResources().getString(R.string.report)));
    }

    @Override
    public int getItemCount() {
        // The count is read live from the chat view's list, so it changes as soon as that list
        // does.
        return chatView.getChatMsgList().size();
    }

    /**
     * Stops playback but keeps the player for later use, unlike destroy, which releases it.
     */
    public void releasePlayer() {
        if (audioPlayer != null)
            audioPlayer.stop();
    }

    /**
     * 恢复正在播放的音频动画
     */
    public void restoreAudioAnimation(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder.getAdapterPosition() == playingPosition){
            if(audioPlayer != null && audioPlayer.isPlaying()){
                SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                if(svgaImageView != null){
                    Object url = svgaImageView.getTag();
                    if(url instanceof String){
                        svgaImageView.play((String) url);
                    }
                }
            }
        }
    }

    /**
     * The player is released and dropped, then resetAudioIcon restores the last row to the plain
     * own-side level-0 icon. That call must come before currentHolder is cleared, or it would do
     * nothing.
     */
    public void destroy() {
        context = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        popupList = null;
        if (menuItems != null) {
            menuItems.clear();
        }
        menuItems = null;

        resetAudioIcon(true,0);
        currentHolder = null;
    }

    /**
     * One listener instance serves every row; it takes the holder from the clicked view's tag
     * under that view's own id.
     */
    private ItemClickListener clickListener = new ItemClickListener();

    public class ItemClickListener extends OnNormalClickListener {
        @Override
        public void onNormalClick(View v) {
            BaseViewHolder holder = (BaseViewHolder) v.getTag(v.getId());
            // Without an Integer position tag, the click is only logged.
            if(holder.itemView.getTag(R.id.iv_avatar) instanceof Integer){
                int position = (int) holder.itemView.getTag(R.id.iv_avatar);
                final ChatMsgDM msg = chatView.getChatMsg(position);
                if (msg == null) {
                    MLog.i("chat","play audio mchat is null");
                    return;
                }
                // Voice playback is refused when the message belongs to another conversation: the
                // receiver of an own message, or the sender of an incoming one, must match the
                // other user id. A null receiver or sender passes this check.
                if (v.getId() == R.id.layout_audio_msg) {

                    if(msg.isSelfSend()){
                        if(msg.getReceiver()!=null && msg.getReceiver().getId()!=chatView.getOtherUserId()){
                            MLog.i("chat","audio play 自己发送的， 接收人id匹配不上");
                            return;
                        }
                    }else{
                        if(msg.getSender()!=null && msg.getSender().getId()!=chatView.getOtherUserId()){
                            MLog.i("chat","audio play 别人发送的， 发送人id匹配不上");
                            return;
                        }
                    }

                    // Uses the noble level stored at bind time, or 0 if none was stored.
                    int level = 0 ;
                    if(holder.itemView.getTag(R.id.layout_audio_msg) instanceof Integer){
                        level = (int) holder.itemView.getTag(R.id.layout_audio_msg);
                    }
                    MLog.i("chat","play audio "+msg.getAudio().getAudio_url());
                    playAudio(msg.getAudio().getAudio_url(), audioPlayer, holder, msg.isSelfSend(),level);
                    // The first play marks the message as played, asks the chat view to update it
                    // and hides the unread dot at once; playback itself starts only after the
                    // download finishes.
                    if (msg.getStatus() != 10) {
                        msg.setStatus(10);
                        chatView.updateChatMsg(position);
                        holder.setVisibility(R.id.tv_read, View.GONE);
                    }
                } else if (v.getId() == R.id.iv_resend) {
                    chatView.resendMessage(position);
                } else if (v.getId() == R.id.iv_avatar) {
                    chatView.onAvatarClick(position);
                } else if (v.getId() == R.id.fl_image) {
                    chatView.onItemClick(holder.itemView, position);
                }else if(v.getId() == R.id.tv_content){
                    chatView.onItemClick(holder.itemView,position);
                }else if(v.getId() == R.id.rl_dynamic){
                    UserDynamic userDynamic = chatView.getChatMsg(position).getDynamic();
                    chatView.openDynamic(userDynamic.getClick_url());
                }else if(v.getId() == R.id.rl_banner_dialog){
                    chatView.onItemClick(v,position);
                }else if(v.getId() == R.id.rl_red_packet){
                    chatView.onItemClick(v,position);
                }else if(v.getId() == R.id.tv_tip){
                    chatView.onTipClick();
                } else if (v.getId() == R.id.tv_give_gift || v.getId()==R.id.iv_gift_image) {
                    chatView.showGiftPanel();
                }else if(v.getId() == R.id.rl_top || v.getId() == R.id.fl_bottom){
                    // Both the top and bottom parts of an activity notice open its click URL.
                    ActivityNotify activityNotify = msg.getActivityNotify();
                    chatView.openUrl(activityNotify.getClick_url());
                }else if(v.getId() == R.id.iv_dynamic_image){
                    InteractNormalBean interactNormalBean = msg.getInteractNormalBean();
                    // Only opens the link when the bean exists and has a non-empty click URL; the
                    // love-tree card below follows the same rule.
                    if(interactNormalBean!=null){
                        if(!TextUtils.isEmpty(interactNormalBean.getClick_url())){
                            chatView.openUrl(interactNormalBean.getClick_url());
                        }
                    }

                }else if(v.getId() == R.id.rl_love_tree_card){
                    CardLoveTree cardLoveTree = msg.getCardLoveTree();
                    if(cardLoveTree!=null){
                        if(!TextUtils.isEmpty(cardLoveTree.getClick_url())){
                            chatView.openUrl(cardLoveTree.getClick_url());
                        }
                    }

                }
            }else{
                MLog.i("chat","play audio position 不对");
            }
        }
    }
}
