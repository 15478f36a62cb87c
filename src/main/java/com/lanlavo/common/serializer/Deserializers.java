package com.lanlavo.common.serializer;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

/**
 * Jackson deserializers of request fields.
 */
public final class Deserializers {

    private Deserializers() {
    }

    /**
     * An order direction given the other way round: "0" (ascending on the page) is read as "1", "1" as "0";
     * other values stay as they are.
     */
    public static class OrderDirectionDeserializerReverse extends JsonDeserializer<String> {

        @Override
        public String deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            String value = parser.getValueAsString();
            if ("0".equals(value)) {
                return "1";
            }
            if ("1".equals(value)) {
                return "0";
            }
            return value;
        }
    }
}
