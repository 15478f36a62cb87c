package com.lanlavo.admin.commucation.convert;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts the key=value bodies the services exchange ("a=1&b=x"): body to map (or bean), map or bean to body.
 * Values go as they are, unencoded (a value that holds XML is sent with its size before it).
 */
public class KeyValuePairsToMapConvert {

    private static final KeyValuePairsToMapConvert INSTANCE = new KeyValuePairsToMapConvert();

    private KeyValuePairsToMapConvert() {
    }

    public static KeyValuePairsToMapConvert getInstance() {
        return INSTANCE;
    }

    /**
     * Body to a map of its pairs in their order (clazz null), or to a bean of clazz whose fields take the pairs;
     * null when the body is null or holds no pair.
     */
    @SuppressWarnings("unchecked")
    public <T> T convert(String body, Class<T> clazz) {
        if (null == body) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : body.trim().split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index <= 0) {
                continue;
            }
            map.put(pair.substring(0, index).trim(), pair.substring(index + 1));
        }
        if (map.isEmpty()) {
            return null;
        }
        if (null == clazz) {
            return (T) map;
        }
        return JSON.parseObject(JSON.toJSONString(map), clazz);
    }

    /**
     * A map, or a bean by its fields in declared order, to a key=value body (null values as empty).
     */
    public String convert(Object params) {
        if (null == params) {
            return "";
        }
        Map<?, ?> map;
        if (params instanceof Map) {
            map = (Map<?, ?>) params;
        } else {
            map = beanToMap(params);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(entry.getKey()).append('=').append(null == entry.getValue() ? "" : entry.getValue());
        }
        return body.toString();
    }

    private Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Class<?> clazz = bean.getClass();
        while (null != clazz && Object.class != clazz) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    map.put(field.getName(), field.get(bean));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("can not read " + field, e);
                }
            }
            clazz = clazz.getSuperclass();
        }
        return map;
    }
}
