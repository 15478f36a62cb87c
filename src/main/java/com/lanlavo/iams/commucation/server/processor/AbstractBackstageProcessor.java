package com.lanlavo.iams.commucation.server.processor;

import com.lanlavo.iams.common.log.EnhancedLogger;

import java.util.concurrent.ExecutorService;

/**
 * A processor that works in the background on its own thread pool.
 */
public abstract class AbstractBackstageProcessor {

    protected EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    protected ExecutorService pool;

    public abstract void init();

    public abstract void process();
}
