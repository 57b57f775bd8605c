/*
 * A bottom sheet that fetches a room's users page by page as the list is scrolled to its end.
 * setRoomInfo resets all state and starts the first fetch. The scroll listener asks for the next
 * page while the last response says more pages remain. The loading flag allows only one request at
 * a time. The generation counter makes any response for an earlier room be ignored.
 */
package k.i.w.i.m.live.liveonlineuser;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.userdetail.UserDetailDialog;

/**
 * The online audience of a live room (LiveRoomApi.fetchRoomUsers, paged by the list protocol); a row opens the user's
 * card, with manager rights when the anchor looks.
 */
public class LiveOnlineUserDialogKiwi extends BaseDialog implements UserRowAdapter.Listener {
    private final UserRowAdapter adapter = new UserRowAdapter(this, null);
    private final TextView emptyView;
    private String roomId;
    private boolean isAnchor;
    private UserListP page;
    /**
     * True while a request is out. Further load calls return at once instead of sending a second
     * request.
     */
    private boolean loading;
    /**
     * Incremented by every setRoomInfo call. A response whose captured value differs belongs to an
     * older room and is dropped.
     */
    private int generation;

    public LiveOnlineUserDialogKiwi(Activity activity) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_online_user_kiwi);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        emptyView = findViewById(R.id.tv_empty);
        RecyclerView list = findViewById(R.id.rv_users);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires only on downward scrolls that reach the bottom, after at least one page
                // has arrived, and while that page is not the last one.
                if (dy > 0 && !view.canScrollVertically(1) && page != null && !page.isLastPaged()) {
                    load(page);
                }
            }
        });
    }

    public void setRoomInfo(String roomId, boolean isAnchor) {
        this.roomId = roomId;
        this.isAnchor = isAnchor;
        // Resetting page and loading and bumping generation keeps a reply still in flight for the
        // previous room from filling this list or blocking the first request.
        page = null;
        loading = false;
        generation++;
        adapter.getUsers().clear();
        adapter.notifyDataSetChanged();
        load(null);
    }

    /** The viewer's name for setRoomInfo. */
    public void load(String roomId, boolean isAnchor) {
        setRoomInfo(roomId, isAnchor);
    }

    private void load(UserListP from) {
        if (loading) {
            return;
        }
        loading = true;
        // Example: a request starts with generation 3, then setRoomInfo makes it 4. The reply sees
        // 3 != 4 and returns without touching loading, which setRoomInfo has already cleared.
        final int requestGeneration = generation;
        ServiceProvider.getGroupProvider().fetchRoomUsers(roomId, from, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                if (result == null || !result.isSuccess()) {
                    // A failure leaves page unchanged and clears loading, so the next scroll to
                    // the bottom asks again from the same page.
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    return;
                }
                // The latest response is kept, both for the last-page check and to be passed as
                // from on the next request.
                page = result;
                if (result.getUsers() != null) {
                    adapter.getUsers().addAll(result.getUsers());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onUserClick(User user) {
        UserDetailDialog card = new UserDetailDialog(getContext(), user);
        card.applyUserModeDefault(user.getId(), roomId, isAnchor);
        card.show();
    }

    /**
     * The adapter is built with null action text, which hides each row's action view.
     */
    @Override
    public void onActionClick(User user) {
    }
}
