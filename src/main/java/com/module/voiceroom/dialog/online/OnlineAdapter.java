/*
 * Renders the online-user rows of a voice room from OnlineUserPresenter, which owns the list; the
 * adapter keeps no copy and reads each row and the count through the presenter. Binding fills the
 * nickname, fortune level, noble icon, avatar, auth badge, nameplate animation and age, then
 * registers one shared click listener per row. A tap is turned back into a User and passed to
 * presenter.selectUser. Any change to the presenter's list has to be followed by a notify call on
 * this adapter.
 */
package com.module.voiceroom.dialog.online;

import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.module.voiceroom.R;
import com.bravatro.kiwi.helper.NobleIconHelper;

public class OnlineAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private OnlineUserPresenter presenter;
    private ImageLoader helper;
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The view's tag under its own id must hold the Integer row position; getUser returns
            // null for a position outside the list, so a tap on a stale row does nothing.
            int position = (int) view.getTag(view.getId());
            User user = presenter.getUser(position);
            if (user == null) return;
            presenter.selectUser(user);
        }
    };

    public OnlineAdapter(OnlineUserPresenter presenter) {
        super();
        this.presenter = presenter;
        helper = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_header_rangking_adapter_online;
    }

    @Override
    protected void onBindData(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) return;
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.getLevelView(R.id.lv_fortune).setLevel(user.getFortune_level_info());
        // Each optional badge is set to VISIBLE or GONE on both branches, because a recycled
        // holder keeps the previous row's visibility.
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.displayImage(R.id.iv_noble, user.getNoble_icon_url());
        } else {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getAvatar_url()))
            holder.displayImage(R.id.iv_avatar, user.getAvatar_url());
        if (user.isRealAuthPerson())
            holder.setVisibility(R.id.iv_auth, View.VISIBLE);
        else holder.setVisibility(R.id.iv_auth, View.GONE);
        SVGAImageView mSvgaImageView = (SVGAImageView) holder.getView(R.id.svga_tag);
        // The nameplate slot treats the width and height of the Size from the nameplate URL as dp.
        // A Size of 40 by 20 becomes dp2px(40) by dp2px(20); when getImageSizeByUrl returns null,
        // the slot falls back to dp2px(32) by dp2px(17).
        int DEFAULT_VALUE_WIDTH = DisplayHelper.dp2px(32);
        int DEFAULT_VALUE_HEIGHT = DisplayHelper.dp2px(17);
        Size imageSize = BaseUtil.getImageSizeByUrl(user.getNameplate_url());
        int nobleIconWidth = (imageSize == null) ? DEFAULT_VALUE_WIDTH : DisplayHelper.dp2px(imageSize.getWidth());
        int nobleIconHeight = (imageSize == null) ? DEFAULT_VALUE_HEIGHT : DisplayHelper.dp2px(imageSize.getHeight());
        // The layout params are resized before showNameplate runs, so the animation is laid out in
        // a slot sized for this row's nameplate.
        ConstraintLayout.LayoutParams layTagLP = (ConstraintLayout.LayoutParams) mSvgaImageView.getLayoutParams();
        layTagLP.height = nobleIconHeight;
        layTagLP.width = nobleIconWidth;
        mSvgaImageView.setLayoutParams(layTagLP);
        NobleIconHelper.showNameplate(mSvgaImageView, user.getNameplate_url());
        holder.setText(R.id.tv_age, user.getAge());
        // The age label is selected only when getSex() returns 1 and is cleared otherwise, so a
        // recycled row never keeps the old state.
        holder.setSelected(R.id.tv_age, user.getSex() == 1);
        holder.setItemClickListener(clickListener, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The adapter installs its own vertical, non-reversed LinearLayoutManager when attached,
        // so the host only needs to call setAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter, so it always matches the positions for
        // which getUser returns a user.
        return presenter.getUserCount();
    }
}
