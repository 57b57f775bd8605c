/*
 * Implements ActivityHelper on top of the context and current activity kept by RuntimeData, and
 * also listens to activity lifecycles to record which activities are alive. get creates the single
 * instance lazily and calls track each time. track registers with the Application once one appears
 * and reseeds the list. Launch methods build an intent from the current activity or the context,
 * add the form or param extra, and pass it to start, which picks a new-task, for-result or plain
 * launch. Server-backed members post positional JSON arrays through ApiClient.request, while
 * key-value members use TempData or the "app" shared preferences.
 */
package com.app.controller.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.ActivityWatcher;
import com.app.activity.CoreActivity;
import com.app.controller.ActivityHelper;
import com.app.controller.AppService;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;
import com.app.presenter.TempData;
import com.bravatro.kiwi.navigation.BaseNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local framework (ServiceProvider.getActivityHelper): context, the activities open,
 * preferences, forms in intents, the in-memory key-value store (the same store as TempData) and
 * launches. The protocol urls and the general data come from the server.
 */
public class ActivityProvider extends ActivityWatcher implements ActivityHelper {
    /**
     * Created only by get; every get also runs track, so a later Application still gets
     * registered.
     */
    private static ActivityProvider instance;
    /**
     * Extra keys shared by writer and reader: putForm and getForm, and
     * startActivityWithParamAndCode and getIntentParam.
     */
    private static final String FORM = "form";
    private static final String PARAM = "param";

    /**
     * Filled by onActivityCreated and emptied by onActivityDestroyed. getActivities and finishAll
     * work on copies of it.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * The Application currently listened to; a different one is registered afresh and restarts the
     * list.
     */
    private Application tracked;
    private boolean configChanged;
    private boolean firstFlag;
    private boolean secondFlag;

    public static synchronized ActivityHelper get() {
        if (instance == null) {
            instance = new ActivityProvider();
        }
        instance.track();
        return instance;
    }

    /** Follows the activities opening and closing once the application is there (a new application starts afresh). */
    private void track() {
        Context context = RuntimeData.getInstance().getContext();
        // Before initConfig sets an Application, the context is null or not an Application,
        // instanceof fails, and nothing is tracked.
        if (context instanceof Application && context != tracked) {
            tracked = (Application) context;
            tracked.registerActivityLifecycleCallbacks(this);
            // Restarts from the current activity, because activities created before registration
            // were never reported.
            activities.clear();
            if (RuntimeData.getInstance().getCurrentActivity() != null) {
                activities.add(RuntimeData.getInstance().getCurrentActivity());
            }
        }
    }

    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public AppService getAppContext() {
        return ChatProvider.instance;
    }

    @Override
    public AppCompatActivity getActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    private SharedPreferences preferences() {
        // Every preference read and removal here uses the one private file named "app".
        return getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    @Override
    public String getPreference(String key) {
        // A missing key yields an empty string here, while getString yields null.
        return preferences().getString(key, "");
    }

    @Override
    public void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        ApiClient.request("ActivityHelper.loadProtocolUrls", ProtocolUrlListP.class, callback, new JSONArray());
    }

    @Override
    public <T> T getForm(Intent intent) {
        // The cast is unchecked: if T differs from the stored form's class, the ClassCastException
        // appears at the caller's assignment.
        return intent == null ? null : (T) intent.getSerializableExtra(FORM);
    }

    @Override
    public String getString(String key) {
        return preferences().getString(key, null);
    }

    @Override
    public String readString(String key, boolean clear) {
        // The value is read before it is removed, so a clearing read still returns it once.
        String value = getString(key);
        if (clear) {
            preferences().edit().remove(key).apply();
        }
        return value;
    }

    /** The activities alive (created, not yet destroyed), oldest first. */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    @Override
    public void finishAll() {
        // Iterates a copy, so callbacks that change the list while activities finish do not
        // disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void openActivityForResult(Activity activity, Class<? extends Activity> cls, Form form, boolean finish, int requestCode) {
        Intent intent = new Intent(activity, cls);
        putForm(intent, form);
        activity.startActivityForResult(intent, requestCode);
        if (finish) {
            activity.finish();
        }
    }

    @Override
    public void showMessage(Context context, int code, String message) {
        // Falls back to the app context when the caller passes none.
        Toast.makeText(context != null ? context : getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initConfig(Context context, AppConfig config, RuntimeData runtimeData) {
        // The context must be stored before track, which reads it to register the lifecycle
        // listener.
        runtimeData.setContext(context);
        runtimeData.setAppConfig(config);
        track();
    }

    @Override
    public void putForm(Intent intent, Form form) {
        if (form != null) {
            intent.putExtra(FORM, form);
        }
    }

    /**
     * The location the device last knew, when the app may read it; the callback gets -1 and
     * null otherwise.
     */
    @Override
    public void loadLocation(RequestDataCallback<Location> callback) {
        Context context = getContext();
        android.location.Location known = null;
        // Only coarse location permission is checked. Without it the providers are skipped and the
        // failure branch answers.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Among enabled providers the fix with the latest time wins: of fixes stamped 100 and
            // 250, the one at 250 is kept.
            for (String provider : manager.getProviders(true)) {
                android.location.Location last = manager.getLastKnownLocation(provider);
                if (last != null && (known == null || last.getTime() > known.getTime())) {
                    known = last;
                }
            }
        }
        // Both no permission and no fix give STATUS_FAILED with null. The callback runs right away
        // on the caller's thread, not posted.
        if (known == null) {
            callback.dataCallback(RequestDataCallback.STATUS_FAILED, null);
            return;
        }
        // The bean is built through JSON so fastjson maps the two coordinates onto Location.
        // RuntimeData stores it before the callback runs.
        JSONObject json = new JSONObject();
        json.put("latitude", known.getLatitude());
        json.put("longitude", known.getLongitude());
        Location location = json.toJavaObject(Location.class);
        RuntimeData.getInstance().updateLocation(location);
        callback.dataCallback(RequestDataCallback.STATUS_OK, location);
    }

    private void start(Intent intent, int code) {
        Activity activity = getActivity();
        // With no current activity the launch goes through the context, which needs
        // FLAG_ACTIVITY_NEW_TASK and cannot return a result, so code is not used.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else if (code >= 0) {
            activity.startActivityForResult(intent, code);
        } else {
            activity.startActivity(intent);
        }
    }

    private Intent intent(Class<? extends Activity> cls) {
        // The intent's context is the current activity when there is one, otherwise the app
        // context.
        return new Intent(getActivity() != null ? getActivity() : getContext(), cls);
    }

    @Override
    public void startActivityWithCode(Class<? extends Activity> cls, int code) {
        start(intent(cls), code);
    }

    @Override
    public void startActivityWithForm(Class<? extends Activity> cls, Form form, int code) {
        Intent intent = intent(cls);
        putForm(intent, form);
        start(intent, code);
    }

    @Override
    public void startActivityWithFlag(Class<? extends Activity> cls, Form form, boolean finish, int code) {
        // Read before the launch, so the activity finished is the one that launched, not whichever
        // becomes current next.
        Activity current = getActivity();
        startActivityWithForm(cls, form, code);
        if (finish && current != null) {
            current.finish();
        }
    }

    @Override
    public void startActivityWithParam(Class<? extends Activity> cls, String param) {
        startActivityWithParamAndCode(cls, param, -1);
    }

    @Override
    public void startActivityWithParamAndCode(Class<? extends Activity> cls, String param, int code) {
        Intent intent = intent(cls);
        // The param is stored twice: under PARAM for getIntentParam, and through
        // CoreActivity.putParam.
        intent.putExtra(PARAM, param);
        CoreActivity.putParam(intent, param);
        start(intent, code);
    }

    @Override
    @Deprecated
    public void loadGeneralDataByType(String code, int type, RequestDataCallback<GeneralResultP> callback) {
        // type is dropped, so this sends the same request as loadGeneralData.
        loadGeneralData(code, callback);
    }

    @Override
    public void loadGeneralData(String code, RequestDataCallback<GeneralResultP> callback) {
        JSONArray body = new JSONArray();
        // The server receives the code as a one-element JSON array.
        body.add(code);
        ApiClient.request("ActivityHelper.loadGeneralData", GeneralResultP.class, callback, body);
    }

    /** Kept in memory until read with getValue; the same store as TempData. */
    @Override
    public void putValue(String key, Object value) {
        TempData.getInstance().put(key, value);
    }

    @Override
    public void submitGeneralData(String param1, String param2, String param3, int type, RequestDataCallback<GeneralResultP> callback) {
        // The array's order, three params then type, is the argument order sent to the endpoint.
        JSONArray body = new JSONArray();
        body.add(param1);
        body.add(param2);
        body.add(param3);
        body.add(type);
        ApiClient.request("ActivityHelper.submitGeneralData", GeneralResultP.class, callback, body);
    }

    @Override
    public void setConfigChanged(boolean changed) {
        configChanged = changed;
    }

    @Override
    public void setConfigFlags(boolean first, boolean second) {
        firstFlag = first;
        secondFlag = second;
    }

    /** The value put under key, removed when clear. */
    @Override
    public <T> T getValue(String key, boolean clear) {
        // The cast is unchecked, like getForm: the caller's T must match what putValue stored.
        return (T) TempData.getInstance().get(key, clear);
    }

    @Override
    public String getIntentParam(Intent intent) {
        return intent == null ? null : intent.getStringExtra(PARAM);
    }

    /** The configuration is read again: the config changed flag is raised. */
    @Override
    public void reload() {
        configChanged = true;
    }

    @Override
    public void loadGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        ApiClient.request("ActivityHelper.loadGeneralResult", GeneralResultP.class, callback, new JSONArray());
    }

    @Override
    public void openUrl(String url) {
        BaseNavigator.getInstance().openUrl(url);
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Called once track has registered this instance, so the list holds activities in creation
        // order.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing an activity that is not in the list does nothing, for example one created
        // before registration.
        activities.remove(activity);
    }
}
