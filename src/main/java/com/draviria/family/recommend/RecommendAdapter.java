/*
 * Binds the presenter's family list into rows and holds no data of its own: both the item count
 * and each item come from the presenter. The row layout depends on whether the latest response
 * asks for ranks, and in rank mode the first ten rows also show a coloured rank number. Each view
 * holder gets one click listener. That listener finds the family from the holder's current
 * position at click time and either opens the button's link or opens the family detail.
 */
package com.draviria.family.recommend;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.draviria.family.R;

public class RecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private RecommendPresenter presenter;
    private ImageLoader imageLoader;

    public RecommendAdapter(RecommendPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    protected int getItemLayout() {
        // getItemLayout takes no position, so every row uses the same layout, chosen from the
        // presenter's current rank flag.
        if (presenter.isRankShown()) {
            return R.layout.item_family_recommend_rank_adapter;
        }
        return R.layout.item_family_recommend_adapter;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        Family family = presenter.getFamily(position);
        // getFamily returns null for any position outside the list, and such a row is hidden
        // rather than bound.
        if (family == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        ((FrameAvatarView) holder.getView(R.id.iv_avatar)).loadAvatar(family.getAvatar_url(), R.mipmap.icon_default_avatar, family.getAvatar_frame_url()); // 设置头像
        holder.setText(R.id.tv_name, family.getName()); // 名字
        holder.setText(R.id.tv_member_num, family.getUser_num() + "人"); // 家族人数
        holder.setText(R.id.tv_active_num, family.getActive_score_text()); // 活力值数字
        holder.setText(R.id.tv_active, family.getRank_text()); // 前边的字
        holder.setText(R.id.tv_detail, family.getDescriptions()); // 详情
        /* 排名的数字变让颜色和数字 */
        if (presenter.isRankShown() && position < 10) {
            holder.setVisibility(R.id.tv_rank, View.VISIBLE);
            holder.setText(R.id.tv_rank, String.valueOf((position + 1)));
            if (position == 0) {
                holder.setTextColor(R.id.tv_rank, 0xffffc05b);
            } else if (position == 1) {
                holder.setTextColor(R.id.tv_rank, 0xff99aed3);
            } else if (position == 2) {
                holder.setTextColor(R.id.tv_rank, 0xffcd9f6b);
            } else {
                holder.setTextColor(R.id.tv_rank, 0xffb8b8b8);
            }
        } else {
            // INVISIBLE rather than GONE keeps the rank's space, so names line up with ranked
            // rows.
            holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
        }
        // The row view carries its family as a tag.
        holder.itemView.setTag(family);
        LevelView levelView = holder.findView(R.id.levelView);
        // findView can yield null, so the level is set only when the inflated layout has this
        // view.
        if (levelView != null) {
            levelView.setLevel(family.getLevel_info());
        }
        AutoSvgaImageView svgaTag = (AutoSvgaImageView) holder.getView(R.id.svga_tag);
        TagInfo tagInfo = family.getTag();
        // isSvga decides whether the tag URL is played as an SVGA animation or loaded as a plain
        // image.
        if (tagInfo != null) {
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            if (tagInfo.isSvga()) {// 设置标签的图片
                svgaTag.loadSvga(tagInfo.getTag_url());
            } else {
                imageLoader.displayImage(tagInfo.getTag_url(), svgaTag);
            }
        } else {
            holder.setVisibility(R.id.svga_tag, View.INVISIBLE);
            // A recycled row may still be showing an earlier family's tag, so any animation is
            // stopped and the image cleared.
            svgaTag.stopAnimation();
            svgaTag.setImageDrawable(null);
        }

        Button button_info = family.getButton_info();
        // A status of exactly 1 shows the voice room icon; any other value hides it.
        if (family.getVoice_room_status() == 1) {
            holder.setVisible(R.id.iv_voice_room_status, true);
            holder.setImageResource(R.id.iv_voice_room_status, R.mipmap.iocn_voice_room_status);
        } else {
            holder.setVisible(R.id.iv_voice_room_status, false);
        }
        if (button_info != null) {
            AnsenTextView rightText = (AnsenTextView) holder.getView(R.id.tv_join);
            //设置空心模式的边框
            if (!TextUtils.isEmpty(button_info.getColor())) {
                rightText.setStrokeWidth(DisplayHelper.dp2px(0.5f));
                rightText.setStrokeColor(Color.parseColor(button_info.getColor()));
                rightText.setTextColor(Color.parseColor(button_info.getColor()));
                rightText.resetBackground();
            }
            holder.setText(R.id.tv_join, button_info.getContent());
        } else {
            // Without button info, the label depends on membership: "进入" when the user has joined,
            // "加入" otherwise.
            holder.setText(R.id.tv_join, family.isIs_join() ? "进入" : "加入");
        }
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener per holder serves both the join button and the whole row, and tells them
        // apart by view id.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.tv_join, listener);
        holder.itemView.setOnClickListener(listener);
    }

    private class ItemClickListener extends OnNormalClickListener {
        private BaseViewHolder holder;

        ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is taken at click time so moved rows map to the right family. A holder
            // with no position gives -1, getFamily returns null, and the click is ignored.
            Family family = presenter.getFamily(holder.getAdapterPosition());
            if (family == null) {
                return;
            }
            Button button_info = family.getButton_info();
            // A family without button info opens the family detail for both the button and the row.
            if (v.getId() == R.id.tv_join && button_info != null) {// 打开按钮链接
                presenter.getRouter().openUrl(button_info.getClient_url());
            } else {// 家族详情
                presenter.getRouter().openFamilyDetail(String.valueOf(family.getId()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the presenter's list size, so the list must be changed only through the
        // presenter before notifying.
        return presenter.getFamilies().size();
    }

}
