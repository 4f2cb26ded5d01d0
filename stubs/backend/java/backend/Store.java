// Part of the backend server's stand-in (see Backend): named collections of JSON objects, seeded
// from data.json (an object whose members are arrays) and changed by what the app sends.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();

    static Store load(File file) throws IOException {
        Store store = new Store();
        if (!file.exists()) return store;
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            for (JsonElement item : entry.getValue().getAsJsonArray()) {
                store.add(entry.getKey(), item.getAsJsonObject());
            }
        }
        return store;
    }

    /** A copy of the collection's list (the objects themselves are live). */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(collections.getOrDefault(collection, new ArrayList<>()));
    }

    /** The first object whose member `key` has the value's text, or null. */
    public synchronized JsonObject find(String collection, String key, Object value) {
        for (JsonObject object : all(collection)) {
            if (object.has(key) && !object.get(key).isJsonNull() && object.get(key).getAsString().equals(String.valueOf(value))) {
                return object;
            }
        }
        return null;
    }

    /** Adds the object, giving it the next numeric "id" when it has none; returns it. */
    public synchronized JsonObject add(String collection, JsonObject object) {
        List<JsonObject> list = collections.computeIfAbsent(collection, k -> new ArrayList<>());
        if (!object.has("id")) {
            int max = 0;
            for (JsonObject o : list) {
                if (o.has("id") && o.get("id").getAsJsonPrimitive().isNumber()) max = Math.max(max, o.get("id").getAsInt());
            }
            object.addProperty("id", max + 1);
        }
        list.add(object);
        return object;
    }

    public synchronized boolean remove(String collection, JsonObject object) {
        return collections.getOrDefault(collection, new ArrayList<>()).remove(object);
    }

    public synchronized JsonArray array(String collection) {
        JsonArray array = new JsonArray();
        all(collection).forEach(array::add);
        return array;
    }
}
