package com.app.model;

/**
 * Progress of a download: bytes done out of the total (-1 when the size is unknown).
 */
public interface CustomerProgress {
    void onProgress(long current, long total);
}
