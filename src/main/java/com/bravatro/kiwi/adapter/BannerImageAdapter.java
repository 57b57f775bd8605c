/*
 * Feeds Banner items to the banner carousel. onCreateHolder inflates item_banner into a
 * BannerViewHolder, and onBindView loads each banner's image URL into that holder's ImageView
 * through one ImageLoader.
 */
package com.bravatro.kiwi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.protocol.bean.Banner;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<Banner, BannerViewHolder> {
    private ImageLoader imageLoader;

    public BannerImageAdapter(List<Banner> mData) {
        super(mData);
        // One loader is created per adapter and reused for every bind; -1 is passed as its
        // constructor argument.
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Banner banner, int position, int size) {
        imageLoader.displayImage(banner.getImage_url(), holder.image);
    }
}
