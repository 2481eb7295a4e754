package com.example.solnenex.utils.calculate;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The generic types Gson parses into, each captured by a TypeToken subclass.
 */
final class GsonUtils {

    private GsonUtils() {
    }

    /**
     * Subclassing TypeToken keeps the generic List<Object> type available to Gson at runtime.
     */
    static class ObjectListToken extends TypeToken<List<Object>> {
    }

    /**
     * Captures List<Map<String, Object>> as a runtime type, which a plain Class cannot express.
     */
    static class MapListToken extends TypeToken<List<Map<String, Object>>> {
    }

    /**
     * Captures Map<String, Object> so Gson can parse a JSON object into a generic map.
     */
    static class MapToken extends TypeToken<Map<String, Object>> {
    }
}
