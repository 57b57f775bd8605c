/*
 * Lists menu entries as icon-and-title rows and reports clicks to an OnMenuClickListener as the
 * row position plus the entry's type. setMenus replaces the whole list and refreshes every row.
 * When an entry of type "pk_entrance" is bound, its icon view is also passed to the listener so
 * the caller can work with that view directly.
 */
package app.live.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Menu;
import com.app.ui.OnNormalClickListener;

import java.util.List;

import k.i.w.i.m.live.R;

public class MenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private List<Menu> menus;
    private OnMenuClickListener listener;

    public MenuAdapter(Context context, OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_more_menu_kiwi;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        // menus is non-null here, because getItemCount returns 0 while it is null or empty.
        // getType must not be null, since equals is called on it.
        Menu menu = menus.get(position);
        ImageView imageView = holder.getImageView(R.id.menu_icon);
        AnsenTextView menuText = (AnsenTextView) holder.getView(R.id.menu_title);
        menuText.setText(menu.getTitle());
        imageView.setImageResource(menu.getRes_id());
        holder.itemPosition = position;
        if (menu.getType().equals("pk_entrance") && listener != null) {
            listener.onPkEntranceBound(imageView);
        }
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener is attached per holder when the holder is created. It looks up the position
        // only at click time, so recycled rows report their current item.
        holder.itemView.setOnClickListener(new MenuItemClickListener(holder));
    }

    @Override
    public int getItemCount() {
        // Both a null list and an empty list count as no rows.
        if (menus == null || menus.isEmpty()) {
            return 0;
        } else {
            return menus.size();
        }
    }

    /* 菜单项点击事件 */
    class MenuItemClickListener extends OnNormalClickListener {
        private BaseViewHolder holder;

        public MenuItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The entry and the position both come from the holder's current adapter position, so
            // a row that has moved still reports the right entry.
            Menu menu = menus.get(holder.getAdapterPosition());
            if (listener != null) {
                listener.onMenuClick(holder.getAdapterPosition(), menu.getType());
            }
        }
    }

    /**
     * 菜单点击事件回调
     */
    public interface OnMenuClickListener {

        /**
         * PK 入口菜单项绑定时回调
         */
        default void onPkEntranceBound(View view) {

        }

        /**
         * 菜单项被点击后回调
         *
         * @param position 序号
         * @param type     类型
         */
        default void onMenuClick(int position, String type) {

        }

    }


}
