package com.lanlavo.admin.commucation.server.base;

/**
 * Called when a request sent to a service is done: with its reply (an HttpResult), or with null when no reply came.
 */
@FunctionalInterface
public interface Listener {

    void onResult(Object object);
}
