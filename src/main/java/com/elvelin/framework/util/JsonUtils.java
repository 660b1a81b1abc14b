/*
 * Wraps one shared Gson instance. Both fromJson overloads go through fromJsonByType, so they share
 * its null and error handling.
 */
package com.elvelin.framework.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/** Gson; null (never an exception) for null or bad input. */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so this single instance serves every caller.
     */
    private static final Gson gson = new GsonBuilder().create();

    public static <T> T fromJson(String json, Class<T> type) {
        return fromJsonByType(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return fromJsonByType(json, type);
    }

    public static <T> T fromJsonByType(String json, Type type) {
        try {
            // RuntimeException covers Gson's JsonSyntaxException. T is inferred at the call site
            // and is not checked here.
            return json == null ? null : gson.<T>fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
