/*
 * Wraps one servlet request so callers get the request and its locale from one object;
 * RequestContextHolder builds a new one per call.
 */
package com.lanlavo.admin.common.context;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * One HTTP request's context.
 */
public class RequestContext {

    private final HttpServletRequest request;

    public RequestContext(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public Locale getLocale() {
        return request.getLocale();
    }
}
