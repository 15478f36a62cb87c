package com.lanlavo.commons.util;

import java.lang.reflect.Field;

/**
 * Field access by name.
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * The value of the named field of the object (declared in its class or a superclass); null when it has none.
     */
    public static Object getFiledValue(Object object, String fieldName) {
        if (null == object) {
            return null;
        }
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
