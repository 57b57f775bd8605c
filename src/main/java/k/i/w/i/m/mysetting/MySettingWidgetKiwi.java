/*
 * Builds the settings menu: every row id in ROWS shares one click listener, which routes by view
 * id to a navigator page or to logout. The fee and goddess rows are shown only to women once the
 * view is built. The static logout method is package-visible so that UserTransitionWidgetKiwi can
 * reuse it. It shows progress, makes one server call and, in the callback, clears the stored
 * login, drops the in-memory user and returns to login.
 */
package k.i.w.i.m.mysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.ui.OnNormalClickListener;
import com.bravatro.kiwi.navigation.BaseNavigator;

/**
 * 设置: one row for each settings page, and logging out.
 */
public class MySettingWidgetKiwi extends BaseWidget {
    /**
     * Each id here gets the shared clickListener in addViewAction. A new row needs an entry here
     * and a matching branch in the listener; without the entry its taps do nothing.
     */
    private static final int[] ROWS = {R.id.tv_account_setting, R.id.tv_general_setting, R.id.tv_privacy_setting,
            R.id.tv_fee_setting, R.id.tv_goddess_setting, R.id.tv_noble_setting, R.id.tv_blacklist,
            R.id.tv_notification_setting, R.id.tv_permission_setting, R.id.tv_beauty_setting, R.id.tv_teenagers,
            R.id.tv_network_report, R.id.tv_feedback, R.id.tv_about_me, R.id.tv_user_transition, R.id.tv_logout};

    /**
     * Created lazily in getPresenter with this widget as its view. onAfterCreate and the click
     * listener read the field directly.
     */
    private BasePresenter2 presenter;

    public MySettingWidgetKiwi(Context context) {
        super(context);
    }

    public MySettingWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySettingWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter2(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_setting_kiwi);
    }

    @Override
    protected void addViewAction() {
        for (int id : ROWS) {
            setViewOnClick(id, clickListener);
        }
    }

    @Override
    protected void onAfterCreate() {
        // Call prices and call answering are set by women only.
        boolean women = presenter.getCurrentUser().isWomen();
        // The boolean form of setVisibility hides these two rows for anyone who is not a woman. It
        // only affects visibility, so the listener branches for them stay in place.
        setVisibility(R.id.tv_fee_setting, women);
        setVisibility(R.id.tv_goddess_setting, women);
    }

    private final OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The router is fetched on each tap. The if-chain matches the tapped view's id against
            // the ids in ROWS, and an id without a branch is ignored.
            BaseNavigator router = presenter.getRouter();
            int id = v.getId();
            if (id == R.id.tv_account_setting) {
                router.openAccountSetting();
            } else if (id == R.id.tv_general_setting) {
                router.openGeneralSetting();
            } else if (id == R.id.tv_privacy_setting) {
                router.openPrivacySetting();
            } else if (id == R.id.tv_fee_setting) {
                router.openFeeSetting();
            } else if (id == R.id.tv_goddess_setting) {
                router.openGoddessSetting();
            } else if (id == R.id.tv_noble_setting) {
                router.openNobleSetting();
            } else if (id == R.id.tv_blacklist) {
                router.openBlackList();
            } else if (id == R.id.tv_notification_setting) {
                router.openNotificationSetting();
            } else if (id == R.id.tv_permission_setting) {
                router.openPermissionSetting();
            } else if (id == R.id.tv_beauty_setting) {
                router.openBeautySetting();
            } else if (id == R.id.tv_teenagers) {
                router.openTeenagersStatus();
            } else if (id == R.id.tv_network_report) {
                router.openNetworkReport();
            } else if (id == R.id.tv_feedback) {
                router.openFeedBack();
            } else if (id == R.id.tv_about_me) {
                router.openAboutMe();
            } else if (id == R.id.tv_user_transition) {
                router.openUserTransition();
            } else if (id == R.id.tv_logout) {
                // Passes this widget so that logout can show and hide its progress indicator.
                logout(MySettingWidgetKiwi.this);
            }
        }
    };

    /** Ends the session on the server; whatever it answers, the app logs out here. */
    static void logout(final BaseWidget widget) {
        // The progress indicator stays up until the server callback arrives.
        widget.showProgress();
        ServiceProvider.getBadgeProvider().fetchUserSession(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                widget.hideProgress();
                // The stored login state is cleared before the in-memory user is set to null and
                // the navigator returns to login. The User in the callback is not read, so a
                // failed call logs out the same way.
                ServiceProvider.getActivityHelper().getAppContext().clearLoginState();
                RuntimeData.getInstance().setUser(null);
                BaseNavigator.getInstance().logoutToLogin();
            }
        });
    }
}
