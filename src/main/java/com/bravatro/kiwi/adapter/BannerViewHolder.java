/*
 * Caches the banner row's ImageView once at construction so BannerImageAdapter can bind it
 * directly.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.kiwi.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public BannerViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.iv_image);
    }
}
