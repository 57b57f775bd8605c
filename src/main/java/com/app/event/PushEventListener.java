package com.app.event;

import java.util.List;

/**
 * Receives the push events it was registered for with EventRegistry, on the main thread.
 */
public interface PushEventListener {
    /** data holds the event's items, parsed into the event's bean type. */
    void onDataEvent(String event, List data);

    /**
     * The push connection's state: 0 connected, 3 connecting, 6 reconnecting, 4 the poll failed
     * (bad network), 5 the push address could not be had.
     */
    default void onStatusChanged(int status) {
    }

    /** The listening page's lifecycle state changed. */
    default void onPageState(int lifecycle) {
    }
}
