/*
 * Fills the horizontal member strip on the family page, showing at most five users. The adapter
 * reads each user from the shared presenter by position instead of holding a list, so a notify
 * after each family load is enough to refresh it. Tapping a row, or the avatar id registered in
 * onBind, opens that user's page.
 */
package com.draviria.family.detail;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.draviria.family.R;

public class FamilyMemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {


  /**
   * The single source for the member list; getItemCount, onBind and the click listener all read
   * through it.
   */
  private FamilyDetailPresenter presenter;

  protected ImageLoader imageLoader;

  public FamilyMemberAdapter(FamilyDetailPresenter presenter) {
    this.presenter = presenter;
    imageLoader = new ImageLoader(-1);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_family_detail_member;
  }

  /**
   * 绑定数据
   * @param position
   */
  @Override
  protected void onBind(BaseViewHolder holder, final int position) {
    // A null user leaves the holder untouched, so a reused row keeps whatever it showed before.
    final User user = presenter.getMember(position);
    if (user == null) {
      return;
    }
    holder.displayImage(R.id.iv_member_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
    holder.setText(R.id.tv_member_name, (CharSequence) user.getNickname());
    //是否是管理员
    holder.setVisible(R.id.tv_family_role, user.isManager());
    // The role label is shown only for managers, and the patriarch's label is put in the selected
    // state. resetBackground is then called after these state changes.
    holder.setSelected(R.id.tv_family_role, user.isPatriarch());
    holder.setText(R.id.tv_family_role, (CharSequence) user.getRole_text());
    ((AnsenTextView) holder.getView(R.id.tv_family_role)).resetBackground();

    // Both the avatar view and the whole item pass the position along, and the listener reads it
    // back from the view's tag.
    holder.setOnClickListener(R.id.iv_avatar, itemClickListener, position);
    holder.setItemClickListener(itemClickListener, position);
  }

  @Override
  public void onRecycled(BaseViewHolder holder) {
    super.onRecycled(holder);
  }



  private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
    @Override
    public void onNormalClick(View v) {
      // The position is read from the tag stored under the clicked view's own id, so the same
      // listener works for the avatar and the item.
      int position = (int) v.getTag(v.getId());
      presenter.getRouter().openUserDetail(
          presenter.getMember(position).getId());
    }
  };
//只展示5个头像
  @Override
  public int getItemCount() {
    // Shows min(members, 5). For example, 8 members give 5 rows, 3 members give 3, and an empty
    // list gives none.
    return presenter.getMembers().size() <= 5 ? presenter.getMembers().size() : 5;
  }
}
