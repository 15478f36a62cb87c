package com.lanlavo.commons.util;

import java.util.ArrayList;
import java.util.List;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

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

    /**
     * A new object of the class with the properties of the source copied in, except the ignored ones.
     */
    public static <T> T createAndCopyToObject(Object source, Class<T> targetClass, String[] ignoreProperties) {
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target, ignoreProperties);
        return target;
    }

    /** copies the properties of the source into the target */
    public static void copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }

    /** copies the properties of the source that are not null into the target (none when the source is null) */
    public static void copyPropertiesForSourceNotNullValues(Object source, Object target) {
        if (source == null) {
            return;
        }
        BeanWrapper wrapper = new BeanWrapperImpl(source);
        List<String> nullNames = new ArrayList<>();
        for (PropertyDescriptor descriptor : wrapper.getPropertyDescriptors()) {
            if (wrapper.isReadableProperty(descriptor.getName()) && wrapper.getPropertyValue(descriptor.getName()) == null) {
                nullNames.add(descriptor.getName());
            }
        }
        BeanUtils.copyProperties(source, target, nullNames.toArray(new String[0]));
    }
}
