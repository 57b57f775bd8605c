package com.app.ui;

import android.app.Dialog;

/**
 * Answer of a confirm/cancel dialog. Only confirm has to be handled.
 */
public interface ConfirmListener {
    void confirm(Dialog dialog);

    default void cancel(Dialog dialog) {
    }
}
