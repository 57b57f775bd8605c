package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Family voice rooms beyond opening and seats (FamilyHandlers): preparing one from the create page, its online users
 * (the seated ones) and its day/week/month contribution and charm rankings, fed by gifts sent in the family chat while
 * the room is open.
 */
final class VoiceRoomHandlers {
    private VoiceRoomHandlers() {
    }

    private static StandInServer.Fail fail(String reason) {
        return new StandInServer.Fail(-1, reason);
    }

    private static JSONObject shown(Store store, int userId) {
        JSONObject user = store.user(userId);
        JSONObject out = new JSONObject();
        out.put("id", user.get("id"));
        out.put("nickname", user.get("nickname"));
        out.put("avatar_url", user.get("avatar_url"));
        out.put("sex", user.get("sex"));
        out.put("age", user.get("age"));
        return out;
    }

    private static JSONObject openRoom(Store store, int id) {
        JSONObject room = store.table("voice_rooms").get(id);
        if (room == null || !room.getBooleanValue("is_open")) {
            throw fail("语音房已关闭");
        }
        return room;
    }

    private static long periodStart(String tab) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("week".equals(tab)) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else if ("month".equals(tab)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    static void register(StandInServer server) {
        // (title) -> a room of the caller's family may be opened: room_id is that family's id (the voice room's host); the
        // title is kept for the room the family opens next
        server.route("VoiceRoomApi.prepareVoiceRoom", r -> {
            int me = r.user().getIntValue("id");
            synchronized (r.store) {
                for (JSONObject row : r.store.table("family_members").values()) {
                    if (row.getIntValue("user_id") == me) {
                        if (row.getIntValue("role") != 1 && row.getIntValue("role") != 2) {
                            throw fail("只有族长和长老可以创建语音房");
                        }
                        r.store.table("families").get(row.getIntValue("family_id")).put("voice_room_title", r.str(0));
                        JSONObject out = new JSONObject();
                        out.put("room_id", row.getIntValue("family_id"));
                        return out;
                    }
                }
            }
            throw fail("加入家族后才能创建语音房");
        });
        // (room id, page, tag) -> the users in the room: those on its seats
        server.route("VoiceRoomApi.fetchVoiceUsersTagged", r -> {
            r.user();
            List<JSONObject> users = new ArrayList<>();
            synchronized (r.store) {
                for (Object seat : openRoom(r.store, r.integer(0)).getJSONArray("mic")) {
                    users.add(shown(r.store, ((JSONObject) seat).getIntValue("user_id")));
                }
            }
            JSONObject out = new JSONObject();
            out.put("users", users);
            out.put("current_page", 1);
            out.put("total_page", 1);
            return out;
        });
        // (room id, "fortune" | "charm", "day" | "week" | "month") -> senders or receivers of the room's gifts, highest first
        server.route("VoiceRoomApi.fetchVoiceUsersByPair", r -> {
            r.user();
            int roomId = r.integer(0);
            boolean charm = "charm".equals(r.str(1));
            long since = periodStart(r.str(2));
            Map<Integer, Integer> scores = new HashMap<>();
            synchronized (r.store) {
                for (JSONObject gift : r.store.table("voice_room_gifts").values()) {
                    int user = gift.getIntValue(charm ? "receiver_id" : "sender_id");
                    if (gift.getIntValue("room_id") == roomId && gift.getLongValue("at") >= since && user > 0) {
                        scores.merge(user, gift.getIntValue("value"), Integer::sum);
                    }
                }
                List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(scores.entrySet());
                ranked.sort((a, b) -> b.getValue() - a.getValue());
                JSONArray users = new JSONArray();
                for (Map.Entry<Integer, Integer> e : ranked) {
                    JSONObject user = shown(r.store, e.getKey());
                    user.put("rank_value", e.getValue());
                    users.add(user);
                }
                JSONObject out = new JSONObject();
                out.put("users", users);
                return out;
            }
        });
        // a gift sent in the family chat while the family's voice room is open counts towards the room's rankings
        StandInServer.Handler send = server.handler("GiftApi.sendGift");
        server.route("GiftApi.sendGift", r -> {
            JSONObject sent = (JSONObject) send.handle(r);
            if ("familychat".equals(r.str(1))) {
                synchronized (r.store) {
                    JSONObject family = r.store.table("families").get(r.integer(2));
                    JSONObject room = family == null ? null : r.store.table("voice_rooms").get(family.getIntValue("voice_room_id"));
                    if (room != null && room.getBooleanValue("is_open")) {
                        JSONObject gift = new JSONObject();
                        gift.put("room_id", room.getIntValue("id"));
                        gift.put("sender_id", r.user().getIntValue("id"));
                        gift.put("receiver_id", r.integer(3));
                        gift.put("value", sent.getIntValue("price") * Math.max(1, r.integer(4)));
                        gift.put("at", System.currentTimeMillis());
                        r.store.insert("voice_room_gifts", gift);
                    }
                }
            }
            return sent;
        });
    }
}
