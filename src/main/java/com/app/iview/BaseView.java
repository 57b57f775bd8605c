package com.app.iview;

import android.widget.Toast;

import com.app.model.RuntimeData;

/**
 * What a presenter may ask of its screen. Screens (activities, widgets, fragments, dialogs)
 * override the parts they show.
 */
public interface BaseView {
    default void showToast(String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(RuntimeData.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    default void showToast(int resId) {
        showToast(RuntimeData.getInstance().getContext().getString(resId));
    }

    /** A request ended (answer or not): stop refresh and progress indicators. */
    default void requestDataFinish() {
    }

    default void showProgress() {
    }

    default void showProgress(int msgId, boolean cancelable, boolean withIcon) {
        showProgress();
    }

    default void hideProgress() {
    }
}
