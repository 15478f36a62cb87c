/*
 * Checks that a message sent through ClusterMessageProducer reaches each listener registered in
 * the program for its method and none registered for another, and that one listener throwing does
 * not keep the message from the next.
 */
package com.lanlavo.admin.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.message.consumer.AlarmPlanMessageConsumer;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Cluster messages about alarm plans reach the alarm-plan listeners inside the program, without a broker.
 */
class AlarmPlanMessageConsumerTest extends LanlavoTestBase {

    @Autowired
    private ClusterMessageProducer clusterMessageProducer;

    @Test
    void clusterMessageReachesListenersOfItsMethodOnly() {
        String ecoId = "eco" + System.nanoTime();
        // Thread-safe lists, in case the listeners are called from a thread other than the test's.
        List<String> deletedEcos = new CopyOnWriteArrayList<>();
        List<String> deletedEntrances = new CopyOnWriteArrayList<>();
        // Listeners are registered on the class, so they stay for later tests; the throw is tied
        // to this test's unique id, so any other id passes through.
        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_ECOS, id -> {
            if (id.equals(ecoId)) {
                throw new IllegalStateException("a failing listener does not stop the others");
            }
        });
        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_ECOS, deletedEcos::add);
        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_ENTRANCE, deletedEntrances::add);

        clusterMessageProducer.sendMsg(MessageMethodEnum.DELETE_PLAN_BY_ECOS, ecoId);

        // The check runs right after sendMsg without waiting, so the test relies on delivery
        // finishing before sendMsg returns.
        assertEquals(List.of(ecoId), deletedEcos);
        assertEquals(List.of(), deletedEntrances);
    }
}
