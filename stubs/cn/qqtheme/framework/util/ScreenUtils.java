// Stand-in for AndroidPicker (cn.qqtheme.framework.util.ScreenUtils): screen helpers.
package cn.qqtheme.framework.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {
    /** Keeps the screen on while the activity's window is shown. */
    public static void keepBright(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
