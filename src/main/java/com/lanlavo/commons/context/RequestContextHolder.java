/*
 * Gives static access to the HTTP request bound to the current thread, wrapped with helpers for
 * its locale and login token.
 */
package com.lanlavo.commons.context;

import com.lanlavo.common.auth.AuthManager;
import com.lanlavo.commons.auth.TokenInfo;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The context of the HTTP request this thread serves: the request and its login token.
 */
public final class RequestContextHolder {

    private RequestContextHolder() {
    }

    public static RequestContext getRequestContext() {
        // currentRequestAttributes throws IllegalStateException on a thread with no bound request,
        // such as a pool or scheduler thread, and the cast assumes servlet request attributes.
        ServletRequestAttributes attributes = (ServletRequestAttributes) org.springframework.web.context.request.RequestContextHolder
                .currentRequestAttributes();
        // A new wrapper is built on each call; nothing is cached between calls.
        return new RequestContext(attributes.getRequest());
    }

    /**
     * A request and the token it carries.
     */
    public static class RequestContext {

        private final HttpServletRequest request;

        public RequestContext(HttpServletRequest request) {
            this.request = request;
        }

        public HttpServletRequest getRequest() {
            return request;
        }

        public java.util.Locale getLocale() {
            return request.getLocale();
        }

        public TokenInfo getTokenInfo() {
            // The token is looked up from the request on each call, not stored in the wrapper.
            return AuthManager.getTokenInfo(request);
        }
    }
}
