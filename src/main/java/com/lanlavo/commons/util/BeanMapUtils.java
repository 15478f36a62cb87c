package com.lanlavo.commons.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Beans turned into maps by their bean properties.
 */
public final class BeanMapUtils {

    private BeanMapUtils() {
    }

    /**
     * One entry a bean, in the list's order: the key property's value to the value property's value.
     */
    public static Map<String, String> beansToEntrys(List<?> beans, String keyProperty, String valueProperty) {
        Map<String, String> entries = new LinkedHashMap<>();
        try {
            for (Object bean : beans) {
                entries.put(String.valueOf(new org.springframework.beans.BeanWrapperImpl(bean).getPropertyValue(keyProperty)),
                        String.valueOf(new org.springframework.beans.BeanWrapperImpl(bean).getPropertyValue(valueProperty)));
            }
        } catch (org.springframework.beans.BeansException e) {
            throw new IllegalArgumentException(e);
        }
        return entries;
    }

    /**
     * The bean's readable properties (but class) to their values.
     */
    public static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        org.springframework.beans.BeanWrapper wrapper = new org.springframework.beans.BeanWrapperImpl(bean);
        for (java.beans.PropertyDescriptor descriptor : wrapper.getPropertyDescriptors()) {
            if (descriptor.getReadMethod() != null && !"class".equals(descriptor.getName())) {
                map.put(descriptor.getName(), wrapper.getPropertyValue(descriptor.getName()));
            }
        }
        return map;
    }
}
