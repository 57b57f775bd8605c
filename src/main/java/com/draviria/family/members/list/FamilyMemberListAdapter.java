/*
 * Binds family members or visitors from the list held by FamilyMemberListPresenter into rows. The
 * presenter's list type picks the row layout and the extra visitor fields. The adapter keeps no
 * copy of the data: the item count and each row come straight from presenter.getMembers(), so the
 * presenter must change that list before the fragment notifies this adapter. Row taps go back to
 * the presenter: a visitor row opens the user's profile, and a member row asks the presenter to
 * show the action menu.
 */
package com.draviria.family.members.list;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.app.views.FrameAvatarView;
import com.draviria.family.R;
import com.bravatro.kiwi.util.NobleIconHelper;

/**
 * 家族成员列表适配器
 */
public class FamilyMemberListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private FamilyMemberListPresenter presenter;
    private ImageLoader helper;

    public FamilyMemberListAdapter(FamilyMemberListPresenter presenter) {
        this.presenter = presenter;
        helper = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        // List type 2 is the visitor list; every other type uses the member row layout.
        if (presenter.getListType() == 2) {
            return R.layout.item_family_member_tourist;
        } else {
            return R.layout.item_family_member;
        }
    }


    @Override
    protected void onBindItem(BaseViewHolder holder, int pos) {

        // getMember returns null for a position outside the list; in that case the row keeps
        // whatever it showed before.
        User user = presenter.getMember(pos);
        if (user == null) {
            return;
        }
        holder.setText(R.id.tv_name, user.getNickname());
        holder.setText(R.id.tv_vitality, "今日活跃度：" + user.getDay_score());
        holder.setAgeText(R.id.tv_age, user.getAge());
        ((AnsenTextView) holder.getView(R.id.tv_age)).setSelected(user.isMan(), true);
        holder.setText(R.id.tv_role, user.getRole_text());
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            // The animated SVGA icon is preferred when it has a URL; otherwise the static noble
            // icon URL is loaded.
            holder.loadImage(R.id.iv_noble, TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getNoble_icon_url() : user.getNoble_icon_svga_url());

        } else {
            holder.setVisibility(R.id.iv_noble, View.GONE);

        }
        // The position is attached with the listener so clickListener can look the user up again
        // when the row is tapped.
        holder.setClickListener(clickListener, pos);
        // The role tag appears only for managers, and its selected state is set for the patriarch,
        // so the patriarch and elders can be styled apart.
        if (user.isManager()) {
            holder.setVisibility(R.id.tv_role, View.VISIBLE);
            holder.setSelected(R.id.tv_role, user.isPatriarch());
        } else {
            holder.setVisibility(R.id.tv_role, View.GONE);
        }
        NobleIconHelper.loadNameplate((SVGAImageView) holder.getView(R.id.svga_tag), user.getNameplate_url());

        ((FrameAvatarView) holder.getView(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_info());
        // Visitors who are active now show the active badge; others show their last-active text
        // instead. The hidden views use INVISIBLE, so the row keeps its layout.
        if (presenter.getListType() == 2) {
            //展示游客信息
            if (user.isIs_active_visitor()) {
                holder.setVisibility(R.id.tv_active, View.VISIBLE);
                holder.setVisibility(R.id.tv_active_time, View.INVISIBLE);
                holder.setVisibility(R.id.tv_active_time_title, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.tv_active, View.INVISIBLE);
                holder.setVisibility(R.id.tv_active_time, View.VISIBLE);
                holder.setText(R.id.tv_active_time, (user.getVisitor_active_at_text()));
                holder.setVisibility(R.id.tv_active_time_title, View.VISIBLE);
            }
        }

    }


    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Expects the clicked view to carry its position as a tag keyed by its own id; a
            // missing tag would fail on the int cast.
            int pos = (int) v.getTag(v.getId());
            if (presenter.getListType() == 2) {
                User user = presenter.getMember(pos);
                if (user == null) {
                    return;
                }
                presenter.getRouter().openUserProfile(user.getId());
            } else {
                // Member rows go through the presenter to the fragment's showMemberMenu, which
                // chooses between opening the profile and offering management actions.
                presenter.showMemberMenu(pos);

            }
        }
    };

    @Override
    public int getItemCount() {
        // Counts the presenter's list, so any removal there must be followed by a notify call to
        // keep the two in step.
        return presenter.getMembers().size();
    }
}
