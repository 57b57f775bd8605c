package com.app.push;

/** Another name for com.app.event.EventRegistry; getInstance() gives the one registry. */
public class EventRegistry extends com.app.event.EventRegistry {
    private EventRegistry() {
    }
}
