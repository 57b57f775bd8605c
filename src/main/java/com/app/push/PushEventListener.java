package com.app.push;

import java.util.List;

/** Another name for com.app.event.PushEventListener. */
public interface PushEventListener extends com.app.event.PushEventListener {
    @Override
    default void onDataEvent(String event, List data) {
        onDataChanged(event, data);
    }

    /** Another name for onDataEvent; a listener overrides one of the three. */
    default void onDataChanged(String event, List data) {
        onEvent(event, data);
    }

    /** A third name for onDataEvent (ChatListPresenter). */
    default void onEvent(String event, List data) {
    }
}
