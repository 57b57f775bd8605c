/*
 * The same contract as com.app.callback.DownloadCallback, under this package's name.
 */
package com.app.listener;

public interface DownloadCallback extends com.app.callback.DownloadCallback {
}
