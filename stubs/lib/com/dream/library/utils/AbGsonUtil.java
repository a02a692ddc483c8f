/* Stand-in for com.dream.library (not served): Gson parsing that returns null on empty or broken input. */
package com.dream.library.utils;

import com.google.gson.Gson;

public class AbGsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T json2Bean(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
