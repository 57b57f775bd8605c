/* Part of the stand-in server (see StandInServer): families (create, apply, review, members and roles, mute, kick, black
 * list, sign-in, join conditions, leave), the family chat (messages pushed to members as "family_chats" events, family
 * changes as "family" events) and the family voice room (seats, mic, close). */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class FamilyHandlers {
    private static final int PAGE_SIZE = 20;

    private FamilyHandlers() {
    }

    private static StandInServer.Fail fail(String reason) {
        return new StandInServer.Fail(-1, reason);
    }

    private static JSONObject family(Store store, int id) {
        JSONObject family = store.table("families").get(id);
        if (family == null) {
            throw fail("家族不存在");
        }
        return family;
    }

    /** The member row of a user in a family, or null. */
    private static JSONObject member(Store store, int familyId, int userId) {
        for (JSONObject row : store.table("family_members").values()) {
            if (row.getIntValue("family_id") == familyId && row.getIntValue("user_id") == userId) {
                return row;
            }
        }
        return null;
    }

    private static int role(Store store, int familyId, int userId) {
        JSONObject row = member(store, familyId, userId);
        return row == null ? 0 : row.getIntValue("role");
    }

    private static List<JSONObject> members(Store store, int familyId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.table("family_members").values()) {
            if (row.getIntValue("family_id") == familyId) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String roleText(int role) {
        return role == 1 ? "族长" : role == 2 ? "长老" : "成员";
    }

    /** A member as the app shows them: the user's public fields plus the family role. */
    private static JSONObject memberUser(Store store, JSONObject row) {
        JSONObject user = store.user(row.getIntValue("user_id"));
        JSONObject out = new JSONObject();
        out.put("id", user.get("id"));
        out.put("nickname", user.get("nickname"));
        out.put("avatar_url", user.get("avatar_url"));
        out.put("sex", user.get("sex"));
        out.put("role", row.getIntValue("role"));
        out.put("role_text", roleText(row.getIntValue("role")));
        out.put("forbidden", row.getBooleanValue("forbidden"));
        out.put("is_black", false);
        return out;
    }

    private static void requireManager(Store store, int familyId, int userId) {
        int role = role(store, familyId, userId);
        if (role != 1 && role != 2) {
            throw fail("只有族长和长老可以操作");
        }
    }

    private static void pushMembers(Store store, int familyId, String event, Object data) {
        for (JSONObject row : members(store, familyId)) {
            store.push(row.getIntValue("user_id"), event, data);
        }
    }

    private static JSONObject group(String action, String content, int familyId) {
        JSONObject group = new JSONObject();
        group.put("action", action);
        group.put("content", content);
        group.put("family_id", familyId);
        return group;
    }

    private static int pendingApplies(Store store, int familyId) {
        int count = 0;
        for (JSONObject row : store.table("family_applies").values()) {
            if (row.getIntValue("family_id") == familyId && row.getIntValue("auth_status") == 0 && "auth".equals(row.getString("type"))) {
                count++;
            }
        }
        return count;
    }

    /** The family as the caller sees it. */
    private static JSONObject view(Store store, JSONObject family, int me) {
        int familyId = family.getIntValue("id");
        JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(family));
        int role = role(store, familyId, me);
        out.put("role", role);
        JSONArray list = new JSONArray();
        for (JSONObject row : members(store, familyId)) {
            list.add(memberUser(store, row));
            if (row.getIntValue("role") == 1) {
                out.put("patriarch_info", memberUser(store, row));
            }
        }
        out.put("members", list);
        out.put("user_num", list.size());
        out.put("is_support_voice_room", true);
        out.put("can_create_voice_room", role == 1 || role == 2);
        JSONObject sign = store.table("family_signs").get(familyId * 100000 + me);
        out.put("sign_in", sign != null && sign.getLongValue("day") == System.currentTimeMillis() / 86400000L);
        int pending = pendingApplies(store, familyId);
        out.put("auth_num_text", (role == 1 || role == 2) && pending > 0 ? String.valueOf(pending) : "");
        out.put("auth_tip_text", role == 0 ? "申请加入家族，和大家一起聊天" : "");
        JSONObject ability = new JSONObject();
        ability.put("is_available", role > 0);
        JSONObject abilities = new JSONObject();
        abilities.put("mention", ability);
        out.put("abilities", abilities);
        JSONObject room = store.table("voice_rooms").get(family.getIntValue("voice_room_id"));
        if (room != null && room.getBooleanValue("is_open")) {
            JSONObject roomOut = new JSONObject(new java.util.LinkedHashMap<>(room));
            roomOut.put("role", role);
            roomOut.put("inside_voice_room", false);
            roomOut.put("mic_users", micUsers(store, room));
            out.put("voice_room", roomOut);
        } else {
            out.put("voice_room_id", 0);
        }
        return out;
    }

    private static JSONArray micUsers(Store store, JSONObject room) {
        JSONArray users = new JSONArray();
        JSONArray mic = room.getJSONArray("mic");
        for (int i = 0; i < mic.size(); i++) {
            JSONObject seat = mic.getJSONObject(i);
            JSONObject user = store.user(seat.getIntValue("user_id"));
            JSONObject out = new JSONObject();
            out.put("id", user.get("id"));
            out.put("nickname", user.get("nickname"));
            out.put("avatar_url", user.get("avatar_url"));
            out.put("mic_open", seat.getBooleanValue("mic_open"));
            users.add(out);
        }
        return users;
    }

    private static JSONObject page(List<?> rows, JSONObject request, String key) {
        int current = request == null || request.getIntValue("current_page") == 0 || request.get(key) == null
                ? 1 : request.getIntValue("current_page") + 1;
        int total = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JSONObject out = new JSONObject();
        out.put(key, new ArrayList<>(rows.subList(Math.min(rows.size(), (current - 1) * PAGE_SIZE), Math.min(rows.size(), current * PAGE_SIZE))));
        out.put("current_page", current);
        out.put("total_page", total);
        return out;
    }

    private static JSONObject ok(String reason) {
        JSONObject out = new JSONObject();
        out.put("error_reason", reason);
        return out;
    }

    static void register(StandInServer server) {
        // (id "", type, name, announcement) -> creates a family with the caller as patriarch
        server.route("FamilyApi.submitFamily", r -> {
            int me = r.user().getIntValue("id");
            String name = r.str(2);
            if (name == null || name.trim().isEmpty()) {
                throw fail("请输入家族名称");
            }
            synchronized (r.store) {
                for (JSONObject row : r.store.table("family_members").values()) {
                    if (row.getIntValue("user_id") == me) {
                        throw fail("你已经在一个家族中了");
                    }
                }
                JSONObject family = new JSONObject();
                family.put("name", name.trim());
                family.put("descriptions", r.str(3));
                family.put("rank", 0);
                family.put("week_rank", 0);
                family.put("active_score_text", "0");
                family.put("mention_color", "#1AD7FF");
                r.store.insert("families", family);
                JSONObject row = new JSONObject();
                row.put("family_id", family.getIntValue("id"));
                row.put("user_id", me);
                row.put("role", 1);
                r.store.insert("family_members", row);
                return view(r.store, family, me);
            }
        });
        StandInServer.Handler info = r -> {
            int me = r.user().getIntValue("id");
            synchronized (r.store) {
                return view(r.store, family(r.store, r.integer(0)), me);
            }
        };
        // (family id, red packet id / status) -> the family as the caller sees it; a non-member entering the chat is
        // recorded as a visitor (latest visit last)
        server.route("FamilyApi.getFamilyInfo", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            synchronized (r.store) {
                if (role(r.store, familyId, me) == 0) {
                    family(r.store, familyId);
                    r.store.table("family_visitors").values().removeIf(
                            row -> row.getIntValue("family_id") == familyId && row.getIntValue("user_id") == me);
                    JSONObject row = new JSONObject();
                    row.put("family_id", familyId);
                    row.put("user_id", me);
                    row.put("at", System.currentTimeMillis());
                    r.store.insert("family_visitors", row);
                }
            }
            return info.handle(r);
        });
        server.route("FamilyApi.loadFamilyDetail", info);
        StandInServer.Handler list = r -> {
            int me = r.user().getIntValue("id");
            JSONObject request = r.object(r.args.size() - 1);
            List<JSONObject> families = new ArrayList<>();
            synchronized (r.store) {
                for (JSONObject family : r.store.table("families").values()) {
                    JSONObject shown = view(r.store, family, me);
                    // the row's button: a member goes in, anyone else joins, on the family's page
                    shown.put("button_info", AccountHandlers.button(shown.getIntValue("role") > 0 ? "进入" : "加入",
                            "app://families/" + family.getIntValue("id")));
                    families.add(shown);
                }
            }
            boolean ranking = r.endpoint.endsWith("ByUser");
            if (ranking) {
                families.sort((a, b) -> b.getJSONArray("members").size() - a.getJSONArray("members").size());
            }
            JSONObject reply = page(families, request, "families");
            reply.put("is_show_rank", ranking);
            return reply;
        };
        // (FamilyListP) / (user, tab url, FamilyListP) -> one page of families (the ranking tab sorts by size and shows
        // the ranks)
        server.route("FamilyApi.loadFamilyPage", list);
        server.route("FamilyApi.loadFamilyListByUser", list);
        // (family id, message) -> an application to join; the managers are told
        server.route("FamilyApi.applyFamily", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            synchronized (r.store) {
                JSONObject family = family(r.store, familyId);
                if (role(r.store, familyId, me) > 0) {
                    throw fail("你已经是家族成员了");
                }
                for (JSONObject row : r.store.table("family_applies").values()) {
                    if (row.getIntValue("family_id") == familyId && row.getIntValue("user_id") == me && row.getIntValue("auth_status") == 0) {
                        throw fail("已提交申请，请等待审核");
                    }
                }
                if (r.store.user(me).getIntValue("fortune_level") < family.getIntValue("join_level")) {
                    throw fail("未达到家族加入条件");
                }
                JSONObject row = new JSONObject();
                row.put("family_id", familyId);
                row.put("user_id", me);
                row.put("type", "auth");
                row.put("auth_status", 0);
                r.store.insert("family_applies", row);
                for (JSONObject m : members(r.store, familyId)) {
                    if (m.getIntValue("role") <= 2) {
                        JSONObject g = group("auth_remind", String.valueOf(pendingApplies(r.store, familyId)), familyId);
                        r.store.push(m.getIntValue("user_id"), "family", g);
                    }
                }
                return ok("申请已提交，等待审核");
            }
        });
        // (family id, "auth" | "exit_notify", page) -> the join requests or exit notices
        server.route("FamilyApi.saveFamily", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            String type = r.str(1);
            List<JSONObject> users = new ArrayList<>();
            synchronized (r.store) {
                requireManager(r.store, familyId, me);
                for (JSONObject row : r.store.table("family_applies").values()) {
                    if (row.getIntValue("family_id") == familyId && type.equals(row.getString("type"))) {
                        users.add(0, applyUser(r.store, row));
                    }
                }
            }
            return page(users, r.object(2), "members");
        });
        // (family id, "id1,id2,", "1" agree | "2" ignore) -> the reviewed applications
        server.route("FamilyApi.searchFamily", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            boolean agree = "1".equals(r.str(2));
            JSONArray changed = new JSONArray();
            synchronized (r.store) {
                requireManager(r.store, familyId, me);
                for (String id : r.str(1).split(",")) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    for (JSONObject row : r.store.table("family_applies").values()) {
                        if (row.getIntValue("family_id") == familyId && row.getIntValue("user_id") == Integer.parseInt(id)
                                && row.getIntValue("auth_status") == 0) {
                            row.put("auth_status", agree ? 1 : 2);
                            if (agree && role(r.store, familyId, row.getIntValue("user_id")) == 0) {
                                JSONObject m = new JSONObject();
                                m.put("family_id", familyId);
                                m.put("user_id", row.getIntValue("user_id"));
                                m.put("role", 3);
                                r.store.insert("family_members", m);
                                pushMembers(r.store, familyId, "family",
                                        group("join", r.store.user(row.getIntValue("user_id")).getString("nickname") + "加入了家族", familyId));
                            }
                            changed.add(applyUser(r.store, row));
                        }
                    }
                }
            }
            JSONObject out = ok(agree ? "已同意" : "已忽略");
            out.put("members", changed);
            return out;
        });
        // (family id, page) -> one page of members; saveFamilyInfo pages the visitors (non-members who opened the chat)
        server.route("FamilyApi.updateFamily", r -> {
            List<JSONObject> users = new ArrayList<>();
            synchronized (r.store) {
                for (JSONObject row : members(r.store, r.integer(0))) {
                    users.add(memberUser(r.store, row));
                }
            }
            users.sort((a, b) -> a.getIntValue("role") - b.getIntValue("role"));
            return page(users, r.object(1), "members");
        });
        server.route("FamilyApi.saveFamilyInfo", r -> {
            int familyId = r.integer(0);
            List<JSONObject> users = new ArrayList<>();
            synchronized (r.store) {
                for (JSONObject row : r.store.table("family_visitors").values()) {
                    if (row.getIntValue("family_id") == familyId && role(r.store, familyId, row.getIntValue("user_id")) == 0) {
                        JSONObject user = memberUser(r.store, row);
                        long at = row.getLongValue("at");
                        // a visit in the last five minutes counts as active now
                        user.put("is_active_visitor", System.currentTimeMillis() - at < 5 * 60 * 1000);
                        user.put("visitor_active_at_text", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(at)));
                        users.add(0, user);
                    }
                }
            }
            return page(users, r.object(1), "members");
        });
        // (family id, user id) -> mute / unmute / kick / hand over the patriarch role
        server.route("FamilyApi.acceptFamilyRequest", r -> forbid(r, true));
        server.route("FamilyApi.removeFamilyMember", r -> forbid(r, false));
        server.route("FamilyApi.updateFamilyStatus", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            int target = r.integer(1);
            synchronized (r.store) {
                requireManager(r.store, familyId, me);
                JSONObject row = member(r.store, familyId, target);
                if (row == null || row.getIntValue("role") <= role(r.store, familyId, me)) {
                    throw fail("不能踢出该成员");
                }
                r.store.table("family_members").remove(row.getIntValue("id"));
                r.store.push(target, "family", group("kick", "你已被移出家族", familyId));
                return ok("已踢出家族");
            }
        });
        server.route("FamilyApi.updateFamilyMemberStatus", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            synchronized (r.store) {
                if (role(r.store, familyId, me) != 1) {
                    throw fail("只有族长可以设置长老");
                }
                JSONObject row = member(r.store, familyId, r.integer(1));
                if (row == null || row.getIntValue("role") == 1) {
                    throw fail("该用户不是家族成员");
                }
                boolean elder = r.integer(2) == 1;
                row.put("role", elder ? 2 : 3);
                r.store.push(r.integer(1), "family", group(elder ? "set_elder" : "cancel_elder", "", familyId));
                return ok(elder ? "已设为长老" : "已取消长老");
            }
        });
        server.route("FamilyApi.leaveFamily", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            synchronized (r.store) {
                if (role(r.store, familyId, me) != 1) {
                    throw fail("只有族长可以转让家族");
                }
                JSONObject row = member(r.store, familyId, r.integer(1));
                if (row == null) {
                    throw fail("该用户不是家族成员");
                }
                row.put("role", 1);
                member(r.store, familyId, me).put("role", 3);
                return ok("转让成功");
            }
        });
        // (family id) -> the caller leaves the family (a patriarch must hand over first)
        server.route("FamilyApi.exitById", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            synchronized (r.store) {
                JSONObject row = member(r.store, familyId, me);
                if (row == null) {
                    throw fail("你不是家族成员");
                }
                if (row.getIntValue("role") == 1) {
                    throw fail("族长需先转让家族");
                }
                r.store.table("family_members").remove(row.getIntValue("id"));
                JSONObject notice = new JSONObject();
                notice.put("family_id", familyId);
                notice.put("user_id", me);
                notice.put("type", "exit_notify");
                notice.put("auth_status", 3);
                r.store.insert("family_applies", notice);
                return ok("已退出家族");
            }
        });
        // (family id, user id, 1 block | 0 unblock) -> the family black list
        server.route("FamilyApi.updateData", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            int target = r.integer(1);
            synchronized (r.store) {
                requireManager(r.store, familyId, me);
                int key = familyId * 100000 + target;
                if (r.integer(2) == 1) {
                    JSONObject row = new JSONObject();
                    row.put("id", key);
                    row.put("family_id", familyId);
                    row.put("user_id", target);
                    r.store.table("family_blacks").put(key, row);
                    JSONObject m = member(r.store, familyId, target);
                    if (m != null && m.getIntValue("role") != 1) {
                        r.store.table("family_members").remove(m.getIntValue("id"));
                        r.store.push(target, "family", group("kick", "你已被移出家族", familyId));
                    }
                    return ok("已拉黑");
                }
                r.store.table("family_blacks").remove(key);
                return ok("已解除拉黑");
            }
        });
        // (family id, "black" | "contribute", page) -> the black list or the contribution ranking
        server.route("FamilyApi.loadMembers", r -> {
            int familyId = r.integer(0);
            List<JSONObject> users = new ArrayList<>();
            synchronized (r.store) {
                if ("black".equals(r.str(1))) {
                    for (JSONObject row : r.store.table("family_blacks").values()) {
                        if (row.getIntValue("family_id") == familyId) {
                            JSONObject user = r.store.user(row.getIntValue("user_id"));
                            JSONObject out = new JSONObject();
                            out.put("id", user.get("id"));
                            out.put("nickname", user.get("nickname"));
                            users.add(out);
                        }
                    }
                } else {
                    for (JSONObject row : members(r.store, familyId)) {
                        users.add(memberUser(r.store, row));
                    }
                }
            }
            return page(users, r.object(2), "users");
        });
        // (family id, user id) -> that user's card in the family
        server.route("FamilyApi.loadMember", r -> {
            r.user();
            synchronized (r.store) {
                int familyId = r.integer(0);
                JSONObject row = member(r.store, familyId, r.integer(1));
                if (row == null) {
                    JSONObject user = r.store.user(r.integer(1));
                    if (user == null) {
                        throw fail("用户不存在");
                    }
                    row = new JSONObject();
                    row.put("user_id", user.getIntValue("id"));
                }
                JSONObject out = memberUser(r.store, row);
                out.put("is_black", r.store.table("family_blacks").containsKey(familyId * 100000 + r.integer(1)));
                return out;
            }
        });
        // (family id) -> the member's sign-in of the day; the family gains activity
        server.route("FamilyApi.signInFamily", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            synchronized (r.store) {
                JSONObject family = family(r.store, familyId);
                if (role(r.store, familyId, me) == 0) {
                    throw fail("加入家族后才能签到");
                }
                long day = System.currentTimeMillis() / 86400000L;
                int key = familyId * 100000 + me;
                JSONObject sign = r.store.table("family_signs").get(key);
                if (sign != null && sign.getLongValue("day") == day) {
                    throw fail("今天已经签到过了");
                }
                sign = new JSONObject();
                sign.put("id", key);
                sign.put("day", day);
                r.store.table("family_signs").put(key, sign);
                int score = family.getIntValue("active_score") + 10;
                family.put("active_score", score);
                family.put("active_score_text", String.valueOf(score));
                JSONObject out = view(r.store, family, me);
                out.put("error_reason", "签到成功");
                return out;
            }
        });
        // (family id, changed fields) -> name, announcement, avatar or join conditions (managers only)
        server.route("FamilyApi.editFamilyInfo", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            JSONObject change = r.object(1);
            synchronized (r.store) {
                JSONObject family = family(r.store, familyId);
                requireManager(r.store, familyId, me);
                for (String key : new String[]{"name", "descriptions", "avatar_url", "join_need_review", "join_level"}) {
                    if (change.containsKey(key) && change.get(key) != null) {
                        family.put(key, change.get(key));
                    }
                }
                if (change.getString("name") != null) {
                    pushMembers(r.store, familyId, "family", group("update_name", change.getString("name"), familyId));
                }
                return ok("修改成功");
            }
        });
        // (Chat) -> stored and pushed to every member (the sender too)
        server.route("FamilyApi.sendMessage", r -> {
            JSONObject me = r.user();
            JSONObject chat = r.object(0);
            int familyId = chat.getIntValue("family_id");
            synchronized (r.store) {
                family(r.store, familyId);
                JSONObject row = member(r.store, familyId, me.getIntValue("id"));
                if (row == null) {
                    throw fail("加入家族后才能发言");
                }
                if (row.getBooleanValue("forbidden")) {
                    throw fail("你已被禁言");
                }
                if (chat.getString("content_type").startsWith("game_")) {
                    chat.put("content", String.valueOf(1 + (int) (Math.random() * ("game_dice".equals(chat.getString("content_type")) ? 6 : 3))));
                }
                JSONObject sender = new JSONObject();
                sender.put("id", me.get("id"));
                sender.put("nickname", me.get("nickname"));
                sender.put("avatar_url", me.get("avatar_url"));
                chat.put("sender", sender);
                chat.put("created_at", System.currentTimeMillis() / 1000);
                r.store.insert("family_chats", chat);
                pushMembers(r.store, familyId, "family_chats", chat);
                return chat;
            }
        });
        // (family id, last id) -> the latest messages
        server.route("FamilyApi.loadGroupMessages", r -> {
            r.user();
            int familyId = r.integer(0);
            List<JSONObject> chats = new ArrayList<>();
            synchronized (r.store) {
                for (JSONObject chat : r.store.table("family_chats").values()) {
                    if (chat.getIntValue("family_id") == familyId) {
                        chats.add(chat);
                    }
                }
            }
            JSONObject out = new JSONObject();
            out.put("chats", chats.subList(Math.max(0, chats.size() - 100), chats.size()));
            return out;
        });
        // (family id, class) -> opens the family voice room with the caller on the first seat, titled as last prepared
        server.route("VoiceRoomApi.openVoiceRoom", r -> {
            int me = r.user().getIntValue("id");
            int familyId = r.integer(0);
            synchronized (r.store) {
                JSONObject family = family(r.store, familyId);
                requireManager(r.store, familyId, me);
                JSONObject room = new JSONObject();
                room.put("family_id", familyId);
                room.put("is_open", true);
                Object title = family.remove("voice_room_title");
                room.put("description", title == null || "".equals(title) ? family.getString("name") + "的语音房" : title);
                JSONArray mic = new JSONArray();
                JSONObject seat = new JSONObject();
                seat.put("user_id", me);
                seat.put("mic_open", true);
                mic.add(seat);
                room.put("mic", mic);
                r.store.insert("voice_rooms", room);
                family.put("voice_room_id", room.getIntValue("id"));
                JSONObject g = group("create_voice_room", "", familyId);
                g.put("voice_room_id", room.getIntValue("id"));
                pushMembers(r.store, familyId, "family", g);
                JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(room));
                out.put("role", role(r.store, familyId, me));
                out.put("mic_users", micUsers(r.store, room));
                return out;
            }
        });
        server.route("VoiceRoomApi.closeVoiceRoom", r -> {
            int me = r.user().getIntValue("id");
            synchronized (r.store) {
                JSONObject room = room(r.store, r.integer(0));
                requireManager(r.store, room.getIntValue("family_id"), me);
                room.put("is_open", false);
                pushMembers(r.store, room.getIntValue("family_id"), "family", group("close_voice_room", "", room.getIntValue("family_id")));
                return ok("语音房已关闭");
            }
        });
        // (room id) -> asks for a seat: a member takes a free one at once (up to 8 seats)
        server.route("VoiceRoomApi.submitVoiceById", r -> seat(r, r.user().getIntValue("id"), false));
        // (room id, user id) -> a manager invites a user onto a seat
        server.route("VoiceRoomApi.submitVoiceAction", r -> seat(r, r.integer(1), true));
        // (room id, user id) -> off the seat (own, or a manager taking someone off)
        server.route("VoiceRoomApi.leaveVoiceSeat", r -> {
            int me = r.user().getIntValue("id");
            synchronized (r.store) {
                JSONObject room = room(r.store, r.integer(0));
                if (r.integer(1) != me) {
                    requireManager(r.store, room.getIntValue("family_id"), me);
                }
                room.getJSONArray("mic").removeIf(s -> ((JSONObject) s).getIntValue("user_id") == r.integer(1));
                return ok("已下麦");
            }
        });
        // (room id, user id, 1 open | 0 close) -> a seated user's microphone
        server.route("VoiceRoomApi.fetchVoiceTriple", r -> {
            int me = r.user().getIntValue("id");
            synchronized (r.store) {
                JSONObject room = room(r.store, r.integer(0));
                if (r.integer(1) != me) {
                    requireManager(r.store, room.getIntValue("family_id"), me);
                }
                for (Object s : room.getJSONArray("mic")) {
                    if (((JSONObject) s).getIntValue("user_id") == r.integer(1)) {
                        ((JSONObject) s).put("mic_open", r.integer(2) == 1);
                        return ok(r.integer(2) == 1 ? "已开麦" : "已闭麦");
                    }
                }
                throw fail("该用户不在麦上");
            }
        });
    }

    private static JSONObject room(Store store, int id) {
        JSONObject room = store.table("voice_rooms").get(id);
        if (room == null || !room.getBooleanValue("is_open")) {
            throw fail("语音房已关闭");
        }
        return room;
    }

    private static Object seat(Request r, int userId, boolean invite) {
        int me = r.user().getIntValue("id");
        synchronized (r.store) {
            JSONObject room = room(r.store, r.integer(0));
            int familyId = room.getIntValue("family_id");
            if (invite) {
                requireManager(r.store, familyId, me);
            }
            if (role(r.store, familyId, userId) == 0) {
                throw fail("加入家族后才能上麦");
            }
            JSONArray mic = room.getJSONArray("mic");
            for (Object s : mic) {
                if (((JSONObject) s).getIntValue("user_id") == userId) {
                    throw fail("已经在麦上了");
                }
            }
            if (mic.size() >= 8) {
                throw fail("麦位已满");
            }
            JSONObject seat = new JSONObject();
            seat.put("user_id", userId);
            seat.put("mic_open", true);
            mic.add(seat);
            return ok("已上麦");
        }
    }

    private static Object forbid(Request r, boolean forbidden) {
        int me = r.user().getIntValue("id");
        int familyId = r.integer(0);
        synchronized (r.store) {
            requireManager(r.store, familyId, me);
            JSONObject row = member(r.store, familyId, r.integer(1));
            if (row == null) {
                throw fail("该用户不是家族成员");
            }
            if (row.getIntValue("role") <= role(r.store, familyId, me)) {
                throw fail("不能禁言该成员");
            }
            row.put("forbidden", forbidden);
            return ok(forbidden ? "已禁言" : "已解除禁言");
        }
    }

    private static JSONObject applyUser(Store store, JSONObject row) {
        JSONObject user = store.user(row.getIntValue("user_id"));
        JSONObject out = new JSONObject();
        out.put("id", user.get("id"));
        out.put("nickname", user.get("nickname"));
        out.put("avatar_url", user.get("avatar_url"));
        out.put("sex", user.get("sex"));
        int status = row.getIntValue("auth_status");
        out.put("auth_status", status);
        out.put("auth_status_text", status == 0 ? "待审核" : status == 1 ? "已同意" : status == 2 ? "已忽略" : "已退出");
        return out;
    }
}
