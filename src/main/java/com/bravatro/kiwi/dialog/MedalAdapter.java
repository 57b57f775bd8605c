/*
 * Binds each medal's icon URL into an item_user_medal cell, one cell per entry of the list passed
 * in.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Medals;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * The strip of a user's medal icons on the user cards.
 */
public class MedalAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Held by reference, so changes made by the caller appear after a notify.
     */
    private final List<Medals> medals;

    public MedalAdapter(Context context, List<Medals> medals) {
        this.context = context;
        this.medals = medals;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_medal;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // Only the icon is shown; name and progress belong to the medal dialog.
        holder.displayImage(R.id.iv_medal, medals.get(position).getIcon_url());
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }
}
