/*
 * Reuses the blacklist page's list machinery. It changes only which list is requested, through
 * getListKind, and how each row is bound, through bindUser.
 */
package k.i.w.i.m.mysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.ui.OnNormalClickListener;

import k.i.w.i.m.blacklist.BlackListWidgetKiwi;

/**
 * 谁看过我: the users who viewed this user's profile, latest first; a row opens that user.
 */
public class WatcherWidgetKiwi extends BlackListWidgetKiwi {

    public WatcherWidgetKiwi(Context context) {
        super(context);
    }

    public WatcherWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatcherWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getListKind() {
        // The parent uses this kind string to choose which user list to load, so this page loads
        // visitors instead of blocked users.
        return "visitors";
    }

    @Override
    protected void bindUser(BaseViewHolder holder, final User user) {
        holder.displayImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        // The action text shows the visitor text from the User, here getVisitor_active_at_text.
        holder.setText(R.id.tv_action, user.getVisitor_active_at_text());
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Opens by id, using the presenter inherited from the blacklist widget.
                presenter.getRouter().openUserDetailById(user.getId());
            }
        });
    }
}
