/*
 * Shows user tag cards, each with a description, a background image and a tag image. Tapping a
 * card opens the tag's click URL through the chat provider. The tag image plays as an SVGA
 * animation when its URL contains ".svga" and loads as a still image otherwise.
 */
package com.bravatro.kiwi.adapter;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * 用户标签卡片适配器
 */
public class UserTagAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private List<TagInfo> tags;
    private OnTagClickListener listener;
    public UserTagAdapter(List<TagInfo> tags, OnTagClickListener listener) {
        this.tags = tags;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_label_cards_infos;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        TagInfo tag = tags.get(position);
        if (tag == null) {
            return;
        }
        holder.setText(R.id.tv_desc, tag.getDescription());
        holder.loadImage(R.id.iv_bg, tag.getBg_url());
        AutoSvgaImageView svgaImageView = holder.findView(R.id.iv_tags);
        // This is a substring test, so a URL containing ".svga" anywhere, not only as its
        // extension, takes the animation path.
        if (tag.getImage_url().contains(".svga")) {
            svgaImageView.loadSvga(tag.getImage_url());
        } else {
            holder.loadImage(R.id.iv_tags, tag.getImage_url());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tag that has no click URL does nothing.
                if (!TextUtils.isEmpty(tag.getClick_url())) {
                    ServiceProvider.getChatProvider().openUrl(tag.getClick_url());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cards, so bindItem is never called on a null list.
        return tags == null ? 0 : tags.size();
    }

    public interface OnTagClickListener {

    }
}
