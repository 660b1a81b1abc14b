// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The server's data: every stubs/server/seed/*.json merged by top-level key, kept in memory. */
public class Store {
    private JsonObject data = new JsonObject();

    public Store() {
        reset();
    }

    public static File dir(String name) {
        return new File(System.getProperty("user.dir"), "stubs/server/" + name);
    }

    public synchronized void reset() {
        JsonObject all = new JsonObject();
        File[] files = dir("seed").listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                try {
                    String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet())
                        all.add(e.getKey(), e.getValue());
                } catch (IOException | RuntimeException e) {
                    throw new IllegalStateException("bad seed file " + f, e);
                }
            }
        }
        data = all;
    }

    /** The named collection (created empty if absent). */
    public synchronized JsonArray list(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** The named object (created empty if absent). */
    public synchronized JsonObject object(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            data.add(name, e);
        }
        return e.getAsJsonObject();
    }

    /** The rows of a list as objects. */
    public static java.util.List<JsonObject> objects(JsonArray rows) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : rows) out.add(e.getAsJsonObject());
        return out;
    }

    /** A field as text, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Page curPage (1-based; 0 or less is read as 1) of pageSize rows; pageSize <= 0 gives all. */
    public static JsonArray page(JsonArray all, int curPage, int pageSize) {
        if (pageSize <= 0) return all;
        JsonArray out = new JsonArray();
        int from = (Math.max(curPage, 1) - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) out.add(all.get(i));
        return out;
    }
}
