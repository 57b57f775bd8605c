/*
 * Cannot be created and only gathers nested listener types; ErrorListener adds nothing to
 * com.app.callback.ErrorListener.
 */
package com.app;

public final class Callbacks {
    private Callbacks() {
    }

    public interface ErrorListener extends com.app.callback.ErrorListener {
    }
}
