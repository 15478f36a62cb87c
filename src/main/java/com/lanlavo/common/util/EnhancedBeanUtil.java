package com.lanlavo.common.util;

import org.springframework.beans.BeanUtils;

/**
 * Bean copies between classes that share property names.
 */
public final class EnhancedBeanUtil {

    private EnhancedBeanUtil() {
    }

    /** a new object of the class with the properties of the source it shares by name and type */
    public static Object createAndCopyToObject(Object source, Class<?> targetClass) {
        Object target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
