package com.lanlavo.commons.util;

import org.springframework.beans.BeanUtils;

/**
 * Bean copy helpers.
 */
public final class EnhancedBeanUtils {

    private EnhancedBeanUtils() {
    }

    /**
     * A new object of the class with the properties of the source copied in.
     */
    public static <T> T createAndCopyToObject(Object source, Class<T> targetClass) {
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
