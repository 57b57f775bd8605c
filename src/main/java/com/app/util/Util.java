/*
 * Small shared checks for activity state, the main thread, random numbers, the same day and
 * whether a package with a fixed name is installed.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Calendar;
import java.util.Random;

public class Util {
    private static final Random random = new Random();

    public static boolean isActivityUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int dip2px(float dp) {
        return DisplayHelper.dp2px(dp);
    }

    /** A random number from min to max, both included. */
    public static int getRandomInt(int min, int max) {
        // For example, min 3 and max 5 give nextInt(3), which returns 0 to 2, so the result is 3
        // to 5. A max below min makes the bound non-positive, and nextInt throws.
        return min + random.nextInt(max - min + 1);
    }

    /** Whether a time in epoch milliseconds falls on today's date. */
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Compared as year plus day of year in the device's default time zone.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isWeChatAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package throws NameNotFoundException, which is taken to mean it is not
            // installed.
            return false;
        }
    }
}
