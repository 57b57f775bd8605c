/* Part of the stand-in server (see StandInServer): live rooms — an anchor's room (prepare, go live, close), the list of
 * open rooms and its tabs, entering and leaving as a viewer (room-full, kick and black-list checks), heartbeat, chat and
 * barrage pushed to everyone in the room, likes, the online / contribution / manager / muted lists, mute, manager and
 * kick, the PK switch, gifts (catalogue and sending: paid from the sender's diamonds, recorded, pushed to the room or
 * posted in the group or family chat), the online count, noble entries (with their rank's entrance effect) and takings
 * pushed to the room, nobles' online notices to every live room, the show's summary and the anchor's log reports. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class LiveHandlers {
    /** Viewers a room takes before only VIPs (noble_level > 0) may enter. */
    static final int ROOM_CAPACITY = 100;
    /** Diamonds a flying barrage costs. */
    static final int FLYING_PRICE = 10;
    /** Chats a room keeps for those who come in later. */
    static final int CHAT_HISTORY = 20;
    /** The price from which a gift is announced station-wide. */
    static final int STATION_PRICE = 520;
    /** Diamonds and seconds of one hot-list promotion. */
    static final int HOT_PRICE = 100;
    static final int HOT_SECONDS = 120;
    /** A live room's status: the app reads 2 as ended, 4 as under rectification and offers its exit prompt in any room but 1. */
    static final int LIVE = 3;
    /** The room record's own lists, which its answers leave out (the rest, its ads included, goes to the app). */
    private static final List<String> SERVER_LISTS = Arrays.asList("online", "viewers", "banned", "managers", "kicked", "chats");

    private LiveHandlers() {
    }

    static void register(StandInServer server) {
        // the caller's own room, made on first use; status 0 prepared, LIVE, 2 closed (4 under rectification, set by the staff)
        // -> the anchor's room; a user in a 1v1 call (ringing or connected) can't go live: -301 with the reason
        server.route("LiveRoomApi.fetchCurrentRoom", r -> {
            if (CallHandlers.activeCall(r, r.user().getIntValue("id")) != null) {
                JSONObject busy = new JSONObject();
                busy.put("error", -1);
                busy.put("error_code", -301);
                busy.put("error_reason", "正在通话中，请稍后再试");
                return busy;
            }
            return card(r, ownRoom(r, r.user()));
        });
        // ("close") -> the anchor leaves the prepare step: a room that is not live stays as it is
        server.route("CallApi.updateLiveStatus", r -> {
            ownRoom(r, r.user());
            return null;
        });
        // (face_attributes, poster_url) -> the room goes live
        server.route("LiveRoomApi.fetchRoomByPair", r -> {
            JSONObject room = ownRoom(r, r.user());
            room.put("face_attributes", r.str(0));
            room.put("poster_url", r.str(1));
            room.put("status", LIVE);
            room.put("started_at", System.currentTimeMillis() / 1000);
            return card(r, room);
        });
        // (room id) -> the anchor closes the room
        server.route("LiveRoomApi.fetchRoomByName", r -> {
            JSONObject room = anchorRoom(r, r.str(0));
            room.put("status", 2);
            room.put("ended_at", System.currentTimeMillis() / 1000);
            // the viewers get the close chat; the anchor learns it from this reply
            JSONObject close = chat(room, r.user(), "close", "直播已结束");
            for (Object id : room.getJSONArray("online")) {
                r.store.push((Integer) id, "room_chats", close);
            }
            room.put("online", new JSONArray());
            return room;
        });
        // (room id) -> the room with the show's summary: viewers, diamonds, duration and the contributors, highest first
        server.route("LiveRoomApi.fetchRoomInfo", r -> {
            JSONObject room = room(r, r.str(0));
            JSONObject v = card(r, room);
            JSONArray ranks = contributors(r, room);
            int diamonds = 0;
            for (Object u : ranks) {
                diamonds += ((JSONObject) u).getIntValue("score");
            }
            long end = room.getIntValue("status") == 2 ? room.getLongValue("ended_at") : System.currentTimeMillis() / 1000;
            long seconds = room.getLongValue("started_at") == 0 ? 0 : end - room.getLongValue("started_at");
            v.put("user_num", room.getJSONArray("viewers").size());
            v.put("diamond_amount_text", String.valueOf(diamonds));
            v.put("duration_text", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            v.put("contribute_rank", ranks);
            // the caller's standing in the room, for the exit overlay of a blocked or kicked viewer
            int me = r.user().getIntValue("id");
            v.put("is_black", blacked(r, room, me));
            v.put("is_kick_out", room.getJSONArray("kicked").contains(me));
            return v;
        });
        // (LiveRoomP) and (type, LiveRoomP) -> the open rooms, paged
        server.route("LiveRoomApi.updateLiveRoom", r -> roomPage(r, r.object(0), null));
        server.route("LiveRoomApi.updateLiveRoomByName", r -> roomPage(r, r.object(1), r.str(0)));
        server.route("LiveRoomApi.fetchLiveRoom", r -> roomPage(r, null, "follow"));
        // the live tabs, with the first (selected) tab's first page of rooms
        server.route("UserDynamicApi.getLiveRoom", r -> {
            JSONObject reply = roomPage(r, null, null);
            JSONArray tabs = new JSONArray();
            tabs.add(tab("推荐", "recommend", "recommend", true));
            tabs.add(tab("关注", "follow", "live_follow", false));
            reply.put("tabs", tabs);
            return reply;
        });
        // (anchor user id, red packet key) -> a viewer enters the anchor's live room
        server.route("LiveRoomApi.fetchRoomByIdAndKey", r -> {
            JSONObject me = r.user();
            JSONObject room = null;
            for (JSONObject row : r.store.table("live_rooms").values()) {
                if (row.getIntValue("user_id") == r.integer(0)) {
                    room = row;
                }
            }
            if (room == null) {
                throw new StandInServer.Fail(-1, "主播已下播");
            }
            int id = me.getIntValue("id");
            if (room.getIntValue("status") != LIVE) {
                // the ended room's card: the anchor, and whether the viewer follows them
                JSONObject reply = card(r, room);
                reply.put("following", follows(r, id, room.getIntValue("user_id")));
                reply.put("action", "live_end");
                reply.put("error", -1);
                reply.put("error_reason", "主播已下播");
                return reply;
            }
            if (blacked(r, room, id)) {
                JSONObject reply = card(r, room);
                reply.put("is_black", true);
                reply.put("error", -1);
                reply.put("error_reason", "您已被对方拉黑");
                return reply;
            }
            if (room.getJSONArray("kicked").contains(id)) {
                JSONObject reply = card(r, room);
                reply.put("is_kick_out", true);
                reply.put("error", -1);
                reply.put("error_reason", "您已被踢出直播间");
                return reply;
            }
            // a viewer in a connected call (say on another device) is asked to leave or to end the call
            JSONObject call = CallHandlers.activeCall(r, id);
            if (call != null && "accept".equals(call.getString("action"))) {
                JSONObject reply = card(r, room);
                reply.put("error", -1);
                reply.put("error_code", -301);
                reply.put("error_reason", "您正在通话中，是否退出直播间？");
                return reply;
            }
            JSONArray online = room.getJSONArray("online");
            if (!online.contains(id) && online.size() >= ROOM_CAPACITY && me.getIntValue("noble_level") <= 0) {
                JSONObject reply = card(r, room);
                reply.put("error", -1);
                reply.put("error_code", -401);
                reply.put("error_reason", "直播间爆满了，开通贵族即可进入");
                return reply;
            }
            if (!online.contains(id)) {
                online.add(id);
                if (!room.getJSONArray("viewers").contains(id)) {
                    room.getJSONArray("viewers").add(id);
                }
                pushRoom(r, room, "room_chats", chat(room, me, "enter", "进入直播间"));
                // a noble's entry is announced with the noble's name
                if (me.getIntValue("noble_level") > 0) {
                    JSONObject noble = new JSONObject();
                    noble.put("room_id", room.getString("id"));
                    noble.put("action", "noble_enter");
                    noble.put("nickname", me.getString("nickname"));
                    noble.put("avatar_url", me.getString("avatar_url"));
                    noble.put("noble_level", me.getIntValue("noble_level"));
                    noble.put("content", "进入直播间");
                    noble.put("enter_svga_url", r.server.url() + FileHandlers.nobleEnter(me.getIntValue("noble_level")));
                    pushRoom(r, room, "room", noble);
                }
                pushRank(r, room);
            }
            JSONObject reply = card(r, room);
            reply.put("is_operator", room.getJSONArray("managers").contains(id));
            reply.put("following", follows(r, id, room.getIntValue("user_id")));
            JSONObject hot = new JSONObject();
            hot.put("is_support", true);
            hot.put("interval_time", HOT_SECONDS);
            hot.put("remaining_at", Math.max(0, room.getLongValue("hot_until") - System.currentTimeMillis() / 1000));
            reply.put("recommend_hot", hot);
            return reply;
        });
        // (room id) -> the viewer's heartbeat; the room's online count and viewers go out again (the push at entering can
        // reach the app before its answer has told it the room, and is then dropped)
        server.route("LiveRoomApi.fetchGeneralResultForRoom", r -> {
            r.user();
            pushRank(r, room(r, r.str(0)));
            return null;
        });
        // (room id) -> the room's latest chats, oldest first
        server.route("LiveRoomApi.fetchRoomChatList", r -> {
            r.user();
            JSONObject room = room(r, r.str(0));
            JSONObject reply = new JSONObject();
            synchronized (room) {
                reply.put("room_chats", new JSONArray(new ArrayList<>(room.getJSONArray("chats"))));
            }
            return reply;
        });
        // (room id) -> the viewer leaves
        server.route("LiveRoomApi.fetchRoomStatus", r -> {
            JSONObject room = room(r, r.str(0));
            room.getJSONArray("online").remove((Object) r.user().getIntValue("id"));
            pushRank(r, room);
            return null;
        });
        // (room id, "normal"|"flying", content type, text) -> pushed to the room; a muted user is refused
        server.route("LiveRoomApi.fetchBarrageMessage", r -> {
            JSONObject me = r.user();
            JSONObject room = room(r, r.str(0));
            String text = r.str(3);
            if (text == null || text.trim().isEmpty()) {
                throw new StandInServer.Fail(-1, "内容不能为空");
            }
            if (room.getJSONArray("banned").contains(me.getIntValue("id"))) {
                throw new StandInServer.Fail(-1, "您已被禁言");
            }
            boolean flying = "flying".equals(r.str(1));
            JSONObject reply = new JSONObject();
            // a flying barrage is paid from the diamond wallet; the reply carries the balance left (-1: unchanged)
            reply.put("diamond_amount", -1);
            if (flying) {
                JSONObject wallet = me.getJSONObject("diamond_info");
                if (wallet == null || wallet.getIntValue("amount") < FLYING_PRICE) {
                    throw new StandInServer.Fail(-1, "钻石不足");
                }
                wallet.put("amount", wallet.getIntValue("amount") - FLYING_PRICE);
                reply.put("diamond_amount", wallet.getIntValue("amount"));
            }
            pushRoom(r, room, "room_chats", chat(room, me, flying ? "flying" : "normal", text));
            reply.put("content", text);
            return reply;
        });
        server.route("LiveRoomApi.fetchBaseForRoom", r -> {
            r.user();
            JSONObject room = room(r, r.str(0));
            synchronized (room) {
                room.put("likes", room.getIntValue("likes") + Math.max(0, r.integer(1)));
            }
            return null;
        });
        // (room id, user id) -> the user as the caller sees them in the room, with the caller's rights over them
        server.route("LiveRoomApi.fetchRoomUser", r -> {
            JSONObject room = room(r, r.str(0));
            JSONObject user = r.store.user(r.integer(1));
            if (user == null) {
                throw new StandInServer.Fail(-1, "用户不存在");
            }
            JSONObject reply = (JSONObject) user.clone();
            reply.remove("phone");
            int id = user.getIntValue("id");
            reply.put("forbidden", room.getJSONArray("banned").contains(id));
            reply.put("manager", room.getJSONArray("managers").contains(id));
            reply.put("following", follows(r, r.user().getIntValue("id"), id));
            boolean rights = canPunish(room, r.user().getIntValue("id"), id);
            reply.put("can_forbidden", rights);
            reply.put("can_kick", rights);
            return reply;
        });
        server.route("LiveRoomApi.fetchRoomUsers", r -> userPage(r, room(r, r.str(0)).getJSONArray("online")));
        server.route("LiveRoomApi.fetchRoomUserList", r -> {
            JSONArray users = contributors(r, room(r, r.str(0)));
            for (Object u : users) {
                ((JSONObject) u).put("rank_value", ((JSONObject) u).getString("score"));
            }
            JSONObject reply = new JSONObject();
            reply.put("users", users);
            return reply;
        });
        // (room id, "manger"|"banned", UserListP)
        server.route("LiveRoomApi.fetchRoomUsersByPair", r ->
                userPage(r, room(r, r.str(0)).getJSONArray("banned".equals(r.str(1)) ? "banned" : "managers")));
        // (room id, user id) -> mutes the user, or lifts the mute (anchor or manager, as canPunish says)
        server.route("LiveRoomApi.fetchForbidden", r -> {
            JSONObject room = moderated(r, r.str(0), r.integer(1));
            JSONArray banned = room.getJSONArray("banned");
            Integer target = r.integer(1);
            boolean mute = !banned.contains(target);
            if (mute) {
                banned.add(target);
            } else {
                banned.remove(target);
            }
            JSONObject reply = new JSONObject();
            reply.put("error_reason", mute ? "已禁言" : "已解除禁言");
            return reply;
        });
        // (room id, user id, "manager"|"cancel_manager"|"kick_out")
        server.route("LiveRoomApi.submitRoomRequest", r -> {
            String action = r.str(2);
            JSONObject room = "kick_out".equals(action) ? moderated(r, r.str(0), r.integer(1)) : anchorRoom(r, r.str(0));
            Integer target = Integer.valueOf(r.str(1));
            JSONArray managers = room.getJSONArray("managers");
            JSONObject reply = new JSONObject();
            if ("manager".equals(action)) {
                if (!managers.contains(target)) {
                    managers.add(target);
                }
                reply.put("error_reason", "已设为场控");
            } else if ("cancel_manager".equals(action)) {
                managers.remove(target);
                reply.put("error_reason", "已取消场控");
            } else if ("kick_out".equals(action)) {
                room.getJSONArray("online").remove(target);
                room.getJSONArray("kicked").add(target);
                JSONObject notice = view(room);
                notice.put("action", "kick_out");
                notice.put("room_id", room.getString("id"));
                notice.put("content", "您已被踢出直播间");
                r.store.push(target, "room", notice);
                reply.put("error_reason", "已踢出直播间");
            } else {
                throw new StandInServer.Fail(-1, "未知操作");
            }
            return reply;
        });
        server.route("LiveRoomApi.submitRoomAction", r -> {
            anchorRoom(r, r.str(0)).put("live_notice", r.str(1));
            return null;
        });
        // (room id, log text, log file url) -> the app's log of a show, kept for the server's staff in "room_logs"
        server.route("LiveRoomApi.submitRoomCommand", r -> {
            JSONObject log = new JSONObject();
            log.put("user_id", r.user().getIntValue("id"));
            log.put("room_id", r.str(0));
            log.put("report", r.str(1));
            log.put("file_url", r.str(2));
            log.put("time", System.currentTimeMillis());
            r.store.insert("room_logs", log);
            return null;
        });
        // (room id, "1"|"0") -> the anchor opens or closes PK
        server.route("LiveRoomApi.fetchGeneralStatus", r -> {
            anchorRoom(r, r.str(0));
            r.user().put("fight_status", "1".equals(r.str(1)) ? 1 : 0);
            return null;
        });
        server.route("LiveRoomApi.fetchLiveUser", r -> {
            r.user();
            return publicUser(r, r.integer(0));
        });
        // (room id, anchor id) -> the viewer follows the anchor / unfollows, as on the anchor's profile
        server.route("ApiService.fetchBaseByName", r -> follow(r, "follow"));
        server.route("ApiService.fetchBaseForCount", r -> follow(r, "unfollow"));
        // (room id, 0 ask | 1 pay) -> the anchor's room is promoted to the hot list for HOT_SECONDS at HOT_PRICE diamonds
        server.route("LiveRoomApi.fetchRecommendHot", r -> {
            JSONObject me = r.user();
            JSONObject room = room(r, r.str(0));
            long now = System.currentTimeMillis() / 1000;
            JSONObject reply = new JSONObject();
            reply.put("is_support", true);
            reply.put("interval_time", HOT_SECONDS);
            synchronized (room) {
                if (room.getLongValue("hot_until") <= now) {
                    if (r.integer(1) != 1) {
                        reply.put("show_dialog", true);
                        reply.put("error", -1);
                        reply.put("error_reason", "花费" + HOT_PRICE + "钻石帮主播上热门？");
                        return reply;
                    }
                    JSONObject wallet = me.getJSONObject("diamond_info");
                    if (wallet == null || wallet.getIntValue("amount") < HOT_PRICE) {
                        throw new StandInServer.Fail(-1, "钻石不足");
                    }
                    wallet.put("amount", wallet.getIntValue("amount") - HOT_PRICE);
                    room.put("hot_until", now + HOT_SECONDS);
                }
                reply.put("remaining_at", room.getLongValue("hot_until") - now);
            }
            return reply;
        });
        server.route("GiftApi.fetchGiftsByFilter", r -> {
            r.user();
            if (r.store.table("gifts").isEmpty()) {
                String[][] catalogue = {{"玫瑰", "1"}, {"爱心", "10"}, {"跑车", "520"}, {"城堡", "1314"}};
                for (String[] g : catalogue) {
                    JSONObject gift = new JSONObject();
                    gift.put("title", g[0]);
                    gift.put("price", Integer.parseInt(g[1]));
                    r.store.insert("gifts", gift);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("gifts", new JSONArray(new ArrayList<Object>(r.store.table("gifts").values())));
            return reply;
        });
        // (gift id, scene, scene id, receiver id, count, option type) -> the price of count gifts is taken from the sender's
        // diamonds (refused when short) and the gift recorded in "gifts_sent" (user_id, receiver_id, scene, scene_id, price);
        // in a live room it is pushed to the room and counts towards the sender's contribution, in a group or family chat
        // it is posted there as a gift message, in a 1v1 chat ("chat") it is sent to the receiver as a gift message
        server.route("GiftApi.sendGift", r -> {
            JSONObject me = r.user();
            JSONObject gift = r.store.table("gifts").get(r.integer(0));
            if (gift == null) {
                throw new StandInServer.Fail(-1, "礼物不存在");
            }
            int value = gift.getIntValue("price") * Math.max(1, r.integer(4));
            JSONObject sent = (JSONObject) gift.clone();
            sent.put("sender", publicUser(r, me.getIntValue("id")));
            sent.put("receiver_id", r.integer(3));
            sent.put("content", "送出 " + gift.getString("title"));
            String scene = r.str(1);
            synchronized (r.store) {
                JSONObject wallet = me.getJSONObject("diamond_info");
                if (wallet == null || wallet.getIntValue("amount") < value) {
                    throw new StandInServer.Fail(-1, "钻石不足");
                }
                if ("live".equals(scene)) {
                    JSONObject room = room(r, r.str(2));
                    String key = me.getString("id");
                    JSONObject scores = room.getJSONObject("scores");
                    scores.put(key, scores.getIntValue(key) + value);
                    sent.put("room_id", room.getString("id"));
                    sent.put("push_type", "room");
                    pushRoom(r, room, "gift", sent);
                    // the room's takings so far, for the anchor's top bar
                    JSONObject detail = view(room);
                    detail.put("action", "detail");
                    pushRoom(r, room, "room", detail);
                    // a gift of STATION_PRICE or more is announced to everyone, with the way to its room
                    if (gift.getIntValue("price") >= STATION_PRICE) {
                        JSONObject all = (JSONObject) sent.clone();
                        all.put("push_type", "all");
                        all.put("receiver", publicUser(r, r.integer(3)));
                        for (Integer id : new ArrayList<>(r.store.table("users").keySet())) {
                            r.store.push(id, "gift", all);
                        }
                    }
                } else if ("groupchat".equals(scene) || "familychat".equals(scene)) {
                    boolean group = "groupchat".equals(scene);
                    JSONObject chat = new JSONObject();
                    chat.put(group ? "group_id" : "family_id", r.integer(2));
                    chat.put("content_type", "gift");
                    chat.put("content", sent.getString("content"));
                    JSONArray args = new JSONArray();
                    args.add(chat);
                    Object posted = r.server.handler(group ? "GroupChatApi.sendMessage" : "FamilyApi.sendMessage")
                            .handle(new Request(r.server, r.endpoint, args, r.token));
                    // the group's send tells only the others; the sender's chat learns it from the push too
                    if (group) {
                        r.store.push(me.getIntValue("id"), "group_chat", List.of(posted));
                    }
                } else if ("chat".equals(scene)) {
                    JSONObject msg = new JSONObject();
                    msg.put("receiver_id", r.integer(3));
                    msg.put("content_type", "gift");
                    msg.put("textContent", "[礼物]");
                    msg.put("content", sent.toJSONString());
                    JSONArray args = new JSONArray();
                    args.add(msg);
                    r.server.handler("ChatApi.sendMessage").handle(new Request(r.server, r.endpoint, args, r.token));
                }
                wallet.put("amount", wallet.getIntValue("amount") - value);
                JSONObject row = new JSONObject();
                row.put("user_id", me.getIntValue("id"));
                row.put("receiver_id", r.integer(3));
                row.put("scene", scene);
                row.put("scene_id", r.str(2));
                row.put("price", value);
                row.put("time", System.currentTimeMillis());
                r.store.insert("gifts_sent", row);
            }
            return sent;
        });
    }

    private static boolean follows(Request r, int from, int to) {
        for (JSONObject row : r.store.table("follows").values()) {
            if (row.getIntValue("user_id") == from && row.getIntValue("follow_id") == to) {
                return true;
            }
        }
        return false;
    }

    private static Object follow(Request r, String action) {
        JSONArray args = new JSONArray();
        args.add(action);
        args.add(r.integer(1));
        return r.server.handler("ApiService.fetchStatusForUser").handle(new Request(r.server, r.endpoint, args, r.token));
    }

    private static JSONObject tab(String title, String url, String style, boolean select) {
        JSONObject tab = new JSONObject();
        tab.put("title", title);
        tab.put("url", url);
        tab.put("style", style);
        tab.put("is_select", select);
        return tab;
    }

    private static JSONObject ownRoom(Request r, JSONObject me) {
        for (JSONObject row : r.store.table("live_rooms").values()) {
            if (row.getIntValue("user_id") == me.getIntValue("id")) {
                return row;
            }
        }
        JSONObject room = new JSONObject();
        room.put("user_id", me.getIntValue("id"));
        room.put("status", 0);
        room.put("report_time", 30);
        room.put("live_notice", "");
        for (String list : SERVER_LISTS) {
            room.put(list, new JSONArray());
        }
        room.put("scores", new JSONObject());
        r.store.insert("live_rooms", room);
        room.put("id", room.getString("id"));
        room.put("channel_no", "live_" + room.getString("id"));
        return room;
    }

    private static JSONObject room(Request r, String id) {
        JSONObject room = id == null || !id.matches("\\d+") ? null : r.store.table("live_rooms").get(Integer.parseInt(id));
        if (room == null) {
            throw new StandInServer.Fail(-1, "直播间不存在");
        }
        return room;
    }

    private static JSONObject anchorRoom(Request r, String id) {
        JSONObject room = room(r, id);
        if (room.getIntValue("user_id") != r.user().getIntValue("id")) {
            throw new StandInServer.Fail(-1, "没有权限");
        }
        return room;
    }

    /** The room, when the caller may mute or kick the target there. */
    private static JSONObject moderated(Request r, String id, int target) {
        JSONObject room = room(r, id);
        if (!canPunish(room, r.user().getIntValue("id"), target)) {
            throw new StandInServer.Fail(-1, "没有权限");
        }
        return room;
    }

    /** The anchor may mute or kick anyone else in the room, a manager only those who are neither anchor nor manager. */
    private static boolean canPunish(JSONObject room, int me, int target) {
        JSONArray managers = room.getJSONArray("managers");
        return me != target && (room.getIntValue("user_id") == me
                || managers.contains(me) && room.getIntValue("user_id") != target && !managers.contains(target));
    }

    /** The room's black list is its anchor's: a user the anchor blacked may not watch. */
    private static boolean blacked(Request r, JSONObject room, int id) {
        synchronized (r.store) {
            return ProfileHandlers.find(r.store, "blacks",
                    row -> row.getIntValue("user_id") == room.getIntValue("user_id") && row.getIntValue("black_id") == id) != null;
        }
    }

    /** A room as the app sees it: the anchor's public fields and the online count, without the server's lists. */
    private static JSONObject view(JSONObject room) {
        JSONObject v = new JSONObject();
        for (Map.Entry<String, Object> e : room.entrySet()) {
            if (!SERVER_LISTS.contains(e.getKey()) && !"scores".equals(e.getKey())) {
                v.put(e.getKey(), e.getValue());
            }
        }
        v.put("room_id", room.getString("id"));
        v.put("online_user_num", String.valueOf(room.getJSONArray("online").size()));
        // the room's takings so far, for the top bar
        int total = 0;
        for (Object score : room.getJSONObject("scores").values()) {
            total += (Integer) score;
        }
        v.put("diamond_amount", String.valueOf(total));
        return v;
    }

    /** A room with its anchor's name and avatar, as lists and summaries show it. */
    private static JSONObject card(Request r, JSONObject room) {
        JSONObject v = view(room);
        JSONObject anchor = publicUser(r, room.getIntValue("user_id"));
        v.put("nickname", anchor.getString("nickname"));
        v.put("avatar_url", anchor.getString("avatar_url"));
        return v;
    }

    private static JSONObject publicUser(Request r, int id) {
        JSONObject user = r.store.user(id);
        JSONObject v = user == null ? new JSONObject() : (JSONObject) user.clone();
        v.remove("phone");
        v.remove("cancel_at");
        return v;
    }

    private static JSONObject roomPage(Request r, JSONObject from, String type) {
        JSONObject me = r.user();
        JSONArray rooms = new JSONArray();
        for (JSONObject room : r.store.table("live_rooms").values()) {
            if (room.getIntValue("status") == LIVE
                    && (!"follow".equals(type) || follows(r, me.getIntValue("id"), room.getIntValue("user_id")))) {
                rooms.add(card(r, room));
            }
        }
        // a request without rooms is a reload from the first page; with them, the next page
        int page = from == null || from.get("rooms") == null ? 1 : from.getIntValue("current_page") + 1;
        int size = 20;
        JSONObject reply = new JSONObject();
        reply.put("rooms", new JSONArray(rooms.subList(Math.min(rooms.size(), (page - 1) * size), Math.min(rooms.size(), page * size))));
        reply.put("current_page", page);
        reply.put("total_page", Math.max(1, (rooms.size() + size - 1) / size));
        return reply;
    }

    private static JSONObject userPage(Request r, JSONArray ids) {
        r.user();
        JSONArray users = new JSONArray();
        for (Object id : ids) {
            users.add(publicUser(r, (Integer) id));
        }
        JSONObject reply = new JSONObject();
        reply.put("users", users);
        reply.put("current_page", 1);
        reply.put("total_page", 1);
        return reply;
    }

    private static JSONObject chat(JSONObject room, JSONObject sender, String type, String content) {
        JSONObject chat = new JSONObject();
        chat.put("room_id", room.getString("id"));
        chat.put("content_type", type);
        chat.put("content", content);
        JSONObject s = (JSONObject) sender.clone();
        s.remove("phone");
        chat.put("sender", s);
        return chat;
    }

    /** The online count and viewers, to everyone in the room. */
    private static void pushRank(Request r, JSONObject room) {
        JSONObject rank = new JSONObject();
        rank.put("room_id", room.getString("id"));
        rank.put("online_user_num", String.valueOf(room.getJSONArray("online").size()));
        rank.put("users", userPage(r, room.getJSONArray("online")).getJSONArray("users"));
        pushRoom(r, room, "room_rank", rank);
    }

    /** The room's givers with their total (score), highest first; a tap opens the giver's page. */
    private static JSONArray contributors(Request r, JSONObject room) {
        List<Map.Entry<String, Object>> ranked = new ArrayList<>(room.getJSONObject("scores").entrySet());
        ranked.sort((a, b) -> Integer.compare((Integer) b.getValue(), (Integer) a.getValue()));
        JSONArray users = new JSONArray();
        for (Map.Entry<String, Object> e : ranked) {
            JSONObject u = publicUser(r, Integer.parseInt(e.getKey()));
            u.put("score", e.getValue());
            u.put("click_url", "url://m/users/" + e.getKey());
            users.add(u);
        }
        return users;
    }

    /** A noble who logs in is announced in every live room, to its anchor and viewers (the app shows it in any room). */
    static void onlineNotice(Request r, JSONObject noble) {
        JSONObject notice = new JSONObject();
        notice.put("action", "online_notice");
        notice.put("nickname", noble.getString("nickname"));
        notice.put("noble_level", noble.getIntValue("noble_level"));
        notice.put("noble_icon_url", noble.getString("noble_icon_url"));
        notice.put("content", "贵族 <font color='#FFD36B'>" + noble.getString("nickname") + "</font> 上线了");
        for (JSONObject room : r.store.table("live_rooms").values()) {
            if (room.getIntValue("status") == LIVE) {
                pushRoom(r, room, "room", notice);
            }
        }
    }

    /** Pushes to the anchor and everyone online in the room. */
    private static void pushRoom(Request r, JSONObject room, String event, JSONObject data) {
        if ("room_chats".equals(event)) {
            synchronized (room) {
                JSONArray chats = room.getJSONArray("chats");
                chats.add(data);
                if (chats.size() > CHAT_HISTORY) {
                    chats.remove(0);
                }
            }
        }
        r.store.push(room.getIntValue("user_id"), event, data);
        for (Object id : room.getJSONArray("online")) {
            r.store.push((Integer) id, event, data);
        }
    }
}
