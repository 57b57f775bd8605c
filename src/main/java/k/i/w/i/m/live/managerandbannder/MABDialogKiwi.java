/*
 * A bottom sheet showing either a room's managers or its muted users, depending on the type passed
 * to setData. setData sets the title, builds a fresh adapter whose action label depends on the
 * list type and the menu type, and fetches the users once. Tapping an action lifts a mute through
 * fetchForbidden or withdraws a manager role through submitRoomRequest. onRemoved then drops the
 * row when the server reports success.
 */
package k.i.w.i.m.live.managerandbannder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.User;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.liveonlineuser.UserRowAdapter;

/**
 * A live room's manager list ("manger") or muted list ("banned"), from LiveRoomApi.fetchRoomUsersByPair. The anchor
 * (menu type 0) may take a manager's role back; the anchor and operators (1) may lift a mute.
 */
public class MABDialogKiwi extends BaseDialog implements UserRowAdapter.Listener {
    /**
     * Kept as the context for the toasts.
     */
    private final Activity activity;
    private final TextView titleView;
    private final TextView emptyView;
    private final RecyclerView list;
    private UserRowAdapter adapter;
    private String roomId;
    private String type;

    public MABDialogKiwi(Activity activity) {
        super(activity, R.style.bottom_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_live_mab_kiwi);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.tv_empty);
        list = findViewById(R.id.rv_users);
        list.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void setData(String roomId, String type, int menuType) {
        this.roomId = roomId;
        this.type = type;
        // Any type other than "banned" is treated as the manager list, both for the title and for
        // the action.
        boolean banned = TextUtils.equals("banned", type);
        titleView.setText(banned ? "禁言列表" : "场控列表");
        // Example: type "manger" with menu type 1 gets null, which hides the action. The same menu
        // type on "banned" gets "解除禁言".
        adapter = new UserRowAdapter(this, menuType == 0 || (banned && menuType == 1) ? (banned ? "解除禁言" : "取消场控") : null);
        list.setAdapter(adapter);
        ServiceProvider.getGroupProvider().fetchRoomUsersByPair(roomId, type, new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                if (result != null && result.isSuccess() && result.getUsers() != null) {
                    adapter.getUsers().addAll(result.getUsers());
                    adapter.notifyDataSetChanged();
                } else if (result != null) {
                    toast(result.getError_reason());
                }
                // Runs for every reply, a null one included, so the empty hint shows whenever no
                // rows were loaded.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onUserClick(User user) {
    }

    @Override
    public void onActionClick(final User user) {
        if (TextUtils.equals("banned", type)) {
            ServiceProvider.getGroupProvider().fetchForbidden(roomId, user.getId(), new RequestDataCallback<Forbidden>() {
                @Override
                public void dataCallback(Forbidden result) {
                    onRemoved(user, result);
                }
            });
        } else {
            ServiceProvider.getGroupProvider().submitRoomRequest(roomId, String.valueOf(user.getId()), "cancel_manager",
                    new RequestDataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP result) {
                            onRemoved(user, result);
                        }
                    });
        }
    }

    private void onRemoved(User user, CoreProtocol result) {
        // A null reply leaves the row in place and shows nothing.
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            // The user passed in is the row's own object, so remove finds that entry in the list.
            adapter.getUsers().remove(user);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
        toast(result.getError_reason());
    }

    private void toast(String text) {
        // Null or empty reason text is skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
