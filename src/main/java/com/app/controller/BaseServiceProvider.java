/*
 * Static accessors for shared services: the ActivityHelper from ActivityProvider, image loaders
 * from ImageLoaderProvider, and the TempData singleton. ServiceProvider extends it with the API
 * accessors.
 */
package com.app.controller;

import com.app.controller.impl.ActivityProvider;
import com.app.controller.impl.ImageLoaderProvider;
import com.app.presenter.TempData;

public class BaseServiceProvider {

    public static ActivityHelper getActivityHelper() {
        return ActivityProvider.get();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoaderProvider.get();
    }

    /**
     * imageType is passed straight to ImageLoaderProvider.getByType.
     */
    public static ImageLoader getImageLoaderByType(int imageType) {
        return ImageLoaderProvider.getByType(imageType);
    }

    /** The in-memory key-value store; the same one ActivityHelper's putValue / getValue use. */
    public static TempData getTempData() {
        return TempData.getInstance();
    }

    /**
     * getTempData, getDataCache and getCacheController all return the same TempData.getInstance().
     */
    public static TempData getDataCache() {
        return TempData.getInstance();
    }

    /**
     * Alias of getActivityHelper.
     */
    public static ActivityHelper getActionProvider() {
        return getActivityHelper();
    }

    public static TempData getCacheController() {
        return TempData.getInstance();
    }

}
