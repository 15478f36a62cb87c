package com.lanlavo.commons.util;

import org.springframework.core.env.Environment;

/**
 * Global parameters of the platform read from the settings: where this program's HTTPS paths are reached.
 */
public final class GlobalParamUtil {

    private GlobalParamUtil() {
    }

    private static Environment environment() {
        return SpringContextUtils.getContext().getEnvironment();
    }

    /**
     * ip:port of this program's HTTPS connector (lanlavo.server.ip, lanlavo.https.port).
     */
    public static String getTomcatHttpsIpPort() {
        return environment().getProperty("lanlavo.server.ip") + ":" + environment().getProperty("lanlavo.https.port");
    }

    /**
     * Port of this program's HTTPS connector (lanlavo.https.port, the chosen one when it is set to 0).
     */
    public static String getTomcatHttpsPort() {
        return environment().getProperty("lanlavo.https.port");
    }

    /** the folder (absolute) the components' files are kept in, set at the start */
    private static volatile String fileFolderPath;

    /** Sets the components' file folder: the path under catalina.home. */
    public static void initFileFolderPath(String path) {
        fileFolderPath = environment().getProperty("catalina.home") + "/" + path;
    }

    public static String getFileFolderPath() {
        return fileFolderPath;
    }

    /**
     * scheme://host:port of this program as the request reached it.
     */
    public static String getCurrTomcatHttpsUrlWithScheme(javax.servlet.http.HttpServletRequest request) {
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
    }
}
