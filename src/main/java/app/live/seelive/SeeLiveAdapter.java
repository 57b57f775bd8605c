/*
 * Pages through the live rooms held by a LiveRoomP, one page per room, showing the room's poster
 * and anchor info in a top view. Each RoomViewHolder connects its top, close and exit views to
 * callbacks that forward to the presenter or open the ranking and user-card dialogs. The holder's
 * barrage view scrolls chat messages through a ChatAdapter, whose ChatHolder styles each message
 * by the sender's noble level and frame. The image loader, emoticon map and barrage options are
 * built once and shared by all pages and chat holders. The ranking dialog is created on first use
 * and reused, while a new user card replaces the previous one on each open.
 */
package app.live.seelive;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.braletia.chatinput.EmoticonTextView;
import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.bravatro.barrage.ui.BarrageView;
import com.bravatro.kiwi.util.NobleIconHelper;

import java.util.Map;

import k.i.w.i.m.live.R;
import app.live.ranking.LiveRankingDialogKiwi;
import k.i.w.i.m.live.userdetail.UserDetailDialog;
import k.i.w.i.m.live.views.ExitRoomLiveView;
import k.i.w.i.m.live.views.LiveCloseViewKiwi;
import k.i.w.i.m.live.views.LiveTopViewKiwi;
import k.i.w.i.m.live.views.SeeLivePKViewKiwi;

public class SeeLiveAdapter  extends RecyclerView.Adapter {

    protected Context context;
    protected LiveRoomP liveRoom;
    protected LiveRoomPresenter presenter;
    protected ImageLoader imageLoader;
    private ViewPager2 viewPager;
    private Map<String, Emoticon> emoticonMap;
    private BarrageView.Options barrageOptions;
    private UserDetailDialog userCardDialog;
    private LiveRankingDialogKiwi rankingDialog;
    /**
     * Attached to a user card only when it is opened with followIcon true, so follow results from
     * that card reach onFollowAnchor.
     */
    private UserDetailDialog.FollowListener userCardListener =
            this::onFollowAnchor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns whatever createRoomHolder builds,
        // which is always a RoomViewHolder.
        bindRoomHolder((RoomViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every page uses the same layout.
        return createRoomHolder(parent, viewType);
    }

    public SeeLiveAdapter(LiveRoomP liveRoom, Context context, LiveRoomPresenter presenter) {
        this.liveRoom = liveRoom;
        this.context = context;
        this.presenter = presenter;
        this.imageLoader = new ImageLoader(-1);
        // Built once here and passed to every page's barrage view in the RoomViewHolder
        // constructor.
        this.barrageOptions = new BarrageView.Options()
                .setGravity(7)
                .setInterval(150L)
                .setSpeed(200, 0)
                .setModel(1)
                .setRepeat(1)
                .setClick(true);
        // Loaded once and handed to the content view of every ChatHolder on each bind.
        this.emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    public void setViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    public RoomViewHolder createRoomHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the page view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_kiwi, parent, false);
        return new RoomViewHolder(view);
    }

    public void bindRoomHolder(RoomViewHolder holder, final int position) {
        // The tag lets code that holds only a page's root view get back to its holder.
        holder.rootView.setTag(holder);
        // getRooms() is non-null here, because getItemCount returns 0 when it is null and no bind
        // happens.
        Room currentRoom = liveRoom.getRooms().get(position);
        if(currentRoom == null)
            return;

        imageLoader.displayImage(currentRoom.getPoster_url(), holder.background, -1);
        holder.topView.bindAnchor(currentRoom, false);

        // The listener is recreated on every bind, so a recycled holder reports the position it
        // was last bound to.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onViewerCount(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero when either liveRoom or its room list is null.
        return liveRoom != null && liveRoom.getRooms() != null ? liveRoom.getRooms().size() : 0;
    }

    /**
     * The listener fields are initialized before the constructor body runs, so they are already
     * non-null when the constructor passes them to setCallBack.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView background;
        public SeeLivePKViewKiwi pkView;
        public LiveTopViewKiwi topView;
        public BarrageView barrageView;
        public ChatAdapter barrageAdapter;
        public LiveCloseViewKiwi closeView;
        public ExitRoomLiveView exitView;
        public TextView rectifyText;
        public View rectifyLayout;
        private LiveTopViewKiwi.TopViewCallback topViewListener = new LiveTopViewKiwi.TopViewCallback() {
            @Override
            public void onTopInfoClick(Room room) {
                // One dialog per adapter is created on first use and shared by all pages; each
                // click reloads the ranking for the clicked room's id as a string.
                if (rankingDialog == null) {
                    rankingDialog = new LiveRankingDialogKiwi(context);
                }
                rankingDialog.loadRoomRanking("" + room.getId(), false);
                rankingDialog.show();
            }

            @Override
            public void onAnchorClick(Room room) {
                // Builds a partial User from the room's user id, noble level and frame; opening it
                // with followIcon true attaches the follow listener.
                User user = new User(room.getUser_id(), room.getNoble_level(), room.getNoble_frame_url());
                showUserCard(user, room.getId(), true);
            }

            @Override
            public void onUserSelected(User user, String roomId, boolean dismissLiveState) {
                // Users picked from the top view get a card without the follow listener.
                showUserCard(user, roomId, false);
            }

            @Override
            public void onFollowClick(int position) {
                presenter.setUserForbidden(position, false);
            }

            @Override
            public void onOnlineNumClick() {
                presenter.showInputPanel();
            }

            @Override
            public void onCloseClick() {
                presenter.refreshRoomInfo();
            }
        };

        LiveCloseViewKiwi.LiveCloseListener closeViewListener = new LiveCloseViewKiwi.LiveCloseListener() {
            @Override
            public void onFollow(int position) {
                presenter.setUserForbidden(position, false);
            }

            @Override
            public void onUnfollow(int position) {
                presenter.removeUserManager(position);
            }

            @Override
            public void onBackHome() {
                presenter.onLiveFinish();
            }

            @Override
            public void onAvatarClick(final int position) {
            }
        };

        ExitRoomLiveView.BackHomeListener exitViewListener = new ExitRoomLiveView.BackHomeListener() {
            @Override
            public void onBackHome() {
                presenter.onLiveFinish();
            }
        };

        public RoomViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            background = itemView.findViewById(R.id.iv_live_bg);
            pkView = itemView.findViewById(R.id.see_live_pk_view);
            topView = itemView.findViewById(R.id.rl_top_view);
            topView.setCallBack(topViewListener);
            barrageView = itemView.findViewById(R.id.barrage_view);
            barrageView.setOptions(barrageOptions);
            // Each page gets its own ChatAdapter, created with a null listener and also kept in
            // barrageAdapter.
            barrageView.setAdapter(barrageAdapter = new ChatAdapter(null, itemView.getContext()));
            closeView = itemView.findViewById(R.id.ll_live_close);
            closeView.setCallBack(closeViewListener);
            exitView = itemView.findViewById(R.id.exit_room_view);
            exitView.setCallBack(exitViewListener);

            rectifyText = itemView.findViewById(R.id.tv_rectify);
            rectifyLayout = itemView.findViewById(R.id.rl_rectify);
        }

        public void clearState() {

        }

        /**
         * Stops a page's running views: the barrage, the top view's state and any PK display.
         */
        public void pauseViews() {
            barrageView.destroy();
            topView.reset();
            pkView.stopPk();
        }


    }

    /**
     * Each call builds a new dialog and overwrites the reference to the previous one; the follow
     * listener is attached only when followIcon is true.
     */
    private void showUserCard(User user, String liveId, boolean followIcon) {
        userCardDialog = new UserDetailDialog(context, user);
        userCardDialog.setFollowListener(followIcon ? userCardListener : null);
        userCardDialog.applyUserModeDefault(user.getId(), liveId, false);
        userCardDialog.show();
    }
    /**
     * The follow result from a user card is passed straight to presenter.toggleFullScreen.
     */
    private void onFollowAnchor(boolean isFollow) {
        presenter.toggleFullScreen(isFollow);
    }

    public class ChatAdapter extends com.bravatro.barrage.adapter.BarrageAdapter<RoomChat> {

        public ChatAdapter(com.bravatro.barrage.adapter.AdapterListener<RoomChat> adapterInfo, Context context) {
            super(adapterInfo, context);
        }

        /**
         * Every message uses the same layout, whatever the RoomChat holds.
         */
        @Override
        public int getItemLayout(RoomChat type) {
            return R.layout.item_barrage_normal_kiwi;
        }

        @Override
        public BarrageViewHolder onCreateViewHolder(View convertView, int layoutResID) {
            // Delegates to the public createChatHolder, which a subclass can override to return
            // its own ChatHolder.
            return createChatHolder(convertView, layoutResID);
        }

        public ChatHolder createChatHolder(View convertView, int layoutResID) {
            return new ChatHolder(convertView);
        }

    }

    /**
     * Views are looked up once in the constructor; bindChat then resets every styled property on
     * each bind, because holders are reused for other senders.
     */
    public class ChatHolder extends com.bravatro.barrage.adapter.BarrageAdapter.BarrageViewHolder {

        private View container;

        private AnsenImageView avatar;
        private AnsenImageView avatarBackground;
        private TextView nameView;
        private EmoticonTextView contentView;
        private ImageView vipIcon;
        private View bubbleView;

        @Override
        protected void onBind(Object data) {
            // The cast holds because ChatAdapter is typed to RoomChat.
            bindChat((RoomChat) data);
        }

        ChatHolder(View itemView) {
            super(itemView);
            container = itemView;
            avatar = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_content);
            vipIcon = itemView.findViewById(R.id.iv_vip);
            bubbleView = itemView.findViewById(R.id.rootview);
            avatarBackground = itemView.findViewById(R.id.iv_avatar_bg);
        }

        protected void bindChat(RoomChat chat) {
            contentView.setEmoticonMap(emoticonMap);
            contentView.setContent(chat.getContent());
            // bindChat reads chat.getSender() throughout, so every message needs a sender.
            nameView.setText(chat.getSender().getNickname());
            // The bubble background is picked from the sender's noble level by NobleIconHelper.
            bubbleView.setBackgroundResource(NobleIconHelper.getBubbleBackground(chat.getSender().getNoble_level()));
            imageLoader.loadImage(chat.getSender().getAvatar_url(), avatar, R.mipmap.icon_default_avatar);

            // Colors and padding depend on the sender's noble level and frame
            if (!TextUtils.isEmpty(chat.getSender().getNoble_frame_url())) {
                avatarBackground.setVisibility(View.VISIBLE);
                imageLoader.loadImage(chat.getSender().getNoble_frame_url(), avatarBackground);
                avatar.setStrokeWidth(DisplayHelper.dp2px(1));
                // With a frame, levels 4, 5, 6 and 7 each get their own stroke and name colors.
                // Levels 6 and 7 also get a shadow with offset 2 instead of the transparent
                // offset-1 shadow. Any other level falls through to the default colors.
                if (chat.getSender().getNoble_level() == 4) {
                    avatar.setStrokeColor(0xFF00BBD7);
                    nameView.setTextColor(0xFFA7E1ED);
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                } else if (chat.getSender().getNoble_level() == 5) {
                    avatar.setStrokeColor(0xFFE260DA);
                    nameView.setTextColor(0xFFFFAAFD);
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                } else if (chat.getSender().getNoble_level() == 6) {
                    avatar.setStrokeColor(0xFFFFF18D);
                    nameView.setTextColor(0xFFFFF37C);
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else if (chat.getSender().getNoble_level() == 7) {
                    avatar.setStrokeColor(0xFFFFFFFF);
                    nameView.setTextColor(0xFFFFF37C);
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else {
                    avatar.setStrokeColor(0xFF8786C9);
                    nameView.setTextColor(0xFFA7E1ED);
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                }
                // Framed senders get 50dp left and 5dp vertical padding, compared with 40dp and
                // 6dp without a frame.
                bubbleView.setPadding(DisplayHelper.dp2px(50), DisplayHelper.dp2px(5), DisplayHelper.dp2px(15), DisplayHelper.dp2px(5));
            } else {
                // Without a frame, the shadow, stroke, name color and padding are all reset and
                // the frame view is hidden, so a recycled holder keeps none of a previous noble
                // sender's styling.
                contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                avatar.setStrokeWidth(DisplayHelper.dp2px(1));
                avatar.setStrokeColor(0xFF8786C9);
                nameView.setTextColor(0xFFA7E1ED);
                bubbleView.setPadding(DisplayHelper.dp2px(40), DisplayHelper.dp2px(6), DisplayHelper.dp2px(15), DisplayHelper.dp2px(6));
                avatarBackground.setVisibility(View.GONE);
            }

            // The VIP icon shows only when the sender's sub noble icon URL is non-empty.
            if (!TextUtils.isEmpty(chat.getSender().getSub_noble_icon_url())) {
                vipIcon.setVisibility(View.VISIBLE);
                imageLoader.loadImage(chat.getSender().getSub_noble_icon_url(), vipIcon);
            } else {
                vipIcon.setVisibility(View.GONE);
            }

            // Rebound on every bind so the click always uses the chat currently shown.
            container.setOnClickListener(v ->
                    onChatClick(chat, v)
            );
        }

        private void onChatClick(RoomChat chat, View v) {
            User user = chat.getSender();
            String roomId = chat.getRoom_id();
            // followIcon is true only for the anchor's own messages, so only their cards get the
            // follow listener.
            showUserCard(user, roomId, chat.isAnchor());
        }

    }

}
