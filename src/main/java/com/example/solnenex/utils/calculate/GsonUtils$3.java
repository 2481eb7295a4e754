package com.example.solnenex.utils.calculate;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Captures Map<String, Object> so Gson can parse a JSON object into a generic map.
 */
class GsonUtils$3 extends TypeToken<Map<String, Object>> {
}
