/*
 * Static shortcuts that forward posting to a view, delayed posting and gift sending to
 * com.bravatro.kiwi.util.MainThreadPoster, which the explicit import selects over the helper
 * package's class of the same name.
 */
package com.bravatro.kiwi.helper;

import android.view.View;

import com.app.model.protocol.bean.Gift;
import com.bravatro.kiwi.util.MainThreadPoster;

public class KiwiHelper {

    public static void postOnView(View view, Runnable task) {
        MainThreadPoster.post(view, task);
    }

    public static void postOnViewDelayed(View view, Runnable task, long delayMillis) {
        MainThreadPoster.postDelayed(view, task, delayMillis);
    }

    /**
     * roomId becomes the scene id, and the send goes out with an empty option type.
     */
    public static void handleGiftSent(Gift gift, Object roomId, String scene, Object receiverId) {
        MainThreadPoster.sendGift(gift, roomId, scene, receiverId);
    }
}
