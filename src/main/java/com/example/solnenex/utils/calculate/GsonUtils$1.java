package com.example.solnenex.utils.calculate;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps the generic List<Object> type available to Gson at runtime.
 */
class GsonUtils$1 extends TypeToken<List<Object>> {
}
