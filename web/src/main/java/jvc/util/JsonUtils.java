/*
 * Converts objects to and from JSON through one shared Gson instance, using the given class as the
 * declared type.
 */
package jvc.util;

import com.google.gson.Gson;

/**
 * Title:JSON工具类<br>
 * Description:对象与 JSON 串互转<br>
 */
public class JsonUtils {
    /**
     * Gson instances are thread-safe, so one static instance serves all calls.
     */
    private static final Gson gson = new Gson();

    public static String object2Json(Object object, Class cls) {
        return gson.toJson(object, cls);
    }

    public static Object json2Object(String json, Class cls) {
        return gson.fromJson(json, cls);
    }
}
