/*
 * Wraps a socket for a delay queue such as java.util.concurrent.DelayQueue. The constructor fixes
 * an absolute close time from the wall clock, getDelay reports what is left of it, and compareTo
 * orders elements by that remaining time so the earliest close comes out first. A DelayQueue
 * releases an element only once getDelay is zero or negative, and closing the socket is left to
 * whoever takes it.
 */
package com.lanlavo.admin.biz.device.bean;

import java.net.Socket;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A socket to close once its delay has passed (delay queue element).
 */
public class SocketTaskBean implements Delayed {

    private final Socket socket;

    private final long closeTime;

    public SocketTaskBean(Socket socket, int delayMillis) {
        this.socket = socket;
        // For example, a delayMillis of 5000 makes the element due 5000 ms after construction, and
        // a zero or negative delay makes it due at once.
        this.closeTime = System.currentTimeMillis() + delayMillis;
    }

    public Socket getSocket() {
        return socket;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // The result goes negative once the close time has passed. Converting to a coarser unit
        // truncates, so 2999 ms left reads as 2 in seconds.
        return unit.convert(closeTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed other) {
        // The two delays are read at slightly different moments, but both shrink at the same rate,
        // so the order follows the close times.
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
    }
}
