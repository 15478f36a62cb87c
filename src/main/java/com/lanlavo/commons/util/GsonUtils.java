package com.lanlavo.commons.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
}
