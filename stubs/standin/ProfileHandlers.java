/* Part of the stand-in server (see StandInServer): profiles and what users do to each other on them (views, follows,
 * remarks, voice likes, greetings, call abilities), the personal centre with its balances, relationship lists, guards,
 * medals, album, voice-tag options and dynamics with their likes, comments and notifications. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

final class ProfileHandlers {
    private static final int PAGE_SIZE = 20;

    private ProfileHandlers() {
    }

    private static JSONObject copy(JSONObject row) {
        return new JSONObject(new HashMap<>(row));
    }

    /** The first row of the table that matches, or null. */
    static JSONObject find(Store store, String table, Predicate<JSONObject> match) {
        for (JSONObject row : store.table(table).values()) {
            if (match.test(row)) {
                return row;
            }
        }
        return null;
    }

    private static int count(Store store, String table, Predicate<JSONObject> match) {
        int n = 0;
        for (JSONObject row : store.table(table).values()) {
            if (match.test(row)) {
                n++;
            }
        }
        return n;
    }

    private static boolean follows(Store store, int from, int to) {
        return find(store, "follows", r -> r.getIntValue("user_id") == from && r.getIntValue("follow_id") == to) != null;
    }

    /** A user as another sees them: no phone, with the viewer's relation to them. */
    private static JSONObject shown(Store store, JSONObject user, int viewer) {
        JSONObject shown = copy(user);
        shown.remove("phone");
        int id = user.getIntValue("id");
        shown.put("following", follows(store, viewer, id));
        shown.put("blacking", find(store, "blacks", r -> r.getIntValue("user_id") == viewer && r.getIntValue("black_id") == id) != null);
        JSONObject remark = find(store, "remarks", r -> r.getIntValue("user_id") == viewer && r.getIntValue("remark_id") == id);
        shown.put("remark", remark == null ? "" : remark.getString("remark"));
        shown.put("is_like_audio", find(store, "likes", r -> "audio".equals(r.getString("type")) && r.getIntValue("user_id") == viewer
                && r.getIntValue("target_id") == id) != null);
        shown.put("audio_like_num", String.valueOf(count(store, "likes", r -> "audio".equals(r.getString("type"))
                && r.getIntValue("target_id") == id)));
        shown.put("albums", albums(store, id));
        shown.put("medal_num", count(store, "user_medals", r -> r.getIntValue("user_id") == id && r.getIntValue("progress") >= 100));
        return shown;
    }

    static JSONArray albums(Store store, int userId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.table("albums").values()) {
            if (row.getIntValue("user_id") == userId) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Integer.compare(a.getIntValue("sort"), b.getIntValue("sort")));
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject album = new JSONObject();
            album.put("id", row.getIntValue("id"));
            album.put("file_url", row.getString("file_url"));
            out.add(album);
        }
        return out;
    }

    private static JSONObject other(Request r, int id) {
        JSONObject user = r.store.user(id);
        if (user == null) {
            throw new StandInServer.Fail(-1, "用户不存在");
        }
        return user;
    }

    /** One page of items under listKey, with the paging fields; the request is the held page (null or without its list = first). */
    private static JSONObject page(JSONObject request, List<?> items, String listKey) {
        int page = request == null || !request.containsKey(listKey) ? 1 : request.getIntValue("current_page") + 1;
        JSONArray slice = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            slice.add(items.get(i));
        }
        JSONObject reply = new JSONObject();
        reply.put(listKey, slice);
        reply.put("current_page", page);
        reply.put("total_page", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return reply;
    }

    private static String timeText(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前";
    }

    private static JSONObject dynamic(Store store, JSONObject row, int viewer) {
        JSONObject author = store.user(row.getIntValue("user_id"));
        int id = row.getIntValue("id");
        JSONObject d = new JSONObject();
        d.put("id", id);
        d.put("user_id", row.getIntValue("user_id"));
        d.put("nickname", author == null ? "" : author.getString("nickname"));
        d.put("avatar_url", author == null ? "" : author.getString("avatar_url"));
        d.put("content", row.getString("content"));
        d.put("time_text", timeText(row.getLongValue("time")));
        d.put("like_num", count(store, "likes", l -> "dynamic".equals(l.getString("type")) && l.getIntValue("target_id") == id));
        d.put("is_like", find(store, "likes", l -> "dynamic".equals(l.getString("type")) && l.getIntValue("target_id") == id
                && l.getIntValue("user_id") == viewer) != null);
        JSONArray comments = new JSONArray();
        for (JSONObject c : store.table("dynamic_comments").values()) {
            if (c.getIntValue("dynamic_id") == id) {
                comments.add(comment(store, c, c.getString("content")));
            }
        }
        d.put("comment_num", comments.size());
        d.put("comments", comments);
        return d;
    }

    private static JSONObject comment(Store store, JSONObject row, String content) {
        JSONObject user = store.user(row.getIntValue("user_id"));
        JSONObject c = new JSONObject();
        c.put("id", row.getIntValue("id"));
        c.put("nickname", user == null ? "" : user.getString("nickname"));
        c.put("avatar_url", user == null ? "" : user.getString("avatar_url"));
        c.put("content", content);
        c.put("time_text", timeText(row.getLongValue("time")));
        return c;
    }

    /** The me tab's card for one of the user's balances: its title, and the amount held as its description. */
    private static JSONObject wallet(JSONObject user, String key, String title, String unit) {
        JSONObject held = user.getJSONObject(key);
        int amount = held == null ? 0 : held.getIntValue("amount");
        JSONObject card = new JSONObject();
        card.put("title", title);
        card.put("amount", amount);
        card.put("description", amount + unit);
        return card;
    }

    /** Guard relations: user_id guards guard_id, since time; anonymous_status 0/1. */
    private static JSONObject guardUser(Store store, JSONObject guard, int shownId, int viewer) {
        JSONObject user = shown(store, store.user(shownId), viewer);
        user.put("guard_status", 1);
        user.put("anonymous_status", guard.getIntValue("anonymous_status"));
        user.put("rank_value", String.valueOf(guard.getIntValue("intimacy")));
        return user;
    }

    /** After the gift handlers: a gift between a guard and the guarded user adds its price to their intimacy. */
    static void registerGuardGifts(StandInServer server) {
        StandInServer.Handler send = server.handler("GiftApi.sendGift");
        server.route("GiftApi.sendGift", r -> {
            JSONObject sent = (JSONObject) send.handle(r);
            int me = r.user().getIntValue("id");
            int other = r.integer(3);
            synchronized (r.store) {
                JSONObject guard = find(r.store, "guards", g -> g.getIntValue("user_id") == me && g.getIntValue("guard_id") == other
                        || g.getIntValue("user_id") == other && g.getIntValue("guard_id") == me);
                if (guard != null) {
                    guard.put("intimacy", guard.getIntValue("intimacy") + sent.getIntValue("price") * Math.max(1, r.integer(4)));
                }
            }
            return sent;
        });
    }

    static void register(StandInServer server) {
        // (user id) -> the user as the caller sees them; the view is recorded for the user's visitors list
        server.route("ApiService.fetchUserInfo", r -> {
            int me = r.user().getIntValue("id");
            int id = r.integer(0);
            JSONObject user = other(r, id);
            synchronized (r.store) {
                if (id != me) {
                    JSONObject visit = new JSONObject();
                    visit.put("user_id", id);
                    visit.put("visitor_id", me);
                    visit.put("time", System.currentTimeMillis());
                    r.store.insert("visits", visit);
                }
                JSONObject shown = shown(r.store, user, me);
                JSONObject guard = find(r.store, "guards", g -> g.getIntValue("guard_id") == id);
                if (guard != null) {
                    JSONObject guardian = r.store.user(guard.getIntValue("user_id"));
                    JSONObject info = new JSONObject();
                    info.put("id", guardian.getIntValue("id"));
                    info.put("nickname", guardian.getString("nickname"));
                    info.put("avatar_url", guard.getIntValue("anonymous_status") == 1 ? "" : guardian.getString("avatar_url"));
                    info.put("anonymous_status", guard.getIntValue("anonymous_status"));
                    info.put("click_url", "app://guards/" + id);
                    shown.put("guard_info", info);
                }
                return shown;
            }
        });
        // ({audio_oss_url, audio_duration}) -> a new voice tag, pending review (audio_status 0) until a reviewer passes it
        StandInServer.Handler byParams = server.handler("ApiService.fetchUserByParams");
        server.route("ApiService.fetchUserByParams", r -> {
            JSONObject fields = r.object(0);
            if (!fields.containsKey("audio_oss_url")) {
                return byParams.handle(r);
            }
            if (fields.getString("audio_oss_url") == null || fields.getString("audio_oss_url").isEmpty()) {
                throw new StandInServer.Fail(-1, "语音上传失败");
            }
            JSONObject user = r.user();
            synchronized (r.store) {
                user.put("audio_url", fields.getString("audio_oss_url"));
                user.put("audio_duration", fields.getString("audio_duration"));
                user.put("audio_status", 0);
                user.put("audio_status_text", "审核中");
                JSONObject reply = copy(user);
                reply.put("error_reason", "语音签名已提交，等待审核");
                return reply;
            }
        });
        // follow / unfollow here; black / unblack stay with the settings part
        StandInServer.Handler status = server.handler("ApiService.fetchStatusForUser");
        server.route("ApiService.fetchStatusForUser", r -> {
            String action = r.str(0);
            if (!"follow".equals(action) && !"unfollow".equals(action)) {
                return status.handle(r);
            }
            int me = r.user().getIntValue("id");
            int other = r.integer(1);
            JSONObject target = other(r, other);
            if (other == me) {
                throw new StandInServer.Fail(-1, "不能关注自己");
            }
            JSONObject reply = new JSONObject();
            synchronized (r.store) {
                JSONObject row = find(r.store, "follows", f -> f.getIntValue("user_id") == me && f.getIntValue("follow_id") == other);
                if ("follow".equals(action)) {
                    if (find(r.store, "blacks", b -> b.getIntValue("user_id") == other && b.getIntValue("black_id") == me) != null) {
                        throw new StandInServer.Fail(-1, "对方已将你拉黑");
                    }
                    if (row == null) {
                        row = new JSONObject();
                        row.put("user_id", me);
                        row.put("follow_id", other);
                        row.put("time", System.currentTimeMillis());
                        r.store.insert("follows", row);
                        target.put("new_follow_me_num", target.getIntValue("new_follow_me_num") + 1);
                    }
                    reply.put("error_reason", "关注成功");
                } else {
                    if (row != null) {
                        r.store.table("follows").remove(row.getInteger("id"));
                    }
                    reply.put("error_reason", "已取消关注");
                }
            }
            r.store.push(other, "follow", reply);
            return reply;
        });
        // relationship lists: follows, fans, friends, dear_friends; blacks and visitors stay with the settings part
        StandInServer.Handler lists = server.handler("ApiService.fetchUserListByQuery");
        server.route("ApiService.fetchUserListByQuery", r -> {
            JSONObject request = r.object(0);
            String kind = request.getString("apiUrl");
            JSONObject me = r.user();
            int id = me.getIntValue("id");
            List<JSONObject> users = new ArrayList<>();
            synchronized (r.store) {
                if ("follows".equals(kind)) {
                    for (JSONObject f : r.store.table("follows").values()) {
                        if (f.getIntValue("user_id") == id) {
                            users.add(0, shown(r.store, r.store.user(f.getIntValue("follow_id")), id));
                        }
                    }
                } else if ("fans".equals(kind)) {
                    me.put("new_follow_me_num", 0);
                    for (JSONObject f : r.store.table("follows").values()) {
                        if (f.getIntValue("follow_id") == id) {
                            users.add(0, shown(r.store, r.store.user(f.getIntValue("user_id")), id));
                        }
                    }
                } else if ("friends".equals(kind) || "dear_friends".equals(kind)) {
                    for (JSONObject f : r.store.table("follows").values()) {
                        int other = f.getIntValue("follow_id");
                        if (f.getIntValue("user_id") == id && follows(r.store, other, id)) {
                            JSONObject user = shown(r.store, r.store.user(other), id);
                            user.put("intimacy_num", count(r.store, "gifts_sent", g -> g.getIntValue("user_id") == id
                                    && g.getIntValue("receiver_id") == other));
                            users.add(user);
                        }
                    }
                    if ("dear_friends".equals(kind)) {
                        users.removeIf(u -> u.getIntValue("intimacy_num") <= 0);
                        users.sort((a, b) -> Integer.compare(b.getIntValue("intimacy_num"), a.getIntValue("intimacy_num")));
                    }
                } else {
                    return lists.handle(r);
                }
            }
            int page = Math.max(1, request.getIntValue("current_page"));
            JSONObject reply = page(null, users.subList(Math.min(users.size(), (page - 1) * PAGE_SIZE), users.size()), "users");
            reply.put("current_page", page);
            reply.put("total_page", Math.max(1, (users.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            return reply;
        });
        // ("", "personal_center") -> the caller with their counts; other pairs are the phone log-in
        StandInServer.Handler login = server.handler("ApiService.fetchUserByPair");
        server.route("ApiService.fetchUserByPair", r -> {
            if (!"personal_center".equals(r.str(1))) {
                return login.handle(r);
            }
            JSONObject me = r.user();
            int id = me.getIntValue("id");
            synchronized (r.store) {
                JSONObject reply = copy(me);
                reply.put("my_follow_num", count(r.store, "follows", f -> f.getIntValue("user_id") == id));
                reply.put("follow_me_num", count(r.store, "follows", f -> f.getIntValue("follow_id") == id));
                reply.put("friend_num", count(r.store, "follows", f -> f.getIntValue("user_id") == id
                        && follows(r.store, f.getIntValue("follow_id"), id)));
                reply.put("new_follow_me_num", me.getIntValue("new_follow_me_num"));
                reply.put("albums", albums(r.store, id));
                reply.put("gold_info", wallet(me, "gold_info", "我的钱包", "金币"));
                reply.put("diamond_info", wallet(me, "diamond_info", "充值", "钻石"));
                reply.put("top_menus", menus(r, new String[][]{{"编辑资料", "app://users/edit", "", "0"}}));
                reply.put("menus", menus(r, new String[][]{{"完善资料", "app://users/edit", "", "1"},
                        {"在线客服", "", "客服在线时间 9:00-21:00", "0"}}));
                return reply;
            }
        });
        // ("remark", remark, user id) | ("anonymous_guard", guarded user id, 0|1)
        server.route("ApiService.submitBaseRequest", r -> {
            int me = r.user().getIntValue("id");
            JSONObject reply = new JSONObject();
            synchronized (r.store) {
                if ("remark".equals(r.str(0))) {
                    int other = r.integer(2);
                    other(r, other);
                    String remark = r.str(1) == null ? "" : r.str(1).trim();
                    if (remark.length() > 12) {
                        throw new StandInServer.Fail(-1, "备注不能超过12个字");
                    }
                    JSONObject row = find(r.store, "remarks", x -> x.getIntValue("user_id") == me && x.getIntValue("remark_id") == other);
                    if (row == null) {
                        row = new JSONObject();
                        row.put("user_id", me);
                        row.put("remark_id", other);
                        r.store.insert("remarks", row);
                    }
                    row.put("remark", remark);
                    reply.put("error_reason", "备注已保存");
                } else if ("anonymous_guard".equals(r.str(0))) {
                    int other = r.integer(1);
                    JSONObject guard = find(r.store, "guards", g -> g.getIntValue("user_id") == me && g.getIntValue("guard_id") == other);
                    if (guard == null) {
                        throw new StandInServer.Fail(-1, "你没有守护TA");
                    }
                    if (r.integer(2) == 1 && r.user().getIntValue("noble_level") <= 0) {
                        throw new StandInServer.Fail(-1, "开通贵族后才能匿名守护");
                    }
                    guard.put("anonymous_status", r.integer(2));
                    reply.put("error_reason", r.integer(2) == 1 ? "已开启匿名守护" : "已解除匿名守护");
                } else {
                    throw new StandInServer.Fail(-1, "不支持的操作 " + r.str(0));
                }
            }
            return reply;
        });
        // (type "audio" | "dynamic", target id) -> likes it once; the reply is the new like count
        StandInServer.Handler like = r -> {
            int me = r.user().getIntValue("id");
            String type = r.str(0);
            int target = r.integer(1);
            synchronized (r.store) {
                if ("audio".equals(type)) {
                    if (other(r, target).getString("audio_url") == null) {
                        throw new StandInServer.Fail(-1, "TA还没有语音签名");
                    }
                } else if (!"dynamic".equals(type) || !r.store.table("dynamics").containsKey(target)) {
                    throw new StandInServer.Fail(-1, "内容不存在");
                }
                if (find(r.store, "likes", l -> type.equals(l.getString("type")) && l.getIntValue("user_id") == me
                        && l.getIntValue("target_id") == target) == null) {
                    JSONObject row = new JSONObject();
                    row.put("type", type);
                    row.put("user_id", me);
                    row.put("target_id", target);
                    row.put("time", System.currentTimeMillis());
                    r.store.insert("likes", row);
                }
                JSONObject reply = new JSONObject();
                reply.put("like_num", String.valueOf(count(r.store, "likes", l -> type.equals(l.getString("type"))
                        && l.getIntValue("target_id") == target)));
                return reply;
            }
        };
        server.route("ApiService.fetchLike", like);
        server.route("ApiService.fetchLikeByPair", like);
        // (user id) -> greets the user; the greeting is stored as a message to them and pushed
        server.route("ApiService.fetchGreetCheckFor", r -> {
            JSONObject me = r.user();
            int other = r.integer(0);
            other(r, other);
            if (find(r.store, "blacks", b -> b.getIntValue("user_id") == other && b.getIntValue("black_id") == me.getIntValue("id")) != null) {
                throw new StandInServer.Fail(-1, "对方已将你拉黑");
            }
            JSONObject row = new JSONObject();
            row.put("user_id", me.getIntValue("id"));
            row.put("receiver_id", other);
            row.put("content", "你好，很高兴认识你~");
            row.put("time", System.currentTimeMillis());
            r.store.insert("greets", row);
            r.store.push(other, "greet", row);
            JSONObject reply = new JSONObject();
            reply.put("content", row.getString("content"));
            return reply;
        });
        // (user id, "call") -> the call buttons: price per minute from the user's settings, a switch turned off locks it
        server.route("ApiService.fetchAbilities", r -> {
            r.user();
            JSONObject other = other(r, r.integer(0));
            JSONArray buttons = new JSONArray();
            for (String type : new String[]{"video", "audio"}) {
                JSONObject button = new JSONObject();
                button.put("type", type);
                button.put("title", "video".equals(type) ? "视频通话" : "语音通话");
                button.put("is_lock", other.containsKey(type + "_call_status") && other.getIntValue(type + "_call_status") == 1);
                int price = other.getIntValue("video".equals(type) ? "video_price" : "chat_price");
                button.put("price_text", price > 0 ? price + "钻石/分钟" : "");
                buttons.add(button);
            }
            JSONObject reply = new JSONObject();
            reply.put("dialog", buttons);
            return reply;
        });
        // guard lists: ("my_guard" | "guard_me", held page) of the caller, or (user id, held page) of another user
        StandInServer.Handler guards = r -> {
            int me = r.user().getIntValue("id");
            boolean byId = r.endpoint.endsWith("fetchGuardList");
            int subject = byId ? r.integer(0) : me;
            boolean myGuard = !byId && "my_guard".equals(r.str(0));
            List<JSONObject> rows = new ArrayList<>();
            synchronized (r.store) {
                for (JSONObject g : r.store.table("guards").values()) {
                    if ((myGuard ? g.getIntValue("user_id") : g.getIntValue("guard_id")) == subject) {
                        rows.add(g);
                    }
                }
                rows.sort((a, b) -> Integer.compare(b.getIntValue("intimacy"), a.getIntValue("intimacy")));
                JSONObject request = r.object(1);
                List<JSONObject> users = new ArrayList<>();
                JSONObject top = null;
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject g = rows.get(i);
                    int shownId = myGuard ? g.getIntValue("guard_id") : g.getIntValue("user_id");
                    if (i == 0) {
                        JSONObject u = r.store.user(shownId);
                        top = new JSONObject();
                        top.put("id", shownId);
                        top.put("nickname", u.getString("nickname"));
                        top.put("avatar_url", u.getString("avatar_url"));
                        top.put("sex", u.getIntValue("sex"));
                        top.put("age", u.getIntValue("age"));
                        top.put("anonymous_status", g.getIntValue("anonymous_status"));
                        // a level every 1000 intimacy: the bar and the text tell what is left to the next one
                        int intimacy = g.getIntValue("intimacy");
                        int level = intimacy / 1000 + 1;
                        top.put("molecule", intimacy);
                        top.put("denominator", level * 1000);
                        top.put("upgrade_score_text", "距离Lv" + (level + 1) + "还差" + (level * 1000 - intimacy) + "亲密度");
                        top.put("intimacy_text", "亲密度" + intimacy);
                        top.put("describe", "守护等级Lv" + level);
                        top.put("guard_days", (int) ((System.currentTimeMillis() - g.getLongValue("time")) / 86400000L) + 1);
                    } else {
                        users.add(guardUser(r.store, g, shownId, me));
                    }
                }
                JSONObject reply = page(request, users, "users");
                if (request == null) {
                    reply.put("top_guard", top);
                }
                return reply;
            }
        };
        server.route("ApiService.fetchGuardListByName", guards);
        server.route("ApiService.fetchGuardList", guards);
        // (user id, "my_guard" | "guard_me", flag) -> ends the guard; without flag 1 the server asks to confirm first
        server.route("ApiService.removeGuard", r -> {
            int me = r.user().getIntValue("id");
            int other = r.integer(0);
            boolean mine = "my_guard".equals(r.str(1));
            synchronized (r.store) {
                JSONObject guard = find(r.store, "guards", g -> mine
                        ? g.getIntValue("user_id") == me && g.getIntValue("guard_id") == other
                        : g.getIntValue("user_id") == other && g.getIntValue("guard_id") == me);
                if (guard == null) {
                    throw new StandInServer.Fail(-1, "守护关系不存在");
                }
                if (r.integer(2) != 1) {
                    throw new StandInServer.Fail(-1, mine ? "解除守护后亲密度将清零，确定解除吗？" : "剔除后对方将不再守护你，确定剔除吗？");
                }
                r.store.table("guards").remove(guard.getInteger("id"));
            }
            JSONObject reply = new JSONObject();
            reply.put("error_reason", mine ? "已解除守护" : "已剔除守护");
            return reply;
        });
        // ("normal" or "normal?user_id=N", held page) -> the medal wall: every medal, with whether user N (else the
        // caller) owns it and the progress
        server.route("ApiService.fetchMedalsByName", r -> {
            int me = r.user().getIntValue("id");
            String[] url = r.str(0).split("\\?user_id=", 2);
            int owner = url.length > 1 ? Integer.parseInt(url[1]) : me;
            List<JSONObject> medals = new ArrayList<>();
            synchronized (r.store) {
                for (JSONObject m : r.store.table("medals").values()) {
                    if (url[0].equals(m.getString("type"))) {
                        medals.add(medal(r.store, m, owner));
                    }
                }
            }
            return page(r.object(1), medals, "medals");
        });
        // (user id, medal id) -> one medal as that user has it
        server.route("ApiService.fetchMedals", r -> {
            r.user();
            JSONObject m = r.store.table("medals").get(r.integer(1));
            if (m == null) {
                throw new StandInServer.Fail(-1, "勋章不存在");
            }
            return medal(r.store, m, r.integer(0));
        });
        // ("audio_tag") -> the voice-tag prompts and the recording limits in seconds
        server.route("ApiService.fetchUserOption", r -> {
            r.user();
            if (!"audio_tag".equals(r.str(0))) {
                throw new StandInServer.Fail(-1, "未知选项 " + r.str(0));
            }
            JSONObject reply = new JSONObject();
            JSONArray options = new JSONArray();
            options.add("用你最温柔的声音说一句晚安");
            options.add("介绍一下你的兴趣爱好");
            options.add("唱一段你最喜欢的歌");
            reply.put("audio_tag_options", options);
            reply.put("min_duration", 3);
            reply.put("max_duration", 60);
            return reply;
        });
        // ("mine") -> the caller's album
        server.route("ApiService.fetchAlbumList", r -> {
            JSONObject reply = new JSONObject();
            reply.put("albums", albums(r.store, r.user().getIntValue("id")));
            return reply;
        });
        // ({action: album_add, file_url} | {action: album_sort, ids}) -> changes the caller's album
        server.route("ApiService.submitParams", r -> {
            int me = r.user().getIntValue("id");
            JSONObject params = r.object(0);
            synchronized (r.store) {
                if ("album_add".equals(params.getString("action"))) {
                    if (albums(r.store, me).size() >= 8) {
                        throw new StandInServer.Fail(-1, "相册最多8张照片");
                    }
                    JSONObject row = new JSONObject();
                    row.put("user_id", me);
                    row.put("file_url", params.getString("file_url"));
                    row.put("sort", r.store.nextId());
                    r.store.insert("albums", row);
                } else if ("album_sort".equals(params.getString("action"))) {
                    String[] ids = params.getString("ids").split(",");
                    for (int i = 0; i < ids.length; i++) {
                        JSONObject row = r.store.table("albums").get(Integer.parseInt(ids[i]));
                        if (row == null || row.getIntValue("user_id") != me) {
                            throw new StandInServer.Fail(-1, "照片不存在");
                        }
                        row.put("sort", i);
                    }
                } else {
                    throw new StandInServer.Fail(-1, "不支持的操作 " + params.getString("action"));
                }
            }
            return null;
        });
        // (content, images, video, topic, location, visibility) -> posts a dynamic
        server.route("ApiService.fetchDynamicByFields", r -> {
            int me = r.user().getIntValue("id");
            String content = r.str(0) == null ? "" : r.str(0).trim();
            if (content.isEmpty()) {
                throw new StandInServer.Fail(-1, "请输入动态内容");
            }
            JSONObject row = new JSONObject();
            row.put("user_id", me);
            row.put("content", content);
            row.put("time", System.currentTimeMillis());
            synchronized (r.store) {
                r.store.insert("dynamics", row);
                return dynamic(r.store, row, me);
            }
        });
        // (held page, user id) -> that user's dynamics, newest first
        server.route("ApiService.fetchDynamicListFor", r -> {
            int me = r.user().getIntValue("id");
            int userId = r.integer(1);
            List<JSONObject> items = new ArrayList<>();
            synchronized (r.store) {
                for (JSONObject row : r.store.table("dynamics").values()) {
                    if (row.getIntValue("user_id") == userId) {
                        items.add(0, dynamic(r.store, row, me));
                    }
                }
            }
            JSONObject reply = page(r.object(0), items, "dynamics");
            reply.put("total", items.size());
            return reply;
        });
        // ("notify", held page) -> likes and comments others left on the caller's dynamics, newest first
        server.route("ApiService.fetchDynamicListByName", r -> {
            int me = r.user().getIntValue("id");
            if (!"notify".equals(r.str(0))) {
                throw new StandInServer.Fail(-1, "未知列表 " + r.str(0));
            }
            List<JSONObject> rows = new ArrayList<>();
            synchronized (r.store) {
                for (JSONObject l : r.store.table("likes").values()) {
                    JSONObject d = r.store.table("dynamics").get(l.getIntValue("target_id"));
                    if ("dynamic".equals(l.getString("type")) && d != null && d.getIntValue("user_id") == me && l.getIntValue("user_id") != me) {
                        rows.add(l);
                    }
                }
                for (JSONObject c : r.store.table("dynamic_comments").values()) {
                    JSONObject d = r.store.table("dynamics").get(c.getIntValue("dynamic_id"));
                    if (d != null && d.getIntValue("user_id") == me && c.getIntValue("user_id") != me) {
                        rows.add(c);
                    }
                }
                rows.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject row : rows) {
                    items.add(comment(r.store, row, row.containsKey("dynamic_id") ? "评论了你：" + row.getString("content") : "赞了你的动态"));
                }
                return page(r.object(1), items, "notifies");
            }
        });
        // (dynamic id) -> the dynamic with its comments
        server.route("ApiService.fetchDynamicDetail", r -> {
            int me = r.user().getIntValue("id");
            JSONObject row = r.store.table("dynamics").get(r.integer(0));
            if (row == null) {
                throw new StandInServer.Fail(-1, "动态已删除");
            }
            synchronized (r.store) {
                return dynamic(r.store, row, me);
            }
        });
        // (dynamic id, content, ...) -> comments on a dynamic
        server.route("ApiService.fetchDynamicCommentByFields", r -> {
            int me = r.user().getIntValue("id");
            JSONObject d = r.store.table("dynamics").get(r.integer(0));
            if (d == null) {
                throw new StandInServer.Fail(-1, "动态已删除");
            }
            String content = r.str(1) == null ? "" : r.str(1).trim();
            if (content.isEmpty()) {
                throw new StandInServer.Fail(-1, "请输入评论内容");
            }
            JSONObject row = new JSONObject();
            row.put("dynamic_id", d.getIntValue("id"));
            row.put("user_id", me);
            row.put("content", content);
            row.put("time", System.currentTimeMillis());
            synchronized (r.store) {
                r.store.insert("dynamic_comments", row);
                return comment(r.store, row, content);
            }
        });
        // (place) -> the love stories shown there
        server.route("CommonApi.getLoveStories", r -> {
            JSONArray stories = new JSONArray();
            for (JSONObject row : r.store.table("love_stories").values()) {
                if (r.str(0).equals(row.getString("place"))) {
                    stories.add(copy(row));
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("stories", stories);
            return reply;
        });
    }

    /** Personal-centre menu rows from {title, url, tip, warning_status}. */
    private static JSONArray menus(Request r, String[][] rows) {
        JSONArray menus = new JSONArray();
        for (String[] row : rows) {
            JSONObject menu = new JSONObject();
            menu.put("title", row[0]);
            menu.put("url", row[1]);
            menu.put("tip", row[2]);
            menu.put("warning_status", Integer.parseInt(row[3]));
            menu.put("icon_url", r.server.url() + "/files/menu_icon.png");
            menu.put("sub_head", "");
            menus.add(menu);
        }
        return menus;
    }

    /** A medal as a user has it: owned once their progress reaches 100. */
    private static JSONObject medal(Store store, JSONObject m, int userId) {
        JSONObject medal = copy(m);
        JSONObject owned = find(store, "user_medals", u -> u.getIntValue("user_id") == userId && u.getIntValue("medal_id") == m.getIntValue("id"));
        int progress = owned == null ? 0 : owned.getIntValue("progress");
        medal.put("progress", progress);
        medal.put("is_possess", progress >= 100);
        medal.put("is_show_progress", progress > 0 && progress < 100);
        return medal;
    }
}
