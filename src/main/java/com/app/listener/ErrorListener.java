/*
 * The same contract as com.app.callback.ErrorListener, under this package's name.
 */
package com.app.listener;

public interface ErrorListener extends com.app.callback.ErrorListener {
}
