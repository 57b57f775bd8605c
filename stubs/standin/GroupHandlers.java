/* Part of the stand-in server (see StandInServer): group chats (squares). Groups live in "groups" (name, icon_url,
 * mention_color, top_price_text, owner_id, members {uid: role "owner"|"manager"|"member"}, online [uids], forbidden [uids],
 * kicked {uid: time ms}); a default square is made on first use, and its first member owns it. Messages live in "group_messages" (group_id, sender,
 * content_type, content, at_ids, top ...). A message, an arrival, a mute and a kick reach the members as push events:
 * "group_chat" (the chat) and "group_member" (MemberGroup: action enter / punish, content, sender). */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GroupHandlers {
    private static final int PAGE = 20;
    private static final long KICK_MILLIS = 30 * 60 * 1000L;
    /** Pinned (top) messages cost this many diamonds. */
    private static final int TOP_PRICE = 10;

    private GroupHandlers() {
    }

    static void register(StandInServer server) {
        // (group id, "enter") -> joins the caller to the group and tells the others there; replies the group with the
        // caller's abilities
        server.route("GroupChatApi.createGroupChat", r -> {
            JSONObject user = r.user();
            String uid = user.getString("id");
            synchronized (r.store) {
                JSONObject group = group(r, r.integer(0));
                Long kickedAt = group.getJSONObject("kicked").getLong(uid);
                if (kickedAt != null && System.currentTimeMillis() - kickedAt < KICK_MILLIS) {
                    throw new StandInServer.Fail(-1, "你已被踢出广场，30分钟内不可进入");
                }
                JSONObject members = group.getJSONObject("members");
                members.putIfAbsent(uid, members.isEmpty() ? "owner" : "member");
                JSONArray online = group.getJSONArray("online");
                if (!online.contains(user.getIntValue("id"))) {
                    online.add(user.getIntValue("id"));
                    pushMember(r.store, group, user.getIntValue("id"), "enter", user.getString("nickname") + " 进入了广场", user);
                }
                JSONObject reply = shown(group);
                JSONObject mention = new JSONObject();
                boolean available = isManager(group, uid) || user.getIntValue("noble_level") > 0;
                mention.put("is_available", available);
                if (!available) {
                    // the app routes it by type: a dialog whose first button opens the noble page
                    JSONObject recharge = new JSONObject();
                    recharge.put("type", "recharge_normal_web");
                    recharge.put("content", "开通贵族即可@他人");
                    recharge.put("buttons", List.of(AccountHandlers.button("开通贵族", "url://m/nobles"),
                            AccountHandlers.button("取消", "")));
                    mention.put("recharge", recharge);
                }
                JSONObject abilities = new JSONObject();
                abilities.put("mention", mention);
                reply.put("abilities", abilities);
                return reply;
            }
        });
        // (group id) -> the caller leaves the group's screen (no more pushes for it)
        server.route("GroupChatApi.leaveGroupChat", r -> {
            JSONObject user = r.user();
            synchronized (r.store) {
                group(r, r.integer(0)).getJSONArray("online").remove((Object) user.getIntValue("id"));
            }
            return null;
        });
        // (1 typing | 0 stopped, "text"|"audio"|"image", group id) -> the member's input state, kept in the group's "typing"
        server.route("ChatApi.reportInput", r -> {
            String uid = r.user().getString("id");
            synchronized (r.store) {
                JSONObject group = group(r, r.integer(2));
                if (!group.getJSONObject("members").containsKey(uid)) {
                    throw new StandInServer.Fail(-1, "你不在该广场");
                }
                JSONObject typing = group.getJSONObject("typing");
                if (typing == null) {
                    group.put("typing", typing = new JSONObject());
                }
                if (r.integer(0) == 1) {
                    typing.put(uid, r.str(1));
                } else {
                    typing.remove(uid);
                }
            }
            return null;
        });
        // (paging, type) -> the groups the caller is a member of ("mine"), or all groups
        server.route("GroupChatApi.loadGroupChats", r -> {
            String uid = r.user().getString("id");
            synchronized (r.store) {
                groups(r.store);
                List<Object> rows = new ArrayList<>();
                for (JSONObject group : r.store.table("groups").values()) {
                    if (!"mine".equals(r.str(1)) || group.getJSONObject("members").containsKey(uid)) {
                        rows.add(shown(group));
                    }
                }
                return page(rows, r.object(0), "groups");
            }
        });
        // (group id, last id) -> a page of messages before last id (the latest page when empty), oldest first
        server.route("GroupChatApi.loadGroupMessages", r -> {
            r.user();
            synchronized (r.store) {
                int groupId = group(r, r.integer(0)).getIntValue("id");
                int before = r.integer(1);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject chat : r.store.table("group_messages").values()) {
                    if (chat.getIntValue("group_id") == groupId && (before == 0 || chat.getIntValue("id") < before)) {
                        rows.add(chat);
                    }
                }
                JSONObject reply = new JSONObject();
                reply.put("chats", new JSONArray(new ArrayList<>(rows.subList(Math.max(0, rows.size() - PAGE), rows.size()))));
                return reply;
            }
        });
        // (chat) -> stores the message from the caller and pushes it to the group's other members
        server.route("GroupChatApi.sendMessage", r -> {
            JSONObject user = r.user();
            JSONObject chat = r.object(0);
            synchronized (r.store) {
                JSONObject group = group(r, chat.getIntValue("group_id"));
                String uid = user.getString("id");
                if (!group.getJSONObject("members").containsKey(uid)) {
                    throw new StandInServer.Fail(-1, "你不在该广场");
                }
                if (group.getJSONArray("forbidden").contains(user.getIntValue("id"))) {
                    throw new StandInServer.Fail(-1, "你已被禁言");
                }
                if (chat.getIntValue("top") == 1) {
                    JSONObject wallet = user.getJSONObject("diamond_info");
                    if (wallet == null || wallet.getIntValue("amount") < TOP_PRICE) {
                        throw new StandInServer.Fail(-1, "钻石不足，无法发送置顶消息");
                    }
                    wallet.put("amount", wallet.getIntValue("amount") - TOP_PRICE);
                }
                String type = chat.getString("content_type");
                if ("game_dice".equals(type)) {
                    chat.put("content", String.valueOf(1 + (int) (Math.random() * 6)));
                } else if ("game_finger".equals(type)) {
                    chat.put("content", new String[]{"石头", "剪刀", "布"}[(int) (Math.random() * 3)]);
                }
                chat.remove("id");
                chat.put("sender", sender(user));
                chat.put("created_at", System.currentTimeMillis());
                r.store.insert("group_messages", chat);
                for (String member : group.getJSONObject("members").keySet()) {
                    if (!member.equals(uid)) {
                        r.store.push(Integer.parseInt(member), "group_chat", List.of(chat));
                    }
                }
                return chat;
            }
        });
        // (group id, user id) -> the member as the caller sees them in the group: mute and kick rights
        server.route("GroupChatApi.loadMember", r -> {
            String uid = r.user().getString("id");
            synchronized (r.store) {
                JSONObject group = group(r, r.integer(0));
                JSONObject target = r.store.user(r.integer(1));
                if (target == null || !group.getJSONObject("members").containsKey(target.getString("id"))) {
                    throw new StandInServer.Fail(-1, "该用户不在广场");
                }
                JSONObject member = (JSONObject) target.clone();
                member.remove("phone");
                boolean rights = canPunish(group, uid, target.getString("id"));
                member.put("can_forbidden", rights);
                member.put("can_kick", rights);
                member.put("forbidden", group.getJSONArray("forbidden").contains(target.getIntValue("id")));
                member.put("kick_tip", "踢出后，此用户30分钟内不可进入广场");
                return member;
            }
        });
        server.route("GroupChatApi.setForbidden", r -> forbid(r, true));
        server.route("GroupChatApi.removeForbidden", r -> forbid(r, false));
        // (group id, user id) -> kicks the member out for 30 minutes; they are told and their screen closes
        server.route("GroupChatApi.checkGroupChat", r -> {
            String uid = r.user().getString("id");
            synchronized (r.store) {
                JSONObject group = group(r, r.integer(0));
                String target = String.valueOf(r.integer(1));
                if (!group.getJSONObject("members").containsKey(target) || !canPunish(group, uid, target)) {
                    throw new StandInServer.Fail(-1, "无权限操作");
                }
                group.getJSONObject("members").remove(target);
                group.getJSONArray("online").remove((Object) r.integer(1));
                group.getJSONObject("kicked").put(target, System.currentTimeMillis());
                JSONObject member = new JSONObject();
                member.put("action", "punish");
                member.put("content", "你已被踢出广场");
                member.put("sender", sender(r.store.user(r.integer(1))));
                r.store.push(r.integer(1), "group_member", List.of(member));
                JSONObject reply = new JSONObject();
                reply.put("error_reason", "已踢出广场");
                return reply;
            }
        });
        // (group id, type, paging) -> the group's members, owner and managers first
        server.route("GroupChatApi.loadUsers", r -> {
            r.user();
            synchronized (r.store) {
                JSONObject group = group(r, r.integer(0));
                List<Object> rows = new ArrayList<>();
                for (String role : new String[]{"owner", "manager", "member"}) {
                    for (Map.Entry<String, Object> m : group.getJSONObject("members").entrySet()) {
                        JSONObject user = r.store.user(Integer.parseInt(m.getKey()));
                        if (role.equals(m.getValue()) && user != null) {
                            JSONObject row = sender(user);
                            row.put("role_text", "owner".equals(role) ? "群主" : "manager".equals(role) ? "管理员" : "");
                            rows.add(row);
                        }
                    }
                }
                return page(rows, r.object(2), "users");
            }
        });
        // (group id, paging) -> members ranked by the gifts they gave in the group
        server.route("GroupChatApi.loadLoveList", r -> {
            r.user();
            synchronized (r.store) {
                String groupId = String.valueOf(group(r, r.integer(0)).getIntValue("id"));
                JSONObject totals = new JSONObject();
                for (JSONObject gift : r.store.table("gifts_sent").values()) {
                    if ("groupchat".equals(gift.getString("scene")) && groupId.equals(gift.getString("scene_id"))) {
                        String giver = gift.getString("user_id");
                        totals.put(giver, totals.getIntValue(giver) + Math.max(1, gift.getIntValue("price")));
                    }
                }
                List<Object> rows = new ArrayList<>();
                for (String giver : totals.keySet()) {
                    JSONObject user = r.store.user(Integer.parseInt(giver));
                    if (user != null) {
                        JSONObject row = sender(user);
                        row.put("rank_value", String.valueOf(totals.getIntValue(giver)));
                        rows.add(row);
                    }
                }
                rows.sort((a, b) -> Integer.compare(((JSONObject) b).getIntValue("rank_value"),
                        ((JSONObject) a).getIntValue("rank_value")));
                return page(rows, r.object(1), "users");
            }
        });
    }

    /** (group id, user id) -> mutes or unmutes the member; the member is told. */
    private static Object forbid(Request r, boolean on) {
        String uid = r.user().getString("id");
        synchronized (r.store) {
            JSONObject group = group(r, r.integer(0));
            String target = String.valueOf(r.integer(1));
            if (!group.getJSONObject("members").containsKey(target) || !canPunish(group, uid, target)) {
                throw new StandInServer.Fail(-1, "无权限操作");
            }
            JSONArray forbidden = group.getJSONArray("forbidden");
            forbidden.remove((Object) r.integer(1));
            if (on) {
                forbidden.add(r.integer(1));
            }
            JSONObject reply = new JSONObject();
            reply.put("error_reason", on ? "已禁言" : "已解除禁言");
            reply.put("punish_free_num_text", "");
            return reply;
        }
    }

    private static boolean isManager(JSONObject group, String uid) {
        Object role = group.getJSONObject("members").get(uid);
        return "owner".equals(role) || "manager".equals(role);
    }

    /** The owner may punish anyone else, a manager only plain members. */
    private static boolean canPunish(JSONObject group, String uid, String target) {
        Object role = group.getJSONObject("members").get(uid);
        Object targetRole = group.getJSONObject("members").get(target);
        return !uid.equals(target) && ("owner".equals(role) || "manager".equals(role) && "member".equals(targetRole));
    }

    private static void pushMember(Store store, JSONObject group, int from, String action, String content, JSONObject user) {
        JSONObject member = new JSONObject();
        member.put("action", action);
        member.put("content", content);
        member.put("sender", sender(user));
        for (Object online : group.getJSONArray("online")) {
            if ((Integer) online != from) {
                store.push((Integer) online, "group_member", List.of(member));
            }
        }
    }

    /** What others see of a user. */
    private static JSONObject sender(JSONObject user) {
        JSONObject shown = new JSONObject();
        for (String key : new String[]{"id", "nickname", "avatar_url", "sex", "age", "noble_level", "noble_icon_url",
                "noble_frame_url"}) {
            if (user.containsKey(key)) {
                shown.put(key, user.get(key));
            }
        }
        return shown;
    }

    /** The group as the app sees it (no member bookkeeping). */
    private static JSONObject shown(JSONObject group) {
        JSONObject reply = new JSONObject();
        for (String key : new String[]{"id", "name", "icon_url", "mention_color", "top_price_text"}) {
            reply.put(key, group.get(key));
        }
        return reply;
    }

    private static JSONObject group(Request r, int id) {
        JSONObject group = groups(r.store).get(id);
        if (group == null) {
            throw new StandInServer.Fail(-1, "广场不存在");
        }
        return group;
    }

    private static Map<Integer, JSONObject> groups(Store store) {
        synchronized (store) {
            Map<Integer, JSONObject> table = store.table("groups");
            if (table.isEmpty()) {
                JSONObject group = new JSONObject();
                group.put("name", "广场");
                group.put("mention_color", "#FF5E9A");
                group.put("top_price_text", "置顶消息 " + TOP_PRICE + "钻石/条");
                group.put("members", new JSONObject());
                group.put("online", new JSONArray());
                group.put("forbidden", new JSONArray());
                group.put("kicked", new JSONObject());
                store.insert("groups", group);
            }
            return table;
        }
    }

    /** One page of rows; the paging state the app sends back names the page before the wanted one. */
    private static JSONObject page(List<Object> rows, JSONObject paging, String key) {
        int current = paging == null ? 1 : paging.getIntValue("current_page") + 1;
        int total = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        JSONObject reply = new JSONObject();
        reply.put(key, new JSONArray(new ArrayList<>(rows.subList(Math.min(rows.size(), (current - 1) * PAGE),
                Math.min(rows.size(), current * PAGE)))));
        reply.put("current_page", current);
        reply.put("total_page", total);
        return reply;
    }
}
