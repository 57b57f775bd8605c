/*
 * Changes the activity window's status bar: its colour, whether its icons are drawn dark, and
 * full-screen mode. Each change is made by setting window flags or system UI flags on the decor
 * view.
 */
package com.app.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/** Status bar colour, icon tint and full screen. */
public class StatusBarHelper {

    /** Dark status bar icons, for light backgrounds. */
    public static void setStatusBarDarkMode(Activity activity) {
        setDarkIcons(activity.getWindow(), true);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds itself, or setStatusBarColor has no
        // visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** Sets the colour and whether the icons are dark (true) or light (false). */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean darkIcons) {
        setStatusBarColor(activity, colorRes);
        setDarkIcons(activity.getWindow(), darkIcons);
    }

    public static void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = window.getDecorView();
        // ORed into the current flags so that a light status bar setting made earlier is kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private static void setDarkIcons(Window window, boolean dark) {
        View decor = window.getDecorView();
        // Only the light status bar bit is changed; the other visibility flags, such as those set
        // by fullScreen, stay as they were.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
