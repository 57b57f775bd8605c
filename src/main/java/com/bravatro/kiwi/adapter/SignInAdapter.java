/*
 * Renders sign-in day cells whose data and count both come from a SignInProvider. bindItem writes
 * the name and day text, styles the cell container and icons by the entry's status, and then calls
 * resetBackground. Finally it picks a small or a large icon view by position.
 */
package com.bravatro.kiwi.adapter;

import android.graphics.Color;
import android.view.View;

import com.braletia.shape.AnsenConstraintLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;
import com.bravatro.presenter.SignInProvider;

/**
 * 签到适配器
 */
public class SignInAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private ImageLoader imageLoader;
    private SignInProvider signInProvider;
    /**
     * Holds the container of the row being bound. bindItem reassigns it before each use, so it
     * only refers to the current row during one bind.
     */
    private AnsenConstraintLayout container;
    public SignInAdapter(SignInProvider provider) {
        this.signInProvider = provider;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sign_in;
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int position = (int) view.getTag(view.getId());

        }
    };
    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        SignIn signIn = signInProvider.getSignIn(position);
        if (signIn == null) {
            return;
        }
        holder.setText(R.id.tv_name, signIn.getName());
        holder.setText(R.id.tv_state, signIn.getDay_text());
        holder.setItemClickListener(clickListener, position);
        container = holder.findView(R.id.acl_container);
        // Every branch sets the stroke width, the fill and the sign tag, so a recycled cell keeps
        // nothing from its previous status. Only status 1 shows the sign tag and uses the active
        // icon, and only status 2 draws a 1dp stroke.
        switch (signIn.getStatus()) {
            case 1:
                container.setStrokeWidth(0);
                container.setSolidColor(Color.parseColor("#337B508E"));
                holder.setVisible(R.id.iv_sign_tag, true);
                imageLoader.displayImage(signIn.getActive_icon(), holder.getImageView(R.id.iv_img));
                imageLoader.displayImage(signIn.getActive_icon(), holder.getImageView(R.id.iv_big_img));
                break;
            case 2:
                container.setStrokeColor(Color.parseColor("#E8ABFF"));
                container.setSolidColor(Color.parseColor("#F8E7FF"));
                container.setStrokeWidth(DisplayHelper.dp2px(1));
                holder.setVisible(R.id.iv_sign_tag, false);
                imageLoader.displayImage(signIn.getIcon(), holder.getImageView(R.id.iv_img));
                imageLoader.displayImage(signIn.getIcon(), holder.getImageView(R.id.iv_big_img));
                break;
            default:
                container.setStrokeWidth(0);
                holder.setVisible(R.id.iv_sign_tag, false);
                container.setSolidColor(Color.parseColor("#0f7B508E"));
                imageLoader.displayImage(signIn.getIcon(), holder.getImageView(R.id.iv_img));
                imageLoader.displayImage(signIn.getIcon(), holder.getImageView(R.id.iv_big_img));
                break;
        }
        // Called once, after all the stroke and fill values for this status have been set.
        container.resetBackground();
        // Positions 0 to 5, the first six cells, show iv_image and hide iv_big_img. Position 6 and
        // later show the big image instead, so in a 7-entry list only the last cell gets the large
        // icon.
        if (position <= 5) {
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            holder.setVisibility(R.id.iv_big_img, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.iv_image, View.INVISIBLE);
            holder.setVisibility(R.id.iv_big_img, View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return signInProvider.getSignInCount();
    }
}
