/* Part of the stand-in server (see StandInServer): the popups' data. ChatApi.getTopics(type, touid, category id) answers the
 * topic picker: its tabs (table "topic_tabs": name, category_id; the first is preselected when none is asked for) and the
 * topics (table "topics": content, category_id) of the chosen category, a random batch of at most 8 each call. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class PopupHandlers {

    private PopupHandlers() {
    }

    static void register(StandInServer server) {
        // ("", "popup", kind, 0) -> the caller has seen (closed) a popup of that kind: kept in "popup_reports"
        StandInServer.Handler general = server.handler("ActivityHelper.submitGeneralData");
        server.route("ActivityHelper.submitGeneralData", r -> {
            if (!"popup".equals(r.str(1))) {
                if (general == null) {
                    throw new StandInServer.Fail(-1, "不支持的操作");
                }
                return general.handle(r);
            }
            JSONObject report = new JSONObject();
            report.put("user_id", r.user().getIntValue("id"));
            report.put("kind", r.str(2));
            report.put("created_at", System.currentTimeMillis());
            r.store.insert("popup_reports", report);
            JSONObject reply = new JSONObject();
            reply.put("error", 0);
            return reply;
        });
        server.route("ChatApi.getTopics", r -> {
            r.user();
            int category = r.integer(2);
            JSONArray tabs = new JSONArray();
            List<JSONObject> topics = new ArrayList<>();
            synchronized (r.store) {
                for (JSONObject row : r.store.table("topic_tabs").values()) {
                    if (category == 0 && tabs.isEmpty()) {
                        category = row.getIntValue("category_id");
                    }
                    JSONObject tab = new JSONObject(row);
                    tab.put("is_select", row.getIntValue("category_id") == category ? 1 : 0);
                    tabs.add(tab);
                }
                for (JSONObject row : r.store.table("topics").values()) {
                    if (row.getIntValue("category_id") == category) {
                        topics.add(row);
                    }
                }
            }
            Collections.shuffle(topics);
            JSONObject reply = new JSONObject();
            reply.put("tabs", tabs);
            reply.put("topics", new JSONArray(new ArrayList<>(topics.subList(0, Math.min(8, topics.size())))));
            return reply;
        });
    }
}
