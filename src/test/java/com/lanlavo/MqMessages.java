/*
 * Collects, for each test, the messages logged on the "mq" logger: beforeEach saves the logger's
 * level, sets DEBUG, empties one reused ListAppender and attaches it, and afterEach detaches it
 * and puts the saved level back, so list() sees only what was logged in between.
 */
package com.lanlavo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * The messages the program's in-process producers log on the "mq" logger during each test
 * (register it with @RegisterExtension).
 */
public final class MqMessages implements BeforeEachCallback, AfterEachCallback {

    private final ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();

    private Level level;

    @Override
    public void beforeEach(ExtensionContext context) {
        Logger mq = (Logger) LoggerFactory.getLogger("mq");
        // May be null when the logger inherits its level; setLevel(null) in afterEach then gives
        // the inheritance back.
        level = mq.getLevel();
        mq.setLevel(Level.DEBUG);
        appender.list.clear();
        appender.start();
        mq.addAppender(appender);
    }

    @Override
    public void afterEach(ExtensionContext context) {
        Logger mq = (Logger) LoggerFactory.getLogger("mq");
        mq.detachAppender(appender);
        mq.setLevel(level);
    }

    /** the messages logged so far in this test */
    public List<String> list() {
        // Copies the live list first, so the stream does not walk the same list that logging
        // appends to.
        return new ArrayList<ILoggingEvent>(appender.list).stream().map(ILoggingEvent::getFormattedMessage)
                .collect(Collectors.toList());
    }
}
