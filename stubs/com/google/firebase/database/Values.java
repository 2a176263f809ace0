// Stand-in for Firebase Realtime Database: converts between app objects and the tree's values.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {
    }

    /** A String, number, Boolean, Map or bean (read through its getters) as a tree value. */
    static Object convert(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = convertMap((Map<?, ?>) value);
            return map.isEmpty() ? null : map;
        }
        // A List falls through to this getter-reading path here, unlike Firebase, which stores a
        // List as children keyed by index 0, 1, 2 and so on.
        Map<String, Object> map = new TreeMap<>();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            // Only get-prefixed getters are read here, unlike Firebase, which also reads
            // is-prefixed boolean getters and public fields.
            if (name.startsWith("get") && name.length() > 3 && method.getParameterCount() == 0
                    && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class) {
                Object property = convert(invoke(method, value));
                if (property != null) {
                    map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), property);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    static Map<String, Object> convertMap(Map<?, ?> source) {
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            Object converted = convert(entry.getValue());
            if (converted != null) {
                map.put(String.valueOf(entry.getKey()), converted);
            }
        }
        return map;
    }

    static Object copy(Object value) {
        return value instanceof Map ? convertMap((Map<?, ?>) value) : value;
    }

    /** The tree value as the given type: the value itself, or a bean filled from a map's keys. */
    @SuppressWarnings("unchecked")
    static <T> T toType(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return (T) copy(value);
        }
        if (!(value instanceof Map) || type == String.class || Number.class.isAssignableFrom(type)) {
            // A value that can't be converted throws IllegalArgumentException here, unlike
            // Firebase, which throws DatabaseException.
            throw new IllegalArgumentException("Can't convert " + value.getClass().getSimpleName() + " to " + type.getName());
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = (String) entry.getKey();
                Method setter = setter(type, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
                if (setter != null) {
                    setter.invoke(bean, toType(entry.getValue(), setter.getParameterTypes()[0]));
                } else {
                    Field field = field(type, key);
                    if (field != null) {
                        field.set(bean, toType(entry.getValue(), field.getType()));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't build " + type.getName() + ": " + e, e);
        }
    }

    private static Method setter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                return method;
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            return Modifier.isStatic(field.getModifiers()) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Object invoke(Method method, Object target) {
        try {
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't read " + method.getName() + ": " + e, e);
        }
    }
}
