/*
 * Maps a push service code to one of the two injected PushProcessor beans. Every call hands back
 * the same injected bean, never a new object.
 */
package com.lanlavo.admin.message.push.processor;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * The push processor of a token's push service: 1 APNs, 2 FCM, 6 APNs VoIP; none for another service.
 */
@Component
public class PushProcessorFactory {

    public static final int PUSH_SERVICE_APNS = 1;

    public static final int PUSH_SERVICE_FCM = 2;

    public static final int PUSH_SERVICE_APNS_VOIP = 6;

    /**
     * This one bean serves both the plain APNs code and the APNs VoIP code.
     */
    @Resource(name = "apnsPushProcessor")
    private PushProcessor apnsPushProcessor;

    @Resource(name = "fcmPushProcessor")
    private PushProcessor fcmPushProcessor;

    /**
     * Null or unknown codes give null, so callers must check the result. For example, 6 falls
     * through to the case for 1 and gets the APNs processor, 2 gets FCM, and 3 gets null.
     */
    public PushProcessor buildProcessor(Integer pushService) {
        if (null == pushService) {
            return null;
        }
        switch (pushService) {
            case PUSH_SERVICE_APNS:
            case PUSH_SERVICE_APNS_VOIP:
                return apnsPushProcessor;
            case PUSH_SERVICE_FCM:
                return fcmPushProcessor;
            default:
                return null;
        }
    }
}
