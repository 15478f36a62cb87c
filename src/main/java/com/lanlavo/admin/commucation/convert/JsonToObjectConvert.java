package com.lanlavo.admin.commucation.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Converts the JSON bodies the services exchange: object to JSON, JSON to an object of a class or generic type.
 */
public class JsonToObjectConvert {

    private static final JsonToObjectConvert INSTANCE = new JsonToObjectConvert();

    private static final Gson GSON = new Gson();

    /** writes a bean whose fields carry gson's @SerializedName (e.g. FaceFeatureTaskRequestParam) as gson does */
    private static final ObjectSerializer SERIALIZED_NAME_WRITER = (serializer, object, fieldName, fieldType, features) ->
            serializer.getWriter().write(GSON.toJson(object));

    /** fastjson's writers, and the gson writer for the classes with @SerializedName fields */
    private static final SerializeConfig SERIALIZE_CONFIG = new SerializeConfig() {
        @Override
        public ObjectSerializer getObjectWriter(Class<?> clazz) {
            return getObjectWriter(clazz, true);
        }

        @Override
        public ObjectSerializer getObjectWriter(Class<?> clazz, boolean create) {
            if (null == get(clazz) && hasSerializedName(clazz)) {
                put(clazz, SERIALIZED_NAME_WRITER);
            }
            return super.getObjectWriter(clazz, create);
        }
    };

    private JsonToObjectConvert() {
    }

    private static boolean hasSerializedName(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(SerializedName.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static JsonToObjectConvert getInstance() {
        return INSTANCE;
    }

    public String convert(Object object) {
        return JSON.toJSONString(object, SERIALIZE_CONFIG);
    }

    /** object to JSON as the given (generic) type describes it */
    public String convert(Object object, Type type) {
        return JSON.toJSONString(object, SERIALIZE_CONFIG);
    }

    public <T> T convert(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public <T> T convert(String json, Type type) {
        return JSON.parseObject(json, type);
    }
}
