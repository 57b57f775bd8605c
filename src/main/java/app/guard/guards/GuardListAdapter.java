/*
 * Binds each row of the guard list from the presenter's user list, which it reads by position and
 * never stores itself. Each row shows the avatar, rank value, nickname, age, noble badge, intimacy
 * lines and the anonymous and guarded marks, and passes clicks to the presenter with the row's
 * position.
 */
package app.guard.guards;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;

import k.i.w.i.m.guard.R;

public class GuardListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private GuardPresenter presenter;
    /**
     * Built with a default avatar resource, and each load also passes a default avatar chosen by
     * sex.
     */
    private ImageLoader avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public GuardListAdapter(GuardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_guard_kiwi;
    }

    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        final User user = presenter.getUser(position);
        // A position for which the presenter has no user is left unbound.
        if (user == null) {
            return;
        }
        avatarLoader.loadImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar),
                BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_num, "" +user.getRank_value());
        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView tv_age = (AnsenTextView) holder.getView(R.id.tv_age);
        tv_age.setSelected(user.isMan(), true);
        holder.setVisibleText(R.id.tv_age, user.getAge());
        // The noble image loads only when a static icon URL exists, and the SVGA URL is used
        // instead when present. Visibility is decided separately by isNoble.
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            avatarLoader.loadImage(TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getNoble_icon_url()
                    : user.getNoble_icon_svga_url(),
                    holder.getImageView(R.id.iv_noble));
        }
        holder.setVisible(R.id.iv_noble, user.isNoble());
        // Without intimacy info, both intimacy lines are hidden.
        if (user.getIntimacy_info() != null) {
            holder.setVisibleText(R.id.tv_intimacy, user.getIntimacy_info().getIntimacy_text());
            holder.setVisibleText(R.id.tv_intimacy_tip, user.getIntimacy_info().getDescribe());
        } else {
            holder.setVisible(R.id.tv_intimacy, false);
            holder.setVisible(R.id.tv_intimacy_tip, false);
        }
        holder.setVisible(R.id.iv_guard_anonymous, user.getAnonymous_status() == 1);
        holder.setVisible(R.id.tv_guarded, user.getGuard_status() == GuardInfo.GUARDED_KNIGHT);

        // The divider is hidden on the last row. For example, with five users, position 4 has no
        // divider.
        holder.setVisible(R.id.view_line, position != presenter.getGuardUsers().size() - 1);

        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The position is captured at bind time and passed to the presenter on click.
                presenter.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is read from the presenter on every call, so the fragment's
        // notifyDataSetChanged picks up any change to the list.
        return presenter.getGuardUsers().size();
    }

}
