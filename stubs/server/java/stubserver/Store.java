// Backend stand-in: the in-memory state (the parsed seed.json, changed by the operations).
// Each top-level array of the seed is a table of JSON objects (users, merchants, menuTypes, menus, orders, ...).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Store {

    final JsonObject root;

    Store(JsonObject root) {
        this.root = root;
    }

    /** The rows of a table (created empty when the seed has none). */
    public JsonArray table(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** A map-like object of the state (created empty when missing), e.g. the SMS codes by phone. */
    public JsonObject object(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /** Rows of a table that match. */
    public List<JsonObject> rows(String table, Predicate<JsonObject> match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (match.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** First row whose field has the given value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        String v = String.valueOf(value);
        for (JsonObject o : rows(table, o -> str(o, field) != null && str(o, field).equals(v))) {
            return o;
        }
        return null;
    }

    /** Next free numeric id of a table (max + 1). */
    public int nextId(String table, String field) {
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.isJsonPrimitive()) {
                try {
                    max = Math.max(max, v.getAsInt());
                } catch (NumberFormatException ignored) {
                    // non-numeric id
                }
            }
        }
        return max + 1;
    }

    /** A field as text, or null when absent / JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }
}
