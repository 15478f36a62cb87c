/*
 * Receives the DMS's intelligent analysis messages and passes each body to the DMSMessageHandling
 * method of the same name on a background pool. Each method returns null at once, so the reply
 * does not wait for the work. Most messages share a four-thread pool and may run at the same time
 * or out of order. Only heat map packets go to a single thread, so they run one after another in
 * the order they arrive. Runtime exceptions from the work are logged and dropped, so the sender
 * never learns that a message failed.
 */
package com.lanlavo.iams.commucation.server.controller;

import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.iams.common.log.EnhancedLogger;
import com.lanlavo.iams.commucation.server.thread.handling.DMSMessageHandling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands the DMS's intelligent analysis messages (/DMS/<method>) to DMSMessageHandling's method of the same name,
 * off the connection's thread (the reply is sent at once, as for the other services' message handlings).
 */
@ServiceName(value = "/DMS")
public class DMSIntelligenceController {

    /**
     * Four threads shared by every message except the heat map. As a fixed pool, it queues extra
     * tasks in an unbounded queue instead of refusing them.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    /** heat-map packets one after the other: notifyHeatMap adds each to its token's set by read, add and write */
    private static final ExecutorService HEAT_MAP_POOL = Executors.newSingleThreadExecutor();

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    /**
     * The default route, through the shared pool.
     */
    private Object handle(Runnable handling) {
        return handle(POOL, handling);
    }

    /**
     * Submits the work and returns without waiting; the null result is what every message method
     * hands back.
     */
    private Object handle(ExecutorService pool, Runnable handling) {
        // The returned Future is never read, so failures show up only through the catch below.
        pool.submit(() -> {
            try {
                handling.run();
            } catch (RuntimeException e) {
                logger.error(e);
            }
        });
        return null;
    }

    @MethodName(value = "/notifyFaceInfo")
    public Object notifyFaceInfo(String body) {
        return handle(() -> DMSMessageHandling.getInstance().notifyFaceInfo(body));
    }

    @MethodName(value = "/notifyHumanInfo")
    public Object notifyHumanInfo(String body) {
        return handle(() -> DMSMessageHandling.getInstance().notifyHumanInfo(body));
    }

    @MethodName(value = "/notifyVehicleInfo")
    public Object notifyVehicleInfo(String body) {
        return handle(() -> DMSMessageHandling.getInstance().notifyVehicleInfo(body));
    }

    @MethodName(value = "/notifyNonVehicleInfo")
    public Object notifyNonVehicleInfo(String body) {
        return handle(() -> DMSMessageHandling.getInstance().notifyNonVehicleInfo(body));
    }

    @MethodName(value = "/notifyPeopleCount")
    public Object notifyPeopleCount(String body) {
        return handle(() -> DMSMessageHandling.getInstance().notifyPeopleCount(body));
    }

    @MethodName(value = "/notifyGranularityPeopleCount")
    public Object notifyGranularityPeopleCount(String body) {
        return handle(() -> DMSMessageHandling.getInstance().notifyGranularityPeopleCount(body));
    }

    @MethodName(value = "/peopleCountDeviceOnline")
    public Object peopleCountDeviceOnline(String body) {
        // Only this message trims its body before passing it on; the others pass the body
        // unchanged.
        return handle(() -> DMSMessageHandling.getInstance().peopleCountDeviceOnline(body.trim()));
    }

    @MethodName(value = "/peopleCountNvrOnline")
    public Object peopleCountNvrOnline(String body) {
        return handle(() -> DMSMessageHandling.getInstance().peopleCountNvrOnline(body));
    }

    @MethodName(value = "/notifyHeatPic")
    public Object notifyHeatPic(String body) {
        return handle(() -> DMSMessageHandling.getInstance().notifyHeatPic(body));
    }

    @MethodName(value = "/notifyHeatMap")
    public Object notifyHeatMap(String body) {
        // Heat map packets go to the single thread. On the shared pool, two packets could run at
        // once, and one of their read, add and write steps would be lost.
        return handle(HEAT_MAP_POOL, () -> DMSMessageHandling.getInstance().notifyHeatMap(body));
    }

    @MethodName(value = "/addPosReceipt")
    public Object addPosReceipt(String body) {
        // Runs on the shared pool, so receipts may be stored in a different order than they
        // arrived.
        return handle(() -> DMSMessageHandling.getInstance().addPosReceipt(body));
    }

    @MethodName(value = "/reloadRealtimeInfo")
    public Object reloadRealtimeInfo(String body) {
        return handle(() -> DMSMessageHandling.getInstance().reloadRealtimeInfo(body));
    }
}
