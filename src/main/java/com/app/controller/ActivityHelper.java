/*
 * Declares the app-wide helper that provides the context, the current activity and the app config.
 * It starts activities with forms, parameters, flags and request codes, and stores and reads keyed
 * values. It also issues general-data, protocol-URL and location requests whose results arrive on
 * a RequestDataCallback. BaseServiceProvider.getActivityHelper returns the instance from
 * ActivityProvider.get(). Two members have default bodies built on the abstract ones: submitAction
 * forwards to submitGeneralData, and getToastHelper casts getAppContext().
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

public interface ActivityHelper {
    Context getContext();

    AppService getAppContext();

    AppCompatActivity getActivity();

    String getPreference(String key);

    void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    <T> T getForm(Intent intent);

    String getString(String key);

    String readString(String key, boolean clear);

    void finishAll();

    void finishActivity(Activity activity);

    void openActivityForResult(Activity activity, Class<? extends Activity> cls, Form form, boolean finish, int requestCode);

    void showMessage(Context context, int code, String message);

    void initConfig(Context context, AppConfig config, RuntimeData runtimeData);

    void putForm(Intent intent, Form form);

    void loadLocation(RequestDataCallback<Location> callback);

    void startActivityWithCode(Class<? extends Activity> cls, int code);

    void startActivityWithForm(Class<? extends Activity> cls, Form form, int code);

    void startActivityWithFlag(Class<? extends Activity> cls, Form form, boolean finish, int code);

    void startActivityWithParam(Class<? extends Activity> cls, String param);

    void startActivityWithParamAndCode(Class<? extends Activity> cls, String param, int code);

    /**
     * Deprecated; loadGeneralData takes the same code and callback without the type.
     */
    @Deprecated
    void loadGeneralDataByType(String code, int type, RequestDataCallback<GeneralResultP> callback);

    void loadGeneralData(String code, RequestDataCallback<GeneralResultP> callback);

    void putValue(String key, Object value);

    /**
     * submitAction routes through here, so param1, param2, param3 and type receive userId, action,
     * from and id in that order.
     */
    void submitGeneralData(String param1, String param2, String param3, int type, RequestDataCallback<GeneralResultP> callback);

    /** The user's action (user id, action, page it came from, item id), sent as general data. */
    default void submitAction(String userId, String action, String from, int id, RequestDataCallback<GeneralResultP> callback) {
        // The int id becomes the type argument, and the callback is handed on unchanged, so the
        // result arrives wherever submitGeneralData delivers it.
        submitGeneralData(userId, action, from, id, callback);
    }

    /** Shows short messages (toasts). */
    default com.app.controller.impl.ChatProvider getToastHelper() {
        // The cast throws ClassCastException when the AppService from getAppContext is not a
        // ChatProvider; ServiceProvider.getChatProvider performs the same cast.
        return (com.app.controller.impl.ChatProvider) getAppContext();
    }

    void setConfigChanged(boolean changed);

    void setConfigFlags(boolean first, boolean second);

    <T> T getValue(String key, boolean clear);

    String getIntentParam(Intent intent);

    void reload();

    void loadGeneralResult(RequestDataCallback<GeneralResultP> callback);

    void openUrl(String url);

    AppConfig getAppConfig();
}
