/*
 * Builds a RequestContext from the request Spring has bound to the current thread, a new wrapper
 * on each call.
 */
package com.lanlavo.admin.common.context;

import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The context of the HTTP request this thread serves.
 */
public final class RequestContextHolder {

    private RequestContextHolder() {
    }

    public static RequestContext getRequestContext() {
        // Spring throws IllegalStateException here when no request is bound to this thread.
        ServletRequestAttributes attributes = (ServletRequestAttributes) org.springframework.web.context.request.RequestContextHolder
            .currentRequestAttributes();
        return new RequestContext(attributes.getRequest());
    }
}
