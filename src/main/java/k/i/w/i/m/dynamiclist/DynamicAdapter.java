/*
 * Binds each row from DynamicListPresenter, which owns the list: the count and each item are read
 * from it at bind time, and taps go back to it to like a dynamic or to route to the detail page.
 */
package k.i.w.i.m.dynamiclist;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.ui.OnNormalClickListener;
import com.bravatro.kiwi.R;

/**
 * Rows of a dynamic list: author, time, text, likes and comments. The heart likes it, the row
 * opens its detail.
 */
public class DynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final DynamicListPresenter presenter;

    public DynamicAdapter(DynamicListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        final Dynamic dynamic = presenter.getDynamic(position);
        holder.displayImage(R.id.iv_avatar, dynamic.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, dynamic.getNickname());
        holder.setText(R.id.tv_time, dynamic.getTime_text());
        holder.setText(R.id.tv_content, dynamic.getContent());
        holder.setText(R.id.tv_like_num, String.valueOf(dynamic.getLike_num()));
        // The like count is drawn selected when the current user has already liked the dynamic.
        holder.setSelected(R.id.tv_like_num, dynamic.isIs_like());
        holder.setText(R.id.tv_comment_num, String.valueOf(dynamic.getComment_num()));
        holder.getView(R.id.tv_like_num).setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Only an unliked dynamic sends a like, so a second tap does nothing; on success
                // the presenter marks this same object liked and asks for a redraw.
                if (!dynamic.isIs_like()) {
                    presenter.like(dynamic);
                }
            }
        });
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The detail page receives the dynamic's numeric id as a string.
                presenter.getRouter().openDynamicDetail(new UserForm(String.valueOf(dynamic.getId()), false));
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getDynamics().size();
    }
}
