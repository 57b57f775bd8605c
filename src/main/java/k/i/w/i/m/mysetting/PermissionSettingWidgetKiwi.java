/*
 * Rebuilds a list of permission rows in onResume from the PERMISSIONS table. Each row shows its
 * label and whether the permission is granted at that moment. Every row shares one listener that
 * opens this app's system details page, where permissions are changed. Returning from that page
 * triggers onResume again, which refreshes the states.
 */
package k.i.w.i.m.mysetting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.activity.BaseWidget;
import com.app.ui.OnNormalClickListener;

/**
 * 权限设置: the system permissions the app uses and whether each is granted; a row opens the app's
 * system settings page, and the states are read again on return.
 */
public class PermissionSettingWidgetKiwi extends BaseWidget {
    /**
     * Each entry pairs a manifest permission with its label, in display order. Adding an entry
     * adds a row; nothing else needs changing.
     */
    private static final String[][] PERMISSIONS = {
            {Manifest.permission.CAMERA, "相机（视频通话、直播、认证）"},
            {Manifest.permission.RECORD_AUDIO, "麦克风（语音、通话、直播）"},
            {Manifest.permission.ACCESS_FINE_LOCATION, "位置（附近的人）"},
            {Manifest.permission.READ_EXTERNAL_STORAGE, "存储（发送图片、保存图片）"}};

    /**
     * The container found in onCreateContent. onResume fills it with one TextView for each
     * permission.
     */
    private LinearLayout listView;

    public PermissionSettingWidgetKiwi(Context context) {
        super(context);
    }

    public PermissionSettingWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionSettingWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_permission_setting_kiwi);
        listView = findViewById(R.id.ll_permissions);
    }

    @Override
    public void onResume() {
        // Clearing first stops each resume from appending a second copy of the rows.
        listView.removeAllViews();
        for (String[] permission : PERMISSIONS) {
            // Only checks the current grant state; nothing here asks the user for a permission.
            boolean granted = ContextCompat.checkSelfPermission(getContext(), permission[0]) == PackageManager.PERMISSION_GRANTED;
            TextView row = new TextView(getContext());
            // setPadding takes raw pixels, so the row spacing varies with screen density.
            row.setPadding(40, 40, 40, 40);
            row.setText(permission[1] + "    " + (granted ? "已允许" : "去设置"));
            row.setOnClickListener(openSettings);
            listView.addView(row);
        }
    }

    /**
     * Shared by all rows: whichever row is tapped, it opens the same app details page, identified
     * by a package: URI.
     */
    private final OnNormalClickListener openSettings = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getContext().getPackageName(), null));
            getActivity().startActivity(intent);
        }
    };
}
