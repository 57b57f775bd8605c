/*
 * Keeps its own list of online users and shows each one as an avatar. updateRank replaces the list
 * and remembers the rank's room id. A tap forwards the user and that room id to the top bar's
 * callback.
 */
package k.i.w.i.m.live.liveonlineuser;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.views.LiveTopViewKiwi;

/**
 * The online users' avatar strip of the live top bar; a tap opens the user's card through the top bar's callback.
 */
public class OnlineUserAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final List<User> users = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private LiveTopViewKiwi.TopViewCallback callBack;
    private String roomId;

    public OnlineUserAdapter(List<User> users, Context context) {
        this.context = context;
        if (users != null) {
            // Users are copied into the adapter's own list, so later changes to the caller's list
            // do not show here.
            this.users.addAll(users);
        }
    }

    public void setCallBack(LiveTopViewKiwi.TopViewCallback callBack) {
        this.callBack = callBack;
    }

    /** Shows the rank's online users; null (or not online) empties the strip. */
    public void updateRank(RoomRank rank, boolean isOnline) {
        // The list is cleared before the null checks, so a null rank, or one without users, leaves
        // an empty strip. In that case roomId keeps its previous value.
        users.clear();
        if (rank != null && rank.getUsers() != null) {
            roomId = rank.getRoom_id();
            users.addAll(rank.getUsers());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_online_avatar_kiwi;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        final User user = users.get(position);
        imageLoader.displayAvatar(user.getAvatar_url(), (ImageView) holder.getView(R.id.iv_avatar));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setCallBack, or while the callback is null, do nothing. false
                // is passed as the third argument on every tap.
                if (callBack != null) {
                    callBack.onUserSelected(user, roomId, false);
                }
            }
        });
    }
}
