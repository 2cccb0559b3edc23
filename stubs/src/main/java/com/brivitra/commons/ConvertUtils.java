package com.brivitra.commons;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's commons library (not served by any registry): turns a bean into a map
 * of request parameters.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * Maps each instance field of obj (its class and superclasses; static, transient and
     * synthetic fields left out) by field name to String.valueOf(value). Fields whose value is
     * null are put with a null value when includeNull is true, and left out otherwise.
     */
    public static Map<String, String> objectToMap(Object obj, boolean includeNull) {
        Map<String, String> map = new LinkedHashMap<>();
        if (obj == null) {
            return map;
        }
        for (Class<?> type = obj.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || map.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(obj);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot read field " + field.getName(), e);
                }
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                } else if (includeNull) {
                    map.put(field.getName(), null);
                }
            }
        }
        return map;
    }
}
