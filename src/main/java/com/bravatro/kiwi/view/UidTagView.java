/*
 * Shows a "UID:" label above a vertical list with one row per displayed number, taken from the
 * bound User's id, super number, super-number list and id tag. bindUser stores those values and
 * refreshes the inner adapter. There, getItemCount, getUidText and isUidEmpty together decide how
 * many rows there are and what each shows. Rows with a super number get gradient bold text and,
 * when allowed, a tag icon; otherwise the numeric user id is shown in a plain style. Tapping a row
 * copies its text and shows a toast.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.util.NobleIconHelper;

import java.util.ArrayList;
import java.util.List;

public class UidTagView extends RelativeLayout {

    private TextView titleView;
    private RecyclerView recyclerView;
    private TagInfo tagInfo;
    private String superNumber;
    private List<String> superNumbers;
    private User user;
    private ScrollLayoutManager layoutManager;
    private TagAdapter adapter;
    // 只显示超号
    private boolean superNumberOnly = false;
    private boolean copyEnabled = false;
    // 浅色字（深色底上）
    private boolean lightStyle = false;
    // 显示靓号标签图标
    private boolean showTag = true;

    public UidTagView(Context context) {
        this(context, null);
    }

    public UidTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UidTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_uid_tag, this, true);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv_container);
        superNumbers = new ArrayList<>();
        layoutManager = new ScrollLayoutManager(context, RecyclerView.VERTICAL, false);
        layoutManager.setCanScroll(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TagAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setSuperNumberOnly(boolean superNumberOnly) {
        this.superNumberOnly = superNumberOnly;
    }

    /** Light text for a dark background; takes effect at the next bindUser, like setSuperNumberOnly. */
    public void setLightStyle(boolean lightStyle) {
        this.lightStyle = lightStyle;
    }

    /** Whether the number's tag icon is shown. */
    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public void setUser(User user) {
        bindUser(user);
    }

    public void bindUser(User user) {
        // A null user only hides the view; the previously bound user and numbers stay stored.
        if (user == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.user = user;
            tagInfo = user.getId_tag();
            superNumber = user.getSuper_number();
            // The list may be null here, and every reader of superNumbers checks for null before
            // using it.
            superNumbers = user.getSuper_numbers();
            titleView.setText("UID:");
            if (lightStyle) {
                titleView.setTextColor(Color.WHITE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cases are checked in the same order as getItemCount. Example: superNumber empty, list [a,
     * b], superNumberOnly false gives two rows, a and b; the same with superNumberOnly true gives
     * one row with the user id.
     */
    private String getUidText(int position) {
        if (user == null) {
            return "";
        }
        if (isUidEmpty()) {
            return String.valueOf(user.getId());
        }
        if (superNumbers == null || superNumbers.isEmpty()) {
            return TextUtils.isEmpty(superNumber) ? String.valueOf(user.getId()) : superNumber;
        }
        if (superNumberOnly) {
            return superNumber;
        }
        // A position past the end yields an empty string, which bindItem then shows as the plain
        // user id.
        if (position >= superNumbers.size()) {
            return "";
        }
        return superNumbers.get(position);
    }

    /**
     * True when there is no super number to show: superNumber is empty and either only it may be
     * shown or the list is empty too.
     */
    private boolean isUidEmpty() {
        boolean isEmpty = TextUtils.isEmpty(superNumber);
        if (isEmpty) {
            if (superNumberOnly) {
                return true;
            }
            return superNumbers == null || superNumbers.isEmpty();
        }
        return false;
    }

    /**
     * Returns an empty string instead of failing when the list is null or the position is at or
     * past its end.
     */
    public String getSuperNumber(int position) {
        String number = "";
        if (superNumbers != null && position < superNumbers.size()) {
            number = superNumbers.get(position);
        }
        return number;
    }

    public void setCopyEnabled(boolean copyEnabled) {
        this.copyEnabled = copyEnabled;
    }

    private class TagAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read back from the tag stored under the clicked view's own id,
                // so it depends on setItemClickListener keeping it under that key.
                int position = (int) v.getTag(v.getId());
                // Copies the text this row shows and falls back to the user id when that text is
                // empty.
                String uidText = getUidText(position);
                if (!TextUtils.isEmpty(uidText)) {
                    NobleIconHelper.copyText(uidText);
                } else if (user != null) {
                    NobleIconHelper.copyText(String.valueOf(user.getId()));
                }
                // The toast is shown even when nothing was copied because both the text and the
                // user are missing.
                ServiceProvider.getActivityHelper().getToastHelper().showToast("复制成功");
            }
        };

        @Override
        protected int getLayoutId() {
            return R.layout.item_uid_tag;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            // The copy marker follows copyEnabled as it stands when the row is bound, not when it
            // was set.
            holder.setViewVisibility(R.id.tv_copy_uid, copyEnabled ? VISIBLE : GONE);
            String uidText = getUidText(position);
            // Both the no-number case and an empty row text use the plain style and the numeric
            // id, resetting gradient, bold and icon that a recycled row may still carry.
            if (isUidEmpty() || TextUtils.isEmpty(uidText)) {
                int plainColor = lightStyle ? Color.WHITE : Color.parseColor("#645873");
                ((AnsenTextView)holder.getView(R.id.tv_uid)).setStartColor(plainColor);
                ((AnsenTextView)holder.getView(R.id.tv_uid)).setEndColor(plainColor);
                ((AnsenTextView)holder.getView(R.id.tv_uid)).getPaint().setFakeBoldText(false);
                holder.setViewVisibility(R.id.svga_uid_tag, GONE);
                holder.setText(R.id.tv_uid, String.valueOf(user.getId()));
            } else {
                // A real super number gets a two-colour gradient and fake bold, overriding the
                // plain style a recycled row may still carry.
                holder.setText(R.id.tv_uid, uidText);
                ((AnsenTextView)holder.getView(R.id.tv_uid)).setStartColor(Color.parseColor("#FFA900"));
                ((AnsenTextView)holder.getView(R.id.tv_uid)).setEndColor(Color.parseColor("#FF4000"));
                ((AnsenTextView)holder.getView(R.id.tv_uid)).getPaint().setFakeBoldText(true);
                SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_uid_tag);
                if (tagInfo != null && showTag) {
                    holder.setViewVisibility(R.id.svga_uid_tag, VISIBLE);
                    // A tag of type "svga" is played as an animation; any other type is loaded as
                    // an image from the same URL.
                    if (TextUtils.equals("svga", tagInfo.getTag_type())) {
                        svgaImageView.loadSvga(tagInfo.getTag_url());
                    } else {
                        holder.setImageUrl(R.id.svga_uid_tag, tagInfo.getTag_url());
                    }
                } else {
                    holder.setViewVisibility(R.id.svga_uid_tag, GONE);
                    // Stopping the animation and clearing the drawable keeps a recycled row from
                    // holding a previous tag.
                    svgaImageView.stopSvga();
                    svgaImageView.setImageDrawable(null);
                }
            }
            holder.setItemClickListener(clickListener, position);
        }

        @Override
        public int getItemCount() {
            // One row for the id fallback, for a lone super number and for superNumberOnly;
            // otherwise one row per list entry.
            if (isUidEmpty()) {
                return 1;
            }
            if (superNumbers == null || superNumbers.isEmpty()) {
                return 1;
            }
            if (superNumberOnly) {
                return 1;
            }
            return superNumbers.size();
        }
    }
}
