package com.lanlavo.commons.util;

import org.springframework.beans.BeanUtils;

/**
 * Bean copies.
 */
public final class EnhancedBeanUtils {

    private EnhancedBeanUtils() {
    }

    /**
     * A new object of the class (no-argument constructor) with the properties of the source copied into it.
     */
    public static <T> T createAndCopyToObject(Object source, Class<T> clazz) {
        T target = BeanUtils.instantiateClass(clazz);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
