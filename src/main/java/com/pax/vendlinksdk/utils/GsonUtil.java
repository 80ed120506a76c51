/*
 * Converts between JSON text and Java objects or lists through one Gson instance built lazily with
 * serializeNulls, so null fields are written as JSON null instead of being left out. jsonToBean,
 * beanToJson, json2Entity and json2EntityList catch failures, pass them to Debugger.e and return
 * null, whereas jsonToList and listToJson let them reach the caller.
 */
package com.pax.vendlinksdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pax.vendlinksdk.core.interfaces.Debugger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    private static final String TAG = "GsonUtil";

    /**
     * Lets jsonToList first parse a JSON array into generic JsonObject elements before each one is
     * bound to the requested class.
     */
    private static final Type JSON_OBJECT_TYPE = new TypeToken<List<JsonObject>>() { }.getType();
    private static Gson gson;

    private GsonUtil() {
        throw new IllegalStateException("Utility class");
    }

    private static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            gson = builder.create();
        }
        return gson;
    }

    public static <T> T jsonToBean(final String json, final Class<T> clazz) {
        try {
            return getGson().fromJson(json, clazz);
        } catch (Exception e) {
            Debugger.e(e);
            return null;
        }
    }

    public static String beanToJson(final Object object) {
        String obj2Json = null;
        try {
            obj2Json = getGson().toJson(object);
        } catch (Exception e) {
            Debugger.e(e);
        }
        return obj2Json;
    }

    /**
     * Parses the array as JsonObjects, then turns each back into text and parses it again as
     * clazz, so [{"a":1},{"a":2}] yields two clazz objects. When Gson yields null for the whole
     * text, an empty list is returned instead.
     */
    public static <T> List<T> jsonToList(final String json, final Class<T> clazz) {
        List<JsonObject> jsonObjs = getGson().fromJson(json, JSON_OBJECT_TYPE);
        List<T> list = new ArrayList<>();
        if (jsonObjs == null) {
            return list;
        }
        for (final JsonObject jsonObj : jsonObjs) {
            list.add(getGson().fromJson(jsonObj.toString(), clazz));
        }

        return list;
    }

    public static <T> String listToJson(List<T> list) {
        if (list == null) {
            return null;
        } else {
            return getGson().toJson(list);
        }

    }

    /**
     * The result is cast unchecked to T, so type must match the type the caller assigns it to or
     * the mismatch surfaces at the call site.
     */
    public static <T> T json2Entity(final String json, final Type type) {

        try {
            return getGson().fromJson(json, type);
        } catch (Exception e) {
            Debugger.e(e);
            return null;
        }
    }

    public static <T> List<T> json2EntityList(final String json, final Type type) {
        try {
            return getGson().fromJson(json, type);
        } catch (Exception e) {
            Debugger.e(e);
            return null;
        }
    }
}
