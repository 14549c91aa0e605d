package feezu.wcz_lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON through Gson. Parsing answers null for empty or malformed text; lists come back as
 * changeable ArrayLists, read through the array class of their items (e.g. City[].class).
 */
public class JsonUtil {

    /**
     * A Gson instance is thread-safe, so one is shared by all callers.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The object of the given class, or for an array class (e.g. City[].class) a list of its
     * items; the caller's variable gives the answer's type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<?> clazz) {
        if (StringUtils2.isEmpty(json)) {
            return null;
        }
        try {
            // JSON text that is just null gives a null result, which is answered as it is.
            Object result = GSON.fromJson(json, clazz);
            if (result != null && clazz.isArray()) {
                // Arrays.asList has a fixed size, so it is copied into an ArrayList that can be
                // changed. The item class must be a reference type, because a primitive array such
                // as int[] cannot be cast to Object[].
                return (T) new ArrayList<Object>(Arrays.asList((Object[]) result));
            }
            // Unchecked: a wrong target type fails with ClassCastException at the caller's
            // assignment, not here.
            return (T) result;
        } catch (JsonParseException e) {
            Logger2.error("JsonUtil", "parse " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JsonUtil.<T>fromJson(json, clazz);
    }

    /**
     * Generics are erased at run time, so Gson needs a concrete array class to know the item type.
     */
    public static <T> List<T> parseList(String json, Class<? extends T[]> arrayClass) {
        return JsonUtil.<List<T>>fromJson(json, arrayClass);
    }

    public static <T> List<T> parseArray(String json, Class<? extends T[]> arrayClass) {
        return JsonUtil.<List<T>>fromJson(json, arrayClass);
    }

    public static <T> List<T> toList(String json, Class<? extends T[]> arrayClass) {
        return JsonUtil.<List<T>>fromJson(json, arrayClass);
    }

    public static <T> List<T> fromJsonList(String json, Class<? extends T[]> arrayClass) {
        return JsonUtil.<List<T>>fromJson(json, arrayClass);
    }

    public static <T> List<T> jsonToList(String json, Class<? extends T[]> arrayClass) {
        return JsonUtil.<List<T>>fromJson(json, arrayClass);
    }
}
