/*
 * A bottom-sheet dialog that shows a room's contribution ranking. setRoomInfo stores the room id
 * and anchor flag and starts RankingPresenter.load. When the presenter calls onRankingLoaded, the
 * first three users fill the podium slots, the adapter redraws from the same presenter list, and
 * the empty text shows when the list has no users. A tapped podium avatar opens UserDetailDialog
 * with the stored room id and anchor flag, so setRoomInfo must have run first.
 */
package app.live.ranking;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.userdetail.UserDetailDialog;

/**
 * The room's contribution ranking: the top three on a podium, the rest as RankingAdapter rows; a user opens their card
 * (with manager rights when the anchor looks).
 */
public class LiveRankingDialogKiwi extends BaseDialog implements BaseView {
    /**
     * The three arrays are parallel, and index 0 is first place, so slot i reads
     * PODIUM_AVATARS[i], PODIUM_NAMES[i] and PODIUM_VALUES[i].
     */
    private static final int[] PODIUM_AVATARS = {R.id.iv_avatar_first, R.id.iv_avatar_second, R.id.iv_avatar_third};
    private static final int[] PODIUM_NAMES = {R.id.tv_nickname_first, R.id.tv_nickname_second, R.id.tv_nickname_third};
    private static final int[] PODIUM_VALUES = {R.id.tv_contribution_first, R.id.tv_contribution_second, R.id.tv_contribution_third};

    /**
     * The adapter gets the presenter, so the list rows and the podium read the one users list.
     */
    private final RankingPresenter presenter = new RankingPresenter(this);
    private final RankingAdapter adapter = new RankingAdapter(presenter);
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    /**
     * Shown only when the presenter's list is empty after a load.
     */
    private final TextView emptyView;
    private String roomId;
    private boolean isAnchor;

    public LiveRankingDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_ranking_kiwi);
        // Full width and bottom gravity let the dialog sit along the bottom edge of the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        emptyView = findViewById(R.id.tv_empty);
        RecyclerView list = findViewById(R.id.rv_ranking);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    public void setRoomInfo(String roomId, boolean isAnchor) {
        this.roomId = roomId;
        this.isAnchor = isAnchor;
        presenter.load(roomId);
    }

    /** The viewer's name for setRoomInfo. */
    public void loadRoomRanking(String roomId, boolean isAnchor) {
        setRoomInfo(roomId, isAnchor);
    }

    void onRankingLoaded() {
        // Example: with 2 users, slots 0 and 1 get names, values and taps; slot 2 gets the
        // placeholder text, a blank value, the default avatar and no click listener.
        for (int i = 0; i < 3; i++) {
            final User user = i < presenter.getUsers().size() ? presenter.getUsers().get(i) : null;
            ImageView avatar = findViewById(PODIUM_AVATARS[i]);
            TextView name = findViewById(PODIUM_NAMES[i]);
            TextView value = findViewById(PODIUM_VALUES[i]);
            // Every slot is reset to the default avatar first, so a slot that a new load leaves
            // empty does not keep an earlier user's picture.
            avatar.setImageResource(R.mipmap.icon_default_avatar);
            name.setText(user == null ? "虚位以待" : user.getNickname());
            // The contribution text is formatted from the user's rank value with the string
            // resource.
            value.setText(user == null ? "" : getContext().getString(R.string.live_ranking_contribution, user.getRank_value()));
            if (user != null) {
                imageLoader.displayAvatar(user.getAvatar_url(), avatar);
            }
            // A null listener clears any click left from an earlier load on a slot that is now
            // empty.
            avatar.setOnClickListener(user == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserDetail(user);
                }
            });
        }
        // Only after the podium is drawn are the rows redrawn from the presenter's users.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(presenter.getUsers().isEmpty() ? View.VISIBLE : View.GONE);
    }

    void showUserDetail(User user) {
        UserDetailDialog card = new UserDetailDialog(getContext(), user);
        card.applyUserModeDefault(user.getId(), roomId, isAnchor);
        card.show();
    }
}
