package cn.lanvatia.time.utils;

import com.google.gson.Gson;

/** JSON to and from beans with one shared Gson. */
public class GsonUtil {
    /**
     * Gson is thread-safe, so one instance is shared by all calls.
     */
    private static final Gson GSON = new Gson();

    public static String parseBeanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
