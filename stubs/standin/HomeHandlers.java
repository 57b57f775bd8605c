/* Part of the stand-in server (see StandInServer): the home tab. Its sub-tabs and their paged user lists (recommend,
 * nearby = same city first, video dating = the other sex) over the store's users, banner lists, the top menu cards,
 * TV news, throw-ball on/off, the accost / recommend "ring" sent to another user, and the home tab's part of the client config
 * and of the login reply (throw-ball, rank page, birthday; the newbie task guide). */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

final class HomeHandlers {
    static final int PAGE_SIZE = 10;
    static final String RECOMMEND = "/api/user_search/recommend";
    static final String NEARBY = "/api/user_search/nearby";
    static final String VIDEO = "/api/user_search/video_category/";
    static final String BANNERS = "/api/banners/";

    private HomeHandlers() {
    }

    private static JSONObject tab(String style, String title, String url, boolean selected) {
        JSONObject tab = new JSONObject();
        tab.put("style", style);
        tab.put("title", title);
        tab.put("url", url);
        tab.put("is_select", selected);
        return tab;
    }

    private static JSONObject menu(String code, String title, String subHead) {
        JSONObject menu = new JSONObject();
        menu.put("code", code);
        menu.put("title", title);
        menu.put("sub_head", subHead);
        menu.put("title_color", "#FFFFFF");
        return menu;
    }

    /** A user as others see them (no phone, no account state). */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("phone");
        copy.remove("restore_verified");
        copy.remove("cancel_at");
        copy.remove("throwing_ball");
        return copy;
    }

    /** The rows of the list a key names, for the caller. */
    private static List<JSONObject> list(Request r, String key) {
        JSONObject me = r.user();
        List<JSONObject> rows = new ArrayList<>();
        if (key != null && key.startsWith(BANNERS)) {
            String type = key.substring(BANNERS.length());
            for (JSONObject banner : r.store.table("banners").values()) {
                if (type.equals(banner.getString("type"))) {
                    rows.add(banner);
                }
            }
            return rows;
        }
        for (JSONObject user : r.store.table("users").values()) {
            if (user.getIntValue("id") != me.getIntValue("id") && !user.containsKey("cancel_at")) {
                rows.add(publicUser(user));
            }
        }
        Comparator<JSONObject> newest = Comparator.comparingInt(u -> -u.getIntValue("id"));
        if (RECOMMEND.equals(key)) {
            rows.sort(newest);
        } else if (NEARBY.equals(key)) {
            String city = me.getString("city_name");
            rows.sort(Comparator.<JSONObject>comparingInt(u -> city != null && city.equals(u.getString("city_name")) ? 0 : 1)
                    .thenComparing(newest));
        } else if (key != null && key.startsWith(VIDEO)) {
            rows.removeIf(u -> u.getIntValue("sex") == me.getIntValue("sex"));
            rows.sort(newest);
        } else {
            throw new StandInServer.Fail(-1, "没有这个列表");
        }
        return rows;
    }

    /** One page of a list: page 1 for a request that holds no rows yet (a refresh), else the page after the held one. */
    private static JSONObject page(Request r, String key, JSONObject request) {
        boolean holdsRows = request != null && (request.get("users") != null || request.get("banners") != null);
        int page = holdsRows ? request.getIntValue("current_page") + 1 : 1;
        List<JSONObject> rows = list(r, key);
        int total = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<JSONObject> slice = rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE));
        JSONObject reply = new JSONObject();
        reply.put(key.startsWith(BANNERS) ? "banners" : "users", new JSONArray(new ArrayList<>(slice)));
        reply.put("current_page", page);
        reply.put("total_page", total);
        reply.put("expired_at", key);
        return reply;
    }

    static void register(StandInServer server) {
        // the home tab's part of the client config: throw-ball for women, the rank page, the user's birthday
        StandInServer.Handler config = server.handler("CommonApi.getClientConfig");
        server.route("CommonApi.getClientConfig", r -> {
            JSONObject reply = (JSONObject) JSON.toJSON(config.handle(r));
            JSONObject me = r.store.userByToken(r.token);
            reply.put("is_support_throw_ball", true);
            reply.put("throw_ball_notice", "抛出绣球后，附近的男生可以接球并与你视频通话");
            reply.put("rank_client_url", "url://m/rank");
            String birthday = me == null ? null : me.getString("birthday");
            reply.put("is_birthday", birthday != null && birthday.endsWith(LocalDate.now().toString().substring(4)));
            return reply;
        });
        // log in: a user who has not finished the newbie tasks gets their guide card
        StandInServer.Handler login = server.handler("ApiService.fetchUserByPair");
        server.route("ApiService.fetchUserByPair", r -> {
            JSONObject reply = (JSONObject) JSON.toJSON(login.handle(r));
            JSONObject me = r.store.userByPhone(r.str(0));
            if (me != null && !me.getBooleanValue("newbie_tasks_done") && reply.containsKey("sid")) {
                JSONObject guide = new JSONObject();
                guide.put("amount_text", "新人任务最高得5元");
                guide.put("client_url", "url://m/tasks?newbie=1");
                reply.put("newbie_task_guide", guide);
            }
            return reply;
        });
        // () -> the home tab: its sub-tabs and the first page of the selected one; the positive-energy tab when it has banners
        server.route("UserDynamicApi.checkUser", r -> {
            JSONObject reply = page(r, RECOMMEND, null);
            JSONArray tabs = new JSONArray();
            tabs.add(tab("recommend", "推荐", RECOMMEND, true));
            tabs.add(tab("near", "附近的人", NEARBY, false));
            if (!list(r, BANNERS + "arthury").isEmpty()) {
                tabs.add(tab("arthury", "正能量", BANNERS + "arthury", false));
            }
            reply.put("tabs", tabs);
            return reply;
        });
        // (key, request) -> the next page of the list the key (a tab's url) names
        server.route("UserDynamicApi.getUserAd", r -> page(r, r.str(0), r.object(1)));
        // (request) -> the recommend list
        server.route("UserDynamicApi.getDynamic", r -> page(r, RECOMMEND, r.object(0)));
        // (request) -> the recommend list with its tabs
        server.route("UserDynamicApi.checkUserList", r -> {
            JSONObject reply = page(r, RECOMMEND, r.object(0));
            JSONArray tabs = new JSONArray();
            tabs.add(tab("recommend", "推荐", RECOMMEND, true));
            reply.put("tabs", tabs);
            return reply;
        });
        // (type) -> the top menu cards of a page
        server.route("CommonApi.getAppMenus", r -> {
            r.user();
            JSONArray menus = new JSONArray();
            if ("home".equals(r.str(0))) {
                menus.add(menu("fast_video", "视频速配", "一键视频交友"));
                menus.add(menu("fast_audio", "语音速配", "听声音找有缘人"));
            }
            JSONObject reply = new JSONObject();
            reply.put("menus", menus);
            return reply;
        });
        // (type) -> the banners of a page
        server.route("CommonApi.getBannersByType", r -> {
            r.user();
            JSONArray banners = new JSONArray();
            for (JSONObject banner : r.store.table("banners").values()) {
                if (Objects.equals(r.str(0), banner.getString("type"))) {
                    banners.add(banner);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("banners", banners);
            return reply;
        });
        // (type) -> the TV news, newest first
        server.route("CommonApi.getTelevisions", r -> {
            r.user();
            List<JSONObject> news = new ArrayList<>(r.store.table("televisions").values());
            news.sort(Comparator.comparingInt(t -> -t.getIntValue("id")));
            JSONObject reply = new JSONObject();
            reply.put("televisions", new JSONArray(new ArrayList<>(news)));
            return reply;
        });
        // ("start" | "close") -> a woman starts or ends throwing the ball
        server.route("CallApi.getThrowBallDialogInfo", r -> {
            JSONObject me = r.user();
            JSONObject reply = new JSONObject();
            if ("start".equals(r.str(0))) {
                if (me.getIntValue("sex") != 0) {
                    throw new StandInServer.Fail(-1, "只有女生可以抛绣球");
                }
                if (me.getBooleanValue("throwing_ball")) {
                    throw new StandInServer.Fail(-1, "正在抛绣球");
                }
                me.put("throwing_ball", true);
                reply.put("error_reason", "绣球已抛出，等待有缘人接球");
            } else if ("close".equals(r.str(0))) {
                me.remove("throwing_ball");
                reply.put("error_reason", "已结束抛绣球");
            } else {
                throw new StandInServer.Fail(-1, "参数错误");
            }
            return reply;
        });
        // (type, userId) -> an accost or recommend ring to another user, pushed to them
        server.route("ApiService.fetchRingInfo", r -> {
            JSONObject me = r.user();
            JSONObject to = r.store.user(r.integer(1));
            if (to == null || to == me) {
                throw new StandInServer.Fail(-1, "用户不存在");
            }
            JSONObject ring = new JSONObject();
            ring.put("type", r.str(0));
            ring.put("from_id", me.getIntValue("id"));
            ring.put("to_id", to.getIntValue("id"));
            ring.put("created_at", System.currentTimeMillis());
            r.store.insert("rings", ring);
            JSONObject event = new JSONObject();
            event.put("type", r.str(0));
            event.put("user", publicUser(me));
            r.store.push(to.getIntValue("id"), "ring", event);
            JSONObject reply = new JSONObject();
            reply.put("error_reason", "accost".equals(r.str(0)) ? "搭讪成功" : "已发送");
            return reply;
        });
    }
}
