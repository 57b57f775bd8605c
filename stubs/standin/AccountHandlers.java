/* Part of the stand-in server (see StandInServer): a banned account's login, account cancellation and its restore,
 * binding a phone, the new user's profile, real-name (ID card) verification and real-person (living photo)
 * certification. Alipay's face verification and face comparison are outside services the stand-in cannot reach: Alipay
 * answers unavailable, and a living photo waits for review. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class AccountHandlers {
    static final long COOLING_OFF_MILLIS = 7L * 24 * 3600 * 1000;

    private AccountHandlers() {
    }

    /**
     * The answer to a verified login of an account pending cancellation: the user may now restore it or cancel it at
     * once (without a session, this once).
     */
    static JSONObject pendingCancellation(JSONObject user) {
        user.put("restore_verified", true);
        JSONObject reply = new JSONObject();
        reply.put("error", -1);
        reply.put("error_url", "app://relieve/cancellation");
        reply.put("id", user.getIntValue("id"));
        reply.put("user_id", user.getIntValue("id"));
        reply.put("can_cancellation", true);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.getLongValue("cancel_at") + COOLING_OFF_MILLIS));
        reply.put("error_reason", "账号正在注销中，将于<font color='#FF2E6E'>" + day + "</font>注销。恢复账号后可继续使用。");
        return reply;
    }

    /** The answer to a login of a banned account ("banned" holds the reason the staff gave): the ban notice. */
    static JSONObject banned(JSONObject user) {
        JSONObject tip = new JSONObject();
        tip.put("title", "账号已被封禁");
        tip.put("content", user.getString("banned"));
        JSONObject reply = new JSONObject();
        reply.put("error", -1);
        reply.put("error_url", "app://users/banned");
        reply.put("error_reason", user.getString("banned"));
        reply.put("tip_popup", tip);
        return reply;
    }

    /** The account an unauthenticated restore or cancel may act on: the caller's own, or one just verified by SMS. */
    private static JSONObject account(Request r) {
        JSONObject user = r.store.user(r.integer(0));
        JSONObject caller = r.store.userByToken(r.token);
        if (user == null || !(user.getBooleanValue("restore_verified") || caller != null && caller == user)) {
            throw new StandInServer.Fail(-1, "账号不存在或未验证");
        }
        return user;
    }

    private static void checkIdentity(String name, String idNumber) {
        if (name == null || name.trim().isEmpty()) {
            throw new StandInServer.Fail(-1, "请输入真实姓名");
        }
        if (idNumber == null || !idNumber.trim().matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw new StandInServer.Fail(-1, "身份证号码格式不正确");
        }
    }

    static JSONObject button(String content, String url) {
        JSONObject button = new JSONObject();
        button.put("content", content);
        button.put("client_url", url);
        button.put("style", "background");
        return button;
    }

    static void register(StandInServer server) {
        // (userId) -> the account leaves its cooling-off period and logs in
        server.route("ApiService.restoreAccount", r -> {
            JSONObject user = account(r);
            if (!user.containsKey("cancel_at")) {
                throw new StandInServer.Fail(-1, "账号未申请注销");
            }
            user.remove("cancel_at");
            user.remove("restore_verified");
            JSONObject reply = (JSONObject) user.clone();
            reply.put("sid", r.store.openSession(user.getIntValue("id")));
            reply.put("error_reason", "账号已恢复");
            return reply;
        });
        // (userId) -> first call starts the cooling-off period, a call while pending removes the account; either logs out
        server.route("ApiService.cancelAccount", r -> {
            JSONObject user = account(r);
            r.store.closeSession(r.token);
            JSONObject reply = new JSONObject();
            if (user.containsKey("cancel_at")) {
                r.store.table("users").remove(user.getIntValue("id"));
                reply.put("error_reason", "账号已注销");
            } else {
                user.put("cancel_at", System.currentTimeMillis());
                reply.put("error_reason", "已申请注销，7天内登录可恢复账号");
            }
            return reply;
        });
        // (phone, code, "bind") -> binds the phone to the caller's account
        server.route("ApiService.fetchUserByIds", r -> {
            JSONObject me = r.user();
            String phone = r.str(0);
            JSONObject owner = r.store.userByPhone(phone);
            if (owner != null && owner != me) {
                throw new StandInServer.Fail(-1, "该手机号已绑定其他账号");
            }
            if (!r.store.useSmsCode(phone, r.str(1))) {
                throw new StandInServer.Fail(-1, "验证码错误");
            }
            me.put("phone", phone);
            return me;
        });
        // (user, "complete_profile") -> the new user's nickname and sex
        server.route("ApiService.updateUser", r -> {
            JSONObject me = r.user();
            JSONObject profile = r.object(0);
            String nickname = profile == null ? null : profile.getString("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                throw new StandInServer.Fail(-1, "请输入昵称");
            }
            int sex = profile.getIntValue("sex");
            if (sex != 0 && sex != 1) {
                throw new StandInServer.Fail(-1, "请选择性别");
            }
            me.put("nickname", nickname.trim());
            me.put("sex", sex);
            me.remove("redirect_url");
            return me;
        });
        // () -> the caller's ID card review: auth -1 none, 0 under review, 1 passed, 2 rejected
        server.route("ApiService.fetchUploadIdCardStatus", r -> {
            JSONObject card = r.store.table("id_cards").get(r.user().getIntValue("id"));
            if (card == null) {
                card = new JSONObject();
                card.put("auth", -1);
                card.put("auth_text", "未认证");
            }
            return card;
        });
        // (name, idNumber, frontImageUrl, backImageUrl) -> submits the ID for a manual review
        server.route("ApiService.uploadIdCard", r -> {
            JSONObject me = r.user();
            JSONObject card = r.store.table("id_cards").get(me.getIntValue("id"));
            if (card != null && (card.getIntValue("auth") == 0 || card.getIntValue("auth") == 1)) {
                throw new StandInServer.Fail(-1, card.getString("description"));
            }
            checkIdentity(r.str(0), r.str(1));
            card = new JSONObject();
            card.put("name", r.str(0).trim());
            card.put("id_number", r.str(1).trim());
            card.put("auth", 0);
            card.put("auth_text", "审核中");
            card.put("description", "实名认证资料已提交，审核结果将通过系统消息通知你。");
            r.store.table("id_cards").put(me.getIntValue("id"), card);
            me.put("id_card_status", 0);
            me.put("id_card_status_text", "审核中");
            JSONObject reply = (JSONObject) card.clone();
            reply.remove("id_number");
            return reply;
        });
        // (name, idNumber) -> Alipay's face verification cannot be reached from here
        server.route("ApiService.startAliVerify", r -> {
            r.user();
            checkIdentity(r.str(0), r.str(1));
            throw new StandInServer.Fail(-1, "支付宝认证服务暂不可用，请稍后再试");
        });
        // (notice code "alipay") -> the real-name page opened: the verification way the caller was offered is kept
        server.route("ApiService.fetchNoticeDetail", r -> {
            JSONObject me = r.user();
            synchronized (r.store) {
                me.put("verify_notice", r.str(0));
            }
            return null;
        });
        // () -> the caller's Alipay verification status (1 passed, 2 failed, else none or pending)
        server.route("ApiService.queryAliVerifyResult", r -> {
            JSONObject reply = new JSONObject();
            reply.put("status", r.user().getIntValue("ali_verify_status"));
            return reply;
        });
        // (newAvatarUrl, livingPhotoUrl, images, imageKeys) -> real-person certification: a user without an avatar must set
        // one first, else the photo waits for review
        server.route("ApiService.fetchRealPersonAuth", r -> {
            JSONObject me = r.user();
            String living = r.str(1);
            if (living == null || living.isEmpty()) {
                throw new StandInServer.Fail(-1, "请上传真人认证照片");
            }
            if (r.str(0) != null && !r.str(0).isEmpty()) {
                me.put("avatar_url", r.str(0));
            }
            JSONObject reply = new JSONObject();
            JSONArray buttons = new JSONArray();
            int status;
            if (me.getString("avatar_url") == null || me.getString("avatar_url").isEmpty()) {
                status = 2;
                reply.put("fail_type", "avatar");
                reply.put("description", "请先上传本人清晰正脸头像，再进行真人认证。");
                buttons.add(button("修改头像", "app://users/edit_avatar"));
            } else {
                status = 0;
                reply.put("description", "真人认证已提交，请耐心等待审核。");
                buttons.add(button("我知道了", ""));
            }
            String text = status == 0 ? "审核中" : "认证失败";
            me.put("real_person_status", status);
            me.put("real_person_status_text", text);
            me.put("real_person_url", living);
            reply.put("real_person_status", status);
            reply.put("real_person_status_text", text);
            reply.put("avatar_url", me.getString("avatar_url"));
            reply.put("real_person_url", living);
            reply.put("buttons", buttons);
            return reply;
        });
    }
}
