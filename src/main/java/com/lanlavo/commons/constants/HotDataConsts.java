package com.lanlavo.commons.constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values of this server that the start reads once and the parts then share.
 */
public final class HotDataConsts {

    public static String WEB_SERVER_IP;

    public static String WEB_SERVER_PORT;

    public static String WEB_SERVER_HTTPS_PORT;

    /** second address of this server, listed beside WEB_SERVER_IP */
    public static String WEB_SERVER_IP_1;

    /** address the outside world reaches this server by (NAT), blank when none */
    public static String WEB_MAPPING_IP;

    /** address of the centre server */
    public static String WEB_CENTER_IP;

    /** http port of the centre server */
    public static String WEB_CENTER_HTTP_PORT;

    /** code of this server (its row in the server table) */
    public static String CURRENT_VIDEO_CODE;

    /** whether this server is the centre (dispatcher) */
    public static boolean IS_CENTER;

    /** whether the centre is reachable (always true at the centre) */
    public static volatile boolean CMS_ONLINE;

    /** index of this server among the servers */
    public static int SERVER_INDEX;

    /** pre-record bandwidth a server may take, in kbps */
    public static int MAX_PRE_RECORD_BANDWIDTH;

    /** codes of the servers that were enabled and are waiting to come online, with when they were enabled */
    public static final Map<String, Long> ENABLE_SERVER_CODE = new ConcurrentHashMap<>();

    private HotDataConsts() {
    }
}
