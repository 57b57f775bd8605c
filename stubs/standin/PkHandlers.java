/* Part of the stand-in server (see StandInServer): PK between two live anchors — the list of anchors open to PK, invite,
 * cancel, accept / refuse, the relay (both anchors report that the other's stream arrived), the fight (gifts in either room
 * count for that side), punishment, close and "once more", the opponent-mic switch, and the contribution ranks. Every step
 * is pushed as "live_fight" to both rooms (anchor and viewers), each room seeing the fight from its own side. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class PkHandlers {
    /** Seconds of the fight, of the punishment after it, and for answering an invite (a test may shorten them). */
    public static int fightSeconds = 300;
    public static int punishSeconds = 60;
    public static int answerSeconds = 10;

    private static final Object LOCK = new Object();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in-pk");
        t.setDaemon(true);
        return t;
    });

    private PkHandlers() {
    }

    static void register(StandInServer server) {
        // anchors live now with PK open, other than the caller; fight_status 1 marks one already in a PK
        server.route("LiveRoomApi.fetchLiveUserList", r -> {
            int me = r.user().getIntValue("id");
            JSONArray users = new JSONArray();
            for (JSONObject room : r.store.table("live_rooms").values()) {
                JSONObject anchor = r.store.user(room.getIntValue("user_id"));
                if (room.getIntValue("status") == LiveHandlers.LIVE && anchor.getIntValue("id") != me && anchor.getIntValue("fight_status") == 1) {
                    JSONObject u = publicUser(r, anchor.getIntValue("id"));
                    u.put("room_id", room.getIntValue("id"));
                    u.put("fight_status", busy(r, room.getIntValue("id")) == null ? 0 : 1);
                    users.add(u);
                }
            }
            JSONObject from = r.object(0);
            int page = from == null || from.get("users") == null ? 1 : from.getIntValue("current_page") + 1;
            int size = 20;
            JSONObject reply = new JSONObject();
            reply.put("users", new JSONArray(users.subList(Math.min(users.size(), (page - 1) * size), Math.min(users.size(), page * size))));
            reply.put("current_page", page);
            reply.put("total_page", Math.max(1, (users.size() + size - 1) / size));
            return reply;
        });
        // (own room id, other room id, "" | "once_more") -> the other anchor is invited
        server.route("LiveRoomApi.fetchLiveFightByKey", r -> {
            JSONObject me = r.user();
            synchronized (LOCK) {
                JSONObject mine = room(r, r.str(0));
                JSONObject other = room(r, String.valueOf(r.integer(1)));
                if (mine.getIntValue("user_id") != me.getIntValue("id")) {
                    throw new StandInServer.Fail(-1, "没有权限");
                }
                JSONObject old = busy(r, mine.getIntValue("id"));
                boolean onceMore = "once_more".equals(r.str(2));
                if (old != null && !(onceMore && "punish".equals(old.getString("status")))) {
                    throw new StandInServer.Fail(-1, "您正在PK中");
                }
                if (other.getIntValue("status") != LiveHandlers.LIVE || r.store.user(other.getIntValue("user_id")).getIntValue("fight_status") != 1) {
                    throw new StandInServer.Fail(-1, "对方未开启PK");
                }
                JSONObject otherOld = busy(r, other.getIntValue("id"));
                if (otherOld != null && otherOld != old) {
                    throw new StandInServer.Fail(-1, "对方正在PK中");
                }
                JSONObject fight = new JSONObject();
                fight.put("room_id", mine.getIntValue("id"));
                fight.put("other_room_id", other.getIntValue("id"));
                fight.put("status", "inviting");
                fight.put("previous", old == null ? 0 : old.getIntValue("id"));
                fight.put("scores", new JSONObject());
                fight.put("entered", new JSONArray());
                fight.put("mic", new JSONObject());
                r.store.insert("pk_fights", fight);
                JSONObject invite = side(r, fight, other.getIntValue("id"));
                invite.put("action", onceMore ? "once_more_invite" : "invite");
                invite.put("duration", answerSeconds);
                invite.put("seconds", answerSeconds);
                invite.put("content", me.getString("nickname") + (onceMore ? " 邀请你再来一局" : " 邀请你PK"));
                r.store.push(other.getIntValue("user_id"), "live_fight", invite);
                int id = fight.getIntValue("id");
                Store store = r.store;
                TIMER.schedule(() -> {
                    synchronized (LOCK) {
                        if ("inviting".equals(fight.getString("status"))) {
                            fight.put("status", "expired");
                            push(store, mine.getIntValue("user_id"), side(store, fight, mine.getIntValue("id")), "reject_invite", "对方未响应PK邀请");
                        }
                    }
                }, answerSeconds + 2, TimeUnit.SECONDS);
                JSONObject reply = side(r, fight, mine.getIntValue("id"));
                reply.put("fight_id", id);
                reply.put("error_reason", "PK邀请已发送");
                return reply;
            }
        });
        // (fight id, 1 accept | 0 refuse) -> the invited anchor answers
        server.route("LiveRoomApi.fetchRoomBase", r -> {
            JSONObject me = r.user();
            synchronized (LOCK) {
                JSONObject fight = fight(r, r.integer(0));
                JSONObject inviter = room(r, fight.getString("room_id"));
                if (userOf(r, fight.getIntValue("other_room_id")) != me.getIntValue("id")) {
                    throw new StandInServer.Fail(-1, "没有权限");
                }
                if (!"inviting".equals(fight.getString("status"))) {
                    throw new StandInServer.Fail(-1, "邀请已失效");
                }
                JSONObject reply = new JSONObject();
                if (r.integer(1) != 1) {
                    fight.put("status", "refused");
                    push(r.store, inviter.getIntValue("user_id"), side(r, fight, inviter.getIntValue("id")), "reject_invite", "对方拒绝了你的PK邀请");
                    reply.put("error_reason", "已拒绝");
                    return reply;
                }
                JSONObject old = r.store.table("pk_fights").get(fight.getIntValue("previous"));
                if (old != null && !"closed".equals(old.getString("status"))) {
                    close(r.store, old, "PK已结束");
                }
                fight.put("status", "matching");
                for (int[] pair : new int[][]{{fight.getIntValue("room_id"), fight.getIntValue("other_room_id")},
                        {fight.getIntValue("other_room_id"), fight.getIntValue("room_id")}}) {
                    JSONObject create = side(r, fight, pair[0]);
                    JSONObject channel = new JSONObject();
                    channel.put("other_channel_no", room(r, String.valueOf(pair[1])).getString("channel_no"));
                    channel.put("src_token", "relay-" + fight.getIntValue("id") + "-" + pair[0]);
                    channel.put("dest_token", "relay-" + fight.getIntValue("id") + "-" + pair[1]);
                    create.put("fight_channel_info", channel);
                    pushRoom(r.store, room(r, String.valueOf(pair[0])), create, "create", "");
                }
                reply.put("error_reason", "已接受PK");
                return reply;
            }
        });
        // (room id, fight id, "" | "enter_fail") -> the anchor's side of the relay: the other's stream arrived, or failed
        server.route("LiveRoomApi.fetchRoomBaseWithTag", r -> {
            JSONObject me = r.user();
            synchronized (LOCK) {
                JSONObject fight = fight(r, r.integer(1));
                int roomId = r.integer(0);
                if (userOf(r, roomId) != me.getIntValue("id") || other(fight, roomId) == 0) {
                    throw new StandInServer.Fail(-1, "没有权限");
                }
                if (!"matching".equals(fight.getString("status"))) {
                    return null;
                }
                if ("enter_fail".equals(r.str(2))) {
                    close(r.store, fight, "PK连接失败");
                    return null;
                }
                JSONArray entered = fight.getJSONArray("entered");
                if (!entered.contains(roomId)) {
                    entered.add(roomId);
                }
                if (entered.size() == 2) {
                    begin(r.store, fight);
                }
                return null;
            }
        });
        // (fight id) -> an anchor withdraws the invite, or ends the fight
        server.route("LiveRoomApi.fetchRoomById", r -> {
            JSONObject me = r.user();
            synchronized (LOCK) {
                JSONObject fight = fight(r, r.integer(0));
                int mine = userOf(r, fight.getIntValue("room_id")) == me.getIntValue("id") ? fight.getIntValue("room_id")
                        : userOf(r, fight.getIntValue("other_room_id")) == me.getIntValue("id") ? fight.getIntValue("other_room_id") : 0;
                if (mine == 0) {
                    throw new StandInServer.Fail(-1, "没有权限");
                }
                JSONObject reply = new JSONObject();
                String status = fight.getString("status");
                if ("inviting".equals(status)) {
                    fight.put("status", "cancelled");
                    int other = other(fight, mine);
                    push(r.store, userOf(r, other), side(r, fight, other), "cancel_invite", "对方已撤销PK邀请");
                    reply.put("error_reason", "已撤销PK邀请");
                } else if (!isOver(status)) {
                    close(r.store, fight, "PK已结束");
                    reply.put("error_reason", "PK已结束");
                } else {
                    throw new StandInServer.Fail(-1, "PK已结束");
                }
                return reply;
            }
        });
        // (fight id, 0 mute | 1 unmute) -> the anchor mutes the opponent's voice in their own room
        server.route("LiveRoomApi.fetchRoomCount", r -> {
            JSONObject me = r.user();
            synchronized (LOCK) {
                JSONObject fight = fight(r, r.integer(0));
                int mine = userOf(r, fight.getIntValue("room_id")) == me.getIntValue("id") ? fight.getIntValue("room_id")
                        : fight.getIntValue("other_room_id");
                if (userOf(r, mine) != me.getIntValue("id") || !"active".equals(fight.getString("status"))) {
                    throw new StandInServer.Fail(-1, "当前不在PK中");
                }
                fight.getJSONObject("mic").put(String.valueOf(mine), r.integer(1));
                pushRoom(r.store, room(r, String.valueOf(mine)), side(r, fight, mine), "update_mic_status",
                        r.integer(1) == 0 ? "主播已关闭对方声音" : "主播已打开对方声音");
                return null;
            }
        });
        // (fight id, room id) -> the fight as that room sees it (a viewer entering during a PK)
        server.route("LiveRoomApi.fetchLiveFight", r -> {
            r.user();
            synchronized (LOCK) {
                JSONObject fight = fight(r, r.integer(0));
                if (other(fight, r.integer(1)) == 0) {
                    throw new StandInServer.Fail(-1, "PK不存在");
                }
                return side(r, fight, r.integer(1));
            }
        });
        // (fight id, room id) -> that side's contributors, highest first
        server.route("LiveRoomApi.fetchRoomAudience", r -> {
            r.user();
            synchronized (LOCK) {
                JSONObject fight = fight(r, Integer.parseInt(r.str(0)));
                JSONObject reply = new JSONObject();
                reply.put("users", ranks(r.store, fight, Integer.parseInt(r.str(1)), Integer.MAX_VALUE));
                reply.put("current_page", 1);
                reply.put("total_page", 1);
                return reply;
            }
        });

        // the anchor's own room carries the anchor's PK switch
        for (String endpoint : new String[]{"LiveRoomApi.fetchCurrentRoom", "LiveRoomApi.fetchRoomByPair"}) {
            StandInServer.Handler base = server.handler(endpoint);
            server.route(endpoint, r -> {
                JSONObject room = (JSONObject) ((JSONObject) base.handle(r)).clone();
                room.put("fight_status", r.user().getIntValue("fight_status"));
                return room;
            });
        }
        // a gift in a room in PK counts for that room's side
        StandInServer.Handler sendGift = server.handler("GiftApi.sendGift");
        server.route("GiftApi.sendGift", r -> {
            Object sent = sendGift.handle(r);
            if ("live".equals(r.str(1))) {
                synchronized (LOCK) {
                    JSONObject fight = busy(r, r.integer(2));
                    if (fight != null && "active".equals(fight.getString("status"))) {
                        int roomId = r.integer(2);
                        JSONObject scores = fight.getJSONObject("scores");
                        JSONObject side = scores.getJSONObject(String.valueOf(roomId));
                        if (side == null) {
                            scores.put(String.valueOf(roomId), side = new JSONObject());
                        }
                        String sender = r.user().getString("id");
                        int value = r.store.table("gifts").get(r.integer(0)).getIntValue("price") * Math.max(1, r.integer(4));
                        side.put(sender, side.getIntValue(sender) + value);
                        for (int id : new int[]{fight.getIntValue("room_id"), fight.getIntValue("other_room_id")}) {
                            JSONObject room = r.store.table("live_rooms").get(id);
                            pushRoom(r.store, room, side(r.store, fight, id), "update_score", "");
                            JSONObject rank = side(r.store, fight, roomId);
                            pushRoom(r.store, room, rank, "update_rank", "");
                        }
                    }
                }
            }
            return sent;
        });
        // closing the room ends its PK
        StandInServer.Handler closeRoom = server.handler("LiveRoomApi.fetchRoomByName");
        server.route("LiveRoomApi.fetchRoomByName", r -> {
            Object room = closeRoom.handle(r);
            synchronized (LOCK) {
                JSONObject fight = busy(r, r.integer(0));
                if (fight != null) {
                    close(r.store, fight, "对方已关闭直播间，PK结束");
                }
            }
            return room;
        });
    }

    /** Both relays are up: the fight runs for fightSeconds, then the punishment, then it closes. */
    private static void begin(Store store, JSONObject fight) {
        long now = System.currentTimeMillis() / 1000;
        fight.put("status", "active");
        fight.put("begin_at", now);
        fight.put("end_at", now + fightSeconds);
        for (int id : new int[]{fight.getIntValue("room_id"), fight.getIntValue("other_room_id")}) {
            JSONObject room = store.table("live_rooms").get(id);
            room.put("fight_id", fight.getIntValue("id"));
            pushRoom(store, room, side(store, fight, id), "pk_begin", "PK开始");
        }
        TIMER.schedule(() -> {
            synchronized (LOCK) {
                if (!"active".equals(fight.getString("status"))) {
                    return;
                }
                fight.put("status", "punish");
                fight.put("punish_end_at", System.currentTimeMillis() / 1000 + punishSeconds);
                for (int id : new int[]{fight.getIntValue("room_id"), fight.getIntValue("other_room_id")}) {
                    JSONObject room = store.table("live_rooms").get(id);
                    JSONObject punish = side(store, fight, id);
                    punish.put("content", "惩罚时间");
                    int result = punish.getIntValue("result");
                    pushRoom(store, room, punish, "punish_begin", result == 1 ? "PK胜利" : result == 0 ? "PK失败" : "PK平局");
                    JSONObject again = side(store, fight, id);
                    again.put("content", "是否与对方再来一局？");
                    again.put("seconds", answerSeconds);
                    push(store, room.getIntValue("user_id"), again, "once_more", "");
                }
            }
        }, fightSeconds, TimeUnit.SECONDS);
        TIMER.schedule(() -> {
            synchronized (LOCK) {
                if ("punish".equals(fight.getString("status"))) {
                    close(store, fight, "PK已结束");
                }
            }
        }, fightSeconds + punishSeconds, TimeUnit.SECONDS);
    }

    private static void close(Store store, JSONObject fight, String tips) {
        boolean started = !"inviting".equals(fight.getString("status"));
        fight.put("status", "closed");
        for (int id : new int[]{fight.getIntValue("room_id"), fight.getIntValue("other_room_id")}) {
            JSONObject room = store.table("live_rooms").get(id);
            if (room.getIntValue("fight_id") == fight.getIntValue("id")) {
                room.put("fight_id", 0);
            }
            if (started) {
                pushRoom(store, room, side(store, fight, id), "pk_close", tips);
            }
        }
    }

    private static boolean isOver(String status) {
        return "closed".equals(status) || "refused".equals(status) || "cancelled".equals(status) || "expired".equals(status);
    }

    /** The fight the room is in (invited, inviting or fighting), or null. */
    private static JSONObject busy(Request r, int roomId) {
        for (JSONObject fight : r.store.table("pk_fights").values()) {
            if (other(fight, roomId) != 0 && !isOver(fight.getString("status"))) {
                return fight;
            }
        }
        return null;
    }

    private static int other(JSONObject fight, int roomId) {
        return fight.getIntValue("room_id") == roomId ? fight.getIntValue("other_room_id")
                : fight.getIntValue("other_room_id") == roomId ? fight.getIntValue("room_id") : 0;
    }

    private static JSONObject fight(Request r, int id) {
        JSONObject fight = r.store.table("pk_fights").get(id);
        if (fight == null) {
            throw new StandInServer.Fail(-1, "PK不存在");
        }
        return fight;
    }

    private static JSONObject room(Request r, String id) {
        JSONObject room = id == null || !id.matches("\\d+") ? null : r.store.table("live_rooms").get(Integer.parseInt(id));
        if (room == null) {
            throw new StandInServer.Fail(-1, "直播间不存在");
        }
        return room;
    }

    private static int userOf(Request r, int roomId) {
        JSONObject room = r.store.table("live_rooms").get(roomId);
        return room == null ? 0 : room.getIntValue("user_id");
    }

    private static JSONObject side(Request r, JSONObject fight, int roomId) {
        return side(r.store, fight, roomId);
    }

    /** The fight as one room sees it: its own side first. */
    private static JSONObject side(Store store, JSONObject fight, int roomId) {
        int otherRoom = other(fight, roomId);
        JSONObject otherAnchor = store.user(store.table("live_rooms").get(otherRoom).getIntValue("user_id"));
        JSONObject v = new JSONObject();
        v.put("fight_id", fight.getIntValue("id"));
        v.put("room_id", roomId);
        v.put("other_room_id", otherRoom);
        v.put("other_user_id", otherAnchor.getIntValue("id"));
        v.put("other_nickname", otherAnchor.getString("nickname"));
        v.put("other_avatar_url", otherAnchor.getString("avatar_url"));
        v.put("other_noble_level", otherAnchor.getIntValue("noble_level"));
        int score = total(fight, roomId);
        int otherScore = total(fight, otherRoom);
        v.put("score", score);
        v.put("other_score", otherScore);
        v.put("total_score", score + otherScore);
        v.put("ranks", ranks(store, fight, roomId, 3));
        v.put("other_ranks", ranks(store, fight, otherRoom, 3));
        v.put("result", score > otherScore ? 1 : score < otherScore ? 0 : 2);
        v.put("other_result", score < otherScore ? 1 : score > otherScore ? 0 : 2);
        JSONObject mic = fight.getJSONObject("mic");
        v.put("mic_status", mic.containsKey(String.valueOf(roomId)) ? mic.getIntValue(String.valueOf(roomId)) : 1);
        long now = System.currentTimeMillis() / 1000;
        String status = fight.getString("status");
        v.put("status", status.equals("active") ? 1 : status.equals("punish") ? 2 : 0);
        v.put("current_step", status.equals("active") ? 1 : status.equals("punish") ? 2 : -1);
        v.put("total_seconds", fightSeconds);
        v.put("begin_at", fight.getLongValue("begin_at"));
        v.put("end_at", fight.getLongValue("end_at"));
        v.put("seconds", status.equals("active") ? (int) Math.max(0, fight.getLongValue("end_at") - now) : 0);
        v.put("punish_seconds", status.equals("punish") ? (int) Math.max(0, fight.getLongValue("punish_end_at") - now) : punishSeconds);
        return v;
    }

    private static int total(JSONObject fight, int roomId) {
        JSONObject side = fight.getJSONObject("scores").getJSONObject(String.valueOf(roomId));
        int total = 0;
        if (side != null) {
            for (Object value : side.values()) {
                total += (Integer) value;
            }
        }
        return total;
    }

    private static JSONArray ranks(Store store, JSONObject fight, int roomId, int limit) {
        JSONObject side = fight.getJSONObject("scores").getJSONObject(String.valueOf(roomId));
        List<Map.Entry<String, Object>> ranked = new ArrayList<>(side == null ? List.of() : side.entrySet());
        ranked.sort((a, b) -> Integer.compare((Integer) b.getValue(), (Integer) a.getValue()));
        JSONArray users = new JSONArray();
        for (Map.Entry<String, Object> e : ranked.subList(0, Math.min(limit, ranked.size()))) {
            JSONObject u = (JSONObject) store.user(Integer.parseInt(e.getKey())).clone();
            u.remove("phone");
            u.put("score_text", String.valueOf(e.getValue()));
            users.add(u);
        }
        return users;
    }

    private static JSONObject publicUser(Request r, int id) {
        JSONObject v = (JSONObject) r.store.user(id).clone();
        v.remove("phone");
        v.remove("cancel_at");
        return v;
    }

    private static void push(Store store, int userId, JSONObject fight, String action, String tips) {
        fight.put("action", action);
        fight.put("tips", tips);
        store.push(userId, "live_fight", fight);
    }

    /** Pushes to the room's anchor and everyone online in it. */
    private static void pushRoom(Store store, JSONObject room, JSONObject fight, String action, String tips) {
        push(store, room.getIntValue("user_id"), fight, action, tips);
        for (Object id : room.getJSONArray("online")) {
            store.push((Integer) id, "live_fight", fight);
        }
    }
}
