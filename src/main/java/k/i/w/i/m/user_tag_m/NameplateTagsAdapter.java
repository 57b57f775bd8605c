/*
 * Binds a list of nameplate tag image URLs into rows, each showing one tag in a view that plays
 * SVGA animations or shows static images. setTags replaces the list and redraws all rows. bindData
 * sizes each image from dimensions read from its URL, centers it and loads it by file type, while
 * empty entries collapse their row. A tap on a shown tag calls the optional click listener.
 */
package k.i.w.i.m.user_tag_m;

import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;

import java.util.List;

public class NameplateTagsAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private static interface TagClickListener {

        default void onTagClick() {
        }
    }

    /**
     * While this is null, taps on tags do nothing.
     */
    private TagClickListener clickListener;

    private List<String> tags;

    public void setTags(List<String> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_nameplate_tags;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        // Reads tags without a null check; getItemCount returns 0 for a null list, so rows are
        // bound only after a list is set.
        String value = tags.get(position);
        // Empty entries hide the tag and clear what the row showed before.
        if (TextUtils.isEmpty(value)) {
            holder.itemView.setTag(R.id.tv_tags, null);
            holder.itemView.setOnClickListener(null);
            holder.getView(R.id.tv_tags).setVisibility(View.GONE);
            return;
        }
        holder.itemView.setTag(R.id.tv_tags, value);
        AutoSvgaImageView mSImageView = (AutoSvgaImageView) holder.getView(R.id.tv_tags);
        mSImageView.setVisibility(View.VISIBLE);
        // Width and height from BaseUtil.getImageSizeByUrl are treated as dp; for example a size
        // of 40x13 becomes dp2px(40) by dp2px(13).
        Size imageSizeByUrl = BaseUtil.getImageSizeByUrl(value);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSImageView.getLayoutParams();
        if (imageSizeByUrl != null) {
            layoutParams.width = DisplayHelper.dp2px(imageSizeByUrl.getWidth());
            layoutParams.height = DisplayHelper.dp2px(imageSizeByUrl.getHeight());
        } else {
            // -2 is WRAP_CONTENT, so an image of unknown size keeps its own width at a fixed 13dp
            // height.
            layoutParams.width = -2;
            layoutParams.height = DisplayHelper.dp2px(13);
        }
        // 13 is RelativeLayout.CENTER_IN_PARENT, which centers the tag in its row.
        layoutParams.addRule(13);
        mSImageView.setLayoutParams(layoutParams);
        // Any URL containing ".svga" anywhere, not only at its end, goes to the SVGA player; all
        // others load as static images.
        if (value.contains(".svga")) {
            mSImageView.loadSvga(value);
        } else {
            holder.displayImage(R.id.tv_tags, value);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onTagClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return tags == null ? 0 : tags.size();
    }
}
