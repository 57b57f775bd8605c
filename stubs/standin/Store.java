/* Part of the stand-in server (see StandInServer): the in-memory store of users, sessions, SMS codes, push queues and the
 * tables each part of the app keeps (rooms, families, groups, messages ...), as JSON objects keyed by id. */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Store {
    private int lastId = 1000;
    private final Map<String, Map<Integer, JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, LinkedBlockingQueue<JSONObject>> events = new HashMap<>();

    public synchronized int nextId() {
        return ++lastId;
    }

    /** The rows of a table, in insertion order. */
    public synchronized Map<Integer, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public synchronized JSONObject insert(String table, JSONObject row) {
        int id = nextId();
        row.put("id", id);
        table(table).put(id, row);
        return row;
    }

    public synchronized JSONObject user(int id) {
        return table("users").get(id);
    }

    public synchronized JSONObject userByPhone(String phone) {
        return userBy("phone", phone);
    }

    /** The user whose field (phone, weixin_openid) holds the value, or null. */
    public synchronized JSONObject userBy(String field, String value) {
        for (JSONObject user : table("users").values()) {
            if (value != null && value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }

    /** A six-digit code for the phone, kept until it is used. */
    public synchronized String issueSmsCode(String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The code last sent to the phone and not yet used (what the phone's owner reads in the SMS). */
    public synchronized String smsInbox(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized boolean useSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    public synchronized String openSession(int userId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return token;
    }

    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    /** Whether the user holds an open session (is online). */
    public synchronized boolean isOnline(int userId) {
        return sessions.containsValue(userId);
    }

    public synchronized JSONObject userByToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : user(id);
    }

    private synchronized LinkedBlockingQueue<JSONObject> queue(int userId) {
        return events.computeIfAbsent(userId, k -> new LinkedBlockingQueue<>());
    }

    /** Queues a push event for a user; their next comet poll takes it. */
    public void push(int userId, String event, Object data) {
        JSONObject item = new JSONObject();
        item.put("event", event);
        item.put("data", data);
        queue(userId).add(item);
    }

    /** Waits up to waitMillis for the first event, then takes all that are queued. */
    public List<JSONObject> takeEvents(int userId, long waitMillis) {
        LinkedBlockingQueue<JSONObject> queue = queue(userId);
        List<JSONObject> taken = new ArrayList<>();
        try {
            JSONObject first = queue.poll(waitMillis, TimeUnit.MILLISECONDS);
            if (first != null) {
                taken.add(first);
                queue.drainTo(taken);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return taken;
    }
}
