/*
 * Converts between JSON text and Java objects through one shared Gson instance built once in a
 * static initializer. That instance has custom deserializers for primitive boolean, double, int
 * and long fields. Each reads the JSON primitive as a string and hands it to ParseUtils. The
 * public methods do not throw: empty input, a null object and any caught exception yield null, or
 * false from getBoolean. get chains getString and fromType to pull out one member and convert it.
 */
package com.tallavan.miposboss.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class JsonUtils {
    private static Gson mGson;

    static {
        mGson = createGson();
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Registered for the primitive types only, so these adapters apply to primitive fields,
        // while boxed Boolean, Double, Integer and Long fields keep Gson's default handling.
        builder.registerTypeAdapter(boolean.class, new JsonBooleanDeserializer());
        builder.registerTypeAdapter(double.class, new JsonDoubleDeserializer());
        builder.registerTypeAdapter(int.class, new JsonIntegerDeserializer());
        builder.registerTypeAdapter(long.class, new JsonLongDeserializer());
        return builder.create();
    }

    public static <T> T from(final String json, Class<T> clazz) {
        // Empty input returns null before Gson is called; a parse error is printed and also
        // returns null, so callers cannot tell the two apart.
        if (CheckUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <T> T fromType(String json, Type type) {
        if (CheckUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String to(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return mGson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean getBoolean(final String json, String key) {
        // Defaults to false; a missing key leaves the element null, and the resulting exception is
        // caught, so an absent key, a malformed document and a real false all return false.
        boolean result = false;

        try {
            JsonParser jp = new JsonParser();
            JsonObject jo = jp.parse(json).getAsJsonObject();

            JsonElement je = jo.get(key);
            result = je.getAsBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getString(final String json, String key) {
        if (CheckUtils.isOrEmpty(new String[]{json, key})) {
            return null;
        }

        try {
            JsonParser jp = new JsonParser();
            JsonObject jo = jp.parse(json).getAsJsonObject();

            JsonElement je = jo.get(key);
            // toString gives the member's JSON text, so a string value keeps its quotes, which
            // lets get pass the result straight to fromType; a missing key throws on this call and
            // ends in the null below.
            return je.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <T> T get(final String json, String key, Type type) {
        // Extracts the member as JSON text and parses only that fragment into the requested type,
        // returning null when the member is absent or unreadable.
        String s = getString(json, key);
        if (CheckUtils.isEmpty(s)) {
            return null;
        } else {
            return fromType(s, type);
        }
    }

    private static class JsonBooleanDeserializer implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(final JsonElement json, final Type typeOfT,
                                   final JsonDeserializationContext context) throws JsonParseException {
            try {
                // Reading through getAsString lets both a quoted "true" and a bare true reach
                // ParseUtils; a ClassCastException falls back to false.
                return ParseUtils.parseBoolean(json.getAsJsonPrimitive().getAsString());
            } catch (ClassCastException e) {
                e.printStackTrace();
                return false;
            }
        }

    }

    private static class JsonDoubleDeserializer implements JsonDeserializer<Double> {
        @Override
        public Double deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // Same string-based parse as the boolean adapter, so "1.5" and 1.5 both reach
                // ParseUtils.parseDouble; a ClassCastException yields 0.
                return ParseUtils.parseDouble(json.getAsJsonPrimitive().getAsString());
            } catch (ClassCastException e) {
                e.printStackTrace();
                return 0d;
            }
        }

    }

    private static class JsonIntegerDeserializer implements JsonDeserializer<Integer> {
        @Override
        public Integer deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // String-based parse, so "7" and 7 both become 7; a ClassCastException yields 0.
                return ParseUtils.parseInt(json.getAsJsonPrimitive().getAsString());
            } catch (ClassCastException e) {
                e.printStackTrace();
                return 0;
            }
        }

    }

    private static class JsonLongDeserializer implements JsonDeserializer<Long> {
        @Override
        public Long deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // String-based parse like the int adapter; a ClassCastException yields 0L.
                return ParseUtils.parseLong(json.getAsJsonPrimitive().getAsString());
            } catch (ClassCastException e) {
                e.printStackTrace();
                return 0L;
            }
        }

    }

}
