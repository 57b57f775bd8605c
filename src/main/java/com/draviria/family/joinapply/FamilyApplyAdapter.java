/*
 * Shows each join applicant from the presenter's user list as a row and sends row taps back to the
 * presenter. Rows read users by position from the presenter's shared list, so the item count and
 * each bound row follow its current contents. The check icon both shows and toggles a user's
 * selection, which the adapter copies into the presenter's selected list before asking it to
 * re-check the select-all state.
 */
package com.draviria.family.joinapply;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.draviria.family.R;

public class FamilyApplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private FamilyApplyPresenter presenter;

    public FamilyApplyAdapter(FamilyApplyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_family_auth;
    }

    @Override
    protected void bindItem(final BaseViewHolder holder, final int position) {
        // The position is always in range, because getItemCount takes its size from the same list.
        final User user = presenter.getUser(position);
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
        tvAge.setText(user.getAge());
        tvAge.setSelected(user.isMan(), true);
        holder.loadImage(R.id.iv_noble, user.getChat_noble_icon_url());
        holder.setVisibility(R.id.iv_noble, user.isNoble() ? View.VISIBLE : View.GONE);
        // Only the last row hides its divider; for example, with 3 users, the row at position 2
        // has no line.
        holder.setVisibility(R.id.vew_line, position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_status, user.getAuth_status_text());
        // Only users with status 0 can be selected. Any other status shows the ignore icon, and
        // taps on the check do nothing (see the status test in the click handler).
        if (user.getAuth_status() == 0) {
            if (user.isSelect()) {
                holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_checked);
            } else {
                holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_unchecked);
            }
        } else {
            holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_ignore);
        }
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.getNavigator().openUserPage(user.getId());
            }
        });
        holder.setOnClickListener(R.id.iv_check, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (user.getAuth_status() == 0) {
                    // The flag is flipped on the shared User object, so later rebinds and
                    // toggleSelectAll see the same state. updateSelection keeps the presenter's
                    // selected list in step, and the icon is then changed directly without
                    // notifying the adapter.
                    user.setSelect(!user.isSelect());
                    presenter.updateSelection(user, user.isSelect());
                    if (user.isSelect()) {
                        holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_checked);
                    } else {
                        holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_unchecked);
                    }
                    // If this tap unselected the last selected pending user, the presenter asks
                    // the view to reset select-all.
                    presenter.updateSelectAllState();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
