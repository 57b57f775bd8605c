package com.app.event;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.impl.ApiClient;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.Televisions;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The push events of the logged-in user. It asks the server for its push address
 * (ApiService.fetchCometUrl) and long-polls it on a background thread: each poll answers a JSON
 * array of {"event": name, "data": item or [items]}. Each event goes, on the main thread, to the
 * listeners registered for its name, its items parsed into the event's bean; the connection's
 * state goes to every listener's onStatusChanged.
 */
public class EventRegistry {
    private static final EventRegistry instance = new EventRegistry();
    private static final Map<String, Class<?>> BEANS = new HashMap<>();

    static {
        BEANS.put("room_chats", RoomChat.class);
        BEANS.put("room_rank", RoomRank.class);
        BEANS.put("room", Room.class);
        BEANS.put("gift", Gift.class);
        BEANS.put("red", RedPacket.class);
        BEANS.put("live_fight", LiveFight.class);
        BEANS.put("airdrop", AirDropActivities.class);
        BEANS.put("interaction", InterAction.class);
        BEANS.put("family", MemberGroup.class);
        BEANS.put("family_chats", Chat.class);
        BEANS.put("group_chat", Chat.class);
        BEANS.put("group_member", MemberGroup.class);
        BEANS.put("televisions", Televisions.class);
        BEANS.put("dialog", AgoraDialog.class);
    }

    private static final class Entry {
        final Class<?> owner;
        final String event;
        final PushEventListener listener;

        Entry(Class<?> owner, String event, PushEventListener listener) {
            this.owner = owner;
            this.event = event;
            this.listener = listener;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private Handler main;
    /** Each start of the poll loop gets a new generation; a loop of an older one ends. */
    private int generation;
    private boolean running;
    private String cometUrl;
    private int status = -1;
    private long polls;
    private long events;
    private String lastError = "";

    protected EventRegistry() {
        k.i.w.i.m.assemble.navigation.AppPushListener.register(this);
    }

    public static EventRegistry getInstance() {
        return instance;
    }

    /**
     * Registers listener for the event under owner's key (unregister(owner) removes it). The
     * flags the callers pass (all false in the app) do not change the delivery.
     */
    public synchronized void register(Class<?> owner, String event, boolean flag, PushEventListener listener) {
        entries.add(new Entry(owner, event, listener));
    }

    public synchronized void register(Class<?> owner, String event, boolean flag, boolean flag2, PushEventListener listener) {
        register(owner, event, flag, listener);
    }

    public synchronized void unregister(Class<?> owner) {
        entries.removeIf(entry -> entry.owner == owner);
    }

    /** A user logged in: polling starts afresh with their session. */
    public void onLogin() {
        reset();
    }

    /** Drops the push address and starts over for the current session (a poll still out ends with its answer). */
    public synchronized void reset() {
        cometUrl = null;
        start();
    }

    /** The address is fetched again at the next connection. */
    public synchronized void refresh() {
        cometUrl = null;
    }

    /** Polls again if a user is logged in and polling stopped. */
    public synchronized void resume() {
        if (!running && RuntimeData.getInstance().isLogin) {
            start();
        }
    }

    /** Reconnects: the running poll is dropped and a new one started. */
    public synchronized void reload() {
        if (RuntimeData.getInstance().isLogin) {
            start();
        }
    }

    /** Ends polling (log out). */
    public synchronized void stop() {
        generation++;
        running = false;
        cometUrl = null;
    }

    public synchronized String getStatusReport() {
        return "status=" + status + " running=" + running + " url=" + cometUrl + " polls=" + polls
                + " events=" + events + " error=" + lastError;
    }

    private synchronized void start() {
        final int mine = ++generation;
        running = true;
        Thread thread = new Thread(() -> loop(mine), "push-poll");
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized boolean current(int mine) {
        return mine == generation;
    }

    private void loop(int mine) {
        int failures = 0;
        // A loop ended by a restart (reset, reload) still has its last poll out, which the server answers with the
        // user's events: of the same session they are dispatched, not dropped.
        String session = ApiClient.sessionId();
        while (current(mine)) {
            String url;
            synchronized (this) {
                url = cometUrl;
            }
            try {
                if (url == null) {
                    setStatus(mine, failures == 0 ? 3 : 6);
                    JSONArray body = new JSONArray();
                    body.add(0);
                    // ApiService.fetchCometUrl: the answer's "url" is the push address
                    url = ApiClient.<JSONObject>call("ApiService.fetchCometUrl", JSONObject.class, body).getString("url");
                    if (url == null) {
                        throw new IllegalStateException("no push address");
                    }
                    synchronized (this) {
                        if (mine == generation) {
                            cometUrl = url;
                        }
                    }
                }
            } catch (Exception e) {
                failed(mine, 5, e, ++failures);
                continue;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(90000);
                JSONArray items;
                try {
                    items = JSON.parseArray(ApiClient.read(connection));
                } finally {
                    connection.disconnect();
                }
                failures = 0;
                synchronized (this) {
                    polls++;
                }
                setStatus(mine, 0);
                if (items != null && (current(mine) || session != null && session.equals(ApiClient.sessionId()))) {
                    for (int i = 0; i < items.size(); i++) {
                        dispatch(items.getJSONObject(i));
                    }
                }
            } catch (Exception e) {
                failed(mine, 4, e, ++failures);
            }
        }
    }

    /** Reports the failure and waits a little longer after each one before trying again. */
    private void failed(int mine, int state, Exception e, int failures) {
        synchronized (this) {
            lastError = String.valueOf(e);
        }
        setStatus(mine, state);
        try {
            Thread.sleep(Math.min(30000, 1000L * failures));
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void dispatch(JSONObject item) {
        final String event = item.getString("event");
        Object data = item.get("data");
        List<Object> list = new ArrayList<>();
        Class<?> bean = BEANS.get(event);
        for (Object o : data instanceof JSONArray ? (JSONArray) data : Collections.singletonList(data)) {
            if (o instanceof JSONObject && bean != null) {
                list.add(((JSONObject) o).toJavaObject(bean));
            } else if (o != null) {
                list.add(o);
            }
        }
        synchronized (this) {
            events++;
        }
        post(() -> {
            for (Entry entry : listeners()) {
                if (entry.event.equals(event)) {
                    entry.listener.onDataEvent(event, list);
                }
            }
        });
    }

    private void setStatus(int mine, int state) {
        synchronized (this) {
            if (mine != generation || status == state) {
                return;
            }
            status = state;
        }
        post(() -> {
            Set<PushEventListener> told = new HashSet<>();
            for (Entry entry : listeners()) {
                if (told.add(entry.listener)) {
                    entry.listener.onStatusChanged(state);
                }
            }
        });
    }

    private synchronized List<Entry> listeners() {
        return new ArrayList<>(entries);
    }

    private synchronized void post(Runnable task) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        main.post(task);
    }
}
