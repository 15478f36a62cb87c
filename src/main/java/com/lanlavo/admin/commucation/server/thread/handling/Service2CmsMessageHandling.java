package com.lanlavo.admin.commucation.server.thread.handling;

import com.lanlavo.admin.commucation.server.thread.Service2CmsMessageEnum;

/**
 * Handles the generalJsonTransport messages of one kind of sub-server; returns the reply body.
 */
public interface Service2CmsMessageHandling {

    String handle(String requestBody, Service2CmsMessageEnum service2CmsMessageEnum);
}
