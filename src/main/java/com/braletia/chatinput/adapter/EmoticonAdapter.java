/*
 * A RecyclerView adapter that shows emoticon images loaded from their URLs and reports the one
 * tapped. The keyword is only stored and handed back; it takes no part in binding. setData
 * replaces the adapter's own copy of the list and redraws everything.
 */
package com.braletia.chatinput.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.presenter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggested emoticon pictures for the keyword just typed; a tap picks one.
 */
public class EmoticonAdapter extends RecyclerView.Adapter<EmoticonAdapter.Holder> {
    private final List<EmoticonImage> images = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader();
    private EmoticonSelectListener listener;
    private String keyword;

    public void setListener(EmoticonSelectListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Copies the entries, so the caller's list can change without affecting the adapter. Null
     * clears the list.
     */
    public void setData(List<EmoticonImage> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoticon_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final EmoticonImage image = images.get(position);
        // One ImageLoader serves all cells and loads into each cell's iv_image.
        imageLoader.displayImage(image.getImage_url(), holder.itemView.findViewById(R.id.iv_image));
        // Each bind sets a new listener, so a recycled cell reports the image it currently shows.
        // The listener field is read at tap time.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEmoticonSelected(image);
            }
        });
    }

    public interface EmoticonSelectListener {
        void onEmoticonSelected(EmoticonImage emoticonImage);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
