package com.example.solnenex.utils.calculate;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Captures List<Map<String, Object>> as a runtime type, which a plain Class cannot express.
 */
class GsonUtils$2 extends TypeToken<List<Map<String, Object>>> {
}
