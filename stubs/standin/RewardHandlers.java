/* Part of the stand-in server (see StandInServer): diamond products and paid recharges, red packets (open, close, rain hits
 * and the rain's winnings), air drops (state per room or family, its big icon shown once to each user, claiming the gift)
 * and invite share links. Red packets live in the "red_packets" table (amount and num left, unit_text, status, a rain
 * packet with rain and per_hit), air drops in "airdrops" (scene, scene_id, progress_bar, timeout, level, level_icon_url,
 * show_big_icon, level_big_icon_svga_url, gift), paid orders in "orders". */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class RewardHandlers {

    private RewardHandlers() {
    }

    static void register(StandInServer server) {
        // (type) -> the diamond products on sale
        server.route("CommonApi.getPayments", r -> {
            r.user();
            JSONObject reply = new JSONObject();
            reply.put("products", new JSONArray(new java.util.ArrayList<>(products(r.store).values())));
            return reply;
        });
        // (product id, channel, store receipt) -> credits the product's diamonds once per receipt; replies the balance
        server.route("CommonApi.getPaymentsByProduct", r -> {
            JSONObject user = r.user();
            JSONObject product = null;
            for (JSONObject p : products(r.store).values()) {
                if (p.getString("id").equals(r.str(0))) {
                    product = p;
                }
            }
            String receipt = r.str(2);
            if (product == null || receipt == null || receipt.isEmpty()) {
                throw new StandInServer.Fail(-1, "支付未完成");
            }
            synchronized (r.store) {
                for (JSONObject order : r.store.table("orders").values()) {
                    if (receipt.equals(order.getString("receipt"))) {
                        throw new StandInServer.Fail(-1, "订单已处理");
                    }
                }
                JSONObject order = new JSONObject();
                order.put("user_id", user.getIntValue("id"));
                order.put("product_id", product.getString("id"));
                order.put("receipt", receipt);
                r.store.insert("orders", order);
                JSONObject reply = new JSONObject();
                reply.put("diamond", addDiamond(user, product.getIntValue("diamond")));
                return reply;
            }
        });
        // (red packet id) -> the caller grabs a share of the packet
        server.route("CommonApi.openRedPacket", r -> {
            JSONObject user = r.user();
            synchronized (r.store) {
                JSONObject packet = packet(r);
                JSONObject grabbed = packet.getJSONObject("grabbed");
                if (grabbed == null) {
                    packet.put("grabbed", grabbed = new JSONObject());
                }
                String uid = user.getString("id");
                if (!grabbed.containsKey(uid)) {
                    int left = packet.getIntValue("amount");
                    int num = packet.getIntValue("num");
                    if (packet.getIntValue("status") == 2 || left <= 0 || num <= 0) {
                        packet.put("status", 2);
                        return reply(packet, 0, "红包已抢完");
                    }
                    int share = num == 1 ? left : 1 + (int) (Math.random() * Math.max(1, 2 * left / num - 1));
                    share = Math.min(share, left - (num - 1));
                    packet.put("amount", left - share);
                    packet.put("num", num - 1);
                    grabbed.put(uid, share);
                    if ("钻石".equals(packet.getString("unit_text"))) {
                        addDiamond(user, share);
                    }
                }
                JSONObject reply = reply(packet, grabbed.getIntValue(uid), "恭喜你抢到红包");
                reply.put("status", 1);
                return reply;
            }
        });
        // (red packet id) -> closed unopened; the packet stays for later
        server.route("CommonApi.requestCloseRedPacket", r -> {
            r.user();
            synchronized (r.store) {
                JSONObject packet = packet(r);
                return reply(packet, 0, "");
            }
        });
        // (rain packet id) -> one packet hit in the rain
        server.route("CommonApi.reportRedPacket", r -> {
            JSONObject user = r.user();
            synchronized (r.store) {
                JSONObject hits = rainHits(packet(r));
                hits.put(user.getString("id"), hits.getIntValue(user.getString("id")) + 1);
            }
            return null;
        });
        // (rain packet id) -> the rain's winnings for the caller's hits, credited once
        server.route("CommonApi.getRedPacket", r -> {
            JSONObject user = r.user();
            synchronized (r.store) {
                JSONObject packet = packet(r);
                JSONObject hits = rainHits(packet);
                JSONObject paid = packet.getJSONObject("paid");
                if (paid == null) {
                    packet.put("paid", paid = new JSONObject());
                }
                String uid = user.getString("id");
                if (!paid.containsKey(uid)) {
                    int won = Math.min(hits.getIntValue(uid) * packet.getIntValue("per_hit"), packet.getIntValue("amount"));
                    packet.put("amount", packet.getIntValue("amount") - won);
                    paid.put(uid, won);
                    if ("钻石".equals(packet.getString("unit_text"))) {
                        addDiamond(user, won);
                    }
                }
                return reply(packet, paid.getIntValue(uid), "");
            }
        });
        // (scene "room"/"family", scene id) -> that scene's air drop; none -> not supported there
        StandInServer.Handler airDrop = r -> {
            int uid = r.user().getIntValue("id");
            JSONObject drop = airDrop(r.store, r.str(0), r.str(1));
            if (drop == null) {
                JSONObject none = new JSONObject();
                none.put("is_support", false);
                return none;
            }
            JSONObject reply = (JSONObject) drop.clone();
            JSONArray claimed = drop.getJSONArray("claimed");
            JSONArray seen = drop.getJSONArray("big_icon_seen");
            reply.put("is_support", true);
            reply.put("receive_status", drop.getIntValue("progress_bar") == 100 && (claimed == null || !claimed.contains(uid)));
            reply.put("show_big_icon", drop.getBooleanValue("show_big_icon") && (seen == null || !seen.contains(uid)));
            reply.remove("claimed");
            reply.remove("big_icon_seen");
            return reply;
        };
        server.route("ApiService.getAirDropActivities", airDrop);
        server.route("ApiService.fetchAirDropActivities", airDrop);
        // (air drop id) -> the caller claims the full air drop's gift, once
        StandInServer.Handler claim = r -> {
            int uid = r.user().getIntValue("id");
            synchronized (r.store) {
                JSONObject drop = r.store.table("airdrops").get(r.integer(0));
                if (drop == null || drop.getIntValue("progress_bar") < 100) {
                    throw new StandInServer.Fail(-1, "空投还未完成");
                }
                JSONArray claimed = drop.getJSONArray("claimed");
                if (claimed == null) {
                    drop.put("claimed", claimed = new JSONArray());
                }
                if (claimed.contains(uid)) {
                    throw new StandInServer.Fail(-1, "你已领取过该空投");
                }
                claimed.add(uid);
                return drop.getJSONObject("gift");
            }
        };
        server.route("ApiService.receiveAirDrop", claim);
        server.route("ApiService.fetchAirDrop", claim);
        // (scene, air drop id, level) -> the drop's big icon played for the caller (the live, see-live and family screens
        // tell it as it starts): it is not shown to them again
        StandInServer.Handler bigIconShown = r -> {
            int uid = r.user().getIntValue("id");
            synchronized (r.store) {
                JSONObject drop = r.store.table("airdrops").get(r.integer(1));
                if (drop == null) {
                    throw new StandInServer.Fail(-1, "空投不存在");
                }
                JSONArray seen = drop.getJSONArray("big_icon_seen");
                if (seen == null) {
                    drop.put("big_icon_seen", seen = new JSONArray());
                }
                if (!seen.contains(uid)) {
                    seen.add(uid);
                }
            }
            return null;
        };
        server.route("ApiService.sendSystemMessage", bigIconShown);
        server.route("ApiService.sendFeedback", bigIconShown);
        // (type, id) -> the caller's invite link for the shared thing
        server.route("CommonApi.getInviteShare", r -> {
            JSONObject user = r.user();
            JSONObject link = new JSONObject();
            link.put("title", user.getString("nickname") + "邀请你一起来玩");
            link.put("slogan", "点击链接下载，和我一起聊天");
            link.put("download_url", r.server.url() + "/invite?inviter=" + user.getIntValue("id")
                    + "&type=" + r.str(0) + (r.str(1) == null || r.str(1).isEmpty() ? "" : "&id=" + r.str(1)));
            link.put("icon_url", user.getString("avatar_url"));
            JSONObject reply = new JSONObject();
            reply.put("links", new JSONArray(java.util.List.of(link)));
            return reply;
        });
    }

    /** The diamond catalogue, put in the store on first use. */
    private static java.util.Map<Integer, JSONObject> products(Store store) {
        synchronized (store) {
            java.util.Map<Integer, JSONObject> table = store.table("products");
            if (table.isEmpty()) {
                int[][] catalogue = {{6, 60}, {30, 300}, {98, 980}, {198, 1980}, {518, 5180}, {998, 9980}};
                for (int[] c : catalogue) {
                    JSONObject p = new JSONObject();
                    p.put("name", c[1] + "钻石");
                    p.put("price_text", "¥" + c[0]);
                    p.put("diamond", c[1]);
                    store.insert("products", p);
                    p.put("id", String.valueOf(p.getIntValue("id")));
                }
            }
            return table;
        }
    }

    private static int addDiamond(JSONObject user, int amount) {
        JSONObject wallet = user.getJSONObject("diamond_info");
        if (wallet == null) {
            user.put("diamond_info", wallet = new JSONObject());
            wallet.put("title", "钻石");
        }
        wallet.put("amount", wallet.getIntValue("amount") + amount);
        return wallet.getIntValue("amount");
    }

    private static JSONObject packet(Request r) {
        JSONObject packet = r.store.table("red_packets").get(r.integer(0));
        if (packet == null) {
            throw new StandInServer.Fail(-1, "红包不存在");
        }
        return packet;
    }

    private static JSONObject rainHits(JSONObject packet) {
        JSONObject hits = packet.getJSONObject("hits");
        if (hits == null) {
            packet.put("hits", hits = new JSONObject());
        }
        return hits;
    }

    /** The packet as the app reads it, with the caller's amount and a message. */
    private static JSONObject reply(JSONObject packet, int amount, String message) {
        JSONObject reply = new JSONObject();
        for (String key : new String[]{"id", "name", "title", "unit_text", "status", "show_seconds", "bg_url", "scene",
                "scene_id", "nickname", "avatar_url"}) {
            if (packet.containsKey(key)) {
                reply.put(key, packet.get(key));
            }
        }
        reply.put("amount", String.valueOf(amount));
        reply.put("message", message);
        return reply;
    }

    private static JSONObject airDrop(Store store, String scene, String sceneId) {
        synchronized (store) {
            for (JSONObject drop : store.table("airdrops").values()) {
                if (drop.getString("scene").equals(scene) && drop.getString("scene_id").equals(sceneId)) {
                    return drop;
                }
            }
            return null;
        }
    }
}
