/*
 * Saves objects handed to send on one background worker thread, one at a time and in arrival
 * order. Callers add to a shared queue, and the worker takes from it. POS receipts go to the POS
 * service, and any other type is only logged. The private constructor calls init, so creating the
 * static instance starts the worker.
 */
package com.lanlavo.iams.commucation.server.processor;

import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.iams.biz.shop.posbean.PosReceiptBean;
import com.lanlavo.iams.biz.shop.service.PosService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Saves the records sent to it in the background, in the order they came (POS receipts).
 */
public class RequestBackstageProcessor extends AbstractBackstageProcessor {

    private static final RequestBackstageProcessor INSTANCE = new RequestBackstageProcessor();

    /**
     * Unbounded queue shared by send callers and the worker. add never fails for capacity, but it
     * throws NullPointerException on null.
     */
    private final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

    private RequestBackstageProcessor() {
        init();
    }

    public static RequestBackstageProcessor getInstance() {
        return INSTANCE;
    }

    @Override
    public void init() {
        // The guard keeps a repeated init from starting a second worker and breaking the
        // one-at-a-time order.
        if (null != pool) {
            return;
        }
        pool = Executors.newSingleThreadExecutor();
        pool.submit(this::process);
    }

    public void send(Object request) {
        queue.add(request);
    }

    @Override
    public void process() {
        while (true) {
            Object request;
            try {
                // Blocks until an item arrives. An interrupt ends the worker's loop.
                request = queue.take();
            } catch (InterruptedException e) {
                logger.error("interrupted exception: " + e.getMessage());
                return;
            }
            try {
                if (request instanceof PosReceiptBean) {
                    SpringContextUtils.getBean(PosService.class).save((PosReceiptBean) request);
                } else {
                    logger.error("no handling for " + request.getClass().getName());
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }
}
