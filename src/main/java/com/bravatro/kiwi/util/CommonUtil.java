/*
 * Static forwards to com.bravatro.kiwi.util.MainThreadPoster: sending a gift with an option type,
 * and posting a task to a view, or to the main executor when the view is null.
 */
package com.bravatro.kiwi.util;

import android.view.View;

import com.app.model.protocol.bean.Gift;

public class CommonUtil {

    public static void sendGift(Gift gift, Object optionId, String scene, Object receiverId, Object optionType) {
        MainThreadPoster.sendGift(gift, optionId, scene, receiverId, optionType);
    }

    public static void runOnView(View view, Runnable task) {
        MainThreadPoster.post(view, task);
    }
}
