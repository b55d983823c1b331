// Part of the firebase-database stand-in: the in-memory data tree. Inner nodes are sorted maps of
// child key to node; leaves are String, Long, Double or Boolean. Values written are converted with
// Gson (a model becomes a map of its JSON keys); null or empty values delete the node.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Tree {
    private static final Gson GSON = new Gson();

    private Tree() {
    }

    /** Converts a value handed to setValue into a node (null when it holds no data). */
    static Object fromValue(Object value) {
        if (value == null) {
            return null;
        }
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element instanceof JsonNull) {
            return null;
        }
        if (element instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                BigDecimal number = primitive.getAsBigDecimal();
                try {
                    return number.longValueExact();
                } catch (ArithmeticException notWhole) {
                    return number.doubleValue();
                }
            }
            return primitive.getAsString();
        }
        TreeMap<String, Object> children = new TreeMap<>();
        if (element instanceof JsonArray) {
            JsonArray array = (JsonArray) element;
            for (int i = 0; i < array.size(); i++) {
                put(children, String.valueOf(i), fromJson(array.get(i)));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                put(children, entry.getKey(), fromJson(entry.getValue()));
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void put(TreeMap<String, Object> children, String key, Object node) {
        if (node != null) {
            children.put(key, node);
        }
    }

    /** The node at a path under root, or null. */
    static Object get(Object root, List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A new root with the node at path replaced (nodes are never changed in place). */
    @SuppressWarnings("unchecked")
    static Object set(Object root, List<String> path, int index, Object node) {
        if (index == path.size()) {
            return node;
        }
        TreeMap<String, Object> copy = root instanceof Map
                ? new TreeMap<>((Map<String, Object>) root) : new TreeMap<>();
        String key = path.get(index);
        Object child = set(copy.get(key), path, index + 1, node);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    static JsonElement toJson(Object node) {
        if (node == null) {
            return JsonNull.INSTANCE;
        }
        if (node instanceof Map) {
            Map<?, ?> children = (Map<?, ?>) node;
            if (isList(children)) {
                JsonArray array = new JsonArray();
                for (int i = 0; i < children.size(); i++) {
                    array.add(toJson(children.get(String.valueOf(i))));
                }
                return array;
            }
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : children.entrySet()) {
                object.add((String) entry.getKey(), toJson(entry.getValue()));
            }
            return object;
        }
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        if (node instanceof Number) {
            return new JsonPrimitive((Number) node);
        }
        return new JsonPrimitive(node.toString());
    }

    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> children = (Map<?, ?>) node;
        if (isList(children)) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < children.size(); i++) {
                list.add(toPlain(children.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    private static boolean isList(Map<?, ?> children) {
        for (int i = 0; i < children.size(); i++) {
            if (!children.containsKey(String.valueOf(i))) {
                return false;
            }
        }
        return !children.isEmpty();
    }
}
