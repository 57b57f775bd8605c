package com.app.callback;

/**
 * Answer of a dialog that carries an action object.
 */
public interface ConfirmCallback {
    boolean onConfirm(Object obj);

    default void onCancel(Object obj) {
    }
}
