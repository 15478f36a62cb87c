package com.lanlavo.admin.commucation.convert;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * Converts the JSON bodies the services exchange: object to JSON, JSON to an object of a class or generic type.
 */
public class JsonToObjectConvert {

    private static final JsonToObjectConvert INSTANCE = new JsonToObjectConvert();

    private JsonToObjectConvert() {
    }

    public static JsonToObjectConvert getInstance() {
        return INSTANCE;
    }

    public String convert(Object object) {
        return JSON.toJSONString(object);
    }

    /** object to JSON as the given (generic) type describes it */
    public String convert(Object object, Type type) {
        return JSON.toJSONString(object);
    }

    public <T> T convert(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public <T> T convert(String json, Type type) {
        return JSON.parseObject(json, type);
    }
}
