/*
 * Static helpers around one shared Gson instance: serialising, parsing with failures mapped to
 * null, and building parameterised types. It also holds lenient parsers for numbers and flags that
 * a server sends as strings.
 */
package com.fenmebex.library.httpservice.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * JSON工具（基于gson），以及服务端字符串字段的数值/布尔解析
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so one shared instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * JSON格式错误时返回null
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Gson returns null for a null input string; JsonSyntaxException is a subclass of
            // JsonParseException, so malformed text also ends in null.
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSON格式错误时返回null
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 构建泛型类型，例如 buildType(Response.class, Body.class) 即 Response&lt;Body&gt;
     */
    public static Type buildType(Class raw, Type... args) {
        // The returned Type can be passed to fromJson(String, Type) so Gson fills the generic
        // fields with the right class instead of maps.
        return TypeToken.getParameterized(raw, args).getType();
    }

    /**
     * "1"或"true"（不区分大小写）为真
     */
    public static boolean isTrue(String value) {
        // Examples: "1", "TRUE" and "true" give true; "yes", "0" and null give false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * 无法解析时返回0
     */
    public static int parseInt(String value) {
        // Null or "" short-circuits to 0 before any parsing.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12; "1.5" or "3000000000" (out of
            // int range) throw and give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 无法解析时返回0
     */
    public static float parseFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // " 2.5" gives 2.5f; text such as "abc" gives 0.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
