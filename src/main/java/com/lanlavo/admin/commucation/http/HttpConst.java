package com.lanlavo.admin.commucation.http;

/**
 * Constants of the communication server's HTTP protocol.
 */
public final class HttpConst {

    /** seconds a registered service may stay silent (no heartbeat) before it is taken offline */
    public static final int SESSION_EXPIRED_TIME = 100;

    /** header that carries the session a register reply hands out, and that a service's later requests may carry */
    public static final String HEADER_SESSION = "Session";

    /** method name (last path part) of a register request: /<Service>/register */
    public static final String METHOD_REGISTER = "register";

    /** method name (last path part) of a heartbeat: /<Service>/heartbeat */
    public static final String METHOD_HEARTBEAT = "heartbeat";

    /** seconds a request sent to a service waits for its reply, unless lanlavo.communication.request-timeout says */
    public static final int REQUEST_TIMEOUT = 10;

    public static final String CONTENT_TYPE_TEXT = "text/plain; charset=UTF-8";

    private HttpConst() {
    }
}
