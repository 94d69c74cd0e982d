package com.zalbera.service.utils.json;

import com.google.gson.Gson;

/** JSON conversion of the framework and the app (Gson underneath). */
public class FastJsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** @return null for null or empty text; malformed text throws com.google.gson.JsonSyntaxException */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
