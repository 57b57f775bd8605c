/* Part of the stand-in server (see StandInServer): the app's shell. ApiService.fetchGeneralResultFor(status) records the
 * state the app reports for its user ("1" active) under the user's "app_status"; CommonApi.reportStatistic keeps the
 * usage events the app reports. */
package standin;

import com.alibaba.fastjson.JSONObject;

final class ShellHandlers {

    private ShellHandlers() {
    }

    static void register(StandInServer server) {
        // (status) -> stored on the caller's user row
        server.route("ApiService.fetchGeneralResultFor", r -> {
            JSONObject user = r.user();
            synchronized (r.store) {
                user.put("app_status", r.str(0));
            }
            JSONObject reply = new JSONObject();
            reply.put("error", 0);
            return reply;
        });
        // (event JSON) -> a usage event of the caller, kept in "statistics"
        server.route("CommonApi.reportStatistic", r -> {
            JSONObject row = new JSONObject();
            row.put("user_id", r.user().getIntValue("id"));
            row.put("event", r.str(0));
            row.put("time", System.currentTimeMillis());
            r.store.insert("statistics", row);
            return null;
        });
    }
}
