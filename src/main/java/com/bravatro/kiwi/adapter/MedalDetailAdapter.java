/*
 * Shows gifts as medal rows with their price and image, and reports a tapped gift to the
 * registered OnGiftClickListener. setGifts has to be called before the list is displayed, because
 * getItemCount and bindItem read the list directly.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Gift;
import com.app.ui.OnNormalClickListener;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * 勋章详情适配器
 */
public class MedalDetailAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private List<Gift> gifts;
    private OnGiftClickListener listener;

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_medal_detail;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        final Gift gift = gifts.get(position);
        if (gift != null) {
            // Concatenating with an empty string turns the numeric price into its text form.
            holder.setText(R.id.tv_diamonds, gift.getPrice() + "");
            holder.loadImage(R.id.iv_medal, gift.getImage_url());
            // A new listener per bind captures this row's gift. The listener field is read at
            // click time, so setListener may be called after rows are bound.
            holder.itemView.setOnClickListener(new OnNormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (listener != null) {
                        listener.onGiftSelected(gift);
                    }
                }
            });
        }
    }

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public interface OnGiftClickListener {
        void onGiftSelected(Gift gift);
    }
}
