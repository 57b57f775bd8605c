/*
 * Declares app-level services: login and session state, a string-keyed cache, themes, location,
 * messages and notifications, sharing, payments, update checks and protocol URLs. Queries such as
 * getUpdateInfo and the boolean checks return directly, while network-style calls answer through
 * RequestDataCallback or DownloadCallback.
 */
package com.app.controller;

import android.app.Notification;

import com.app.callback.DownloadCallback;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;

public interface AppService {
    /**
     * Returns a UrlHelper; that type is not imported, so it must come from this same package.
     */
    UrlHelper getUpdateInfo();

    boolean isAutoLoginEnabled();

    boolean isDarkModeEnabled();

    void clearLoginState();

    void refreshSession();

    void fetchLocation(RequestDataCallback<Location> callback);

    /**
     * removeCacheEntry and deleteCacheEntry have identical signatures; only the implementation
     * separates them.
     */
    void removeCacheEntry(String p0);

    boolean hasCacheEntry(String p0);

    boolean isCacheExpired(String p0);

    void saveCacheEntry(String p0);

    void deleteCacheEntry(String p0);

    void clearCache();

    void fetchThemes(RequestDataCallback<ClientThemesP> callback);

    void showToast();

    void showMessage(int p0, String p1);

    void showNotification(Notification p0);

    void shareContent(ShareB p0);

    void submitFeedback(RequestDataCallback<GeneralResultP> callback);

    /**
     * Reports through a DownloadCallback rather than a RequestDataCallback, as do registerCallback
     * and addListener.
     */
    void loginWithThirdParty(ThirdLogin p0, String p1, DownloadCallback callback);

    void setPendingValue(String  p0);

    void registerCallback(String p0, DownloadCallback callback);

    void fetchPayments(String p0, RequestDataCallback<PaymentsP> callback);

    void setStringValue(String p0, String p1);

    void submitReport(String p0, String p1, String p2, String p3, RequestDataCallback<GeneralResultP> callback);

    void setFlag(String p0, boolean p1);

    void checkUpdate(boolean p0, RequestDataCallback<UpdateP> callback);

    void setConfig(boolean p0, String p1, String p2, String p3);

    void resetState();

    void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    void addListener(String p0, DownloadCallback callback);

    /**
     * Its answer is a boxed Boolean that arrives through a callback, not a primitive return value
     * like isAutoLoginEnabled.
     */
    void checkBooleanFlag(boolean p0, RequestDataCallback<Boolean> callback);

    void pauseService();

    void stopService();

    void startService(String p0);

    void releaseResources();
}
