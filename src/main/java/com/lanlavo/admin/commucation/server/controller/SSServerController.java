package com.lanlavo.admin.commucation.server.controller;

import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.admin.commucation.server.thread.handling.SS2CmsMessageHandling;

/**
 * The JSON messages a storage server (SS) posts: each method goes to SS2CmsMessageHandling.
 */
@ServiceName("/SS")
public class SSServerController extends Service2CmsJsonController {

    public SSServerController() {
        super("SS", SS2CmsMessageHandling::getInstance);
    }
}
