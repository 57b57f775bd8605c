/*
 * Fills a fixed four-slot row of PK contribution avatars for one team. Each slot shows its rank,
 * with gradient colors chosen by the team flag and the public status field, plus the user's avatar
 * when one exists at that position. Clicks on a slot are reported to an
 * OnContributionClickListener together with the team flag. After changing status or the list, call
 * refresh or setUsers so that bound slots are redrawn.
 */
package k.i.w.i.m.live.views;

import android.view.View;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;

import java.util.List;

import k.i.w.i.m.live.R;

public class PkContributionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public interface OnContributionClickListener {
        void onContributionClick(View view, User user, boolean isOur);
    }

    private OnContributionClickListener clickListener;
    private List<User> users;
    private boolean     ourTeam  = false;
    private ImageLoader imageLoader = null;
    /**
     * Holds one of STATUS_MVP, STATUS_NORMAL or STATUS_FAILED. It is read only in onBindItem, so
     * call refresh after changing it.
     */
    public int status = PkContributionAdapter.STATUS_NORMAL;
    public static int STATUS_MVP = 1;
    public static int STATUS_NORMAL = 2;
    public static int STATUS_FAILED = 0;

    private class ItemClickHandler extends OnNormalClickListener {

        private BaseViewHolder holder;

        ItemClickHandler(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is read at click time, so it matches the slot as currently bound. An
            // empty slot, or a holder with no position, yields a null user, and the listener is
            // still called with it.
            int position = holder.getAdapterPosition();
            User user = getUserAt(position);
            if (clickListener != null) {
                clickListener.onContributionClick(v, user, ourTeam);
            }
        }
    }

    public PkContributionAdapter() {

    }

    public PkContributionAdapter(boolean isOur) {
        super();
        imageLoader = new ImageLoader(-1);
        ourTeam = isOur;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_pk_contribution_kiwi;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        User user = getUserAt(position);
        holder.itemView.setTag(holder);

        // Ranks are one-based, so position 0 shows 1.
        holder.setText(R.id.tv_contribution_num, ""+(position + 1));
        AnsenTextView tv_contribution_num = (AnsenTextView) holder.getView(R.id.tv_contribution_num);
        if (ourTeam) {
            tv_contribution_num.setStartColor(0xFFFFB829);
            tv_contribution_num.setEndColor(0xFFED5B1B);
        } else {
            tv_contribution_num.setStartColor(0xFF337FE4);
            tv_contribution_num.setEndColor(0xFF0A2C88);
        }
        int resource = ourTeam ? R.mipmap.icon_our_contribution_avatar : R.mipmap.icon_other_contribution_avatar;
        // The failed state overrides both the team avatar frame and the team colors with grey.
        if (status == STATUS_FAILED) {
            resource = R.mipmap.icon_fail_contribution_avatar;
            tv_contribution_num.setStartColor(0xFF8C8C8C);
            tv_contribution_num.setEndColor(0xFF6C6C6C);
        }
        tv_contribution_num.resetBackground();
        ImageView imageView = holder.getImageView(R.id.iv_pk_contribution_avatar);
        imageView.setBackgroundResource(resource);
        // Slots beyond the list keep their frame but clear any avatar left over from a recycled
        // holder.
        if (user == null) {
            imageView.setImageDrawable(null);
            holder.setVisibility(R.id.iv_mvp, View.INVISIBLE);
            return;
        }
        imageLoader.displayImageWithDefault(user.getAvatar_url(), imageView, -1);
        // The MVP badge appears only on the first slot and only in STATUS_MVP; every other case
        // uses INVISIBLE, which keeps its space in the layout.
        if (position == 0) {
            if (status == STATUS_MVP) {
                holder.setImageResource(R.id.iv_mvp, R.mipmap.icon_our_contribution_vip);
                holder.setVisibility(R.id.iv_mvp, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_mvp, View.INVISIBLE);
            }
        } else {
            holder.setVisibility(R.id.iv_mvp, View.INVISIBLE);
        }
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One handler per holder serves both the item view and its container child.
        ItemClickHandler handler = new ItemClickHandler(holder);
        holder.itemView.setOnClickListener(handler);
        holder.setOnClickListener(R.id.container, handler);
    }

    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    private User getUserAt(int position) {
        if (users == null) {
            return null;
        }
        // Both ends are guarded, so negative positions and positions past the list return null.
        if (position >= 0 && position <= users.size() - 1) {
            return users.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnContributionClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The row always has four slots regardless of the list size, and missing users are drawn
        // as empty slots.
        return 4;
    }
}
