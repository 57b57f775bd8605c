/*
 * Shows the top bar of a live room: the anchor's avatar and name, this session's profit, a follow
 * button, level info, a hot-rank label, the online count, a horizontal list of online users and
 * the stream duration. Data arrives through bindAnchor, updateLiveInfo, bindRank and setDuration.
 * bindAnchor and updateLiveInfo store the Room, or a URL, as tags keyed by each view's own id. One
 * shared click listener reads those tags back and routes clicks to the TopViewCallback set by
 * setCallBack. reset clears the bar before it is reused.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.makeramen.roundedimageview.RoundedImageView;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.liveonlineuser.OnlineUserAdapter;

/**
 * 直播房间TopView
 */
public class LiveTopViewKiwi extends RelativeLayout {

    private RoundedImageView avatarImage;
    private TextView nickNameText;
    private TextView followText;
    private TextView profitText;
    private TextView diamondNumText;
    private TextView onlineNumText;
    private AnsenLinearLayout topInfoLayout;
    private AnsenRelativeLayout anchorInfoLayout;
    private AnsenTextView hotRankText;
    private AnsenTextView durationText;
    private LevelView levelView;
    private RecyclerView onlineList;
    private ImageView closeButton;

    /**
     * Host receiver for clicks; it stays null until setCallBack runs, and clicks are ignored until
     * then.
     */
    private TopViewCallback callback;
    private ImageLoader presenter;
    private OnlineUserAdapter onlineAdapter;

    /**
     * One listener for all six clickable views. It picks the action by view id and reads the
     * payload stored with setTag under that same id.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The tag is a Room for the anchor, top-info and follow views and a String URL for the
            // hot-rank view. Those views do nothing while their tag is unset, so clicks before the
            // matching bind call are ignored.
            Object tag = v.getTag(v.getId());
            if (callback == null)
                return;
            if (v.getId() == R.id.rl_anchor_info) {
                if (tag != null) {
                    callback.onAnchorClick((Room) tag);
                }
            } else if (v.getId() == R.id.ll_top_info) {
                if (tag != null) {
                    callback.onTopInfoClick((Room) tag);
                }
            } else if (v.getId() == R.id.tv_onine_num) {
                callback.onOnlineNumClick();
            } else if (v.getId() == R.id.tv_follow) {
                if (tag != null) {
                    callback.onFollowClick(((Room) tag).getUser_id());
                }
            } else if (v.getId() == R.id.iv_close) {
                callback.onCloseClick();
            } else if (v.getId() == R.id.tv_hot_rank) {
                if (tag != null) {
                    String url = (String) tag;
                    ServiceProvider.getChatProvider().openUrl(url);
                }
            }
        }
    };

    public LiveTopViewKiwi(Context context) {
        this(context, null);
    }

    public LiveTopViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // Inflating with attachToRoot set to true returns this view itself, so
        // rootView.findViewById and the plain findViewById below search the same tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_item_live_top_info_kiwi, this, true);
        presenter = new ImageLoader(-1);
        anchorInfoLayout = rootView.findViewById(R.id.rl_anchor_info);
        avatarImage = rootView.findViewById(R.id.iv_anchor_avatar);
        nickNameText = rootView.findViewById(R.id.tv_nick_name);
        followText = rootView.findViewById(R.id.tv_follow);
        profitText = rootView.findViewById(R.id.tv_profit);
        hotRankText = rootView.findViewById(R.id.tv_hot_rank);
        onlineNumText = rootView.findViewById(R.id.tv_onine_num);
        diamondNumText = rootView.findViewById(R.id.tv_diamond_num);
        topInfoLayout = rootView.findViewById(R.id.ll_top_info);
        levelView = rootView.findViewById(R.id.level_live);
        closeButton = rootView.findViewById(R.id.iv_close);
        onlineList = rootView.findViewById(R.id.recyclerView_online_list);
        durationText = (AnsenTextView)findViewById(R.id.tv_duration);
        // The adapter starts with no data; bindRank supplies the ranking later.
        onlineAdapter = new OnlineUserAdapter(null, context);
        onlineList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        onlineList.setAdapter(onlineAdapter);
        anchorInfoLayout.setOnClickListener(clickListener);
        onlineNumText.setOnClickListener(clickListener);
        topInfoLayout.setOnClickListener(clickListener);
        followText.setOnClickListener(clickListener);
        hotRankText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Returns the bar to its unbound state by hiding the online count, top info and follow button
     * and emptying the profit text and the online list. Tags from the previous room stay on the
     * views.
     */
    public void reset() {
        onlineNumText.setVisibility(GONE);
        topInfoLayout.setVisibility(GONE);
        followText.setVisibility(GONE);
        profitText.setText("");
        onlineAdapter.updateRank(null, false);
    }

    /**
     * Both an empty string and "0" give the label with 0. "120" gives the label followed by 120. A
     * non-empty value must be an integer string, because parseInt throws NumberFormatException
     * otherwise.
     */
    private void setProfitText(String profit) {
        if (!TextUtils.isEmpty(profit) && Integer.parseInt(profit) != 0) {
            profitText.setText(String.format("本场: %s", profit));
        } else {
            profitText.setText("本场: 0");
        }
    }

    /**
     * A null room leaves every view unchanged.
     */
    public void bindAnchor(Room room, boolean isMyLive) {
        if (room == null)
            return;
        presenter.displayImage(room.getAvatar_url(), avatarImage, BaseUtil.getDefaultAvatar(room.getSex()));
        nickNameText.setText(room.getShowName());
        setProfitText(room.getDiamond_amount());
        // The anchor cannot follow themself, so the follow view is hidden. Its tag is then not
        // refreshed, which leaves the previous value in place.
        if (isMyLive) {
            followText.setVisibility(GONE);
        } else {
            followText.setVisibility(room.isFollowing() ? GONE : VISIBLE);
            followText.setTag(followText.getId(), room);
        }
        anchorInfoLayout.setTag(anchorInfoLayout.getId(), room);
        topInfoLayout.setTag(topInfoLayout.getId(), room);
    }

    /**
     * Handles pushed updates, and repeats the profit handling from bindAnchor so the figure stays
     * current.
     */
    public void updateLiveInfo(Room room) {
        if (room == null)
            return;
        MLog.r("推送收益: " + room.getDiamond_amount());
        setProfitText(room.getDiamond_amount());
        // When the level info is absent, topInfoLayout keeps whatever visibility it already had.
        // Only an empty description hides it.
        if (room.getLive_level_info() != null) {
            String describe = room.getLive_level_info().getDescribe();
            if (!TextUtils.isEmpty(describe)) {
                levelView.setLevelInfo(room.getLive_level_info(), true);
                diamondNumText.setText(describe);
                topInfoLayout.setVisibility(VISIBLE);
            } else {
                topInfoLayout.setVisibility(GONE);
            }
        }
        if (room.getHot_rank_info() != null && !TextUtils.isEmpty(room.getHot_rank_info().getContent())) {
            // The content is parsed as HTML markup. Its click URL is stored for the listener,
            // which passes it to the chat provider's openUrl.
            hotRankText.setText(Html.fromHtml(room.getHot_rank_info().getContent()));
            hotRankText.setVisibility(VISIBLE);
            hotRankText.setTag(hotRankText.getId(), room.getHot_rank_info().getClick_url());
        } else {
            hotRankText.setVisibility(GONE);
        }
        // This only shows the count and never hides it; an empty value leaves the previous number
        // showing until reset.
        if (onlineNumText != null && !TextUtils.isEmpty(room.getOnline_user_num())) {
            onlineNumText.setText(room.getOnline_user_num());
            onlineNumText.setVisibility(VISIBLE);
        }
    }

    /**
     * Hands the ranking to the online-user adapter. roomRank is dereferenced without a null check,
     * so callers must pass a non-null value.
     */
    public void bindRank(RoomRank roomRank, boolean isOnline) {
        onlineAdapter.updateRank(roomRank, isOnline);
        if (!TextUtils.isEmpty(roomRank.getOnline_user_num())) {
            onlineNumText.setText(roomRank.getOnline_user_num());
            onlineNumText.setVisibility(VISIBLE);
        }
    }

    public void hideFollow() {
        followText.setVisibility(GONE);
    }

    /**
     * The adapter gets the same callback, presumably so taps in the online list can reach
     * onUserSelected.
     */
    public void setCallBack(TopViewCallback callback) {
        this.callback = callback;
        onlineAdapter.setCallBack(callback);
    }

    /**
     *  开播时长
     */
    public void setDuration(String duration){
        // Once shown, the duration view is not hidden again by anything in this class, including
        // reset.
        durationText.setVisibility(VISIBLE);
        durationText.setText(duration);
    }

    /**
     * Implemented by the host screen. Every method except onUserSelected is called from the shared
     * click listener here.
     */
    public interface TopViewCallback {

        void onUserSelected(User user, String type, boolean isMicStatusMsg);

        void onAnchorClick(Room room);

        void onTopInfoClick(Room room);

        void onFollowClick(int userId);

        void onCloseClick();

        void onOnlineNumClick();
    }
}
