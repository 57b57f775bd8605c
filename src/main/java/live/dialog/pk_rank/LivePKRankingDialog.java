/*
 * Shows a live PK contribution ranking in a dialog with two tabs: one for the viewer's own room
 * and one for the opposing room. setup hands the PkState, the fight and the starting tab to a
 * RankPresenter, and show then asks the presenter to load the list. The presenter calls back
 * through RankView to toggle the empty view, refresh the tabs and redraw the RankAdapter, which
 * reads its rows straight from the presenter. Tapping an avatar opens a user detail dialog.
 */
package live.dialog.pk_rank;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;

import k.i.w.i.m.live.R;
import app.live.fight.PkState;
import k.i.w.i.m.live.userdetail.UserDetailDialog;

public class LivePKRankingDialog extends BaseDialog implements RankView {

    private AnsenTextView myRankTab;
    private AnsenTextView otherRankTab;
    private RecyclerView rankList;
    private TextView emptyView;
    private AnsenTextView tipView;           // 提示
    private AnsenTextView sendGiftView;         // 发送礼物
    private ImageView closeView;

    private RankPresenter presenter;
    private UserDetailDialog userDialog;

    /**
     * Set by setup. An anchor never sees the send-gift prompt, and the flag is also passed on to
     * the user detail dialog.
     */
    private boolean isAnchor = false;
    private OnGiftClickListener giftClickListener;

    private RankAdapter adapter;

    /**
     * A tab click only switches the room and reloads. Tab selection and the gift prompt update
     * later, when the response reaches setEmptyVisible. Send-gift closes the dialog before it
     * notifies the listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_my_rank) {
                presenter.setMyRank(true);
                presenter.loadRank();
            } else if (id == R.id.tv_other_rank) {
                presenter.setMyRank(false);
                presenter.loadRank();
            } else if (id == R.id.tv_send_gift) {
                dismiss();
                if (giftClickListener != null) {
                    giftClickListener.onGiftClick();
                }
            } else if (id == R.id.iv_close) {
                dismiss();
            }
        }
    };

    public LivePKRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_pk_ranking);
        Window window = getWindow();
        // The dialog is centred, fills the screen width and is as tall as its content.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        // Closes on a back press and on touches outside the window.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        myRankTab = findViewById(R.id.tv_my_rank);
        otherRankTab = findViewById(R.id.tv_other_rank);
        rankList = findViewById(R.id.rv_rank);
        rankList.setLayoutManager(new WLinearLayoutManager(context));
        adapter = new RankAdapter(presenter);
        rankList.setAdapter(adapter);
        // With no item animator, whole-list notifyDataSetChanged redraws do not animate.
        rankList.setItemAnimator(null);
        rankList.setHasFixedSize(true);

        emptyView = findViewById(R.id.tv_empty);
        tipView = findViewById(R.id.tv_tip);
        sendGiftView = findViewById(R.id.tv_send_gift);
        closeView = findViewById(R.id.iv_close);

        bindClicks();

    }

    /**
     * 设置点击事件
     */
    private void bindClicks() {
        myRankTab.setOnClickListener(clickListener);
        otherRankTab.setOnClickListener(clickListener);
        sendGiftView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        findViewById(R.id.rl_root).setOnClickListener(clickListener);
    }

    /**
     * 重置 tab
     */
    private void refreshTabs() {
        // Exactly one tab is selected, following the presenter's isMyRank. The gift button and tip
        // show only when the own-room tab has no users, the viewer is not the anchor and the PK is
        // ACTIVE, not FINISHED. For example, a viewer who opens an empty own-room list mid-PK sees
        // the prompt, while the anchor in the same case does not.
        myRankTab.setSelected(presenter.isMyRank());
        otherRankTab.setSelected(!presenter.isMyRank());
        if (presenter.getUserCount() <= 0 && presenter.isMyRank() && !isAnchor && presenter.isPkRunning()) {
            sendGiftView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
        } else {
            sendGiftView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        // Hides the prompt and redraws the rows from the presenter's current list without
        // reloading. The next refreshTabs can show the prompt again.
        sendGiftView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setGiftClickListener(OnGiftClickListener giftClickListener) {
        this.giftClickListener = giftClickListener;
    }

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new RankPresenter(this);
        }
        return presenter;
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // The presenter calls this after each load. It shows the empty text for an empty list or
        // for a failed request.
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        refreshTabs();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showUserDialog(User user) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // When the presenter's current activity is not usable, nothing is built or shown.
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        userDialog = new UserDetailDialog(activity, user);

        LiveFight fight = presenter.getFight();
        // PK mode applies only to the opposing user, with a positive id, while the PK is ACTIVE or
        // FINISHED.
        if (fight != null && presenter.isPkLive() && user.getId() > 0 && user.getId() == fight.getOther_user_id()) {
            userDialog.setPkMode(true);
        }
        // Interaction is allowed only for users opened from the own-room tab.
        userDialog.setInteractable(presenter.isMyRank());
        userDialog.applyUserMode(user.getId(), presenter.getRoomId(), isAnchor, false);
        userDialog.show();
    }

    @Override
    public synchronized void show() {
        super.show();

        // Loading needs a fight from setup; without one, loadRank returns and the list stays as it
        // was. refreshTabs here sets the tab selection at once, before any response arrives.
        presenter.loadRank();
        refreshTabs();
    }

    public interface OnGiftClickListener {
        void onGiftClick();
    }

    /**
     * Call this before show so the first load uses this fight, tab and state. isAnchor must also
     * be set before refreshTabs runs.
     */
    public void setup(PkState pkState, LiveFight fight, boolean isMyRank, boolean isAnchor) {
        this.isAnchor = isAnchor;
        presenter.setPkState(pkState);
        presenter.setFight(fight, isMyRank);
    }
}
