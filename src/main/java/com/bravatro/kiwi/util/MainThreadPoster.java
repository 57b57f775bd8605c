package com.bravatro.kiwi.util;

import android.view.View;
import android.widget.Toast;

import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;
import com.app.thread.ThreadPoolManager;

/** Runs work on a view's (main) thread, and sends gifts picked in a gift panel. */
public class MainThreadPoster {

    public static void post(View view, Runnable task) {
        if (view != null) {
            view.post(task);
        } else {
            ThreadPoolManager.getInstance().getMainExecutor().execute(task);
        }
    }

    public static void postDelayed(View view, Runnable task, long delayMillis) {
        if (view != null) {
            view.postDelayed(task, delayMillis);
        } else {
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(task, delayMillis);
        }
    }

    /** Sends one gift to receiverId in a scene ("live", "familychat" ...) whose id is optionId. */
    public static void sendGift(Gift gift, Object optionId, String scene, Object receiverId) {
        sendGift(gift, optionId, scene, receiverId, "");
    }

    /**
     * GiftApi.sendGift(gift id, scene, scene id, receiver id, count 1, option type). A failure is shown
     * as a toast; the gift's effect arrives with the server's push.
     */
    public static void sendGift(Gift gift, Object optionId, String scene, Object receiverId, Object optionType) {
        if (gift == null) {
            return;
        }
        ServiceProvider.getRoomProvider().sendGift(String.valueOf(gift.getId()), text(scene), text(optionId),
                text(receiverId), 1, text(optionType), new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        if (result == null || !result.isSuccess()) {
                            String reason = result == null ? "" : result.getError_reason();
                            Toast.makeText(RuntimeData.getInstance().getContext(),
                                    reason == null || reason.isEmpty() ? "Gift not sent" : reason,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
