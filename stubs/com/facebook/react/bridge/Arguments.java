// Stand-in for React Native's Arguments: makes maps and arrays for JS from Java values and back.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {

    /**
     * React Native returns native-backed WritableNativeMap and WritableNativeArray here; this stub
     * returns JavaOnlyMap and JavaOnlyArray instead.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** Turns a Java value (Map, List, array, number, boolean, string, null) into its JS form. */
    @SuppressWarnings("unchecked")
    public static Object fromJava(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return fromList((List<?>) value);
        }
        if (value instanceof Object[]) {
            return fromList(java.util.Arrays.asList((Object[]) value));
        }
        if (value instanceof Number && !(value instanceof Double)) {
            return ((Number) value).doubleValue();
        }
        if (value == null || value instanceof Boolean || value instanceof Double
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        }
        return value.toString();
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    public static WritableArray fromList(List<?> list) {
        WritableArray array = createArray();
        for (Object item : list) {
            push(array, fromJava(item));
        }
        return array;
    }

    public static WritableMap makeNativeMap(Map<String, ?> map) {
        WritableMap nativeMap = createMap();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            put(nativeMap, entry.getKey(), fromJava(entry.getValue()));
        }
        return nativeMap;
    }

    private static void push(WritableArray array, Object value) {
        if (value == null) array.pushNull();
        else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
        else if (value instanceof Double) array.pushDouble((Double) value);
        else if (value instanceof ReadableMap) array.pushMap((ReadableMap) value);
        else if (value instanceof ReadableArray) array.pushArray((ReadableArray) value);
        else array.pushString((String) value);
    }

    private static void put(WritableMap map, String key, Object value) {
        if (value == null) map.putNull(key);
        else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
        else if (value instanceof Double) map.putDouble(key, (Double) value);
        else if (value instanceof ReadableMap) map.putMap(key, (ReadableMap) value);
        else if (value instanceof ReadableArray) map.putArray(key, (ReadableArray) value);
        else map.putString(key, (String) value);
    }
}
