/* Part of the stand-in server (see StandInServer): 1v1 messages (stored and pushed to the receiver as a "chat" event),
 * conversations cleared, chat-list menus, quick replies and common phrases, emoticons by keyword, call records and
 * the speed-dating wait screen. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ChatHandlers {
    static final int MAX_COMMON_WORDS = 20;

    private ChatHandlers() {
    }

    private static JSONObject ok() {
        JSONObject reply = new JSONObject();
        reply.put("error", 0);
        return reply;
    }

    private static List<JSONObject> rows(Request r, String table, int userId, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : r.store.table(table).values()) {
            if (row.getIntValue("user_id") == userId && (type == null || type.equals(row.getString("type")))) {
                list.add(row);
            }
        }
        return list;
    }

    /** The sender's stored message to "to" sent at createdAt becomes a recall tip, pushed to the receiver. */
    private static JSONObject recall(Request r, int me, int to, long createdAt) {
        for (JSONObject row : r.store.table("chat_messages").values()) {
            if (row.getJSONObject("sender").getIntValue("id") == me && row.getIntValue("receiver_id") == to
                    && row.getLongValue("created_at") == createdAt) {
                row.put("content_type", "recall");
                row.put("text", "对方撤回了一条消息");
                row.put("content", null);
                r.store.push(to, "chat", row);
                JSONObject reply = ok();
                reply.put("created_at", createdAt);
                return reply;
            }
        }
        throw new StandInServer.Fail(-1, "消息已不存在");
    }

    static void register(StandInServer server) {
        // (ChatMsgDM message) -> stored, pushed to the receiver; a "recall" turns the sender's message of that
        // created_at into a recall tip; reply: the Chat
        server.route("ChatApi.sendMessage", r -> {
            JSONObject me = r.user();
            JSONObject msg = r.object(0);
            int to = msg.getIntValue("receiver_id");
            if (r.store.user(to) == null) {
                throw new StandInServer.Fail(-1, "对方不存在");
            }
            if (to == me.getIntValue("id")) {
                throw new StandInServer.Fail(-1, "不能和自己聊天");
            }
            if ("recall".equals(msg.getString("content_type"))) {
                return recall(r, me.getIntValue("id"), to, msg.getLongValue("created_at"));
            }
            JSONObject sender = new JSONObject();
            for (String key : new String[]{"id", "nickname", "avatar_url", "sex"}) {
                sender.put(key, me.get(key));
            }
            JSONObject row = new JSONObject();
            row.put("sender", sender);
            row.put("receiver_id", to);
            row.put("content_type", msg.getString("content_type"));
            row.put("text", msg.getString("textContent"));
            row.put("content", msg.getString("content"));
            row.put("created_at", System.currentTimeMillis());
            r.store.insert("chat_messages", row);
            r.store.push(to, "chat", row);
            JSONObject reply = ok();
            reply.put("id", row.getIntValue("id"));
            reply.put("sender", sender);
            reply.put("content_type", row.getString("content_type"));
            reply.put("content", row.getString("text"));
            reply.put("created_at", row.getLongValue("created_at"));
            return reply;
        });
        // () -> the other users online now (holding a session), at most 20
        server.route("ApiService.fetchOnlineMatching", r -> {
            int me = r.user().getIntValue("id");
            JSONArray users = new JSONArray();
            for (JSONObject user : r.store.table("users").values()) {
                if (users.size() < 20 && user.getIntValue("id") != me && r.store.isOnline(user.getIntValue("id"))) {
                    JSONObject u = new JSONObject();
                    for (String key : new String[]{"id", "nickname", "avatar_url", "sex"}) {
                        u.put(key, user.get(key));
                    }
                    users.add(u);
                }
            }
            JSONObject reply = ok();
            reply.put("users", users);
            return reply;
        });
        // ("id1,id2", file url, 1 picture | 2 voice) -> the file as a message to each of those users; other first
        // arguments ("remark", "anonymous_guard") go to the handler registered before
        StandInServer.Handler base = server.handler("ApiService.submitBaseRequest");
        server.route("ApiService.submitBaseRequest", r -> {
            if (r.str(0) == null || !r.str(0).matches("\\d+(,\\d+)*")) {
                return base.handle(r);
            }
            JSONObject me = r.user();
            int type = r.integer(2);
            if (type != 1 && type != 2 || r.str(1) == null || r.str(1).isEmpty()) {
                throw new StandInServer.Fail(-1, "文件无效");
            }
            JSONObject content = new JSONObject();
            content.put(type == 1 ? "big_url" : "audio_url", r.str(1));
            if (type == 1) {
                content.put("preview_url", r.str(1));
            }
            JSONObject sender = new JSONObject();
            for (String key : new String[]{"id", "nickname", "avatar_url", "sex"}) {
                sender.put(key, me.get(key));
            }
            int sent = 0;
            for (String id : r.str(0).split(",")) {
                int to = Integer.parseInt(id);
                if (to == me.getIntValue("id") || r.store.user(to) == null) {
                    continue;
                }
                JSONObject row = new JSONObject();
                row.put("sender", sender);
                row.put("receiver_id", to);
                row.put("content_type", type == 1 ? "image" : "audio");
                row.put("text", type == 1 ? "[图片]" : "[语音]");
                row.put("content", content.toJSONString());
                row.put("created_at", System.currentTimeMillis());
                r.store.insert("chat_messages", row);
                r.store.push(to, "chat", row);
                sent++;
            }
            if (sent == 0) {
                throw new StandInServer.Fail(-1, "发送失败");
            }
            JSONObject reply = ok();
            reply.put("error_reason", "已发送给" + sent + "位用户");
            return reply;
        });
        // (type "user"|"family"|null, touid; "-1" = all) -> the caller's messages with them are dropped
        server.route("ChatApi.clearChat", r -> {
            int me = r.user().getIntValue("id");
            String touid = r.str(1);
            r.store.table("chat_messages").values().removeIf(m -> {
                int from = m.getJSONObject("sender").getIntValue("id");
                int to = m.getIntValue("receiver_id");
                boolean mine = from == me || to == me;
                return mine && ("-1".equals(touid) || String.valueOf(from).equals(touid) || String.valueOf(to).equals(touid));
            });
            return ok();
        });
        // () -> the chat list's menu rows (none unless the store holds some)
        server.route("ChatApi.getMenus", r -> {
            r.user();
            JSONObject reply = ok();
            reply.put("list", new JSONArray(new ArrayList<>(r.store.table("chat_menus").values())));
            return reply;
        });
        // (type "text"|"audio") -> the caller's quick replies of that type
        server.route("ChatApi.getQuickReplies", r -> {
            JSONObject reply = ok();
            reply.put("quick_replies", new JSONArray(new ArrayList<>(rows(r, "quick_replies", r.user().getIntValue("id"), r.str(0)))));
            return reply;
        });
        // () -> refused once the caller has MAX_COMMON_WORDS phrases
        server.route("ApiService.checkAddCommonWords", r -> {
            if (rows(r, "quick_replies", r.user().getIntValue("id"), "text").size() >= MAX_COMMON_WORDS) {
                throw new StandInServer.Fail(-1, "常用语最多添加" + MAX_COMMON_WORDS + "条");
            }
            return ok();
        });
        // (content) -> a new "text" quick reply (common phrase)
        server.route("ChatApi.addQuickReply", r -> {
            int me = r.user().getIntValue("id");
            String content = r.str(0);
            if (content == null || content.trim().isEmpty()) {
                throw new StandInServer.Fail(-1, "请输入常用语");
            }
            if (rows(r, "quick_replies", me, "text").size() >= MAX_COMMON_WORDS) {
                throw new StandInServer.Fail(-1, "常用语最多添加" + MAX_COMMON_WORDS + "条");
            }
            JSONObject row = new JSONObject();
            row.put("user_id", me);
            row.put("type", "text");
            row.put("content", content.trim());
            r.store.insert("quick_replies", row);
            JSONObject reply = ok();
            reply.put("quick_replies", new JSONArray(new ArrayList<>(rows(r, "quick_replies", me, "text"))));
            return reply;
        });
        // (keyword, chatId) -> emoticon pictures stored under that keyword
        server.route("ChatApi.getEmoticonsByKeyword", r -> {
            r.user();
            JSONArray list = new JSONArray();
            for (JSONObject row : r.store.table("emoticons").values()) {
                if (r.str(0) != null && r.str(0).equals(row.getString("keyword"))) {
                    list.add(row);
                }
            }
            JSONObject reply = ok();
            reply.put("emoticons", list);
            return reply;
        });
        // (CallRecordListP) -> the caller's calls, newest first
        server.route("CallApi.getCallRecords", r -> {
            int me = r.user().getIntValue("id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : r.store.table("calls").values()) {
                if (row.getIntValue("sender_id") == me || row.getIntValue("receiver_id") == me) {
                    list.add(row);
                }
            }
            list.sort((a, b) -> Long.compare(b.getLongValue("created_at"), a.getLongValue("created_at")));
            JSONObject reply = ok();
            reply.put("dialogs", new JSONArray(new ArrayList<>(list)));
            reply.put("total_entries", list.size());
            reply.put("total_page", 1);
            reply.put("current_page", 1);
            return reply;
        });
        // (type "audio"|"video") -> the caller joins the speed-dating queue of that type
        server.route("CallApi.getTelriNex", r -> {
            int me = r.user().getIntValue("id");
            String type = r.str(0);
            JSONObject dating = r.store.table("speed_dating").get(me);
            if (dating == null) {
                dating = new JSONObject();
                r.store.table("speed_dating").put(me, dating);
            }
            dating.put("type", type);
            dating.put("status", "matching");
            JSONArray users = new JSONArray();
            for (java.util.Map.Entry<Integer, JSONObject> other : r.store.table("speed_dating").entrySet()) {
                if (other.getKey() != me && type != null && type.equals(other.getValue().getString("type"))
                        && "matching".equals(other.getValue().getString("status"))) {
                    JSONObject user = r.store.user(other.getKey());
                    JSONObject card = new JSONObject();
                    card.put("id", other.getKey());
                    card.put("nickname", user.get("nickname"));
                    card.put("avatar_url", user.get("avatar_url"));
                    users.add(card);
                }
            }
            JSONObject reply = ok();
            reply.put("title", "video".equals(type) ? "视频速配中" : "语音速配中");
            reply.put("users", users);
            reply.put("backend_wait", 1);
            reply.put("backend_wait_tip", "后台等待");
            return reply;
        });
        // (type, action "close"|"wait") -> leaves the queue, or keeps waiting in the background
        server.route("CallApi.updateTelriNex", r -> {
            int me = r.user().getIntValue("id");
            if ("close".equals(r.str(1))) {
                r.store.table("speed_dating").remove(me);
            } else {
                JSONObject dating = r.store.table("speed_dating").get(me);
                if (dating != null) {
                    dating.put("status", "matching");
                }
            }
            return ok();
        });
    }
}
