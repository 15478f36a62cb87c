package com.lanlavo.obms.message.constants;

/**
 * The methods of the obms messages to the clients.
 */
public enum ObmsMessageTypeEnum {
    CLIENT_UPDATE_PERSONS("updatePersons"),
    BATCH_UPDATE_PERSON_GROUP("batchUpdatePersonGroup");

    private final String method;

    ObmsMessageTypeEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
