package json;

import com.google.gson.Gson;

/**
 * Turns a Realtime Database value (a Map for an object) into a model, by its JSON keys.
 */
public final class JsonParser {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(Object value, Class<T> type) {
        return GSON.fromJson(GSON.toJsonTree(value), type);
    }
}
