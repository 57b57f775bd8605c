package com.app.download;

/** Another name for com.app.callback.DownloadCallback. */
public interface DownloadCallback extends com.app.callback.DownloadCallback {
}
