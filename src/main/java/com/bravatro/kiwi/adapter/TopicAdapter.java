/*
 * Rows are read from the presenter's topic list on every bind rather than held here, so a change
 * to that list shows once this adapter is notified.
 */
package com.bravatro.kiwi.adapter;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.bravatro.iview.TopicView;
import com.bravatro.kiwi.R;
import com.bravatro.presenter.TopicPresenter;

/**
 * The topic rows of the topic picker; a tap reports the row to the picker.
 */
public class TopicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final TopicPresenter presenter;

    public TopicAdapter(TopicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        holder.setText(R.id.tv_topic, presenter.getTopic(position).getContent());
        // The presenter's view must be a TopicView, or the cast fails on tap.
        holder.itemView.setOnClickListener(v -> ((TopicView) presenter.getView()).onTopicClick(position));
    }

    @Override
    public int getItemCount() {
        // A null topic list counts as zero rows.
        return presenter.getTopics() == null ? 0 : presenter.getTopics().size();
    }
}
