package com.bravatro.barrage.adapter;

/**
 * Told when a barrage item is tapped (only while the BarrageView's options allow clicks).
 */
public interface AdapterListener<T> {
    void onItemClick(BarrageAdapter.BarrageViewHolder<T> holder, T item);
}
