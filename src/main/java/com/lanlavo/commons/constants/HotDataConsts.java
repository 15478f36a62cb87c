package com.lanlavo.commons.constants;

/**
 * Values of this server that the start reads once and the parts then share.
 */
public final class HotDataConsts {

    public static String WEB_SERVER_IP;

    public static String WEB_SERVER_PORT;

    public static String WEB_SERVER_HTTPS_PORT;

    private HotDataConsts() {
    }
}
