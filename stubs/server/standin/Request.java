// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One POST to the stand-in server: its path, action key/value and JSON body. */
public class Request {
    public final String path;
    public final String actionKey;
    public final String action;
    public final JsonObject body;
    public final Store store;

    public Request(String path, String actionKey, String action, JsonObject body, Store store) {
        this.path = path;
        this.actionKey = actionKey;
        this.action = action;
        this.body = body;
        this.store = store;
    }

    /** Body value as text, "" if absent or null. */
    public String str(String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public int integer(String key, int dflt) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
