package com.lanlavo.commons.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for requests that come through the nginx in front of the program.
 */
public final class NginxUtils {

    private NginxUtils() {
    }

    /**
     * The scheme and host the client used, e.g. https://10.0.0.1:443
     */
    public static String getUrlWithScheme(HttpServletRequest request) {
        String scheme = request.getHeader("X-Forwarded-Proto");
        String host = request.getHeader("Host");
        if (StringUtil.isBlank(scheme)) {
            scheme = request.getScheme();
        }
        if (StringUtil.isBlank(host)) {
            host = request.getServerName() + ":" + request.getServerPort();
        }
        return scheme + "://" + host;
    }
}
