/*
 * Converts JSON object text into nested LinkedHashMaps that keep key order, and escapes non-ASCII
 * characters in request bodies.
 */
package app.sdk.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonUtils {

    // 解析为嵌套的 Map，数字保持 org.json 的类型（Integer、Long、Double）
    public static Map<String, Object> parse(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Only nested objects are converted. Arrays stay as JSONArray values.
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        // JSONObject.NULL becomes Java null, so callers cannot tell a null value from a missing
        // key.
        return value == JSONObject.NULL ? null : value;
    }

    // 非 ASCII 字符转为 \\uXXXX
    public static String encode(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c > 127) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
