/* Part of the stand-in server (see StandInServer): 1v1 call signalling. A call is a row of "call_dialogs"; starting it pushes
 * a "dialog" event (the AgoraDialog) to the callee, and every answer (accept, reject, cancel, close) pushes it to the other
 * side. An ended call that was connected goes into "calls" (the call records). The RTC channel itself is the app's
 * stand-in engine; the server only hands out the channel and a token. Also the anchor evaluation after a call, the
 * video-dating tabs and the goddess video feed. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class CallHandlers {
    static final String[] COMMENT_OPTIONS = {"声音好听", "颜值很高", "聊得开心", "很有耐心", "态度冷淡", "画面模糊"};
    static final String GODDESS_VIDEOS = "/api/user_search/goddess_videos";
    static final int RING_SECONDS = 60;

    private CallHandlers() {
    }

    private static JSONObject brief(JSONObject user) {
        JSONObject card = new JSONObject();
        for (String key : new String[]{"id", "nickname", "avatar_url", "sex", "age"}) {
            card.put(key, user.get(key));
        }
        return card;
    }

    private static boolean live(JSONObject call) {
        String action = call.getString("action");
        return "call".equals(action) || "accept".equals(action);
    }

    /** The user's call that is ringing or connected, or null. A call unanswered for RING_SECONDS times out (both sides told). */
    static JSONObject activeCall(Request r, int userId) {
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject call : r.store.table("call_dialogs").values()) {
            if (!live(call) || call.getIntValue("sender_id") != userId && call.getIntValue("receiver_id") != userId) {
                continue;
            }
            if ("call".equals(call.getString("action")) && now - call.getLongValue("created_at") > RING_SECONDS) {
                call.put("action", "timeout");
                r.store.push(call.getIntValue("sender_id"), "dialog", dialog(call));
                r.store.push(call.getIntValue("receiver_id"), "dialog", dialog(call));
                continue;
            }
            return call;
        }
        return null;
    }

    /** The AgoraDialog as its fields are read (no ids of the table). */
    private static JSONObject dialog(JSONObject call) {
        JSONObject dialog = new JSONObject();
        for (String key : new String[]{"id", "action", "channel_no", "token", "sender", "receiver", "type"}) {
            dialog.put(key, call.get(key));
        }
        dialog.put("id", call.getString("id"));
        return dialog;
    }

    /** Ends a call with action; a connected one is recorded, and the other side is told. */
    private static JSONObject end(Request r, JSONObject call, String action, int by) {
        boolean connected = "accept".equals(call.getString("action"));
        call.put("action", action);
        long now = System.currentTimeMillis() / 1000;
        if (connected) {
            JSONObject record = new JSONObject();
            record.put("sender_id", call.getIntValue("sender_id"));
            record.put("receiver_id", call.getIntValue("receiver_id"));
            record.put("sender", call.get("sender"));
            record.put("receiver", call.get("receiver"));
            record.put("type", call.getString("type"));
            record.put("created_at", call.getLongValue("created_at"));
            record.put("duration", (int) (now - call.getLongValue("accepted_at")));
            r.store.insert("calls", record);
        }
        int other = call.getIntValue("sender_id") == by ? call.getIntValue("receiver_id") : call.getIntValue("sender_id");
        r.store.push(other, "dialog", dialog(call));
        return dialog(call);
    }

    static void register(StandInServer server) {
        // (touid, type "video"|"audio") -> a ringing call; the callee gets it as a "dialog" push
        server.route("CallApi.startCall", r -> {
            JSONObject me = r.user();
            JSONObject callee = r.store.user(r.integer(0));
            String type = "audio".equals(r.str(1)) ? "audio" : "video";
            if (callee == null) {
                throw new StandInServer.Fail(-1, "对方不存在");
            }
            if (callee.getIntValue("id") == me.getIntValue("id")) {
                throw new StandInServer.Fail(-1, "不能和自己通话");
            }
            if (callee.getIntValue(type + "_call_status") == 1) {
                throw new StandInServer.Fail(-1, "video".equals(type) ? "对方已关闭视频通话" : "对方已关闭语音通话");
            }
            if (activeCall(r, me.getIntValue("id")) != null) {
                throw new StandInServer.Fail(-1, "正在通话中，请稍后再试");
            }
            if (activeCall(r, callee.getIntValue("id")) != null) {
                throw new StandInServer.Fail(-1, "对方正忙，请稍后再试");
            }
            JSONObject call = new JSONObject();
            call.put("action", "call");
            call.put("type", type);
            call.put("sender_id", me.getIntValue("id"));
            call.put("receiver_id", callee.getIntValue("id"));
            call.put("sender", brief(me));
            call.put("receiver", brief(callee));
            call.put("created_at", System.currentTimeMillis() / 1000);
            r.store.insert("call_dialogs", call);
            call.put("channel_no", "call_" + call.getIntValue("id"));
            r.store.push(callee.getIntValue("id"), "dialog", dialog(call));
            return dialog(call);
        });
        // (id, response) -> accept (callee; both get the token), reject (callee), cancel (caller), close (either)
        server.route("CallApi.respondCall", r -> {
            int me = r.user().getIntValue("id");
            JSONObject call = r.store.table("call_dialogs").get(r.integer(0));
            String response = r.str(1);
            if (call == null || (call.getIntValue("sender_id") != me && call.getIntValue("receiver_id") != me)) {
                throw new StandInServer.Fail(-1, "通话不存在");
            }
            if (!live(call) || activeCall(r, me) != call) {
                throw new StandInServer.Fail(-1, "通话已结束");
            }
            boolean callee = call.getIntValue("receiver_id") == me;
            boolean ringing = "call".equals(call.getString("action"));
            if ("accept".equals(response)) {
                if (!callee || !ringing) {
                    throw new StandInServer.Fail(-1, "通话已结束");
                }
                call.put("action", "accept");
                call.put("accepted_at", System.currentTimeMillis() / 1000);
                call.put("token", UUID.randomUUID().toString());
                r.store.push(call.getIntValue("sender_id"), "dialog", dialog(call));
                return dialog(call);
            }
            if ("reject".equals(response) && callee && ringing || "cancel".equals(response) && !callee && ringing
                    || "close".equals(response)) {
                return end(r, call, response, me);
            }
            throw new StandInServer.Fail(-1, "参数错误");
        });
        // (status "close") -> ends the caller's current call, if any
        server.route("CallApi.changeCallStatus", r -> {
            int me = r.user().getIntValue("id");
            JSONObject call = activeCall(r, me);
            if (call != null && "close".equals(r.str(0))) {
                boolean ringing = "call".equals(call.getString("action"));
                end(r, call, !ringing ? "close" : call.getIntValue("sender_id") == me ? "cancel" : "reject", me);
            }
            return null;
        });
        // (id) -> the call as it stands
        server.route("CallApi.getAgoraDialogById", r -> {
            int me = r.user().getIntValue("id");
            JSONObject call = r.store.table("call_dialogs").get(r.integer(0));
            if (call == null || (call.getIntValue("sender_id") != me && call.getIntValue("receiver_id") != me)) {
                throw new StandInServer.Fail(-1, "通话不存在");
            }
            return dialog(call);
        });
        // (toUserId) -> the comment options for rating that user after a call
        server.route("CallApi.getCommentOptions", r -> {
            r.user();
            JSONObject reply = new JSONObject();
            reply.put("options", new JSONArray(List.of((Object[]) COMMENT_OPTIONS)));
            return reply;
        });
        // (score 1-5, toUserId, options joined by ",") -> the rating, once per connected call with that user
        server.route("CallApi.commentCall", r -> {
            int me = r.user().getIntValue("id");
            int to = r.integer(1);
            int score = r.integer(0);
            if (score < 1 || score > 5) {
                throw new StandInServer.Fail(-1, "请选择评分");
            }
            int calls = 0;
            for (JSONObject record : r.store.table("calls").values()) {
                if (record.getIntValue("sender_id") == me && record.getIntValue("receiver_id") == to) {
                    calls++;
                }
            }
            int comments = 0;
            for (JSONObject comment : r.store.table("call_comments").values()) {
                if (comment.getIntValue("user_id") == me && comment.getIntValue("to_user_id") == to) {
                    comments++;
                }
            }
            if (comments >= calls) {
                throw new StandInServer.Fail(-1, "没有可评价的通话");
            }
            JSONObject comment = new JSONObject();
            comment.put("user_id", me);
            comment.put("to_user_id", to);
            comment.put("score", score);
            comment.put("options", r.str(2));
            r.store.insert("call_comments", comment);
            return null;
        });
        // the video-dating page's tabs: (type "p2p_video") -> one tab per call type; other types go to the earlier handler
        StandInServer.Handler menus = server.handler("CommonApi.getAppMenus");
        server.route("CommonApi.getAppMenus", r -> {
            if (!"p2p_video".equals(r.str(0))) {
                return menus.handle(r);
            }
            r.user();
            JSONArray tabs = new JSONArray();
            for (String[] tab : new String[][]{{"video", "视频交友"}, {"audio", "语音交友"}}) {
                JSONObject menu = new JSONObject();
                menu.put("code", tab[0]);
                menu.put("title", tab[1]);
                menu.put("url", HomeHandlers.VIDEO + tab[0]);
                tabs.add(menu);
            }
            // the recommend tab: no url, so its list is the recommend list with its own tabs (checkUserList)
            JSONObject recommend = new JSONObject();
            recommend.put("code", "recommend");
            recommend.put("style", "recommend");
            recommend.put("title", "推荐");
            tabs.add(recommend);
            JSONObject reply = new JSONObject();
            reply.put("menus", tabs);
            return reply;
        });
        // the goddess video feed: (GODDESS_VIDEOS, held page) -> users of the other sex with a cover video, newest first
        StandInServer.Handler lists = server.handler("UserDynamicApi.getUserAd");
        server.route("UserDynamicApi.getUserAd", r -> {
            if (!GODDESS_VIDEOS.equals(r.str(0))) {
                return lists.handle(r);
            }
            JSONObject me = r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject user : r.store.table("users").values()) {
                if (user.getIntValue("sex") != me.getIntValue("sex") && user.getString("cover_video_url") != null
                        && !user.containsKey("cancel_at")) {
                    rows.add(0, HomeHandlers.publicUser(user));
                }
            }
            JSONObject request = r.object(1);
            boolean holdsRows = request != null && request.get("users") != null;
            int page = holdsRows ? request.getIntValue("current_page") + 1 : 1;
            int size = HomeHandlers.PAGE_SIZE;
            JSONObject reply = new JSONObject();
            reply.put("users", new JSONArray(new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * size),
                    Math.min(rows.size(), page * size)))));
            reply.put("current_page", page);
            reply.put("total_page", Math.max(1, (rows.size() + size - 1) / size));
            return reply;
        });
    }
}
