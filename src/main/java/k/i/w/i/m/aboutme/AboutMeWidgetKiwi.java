/*
 * Fills the about screen. It loads the layout and shows the app's label and version name, read
 * from the PackageManager. Taps on the online service and feedback rows go to the router.
 */
package k.i.w.i.m.aboutme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.ui.OnNormalClickListener;

import k.i.w.i.m.mysetting.R;

/**
 * 关于我们: the app's name and version, with the ways to reach the service team.
 */
public class AboutMeWidgetKiwi extends BaseWidget {
    private BasePresenter2 presenter;

    public AboutMeWidgetKiwi(Context context) {
        super(context);
    }

    public AboutMeWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutMeWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first request and reused after that; the click listener reads the same
        // field.
        if (presenter == null) {
            presenter = new BasePresenter2(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_about_me_kiwi);
    }

    @Override
    protected void addViewAction() {
        OnNormalClickListener listener = new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // One listener serves both rows and tells them apart by view id.
                if (v.getId() == R.id.tv_online_service) {
                    presenter.getRouter().openOnlineService("about_me");
                } else if (v.getId() == R.id.tv_feedback) {
                    presenter.getRouter().openFeedBack();
                }
            }
        };
        setViewOnClick(R.id.tv_online_service, listener);
        setViewOnClick(R.id.tv_feedback, listener);
    }

    @Override
    protected void onAfterCreate() {
        Context context = getContext();
        // The name is the application label, so it comes from the app's own resources rather than
        // from text in this layout.
        setText(R.id.tv_app_name, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        try {
            // Looks up this app's own package with no flags. If that throws NameNotFoundException,
            // the version row is hidden rather than left blank.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            setText(R.id.tv_version, "版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            setVisibility(R.id.tv_version, false);
        }
    }
}
