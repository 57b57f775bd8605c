/* Part of the stand-in server (see StandInServer): the app's file uploads (CommonApi.getWebAddress with the file's name, the
 * folder and its bytes in Base64), kept in memory and served at /files/<folder>/<id>-<name>, and the nobles' entrance
 * effects. */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FileHandlers {

    private FileHandlers() {
    }

    /** Where a noble rank's entrance effect is served. */
    static String nobleEnter(int level) {
        return "/files/nobles/enter_" + level + ".svga";
    }

    static void register(StandInServer server) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        // each noble rank's entrance effect, named by its entries into live rooms (a placeholder: the SVGA stand-in draws nothing)
        for (int level = 1; level <= 7; level++) {
            files.put(nobleEnter(level), "SVGA".getBytes());
        }
        server.route("CommonApi.getWebAddress", r -> {
            r.user();
            String path = "/files/" + r.str(1) + "/" + r.store.nextId() + "-" + r.str(0);
            files.put(path, Base64.getDecoder().decode(r.str(2)));
            JSONObject reply = new JSONObject();
            reply.put("url", r.server.url() + path);
            return reply;
        });
        server.serve("/files/", exchange -> {
            byte[] bytes = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (bytes != null) {
                    out.write(bytes);
                }
            }
        });
    }
}
