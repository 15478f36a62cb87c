package com.lanlavo.admin.message.producer;

import com.lanlavo.admin.common.constants.SubSystemEnum;

/**
 * A message of the admin part for a sub-system of this program (published as a Spring event): the sub-system,
 * the method and the message as sent (JSON of a GeneralProducerMessage).
 */
public class SubSystemMessage {

    private final SubSystemEnum subSystem;

    private final String method;

    private final String message;

    public SubSystemMessage(SubSystemEnum subSystem, String method, String message) {
        this.subSystem = subSystem;
        this.method = method;
        this.message = message;
    }

    public SubSystemEnum getSubSystem() {
        return subSystem;
    }

    public String getMethod() {
        return method;
    }

    public String getMessage() {
        return message;
    }
}
