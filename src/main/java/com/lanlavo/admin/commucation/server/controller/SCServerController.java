package com.lanlavo.admin.commucation.server.controller;

import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.admin.commucation.server.thread.handling.SC2CmsMessageHandling;

/**
 * The JSON messages a SIP server (SC) posts: each method goes to SC2CmsMessageHandling.
 */
@ServiceName("/SC")
public class SCServerController extends Service2CmsJsonController {

    public SCServerController() {
        super("SC", SC2CmsMessageHandling::getInstance);
    }
}
