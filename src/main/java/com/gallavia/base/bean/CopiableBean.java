package com.gallavia.base.bean;

import com.gallavia.base.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies fields between beans and database sheets by name. A field is copied when the target
 * has a field of the same name whose type takes the value (int and Integer, long and Long and so
 * on count as one); static and transient fields are left alone, and a null never overwrites a
 * primitive. Names in the exclude list are skipped, compared without regard to case.
 */
public class CopiableBean {

    public void copyTo(Object target) {
        copyTo(target, null);
    }

    public void copyTo(Object target, String[] excludes) {
        if (target == null) {
            return;
        }
        Map<String, Field> targetFields = fieldsOf(target.getClass());
        for (Field field : fieldsOf(getClass()).values()) {
            if (isExcluded(field.getName(), excludes)) {
                continue;
            }
            Field targetField = targetFields.get(field.getName());
            if (targetField == null || !boxed(targetField.getType()).isAssignableFrom(boxed(field.getType()))) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value == null && targetField.getType().isPrimitive()) {
                    continue;
                }
                targetField.set(target, value);
            } catch (IllegalAccessException e) {
                LogUtil.exception(e);
            }
        }
    }

    private static boolean isExcluded(String name, String[] excludes) {
        if (excludes != null) {
            for (String exclude : excludes) {
                if (name.equalsIgnoreCase(exclude)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, Field> fieldsOf(Class<?> cls) {
        Map<String, Field> fields = new HashMap<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || fields.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        return fields;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
