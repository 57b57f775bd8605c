package com.app.weex;

/** Another name for com.app.callback.DownloadCallback. */
public interface DownloadCallback extends com.app.callback.DownloadCallback {
}
