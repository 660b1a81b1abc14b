// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The server's answer envelope; the app reads Code "0000" as success. */
public final class Reply {
    private Reply() {}

    public static String ok(JsonElement data) {
        JsonObject o = envelope("0000", "ok");
        o.add("Data", data);
        return o.toString();
    }

    public static String ok(JsonElement data, String message) {
        JsonObject o = envelope("0000", message);
        o.add("Data", data);
        return o.toString();
    }

    public static String ok() {
        return envelope("0000", "ok").toString();
    }

    public static String fail(String message) {
        return envelope("0001", message).toString();
    }

    static JsonObject envelope(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        return o;
    }
}
