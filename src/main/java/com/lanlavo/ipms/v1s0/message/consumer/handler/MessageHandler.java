package com.lanlavo.ipms.v1s0.message.consumer.handler;

/**
 * A consumer of one kind of message sent to IPMS; it gets the message's info as JSON text.
 */
public interface MessageHandler {

    void handle(String message);
}
