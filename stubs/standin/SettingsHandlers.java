/* Part of the stand-in server (see StandInServer): the user's own settings (switches, call and chat prices, the birthday
 * that gives the age), the black list, the visitors list, feedback and reports on users. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SettingsHandlers {
    private static final int PAGE_SIZE = 20;
    private static final List<String> SWITCHES = Arrays.asList("feed_notice_status", "hidden_my_guard", "anonymous_status",
            "video_call_status", "audio_call_status");
    private static final List<String> SERVER_OWNED = Arrays.asList("id", "sid", "phone", "sex", "age", "noble_level", "diamond_info",
            "gold_info", "fortune_level_info", "charm_level_info", "live_level_info", "auth_status", "real_person_status");

    private SettingsHandlers() {
    }

    static void register(StandInServer server) {
        // (map of fields) -> changes the caller's own settings; the reply is the whole user
        server.route("ApiService.fetchUserByParams", r -> {
            JSONObject user = r.user();
            JSONObject params = r.object(0);
            JSONObject changes = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = String.valueOf(entry.getValue());
                if (SERVER_OWNED.contains(key)) {
                    throw new StandInServer.Fail(-1, "不能修改" + key);
                }
                if (SWITCHES.contains(key)) {
                    if (!"0".equals(value) && !"1".equals(value)) {
                        throw new StandInServer.Fail(-1, "参数错误");
                    }
                    if ("anonymous_status".equals(key) && "1".equals(value) && user.getIntValue("noble_level") <= 0) {
                        throw new StandInServer.Fail(-1, "开通贵族后才能使用神秘人特权");
                    }
                    changes.put(key, "hidden_my_guard".equals(key) ? (Object) "1".equals(value) : (Object) Integer.parseInt(value));
                } else if ("video_price".equals(key) || "chat_price".equals(key)) {
                    if (user.getIntValue("sex") != 0) {
                        throw new StandInServer.Fail(-1, "仅女用户可设置收费");
                    }
                    if (!value.matches("\\d{1,6}")) {
                        throw new StandInServer.Fail(-1, "价格格式不正确");
                    }
                    changes.put(key, Integer.parseInt(value));
                } else if ("birthday".equals(key)) {
                    changes.put(key, value);
                    changes.put("age", Period.between(LocalDate.parse(value), LocalDate.now()).getYears());
                } else {
                    changes.put(key, entry.getValue());
                }
            }
            synchronized (r.store) {
                user.putAll(changes);
                return new JSONObject(new HashMap<>(user));
            }
        });
        // (UserListP: apiUrl "blacks" or "visitors", current_page) -> one page of the caller's list
        server.route("ApiService.fetchUserListByQuery", r -> {
            int me = r.user().getIntValue("id");
            JSONObject request = r.object(0);
            String kind = request.getString("apiUrl");
            List<Integer> ids = new ArrayList<>();
            synchronized (r.store) {
                if ("blacks".equals(kind)) {
                    for (JSONObject row : r.store.table("blacks").values()) {
                        if (row.getIntValue("user_id") == me) {
                            ids.add(0, row.getIntValue("black_id"));
                        }
                    }
                } else if ("visitors".equals(kind)) {
                    List<JSONObject> visits = new ArrayList<>(r.store.table("visits").values());
                    visits.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
                    for (JSONObject row : visits) {
                        int visitor = row.getIntValue("visitor_id");
                        if (row.getIntValue("user_id") == me && !ids.contains(visitor)) {
                            ids.add(visitor);
                        }
                    }
                } else {
                    throw new StandInServer.Fail(-1, "未知列表 " + kind);
                }
            }
            int page = Math.max(1, request.getIntValue("current_page"));
            JSONArray users = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
                JSONObject user = r.store.user(ids.get(i));
                if (user != null) {
                    JSONObject shown = new JSONObject(new HashMap<>(user));
                    shown.remove("phone");
                    users.add(shown);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("users", users);
            reply.put("current_page", page);
            reply.put("total_page", Math.max(1, (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            return reply;
        });
        // ("black" | "unblack", user id) -> puts the user on the caller's black list or takes them off
        server.route("ApiService.fetchStatusForUser", r -> {
            int me = r.user().getIntValue("id");
            int other = r.integer(1);
            String action = r.str(0);
            if (r.store.user(other) == null || other == me) {
                throw new StandInServer.Fail(-1, "用户不存在");
            }
            synchronized (r.store) {
                Map<Integer, JSONObject> blacks = r.store.table("blacks");
                Integer found = null;
                for (JSONObject row : blacks.values()) {
                    if (row.getIntValue("user_id") == me && row.getIntValue("black_id") == other) {
                        found = row.getInteger("id");
                    }
                }
                JSONObject reply = new JSONObject();
                if ("black".equals(action)) {
                    if (found == null) {
                        JSONObject row = new JSONObject();
                        row.put("user_id", me);
                        row.put("black_id", other);
                        r.store.insert("blacks", row);
                    }
                    reply.put("error_reason", "已拉黑");
                } else if ("unblack".equals(action)) {
                    if (found == null) {
                        throw new StandInServer.Fail(-1, "该用户不在黑名单中");
                    }
                    blacks.remove(found);
                    reply.put("error_reason", "已移出黑名单");
                } else {
                    throw new StandInServer.Fail(-1, "不支持的操作 " + action);
                }
                return reply;
            }
        });
        // ("feedback", content, contact) -> stores the user's feedback
        server.route("ApiService.submitGeneralAction", r -> {
            int me = r.user().getIntValue("id");
            if (!"feedback".equals(r.str(0))) {
                throw new StandInServer.Fail(-1, "不支持的操作 " + r.str(0));
            }
            if (r.str(1) == null || r.str(1).trim().isEmpty()) {
                throw new StandInServer.Fail(-1, "请输入反馈内容");
            }
            JSONObject row = new JSONObject();
            row.put("user_id", me);
            row.put("content", r.str(1));
            row.put("contact", r.str(2));
            row.put("time", System.currentTimeMillis());
            r.store.insert("feedbacks", row);
            JSONObject reply = new JSONObject();
            reply.put("error_reason", "感谢您的反馈");
            return reply;
        });
        // (reason, user id, content, images) -> stores a report on another user
        server.route("ChatApi.reportUser", r -> {
            int me = r.user().getIntValue("id");
            int other = r.integer(1);
            if (r.str(0) == null || r.str(0).isEmpty()) {
                throw new StandInServer.Fail(-1, "请选择举报原因");
            }
            if (r.store.user(other) == null || other == me) {
                throw new StandInServer.Fail(-1, "用户不存在");
            }
            JSONObject row = new JSONObject();
            row.put("user_id", me);
            row.put("report_id", other);
            row.put("type", r.str(0));
            row.put("content", r.str(2));
            row.put("images", r.str(3));
            row.put("time", System.currentTimeMillis());
            r.store.insert("reports", row);
            JSONObject reply = new JSONObject();
            reply.put("error_reason", "举报成功，我们会尽快处理");
            return reply;
        });
    }

    /** After the personal centre's handler: its menu list ends with the row that opens the settings hub. */
    static void registerMenus(StandInServer server) {
        StandInServer.Handler pair = server.handler("ApiService.fetchUserByPair");
        server.route("ApiService.fetchUserByPair", r -> {
            Object reply = pair.handle(r);
            if ("personal_center".equals(r.str(1))) {
                JSONObject center = (JSONObject) reply;
                JSONArray menus = center.getJSONArray("menus") == null ? new JSONArray() : center.getJSONArray("menus");
                JSONObject setting = new JSONObject();
                setting.put("title", "设置");
                setting.put("url", "app://users/setting");
                setting.put("icon_url", "");
                setting.put("sub_head", "");
                menus.add(setting);
                center.put("menus", menus);
            }
            return reply;
        });
    }
}
