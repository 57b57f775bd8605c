/*
 * Shows whether the system currently allows this app's notifications and links to the system page
 * that changes it. The status is read in onResume, so returning from that page updates the text
 * without any other callback.
 */
package k.i.w.i.m.mysetting;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.app.activity.BaseWidget;
import com.app.ui.OnNormalClickListener;

/**
 * 通知设置: whether the system lets the app post notifications; the row opens the system page
 * that changes it, and the state is read again on return.
 */
public class NotificationSettingWidgetKiwi extends BaseWidget {

    public NotificationSettingWidgetKiwi(Context context) {
        super(context);
    }

    public NotificationSettingWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSettingWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_notification_setting_kiwi);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.ll_system_notification, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // ACTION_APP_NOTIFICATION_SETTINGS with the package extra opens the notification
                // page of this app rather than the general settings page.
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        // areNotificationsEnabled reflects the system switch at the moment of the call. Reading it
        // here on every resume picks up a change the user made in the system page.
        boolean enabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        setText(R.id.tv_notification_status, enabled ? "已开启" : "已关闭，去开启");
    }
}
