/*
 * registerListener files a listener under its method's type. onMessage runs for each
 * GeneralProducerMessage event, looks up the listeners of the message's method and hands each of
 * them the info as a string.
 */
package com.lanlavo.admin.message.consumer;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Consumes the cluster messages about alarm plans (ClusterMessageProducer, in-process) and hands each one's info to
 * the listeners registered for its method.
 */
@Component
public class AlarmPlanMessageConsumer {

    private static final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    /**
     * The map is static, so all registrations share it. The concurrent map and copy-on-write lists
     * let a listener be registered while a message is being dispatched.
     */
    private static final Map<String, List<Consumer<String>>> LISTENERS = new ConcurrentHashMap<>();

    public static void registerListener(MessageMethodEnum method, Consumer<String> listener) {
        LISTENERS.computeIfAbsent(method.getType(), k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        List<Consumer<String>> listeners = LISTENERS.get(message.getMethod());
        if (null == listeners) {
            return;
        }
        Object info = message.getInfo();
        // A String info passes as it is and null stays null; any other object is serialised to
        // JSON, for example a map {a=1} becomes {"a":1}.
        String content = null == info || info instanceof String ? (String) info : JSON.toJSONString(info);
        for (Consumer<String> listener : listeners) {
            // Each listener's exception is logged and swallowed, so the later listeners still run.
            try {
                listener.accept(content);
            } catch (Exception e) {
                logger.error("alarm plan message " + message.getMethod() + " failed", e);
            }
        }
    }
}
