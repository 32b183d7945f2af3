/*
 * Stand-in shop server's in-memory store (not part of the app): tables of JSON objects loaded from
 * the seed files, each row keyed by a string "id". Rows of the same table and id in two seed files
 * are one row with the fields of both. Endpoints read and change them under the store's lock.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final JsonObject root = new JsonObject();

    /** Adds a seed file's tables and objects; rows with an id already present gain its fields. */
    synchronized void merge(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            JsonElement have = root.get(e.getKey());
            if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    JsonObject same = row.isJsonObject() && row.getAsJsonObject().has("id")
                            ? byId(e.getKey(), row.getAsJsonObject().get("id").getAsString()) : null;
                    if (same == null) {
                        have.getAsJsonArray().add(row);
                    } else {
                        for (Map.Entry<String, JsonElement> f : row.getAsJsonObject().entrySet()) {
                            same.add(f.getKey(), f.getValue());
                        }
                    }
                }
            } else if (have != null && have.isJsonObject() && e.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                    have.getAsJsonObject().add(f.getKey(), f.getValue());
                }
            } else {
                root.add(e.getKey(), e.getValue());
            }
        }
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
