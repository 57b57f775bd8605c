/*
 * Shows the signed-in account's avatar, nickname and id. A button logs out through
 * MySettingWidgetKiwi.logout so that another account can sign in. The user data is read once in
 * onAfterCreate from the lazily created presenter.
 */
package k.i.w.i.m.mysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;

/**
 * 切换账号: the account in use, and leaving it to log in with another.
 */
public class UserTransitionWidgetKiwi extends BaseWidget {
    private BasePresenter2 presenter;

    public UserTransitionWidgetKiwi(Context context) {
        super(context);
    }

    public UserTransitionWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTransitionWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // Created without a view argument, unlike the presenter in MySettingWidgetKiwi.
            presenter = new BasePresenter2();
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_user_transition_kiwi);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_other_account, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Same server call and local cleanup as the logout row in the settings menu, with
                // this widget's progress indicator shown meanwhile.
                MySettingWidgetKiwi.logout(UserTransitionWidgetKiwi.this);
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        User user = presenter.getCurrentUser();
        // The default avatar mipmap is passed to ImageLoader for use in place of the user's avatar
        // image.
        new ImageLoader(R.mipmap.icon_default_avatar).display(user.getAvatar_url(), findViewById(R.id.iv_avatar));
        setText(R.id.tv_nickname, user.getNickname());
        // The numeric id is prefixed with a label and full-width colon, for example 1024 shows as
        // ID：1024.
        setText(R.id.tv_user_id, "ID：" + user.getId());
    }
}
