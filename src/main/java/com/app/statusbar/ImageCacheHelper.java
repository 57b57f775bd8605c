package com.app.statusbar;

/** The same status-bar helper under the package the group chat imports it from. */
public class ImageCacheHelper extends com.app.helper.ImageCacheHelper {

    private ImageCacheHelper() {
    }
}
