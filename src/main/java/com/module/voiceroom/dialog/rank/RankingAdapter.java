/*
 * The adapter keeps no list of its own. The row count and each row's user are read from the
 * presenter at bind time, and a tap looks the user up again by position. Only real users are
 * passed back to presenter.selectUser.
 */
package com.module.voiceroom.dialog.rank;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.ui.OnNormalClickListener;
import com.module.voiceroom.R;

/**
 * Ranking rows: place, avatar, nickname; the first three rows are the podium (2nd, 1st, 3rd),
 * placeholders included. A tap on a real user selects them.
 */
public class RankingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final RankingPresenter presenter;

    public RankingAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_voice_room_ranking;
    }

    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        // A null user skips binding, so the row keeps whatever the recycled holder last showed.
        if (user == null) {
            return;
        }
        // Positions 0, 1, 2, 3 show places 2, 1, 3, 4. The first two swap, and every later row
        // shows its position plus one.
        int place = position == 0 ? 2 : position == 1 ? 1 : position + 1;
        holder.setText(R.id.tv_rank, String.valueOf(place));
        holder.displayImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        // The position handed over here is what the listener reads back through view.getTag().
        holder.setItemClickListener(clickListener, position);
    }

    private final OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            User user = presenter.getUser((int) view.getTag());
            // Placeholder users with an id of 0 or below are not selectable.
            if (user != null && user.getId() > 0) {
                presenter.selectUser(user);
            }
        }
    };
}
