/*
 * Stand-in shop server's in-memory store (not part of the app): tables of JSON objects loaded from
 * seed.json, each keyed by a string "id". Endpoints read and change them under the store's lock.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Store {

    private final JsonObject root;

    Store(JsonObject seed) {
        root = seed;
    }

    /** A table, created empty when the seed has none. */
    public synchronized JsonArray table(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** A single value of the seed, such as a settings object. */
    public synchronized JsonObject object(String name) {
        return root.getAsJsonObject(name);
    }

    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonObject o : all(table)) {
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public synchronized JsonObject byId(String table, String id) {
        return find(table, "id", id);
    }

    public synchronized List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public synchronized JsonArray where(String table, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonObject o : all(table)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Adds a row with the next free numeric id and answers it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject o : all(table)) {
            try {
                max = Math.max(max, Integer.parseInt(o.get("id").getAsString()));
            } catch (RuntimeException ignored) {
                // ids that are not numbers do not count
            }
        }
        row.addProperty("id", String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }
}
