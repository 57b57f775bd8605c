/* Part of the stand-in server (see StandInServer): one API call, its arguments in order and the caller's session. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class Request {
    public final StandInServer server;
    public final Store store;
    public final String endpoint;
    public final JSONArray args;
    public final String token;

    Request(StandInServer server, String endpoint, JSONArray args, String token) {
        this.server = server;
        this.store = server.store;
        this.endpoint = endpoint;
        this.args = args;
        this.token = token;
    }

    public String str(int i) {
        return i < args.size() ? args.getString(i) : null;
    }

    public int integer(int i) {
        Object value = i < args.size() ? args.get(i) : null;
        return value == null || "".equals(value) ? 0 : args.getIntValue(i);
    }

    public JSONObject object(int i) {
        return i < args.size() ? args.getJSONObject(i) : null;
    }

    /** The logged-in caller; a call without a valid session fails as the app expects a logged-out answer. */
    public JSONObject user() {
        JSONObject user = store.userByToken(token);
        if (user == null) {
            throw new StandInServer.Fail(-100, "请先登录");
        }
        return user;
    }
}
