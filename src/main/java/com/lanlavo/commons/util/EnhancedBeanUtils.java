package com.lanlavo.commons.util;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * A new object of the class for each source, with its properties copied in.
     */
    public static <T> List<T> createAndCopyToList(List<?> sources, Class<T> targetClass) {
        List<T> targets = new ArrayList<>(sources.size());
        for (Object source : sources) {
            targets.add(createAndCopyToObject(source, targetClass));
        }
        return targets;
    }
}
