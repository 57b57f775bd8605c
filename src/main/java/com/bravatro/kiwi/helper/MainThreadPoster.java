package com.bravatro.kiwi.helper;

import com.app.model.protocol.bean.Gift;

/** Another name for com.bravatro.kiwi.util.MainThreadPoster; post(gift, ...) sends the gift. */
public class MainThreadPoster extends com.bravatro.kiwi.util.MainThreadPoster {

    public static void post(Gift gift, Object optionId, String scene, Object receiverId) {
        sendGift(gift, optionId, scene, receiverId);
    }
}
