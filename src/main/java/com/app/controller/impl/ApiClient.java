package com.app.controller.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one HTTP + JSON client. Every API interface is a Proxy over it: a call POSTs its
 * arguments (all but the callback, and a Class naming the reply type) as a JSON array to
 * server/api/Interface.method with the session id in X-Token, on a background thread; the reply
 * is parsed into the callback's type and handed to callback.dataCallback(status, data) on the
 * main thread: 0 with the data, -1 with null when the request or the parse failed. A method
 * that returns a value waits for the reply on the calling thread. A reply carrying "sid" starts
 * a new session, which is kept in the preferences and sent from then on.
 * The server address is the resource server_url, overridden by the system property
 * "kiwi.server_url".
 */
public final class ApiClient implements InvocationHandler {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-client");
        t.setDaemon(true);
        return t;
    });
    private static Handler main;
    private static String sid;

    private final String api;
    private final Object local;

    private ApiClient(String api, Object local) {
        this.api = api;
        this.local = local;
    }

    /**
     * The client of one API interface. A public method of local with the same name and
     * parameters does that member's work instead of the server (the local or synchronous ones).
     */
    static <T> T create(Class<T> api, Object local) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                new ApiClient(api.getSimpleName(), local)));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object[] a = args == null ? new Object[0] : args;
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == a[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return api + " client";
            }
        }
        if (local != null) {
            try {
                return local.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(local, a);
            } catch (NoSuchMethodException e) {
                // not local: the server answers it
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        Class<?>[] classes = method.getParameterTypes();
        Type[] types = method.getGenericParameterTypes();
        JSONArray body = new JSONArray();
        RequestDataCallback callback = null;
        Type replyType = JSONObject.class;
        for (int i = 0; i < a.length; i++) {
            if (classes[i] == RequestDataCallback.class) {
                callback = (RequestDataCallback) a[i];
                replyType = replyType(types[i], a);
            } else if (classes[i] != Class.class) {
                body.add(a[i]);
            }
        }
        String endpoint = api + "." + method.getName();
        if (method.getReturnType() != void.class) {
            return callOrNull(endpoint, method.getGenericReturnType(), body);
        }
        request(endpoint, replyType, callback, body);
        return null;
    }

    /** The callback's type argument; a wildcard takes the Class argument of the call. */
    private static Type replyType(Type callbackType, Object[] args) {
        if (!(callbackType instanceof ParameterizedType)) {
            return JSONObject.class;
        }
        Type type = ((ParameterizedType) callbackType).getActualTypeArguments()[0];
        if (type instanceof WildcardType) {
            for (Object arg : args) {
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
            return ((WildcardType) type).getUpperBounds()[0];
        }
        return type;
    }

    /** Sends the request on a background thread and answers the callback (if any) on the main thread. */
    public static <T> void request(String endpoint, Type replyType, RequestDataCallback<T> callback, JSONArray body) {
        POOL.execute(() -> {
            T data = null;
            int status = RequestDataCallback.STATUS_OK;
            try {
                data = call(endpoint, replyType, body);
            } catch (Exception e) {
                status = RequestDataCallback.STATUS_FAILED;
            }
            if (callback != null) {
                final T result = data;
                final int code = status;
                mainHandler().post(() -> callback.dataCallback(code, result));
            }
        });
    }

    /** Like call, on the calling thread; null when it failed. */
    public static <T> T callOrNull(String endpoint, Type replyType, JSONArray body) {
        try {
            return call(endpoint, replyType, body);
        } catch (Exception e) {
            return null;
        }
    }

    /** POSTs body to the endpoint and parses the reply into replyType, on the calling thread. */
    public static <T> T call(String endpoint, Type replyType, JSONArray body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + "/api/" + endpoint).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String token = sessionId();
            if (token != null) {
                connection.setRequestProperty("X-Token", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(JSON.toJSONString(body == null ? new JSONArray() : body).getBytes(StandardCharsets.UTF_8));
            }
            JSONObject reply = JSON.parseObject(read(connection));
            String newSid = reply.getString("sid");
            if (newSid != null) {
                setSessionId(newSid);
            }
            return replyType == JSONObject.class ? (T) reply : reply.toJavaObject(replyType);
        } finally {
            connection.disconnect();
        }
    }

    /** The body of a 200 answer; anything else is a failure. */
    public static String read(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    /**
     * Synchronous upload of a local file into the server's folder; the answer's "url" is where
     * it is served, null when it failed.
     */
    static String upload(File file, String folder) {
        try {
            JSONArray body = new JSONArray();
            body.add(file.getName());
            body.add(folder);
            body.add(Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
            JSONObject reply = call("CommonApi.getWebAddress", JSONObject.class, body);
            return reply.getString("url");
        } catch (Exception e) {
            return null;
        }
    }

    public static String serverUrl() {
        String url = System.getProperty("kiwi.server_url");
        if (url == null || url.isEmpty()) {
            url = RuntimeData.getInstance().getContext().getString(com.bravatro.kiwi.R.string.server_url);
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    static synchronized Handler mainHandler() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    private static SharedPreferences preferences() {
        return RuntimeData.getInstance().getContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** The session id the server gave at log in, null when logged out. */
    public static synchronized String sessionId() {
        if (sid == null && RuntimeData.getInstance().getContext() != null) {
            sid = preferences().getString("sid", null);
        }
        return sid;
    }

    static synchronized void setSessionId(String id) {
        sid = id;
        if (RuntimeData.getInstance().getContext() != null) {
            preferences().edit().putString("sid", id).apply();
        }
    }

    /** Logs the session out locally. */
    public static synchronized void clearSession() {
        sid = null;
        if (RuntimeData.getInstance().getContext() != null) {
            preferences().edit().remove("sid").apply();
        }
    }
}
