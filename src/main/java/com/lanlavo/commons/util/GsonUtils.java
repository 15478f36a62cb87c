package com.lanlavo.commons.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The program's Gson instances.
 */
public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private static final Gson ALL_FIELDS_GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * A Gson that writes every field, nulls included.
     */
    public static Gson getAllFieldsGson() {
        return ALL_FIELDS_GSON;
    }

    /** a Gson that leaves out the fields of the names (reading and writing) */
    public static Gson getSkipFiledsGson(String[] fieldNames) {
        Set<String> names = new HashSet<>(Arrays.asList(fieldNames));
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return names.contains(field.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }
}
