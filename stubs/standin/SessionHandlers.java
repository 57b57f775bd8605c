/* Part of the stand-in server (see StandInServer): SMS codes, log in by phone + code or by a one-key or WeChat token (a
 * noble's login is announced in the live rooms), the current user, log out, the client config with its main menus, and
 * the push (comet) address. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class SessionHandlers {

    private SessionHandlers() {
    }

    /**
     * Logs in the user whose field holds the value, registering one by that name on first use (who then completes the
     * profile; the server knows them as 18 until a birthday is set); the reply carries the session id. A banned account or
     * one pending cancellation gets no session.
     */
    private static JSONObject logIn(Request r, String field, String value, String nickname) {
        JSONObject user = r.store.userBy(field, value);
        if (user != null && user.containsKey("banned")) {
            return AccountHandlers.banned(user);
        }
        if (user != null && user.containsKey("cancel_at")) {
            return AccountHandlers.pendingCancellation(user);
        }
        if (user == null) {
            user = new JSONObject();
            user.put(field, value);
            user.put("nickname", nickname);
            user.put("sex", 1);
            user.put("age", 18);
            user.put("real_person_status", -1);
            user.put("redirect_url", "app://users/complete_profile");
            r.store.insert("users", user);
        }
        if (user.getIntValue("noble_level") > 0) {
            LiveHandlers.onlineNotice(r, user);
        }
        JSONObject reply = (JSONObject) user.clone();
        reply.put("sid", r.store.openSession(user.getIntValue("id")));
        return reply;
    }

    static void register(StandInServer server) {
        // (phone, type, ...) -> issues a code; the stand-in's "SMS gateway" is its log
        server.route("ApiService.fetchSmsToken", r -> {
            String phone = r.str(0);
            if (phone == null || phone.length() != 11) {
                throw new StandInServer.Fail(-1, "手机号格式不正确");
            }
            System.out.println("stand-in SMS to " + phone + ": " + r.store.issueSmsCode(phone));
            return null;
        });
        // (phone, code) -> logs in, registering the phone's user on first use; the reply carries the session id
        server.route("ApiService.fetchUserByPair", r -> {
            String phone = r.str(0);
            if (!r.store.useSmsCode(phone, r.str(1))) {
                throw new StandInServer.Fail(-1, "验证码错误");
            }
            return logIn(r, "phone", phone, "用户" + phone.substring(7));
        });
        // (one-key token, WeChat code, "aliyun"|"weixin") -> logs in the phone's or the WeChat account's user as above. The
        // carrier's and WeChat's token checks cannot be reached from here: a one-key token names its phone
        // ("onekey-<phone>"), a WeChat code its account ("wx-<openid>"), as the sign-in stand-ins hand them out.
        server.route("ApiService.fetchUserByToken", r -> {
            String token = r.str(0);
            String code = r.str(1);
            if ("aliyun".equals(r.str(2)) && token != null && token.matches("onekey-\\d{11}")) {
                String phone = token.substring(7);
                return logIn(r, "phone", phone, "用户" + phone.substring(7));
            }
            if ("weixin".equals(r.str(2)) && code != null && code.matches("wx-.+")) {
                return logIn(r, "weixin_openid", code.substring(3), "微信用户");
            }
            throw new StandInServer.Fail(-1, "登录凭证无效，请重新登录");
        });
        // the caller, with their album
        server.route("ApiService.fetchCurrentUser", r -> {
            synchronized (r.store) {
                JSONObject me = (JSONObject) r.user().clone();
                me.put("albums", ProfileHandlers.albums(r.store, me.getIntValue("id")));
                return me;
            }
        });
        server.route("ApiService.fetchUserSession", r -> {
            r.user();
            r.store.closeSession(r.token);
            return null;
        });
        server.route("CommonApi.getClientConfig", r -> {
            JSONObject config = new JSONObject();
            JSONArray menus = new JSONArray();
            for (String[] menu : new String[][]{{"home", "首页"}, {"live", "直播"}, {"message", "消息"}, {"me", "我的"}}) {
                JSONObject tab = new JSONObject();
                tab.put("code", menu[0]);
                tab.put("title", menu[1]);
                menus.add(tab);
            }
            config.put("main_menus", menus);
            return config;
        });
        server.route("ApiService.fetchCometUrl", r -> {
            r.user();
            JSONObject comet = new JSONObject();
            comet.put("url", r.server.url() + "/comet?token=" + r.token);
            return comet;
        });
    }
}
