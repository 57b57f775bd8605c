/*
 * Binds a list of users to rows made of an avatar, a nickname and one optional action view, and
 * reports row taps and action taps to a single listener. getUsers exposes the list so callers can
 * change it in place; the callers then call notifyDataSetChanged themselves.
 */
package k.i.w.i.m.live.liveonlineuser;

import android.view.View;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.live.R;

/** Rows of a live room's user lists (online users, managers, muted users): avatar, nickname, an optional action. */
public class UserRowAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public interface Listener {
        void onUserClick(User user);

        /** The row's action button (e.g. "remove"); null action text hides it. */
        void onActionClick(User user);
    }

    private final List<User> users = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private final Listener listener;
    /**
     * Fixed for the adapter's lifetime; a screen that needs different action text builds a new
     * adapter.
     */
    private final String actionText;

    public UserRowAdapter(Listener listener, String actionText) {
        this.listener = listener;
        this.actionText = actionText;
    }

    public List<User> getUsers() {
        // Returns the live list, not a copy, so adding or removing users here changes what is
        // shown after the next notify.
        return users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_user_row_kiwi;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        final User user = users.get(position);
        imageLoader.displayAvatar(user.getAvatar_url(), (ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_action, actionText);
        // The text is set even when it is null, and in that case the view is hidden, so a row
        // without an action takes no space.
        holder.setVisibility(R.id.tv_action, actionText == null ? View.GONE : View.VISIBLE);
        // Listeners are set again on each bind, so a reused row reports the user it now shows.
        holder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(user);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserClick(user);
            }
        });
    }
}
