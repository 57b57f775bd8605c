package com.app.util;

import com.app.model.RuntimeData;

import java.io.File;

public class FileUtil {
    /** The app's cache directory (external when mounted, else internal), without a trailing slash. */
    public static String getCachePath() {
        android.content.Context context = RuntimeData.getInstance().getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
