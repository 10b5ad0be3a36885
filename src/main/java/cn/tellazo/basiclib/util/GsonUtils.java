/*
 * One shared Gson instance for all JSON in the library; changeGsonToBean maps JSON text onto a
 * class.
 */
package cn.tellazo.basiclib.util;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T changeGsonToBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
