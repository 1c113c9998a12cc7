/*
 * Wraps one shared Gson instance for turning JSON text into objects.
 */
package com.melrofen.optimization.utiles;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {
    private static final Gson sGson = new Gson();

    /**
     * 解析失败时返回 null
     */
    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        try {
            // Malformed JSON or a type mismatch throws a JsonParseException subclass, which is
            // turned into a null result.
            return sGson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
