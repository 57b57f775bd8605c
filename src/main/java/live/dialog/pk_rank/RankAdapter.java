/*
 * Binds PK ranking rows from a RankPresenter, which owns the list. The row count and each row come
 * from the presenter, so the adapter holds no data of its own. Avatar taps go back to the
 * presenter's openUser.
 */
package live.dialog.pk_rank;

import android.graphics.Color;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;

import k.i.w.i.m.live.R;

public class RankAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private RankPresenter presenter;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the position stored as a tag under the clicked view's own id. A position past
            // the end of the list yields null and is ignored.
            int position = (Integer) v.getTag(v.getId());
            User item = presenter.getUser(position);
            if (item == null) {
                return;
            }
            onItemClick(item);
        }
    };

    public RankAdapter(RankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_pk_rank;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        final User item = presenter.getUser(position);
        if (item == null) {
            return;
        }
        // The displayed rank is one-based, so position 0 shows 1.
        holder.setText(R.id.tv_rank, String.valueOf(position + 1));
        holder.setImage(R.id.iv_avatar, item.getAvatar_url());
        holder.setText(R.id.tv_nickname, item.getNickname());
        holder.setText(R.id.tv_rank_value, item.getScore_text());

        // 事件
        holder.setOnClickListener(R.id.iv_avatar, itemClickListener, position);

        // Rows are recycled, so every branch sets iv_first_bg. It shows only on the first row
        // after the PK is FINISHED, when the fight result is 1 on the own-room tab or 0 on the
        // other tab. INVISIBLE keeps its space in the layout.
        if (position == 0 && presenter.isPkFinished()) {
            if (presenter.isMyRank() && presenter.getFight().getResult() == 1) {
                holder.setVisibility(R.id.iv_first_bg, View.VISIBLE);
            } else if (!presenter.isMyRank() && presenter.getFight().getResult() == 0) {
                holder.setVisibility(R.id.iv_first_bg, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_first_bg, View.INVISIBLE);
            }
        } else {
            holder.setVisibility(R.id.iv_first_bg, View.INVISIBLE);
        }

        // The top three positions each get their own colour, and position 3 and beyond share the
        // last one.
        String color = position == 0 ? "#FFC05B" : position == 1 ? "#99AED3" :
                position == 2 ? "#CD9F6B" : "#B8B8B8";
        holder.setTextColor(R.id.tv_rank, Color.parseColor(color));

    }

    private void onItemClick(User item) {
        presenter.openUser(item);
    }

    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }
}
