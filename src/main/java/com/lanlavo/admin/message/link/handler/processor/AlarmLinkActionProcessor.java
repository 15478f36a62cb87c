/*
 * Base of queued alarm workers. After Spring builds a subclass, start runs init and then launches
 * getThreadSize daemon threads, each running process. send only offers items to the queue that the
 * subclass shares with those threads.
 */
package com.lanlavo.admin.message.link.handler.processor;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

/**
 * A link-action processor: alarms sent to it wait in its queue and getThreadSize() threads run process() on them.
 */
public abstract class AlarmLinkActionProcessor<T> {

	protected static final int THREAD_SIZE = 1;

	protected static EnhancedLogger logger = EnhancedLogger.getAlarmLogger();

	protected final BlockingQueue<T> queue = new LinkedBlockingQueue<>();

	public abstract int getThreadSize();

	public abstract void init();

	public abstract void process();

	@PostConstruct
	public void start() {
		// init runs before any thread starts, so whatever it sets up is ready before process first
		// runs.
		init();
		for (int i = 0; i < getThreadSize(); i++) {
			Thread thread = new Thread(this::process, getClass().getSimpleName() + "-" + i);
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void send(T message) {
		// The queue has no capacity bound, so offer returns true for every message.
		if (!queue.offer(message)) {
			logger.error(getClass().getSimpleName() + " queue is full, alarm dropped");
		}
	}
}
