package com.app.callback;

/**
 * Hears about failed requests and about the recharge/tip dialogs. Every member is optional.
 */
public interface ErrorListener {
    /** A request brought back nothing usable. */
    default void onError(Object error) {
    }

    /** A request failed; true when the listener took care of it. */
    default boolean onFailure(Object error) {
        return false;
    }

    /** Same as onFailure, under the name some presenters use. */
    default boolean handleError(Object error) {
        return false;
    }

    /** A dialog button is about to open its link; true keeps the dialog from doing it. */
    default boolean interceptClick(Object target) {
        return false;
    }

    default void onDialogDismiss(Object target) {
    }
}
