/*
 * Bottom sheet that lists live users who can be invited to a PK, with pull-to-refresh and
 * load-more, and serves as the view for LiveInvitePresenter. Each call to show reloads the list.
 * The presenter's callbacks then toggle the empty label and the title, close the refresh and
 * load-more indicators, and redraw the adapter. When an invite succeeds, the fight goes to the
 * InviteListener and the sheet closes. A general error closes the sheet and opens a message dialog
 * instead.
 */
package live.dialog.pk_invite;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.dialog.MessageDialog;
import com.app.model.protocol.bean.LiveFight;
import com.app.presenter.BasePresenter;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import k.i.w.i.m.live.R;

public class LivePKInviteDialog extends BaseDialog implements OnRefreshLoadMoreListener, LivePKInviteView {

    private TextView emptyView;
    private RecyclerView recyclerView;
    private LiveInvitePresenter presenter;
    private LivePKInviteAdapter adapter;
    private InviteListener listener;
    protected SmartRefreshLayout refreshLayout;

    public LivePKInviteDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_pk_invite);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.dimAmount = 0.0f;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WLinearLayoutManager(context));
        adapter = new LivePKInviteAdapter(presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        bindRootClick();
    }

    @Override
    public synchronized void show() {
        super.show();
        refreshData();
    }

    /**
     * A tap on the root layout closes the sheet. Together with cancel on outside touch, this lets
     * the user dismiss the sheet by tapping around the list.
     */
    private void bindRootClick() {
        findViewById(R.id.rl_root).setOnClickListener(rootClickListener);
    }

    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            }
        }
    };

    /**
     * The presenter is created lazily, and repeated calls return the same instance.
     */
    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new LiveInvitePresenter(this);
        }
        return presenter;
    }

    public void refreshData() {
        presenter.reloadUsers();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (refreshLayout != null)
            refreshLayout.finishRefresh();
    }

    @Override
    public void showEmpty(boolean show) {
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        // After every list result, both indicators are closed. When the stored page is the last
        // one, load-more is put into its no-more-data state.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (presenter.getUserList().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        // The title is hidden while the empty label is shown, and shown while it is hidden.
        setVisibility(R.id.tv_pk_title, show ? View.GONE : View.VISIBLE);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInviteSent(LiveFight fight) {
        if (listener != null) {
            listener.onInviteChosen(fight);
        }
        dismiss();
    }

    @Override
    public void showMessage(String msg) {
        // The sheet closes before the message dialog opens. The message dialog is built from the
        // sheet's context and has a single acknowledgement button.
        dismiss();
        MessageDialog dialog = new MessageDialog(getContext(), msg, false);
        dialog.setButton("我知道了");
        dialog.show();
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
    }

    /**
     * This only stores the keyword. It does not reload the list; the next invite request uses it.
     */
    public void search(String key) {
        presenter.setKeyword(key);
    }

    public void setListener(InviteListener listener) {
        this.listener = listener;
    }

    public interface InviteListener {
        void onInviteChosen(LiveFight fight);
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // When the last page is already loaded, this returns at once through requestDataFinish.
        presenter.loadMoreUsers();
    }
}
