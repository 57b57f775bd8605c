/*
 * Vertical pager of users from a paged list request; each page shows a cover and an avatar, and
 * one player is moved into whichever page settles. loadUsers adds each reply's users to the list
 * and keeps the reply in current, which is passed back into the next request. The loading flag
 * stops a second request from starting while one is still out. setCurrentPosition starts the next
 * load near the end and moves the player, retrying after layout when the page's view does not
 * exist yet.
 */
package k.i.w.i.m.videogoddess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.player.VideoViewWidget;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.navigation.BaseNavigator;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.R;

/**
 * The goddess video page: one user's cover video per page, swiped vertically, played looping by
 * the one shared player that moves to the settled page. Each page offers a video call and the
 * user's profile; the next page of users loads when the last ones come into view.
 */
public class VideoGoddessWidgetKiwi extends VideoViewWidget {
    private static final String LIST_URL = "/api/user_search/goddess_videos";
    private final List<User> users = new ArrayList<>();
    private final GoddessAdapter adapter = new GoddessAdapter();
    /**
     * Holds the last reply. It is null before the first reply, which marks the first load, and it
     * is passed back into the next request.
     */
    private UserListP current;
    private boolean loading;

    public VideoGoddessWidgetKiwi(Context context) {
        super(context);
    }

    public VideoGoddessWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGoddessWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_video_goddess_kiwi);
        setViewOnClick(R.id.iv_back, v -> finish());
    }

    @Override
    protected void onAfterCreate() {
        loadUsers();
    }

    private void loadUsers() {
        // Stops when a load is running or the last reply was the last page. && binds tighter than
        // ||, so current is checked for null before it is read.
        if (loading || current != null && current.isLastPaged()) {
            return;
        }
        loading = true;
        ServiceProvider.getListProvider().getUserAd(LIST_URL, current, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP p) {
                // The flag is cleared before any check, so a failed load can be tried again on the
                // next page change.
                loading = false;
                if (p == null || !p.isErrorNone()) {
                    showToast(p == null ? "网络异常，请稍后重试" : p.getError_reason());
                    return;
                }
                // Read before current is replaced: the first reply starts playback at page 0, and
                // later replies only notify the adapter.
                boolean first = current == null;
                current = p;
                if (p.getUsers() != null) {
                    users.addAll(p.getUsers());
                }
                setVisibility(R.id.tv_empty, users.isEmpty());
                if (first) {
                    if (!users.isEmpty()) {
                        playPosition(0);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initChildViews() {
        viewPager.setAdapter(adapter);
    }

    /** The page settled: the player moves there and plays that user's video. */
    @Override
    protected void setCurrentPosition(int position) {
        super.setCurrentPosition(position);
        // Loads when the settled page is one of the last two. For example, with 10 users,
        // positions 8 and 9 load more.
        if (position >= users.size() - 2) {
            loadUsers();
        }
        // When recyclerView is null, no holder is found and the retry path below is taken.
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
        if (player == null) {
            return;
        }
        if (holder == null) {
            // the page is not laid out yet: try again once it is
            viewPager.post(() -> {
                // Retries only if the pager still shows this page and its holder now exists. A
                // post left over from an earlier page, or a holder that is still missing, ends
                // with nothing done.
                if (currentPosition == position && recyclerView.findViewHolderForAdapterPosition(position) != null) {
                    setCurrentPosition(position);
                }
            });
            return;
        }
        // The player is released and taken from its old page before it joins this page's
        // container, so one player serves every page.
        player.release();
        removeFromParent(player);
        ((ViewGroup) holder.itemView.findViewById(R.id.fl_container)).addView(player);
        player.setUrl(users.get(position).getCover_video_url());
        player.start();
    }

    private void call(User user) {
        // The video pauses before the call starts.
        pausePlayer();
        ServiceProvider.getChatProvider().startCall(user, "video", "video_goddess");
    }

    private class GoddessAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        protected int getLayoutId() {
            return R.layout.item_video_goddess_kiwi;
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            final User user = users.get(position);
            holder.displayImage(R.id.iv_cover, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
            holder.displayImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
            holder.setText(R.id.tv_nickname, user.getNickname());
            holder.getView(R.id.tv_call).setOnClickListener(v -> call(user));
            // A tap on the avatar opens that user's profile, while the call button starts a video
            // call.
            holder.getView(R.id.iv_avatar).setOnClickListener(v -> BaseNavigator.getInstance().openUserDetail(user.getId()));
        }
    }
}
