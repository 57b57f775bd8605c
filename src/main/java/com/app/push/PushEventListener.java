package com.app.push;

/** Another name for com.app.event.PushEventListener. */
public interface PushEventListener extends com.app.event.PushEventListener {
}
