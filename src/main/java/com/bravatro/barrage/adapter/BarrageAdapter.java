package com.bravatro.barrage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bravatro.barrage.ui.BarrageView;

import java.util.List;

/**
 * Feeds items to a BarrageView. Each item is inflated from getItemLayout(item), wrapped in the holder made by
 * onCreateViewHolder, bound, and sent across the view.
 */
public abstract class BarrageAdapter<T> {
    private final AdapterListener<T> listener;
    private final Context context;
    private BarrageView barrageView;

    public BarrageAdapter(AdapterListener<T> listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public abstract BarrageViewHolder<T> onCreateViewHolder(View root, int layoutResId);

    public abstract int getItemLayout(T item);

    public void setBarrageView(BarrageView barrageView) {
        this.barrageView = barrageView;
    }

    /** Queues the items to fly across, in list order. */
    public void setData(List<T> items) {
        addMessages(items);
    }

    /** Queues the items to fly across, in list order. */
    public void addMessages(List<T> items) {
        if (items == null || barrageView == null) {
            return;
        }
        for (T item : items) {
            barrageView.addItem(item);
        }
    }

    /** Builds and binds the view of one item; a clickable item reports taps to the listener. */
    public View createItemView(final T item, boolean clickable) {
        int layout = getItemLayout(item);
        View root = LayoutInflater.from(context).inflate(layout, null, false);
        final BarrageViewHolder<T> holder = onCreateViewHolder(root, layout);
        holder.item = item;
        holder.onBind(item);
        if (clickable && listener != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder, item);
                }
            });
        }
        return root;
    }

    public abstract static class BarrageViewHolder<T> {
        public final View itemView;
        T item;

        public BarrageViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public T getItem() {
            return item;
        }

        protected abstract void onBind(T data);
    }
}
