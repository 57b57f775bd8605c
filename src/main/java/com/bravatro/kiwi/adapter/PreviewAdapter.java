/*
 * Feeds image previews from either an array of URLs or a list of Album entries, depending on which
 * constructor was used. Every bind loads the image into the row's preview_image view. It also
 * attaches one shared click listener, which reports taps to OnPreviewClickListener without a
 * position.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * 图片预览适配器
 */
public class PreviewAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private List<Album> albums;
    private String[] urls;
    private OnPreviewClickListener listener;
    private ImageLoader imageLoader;
    private PhotoView photoView;

    public PreviewAdapter(String[] urls, OnPreviewClickListener listener) {
        this.listener = listener;
        this.urls = urls;
        imageLoader = new ImageLoader();
    }

    public PreviewAdapter(List<Album> albums, OnPreviewClickListener listener) {
        this.listener = listener;
        this.albums = albums;
        imageLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_preview;
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (listener != null) {
                listener.onItemClick();
            }
        }
    };

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // bindItem checks URLs first while getItemCount checks albums first. Each constructor sets
        // only one source, so the two orders always pick the same one.
        if (hasUrls()) {
            imageLoader.displayImage(urls[position], holder.getImageView(R.id.preview_image));
        } else if (hasAlbums()) {
            imageLoader.displayImage(albums.get(position).getFile_url(), holder.getImageView(R.id.preview_image));
        }
        // The field holds only the most recently bound PhotoView.
        photoView = holder.findView(R.id.preview_image);
        holder.findView(R.id.preview_image).setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        if (hasAlbums()) {
            return albums.size();
        } else if (hasUrls()) {
            return urls.length;
        }
        // Null or empty sources give zero rows, so bindItem is never reached without data.
        return 0;
    }

    private boolean hasUrls() {
        return urls != null && urls.length > 0;
    }

    private boolean hasAlbums() {
        return albums != null && !albums.isEmpty();
    }

    public interface OnPreviewClickListener {
        void onItemClick();
    }
}
