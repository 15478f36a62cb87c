/*
 * Publishes parking lot changes through CommonEventMsgProducer. Each method sends one fixed event
 * name with its argument serialized to JSON by fastjson. Add, update and idle updates carry the
 * whole ParkingLot, while delete carries only the list of ids.
 */
package com.lanlavo.ipms.v1s1.parkinglot.producer;

import com.alibaba.fastjson.JSON;
import com.lanlavo.ipms.v1s0.message.producer.CommonEventMsgProducer;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Tells the other parts (in-process) that parking lots were added, changed, deleted or their idle count changed.
 */
@Component
public class ParkingLotCommonEventProducer {

    @Resource
    private CommonEventMsgProducer commonEventMsgProducer;

    public void notifyAdd(ParkingLot parkingLot) {
        commonEventMsgProducer.send("parkingLotAdd", JSON.toJSONString(parkingLot));
    }

    public void notifyUpdate(ParkingLot parkingLot) {
        commonEventMsgProducer.send("parkingLotUpdate", JSON.toJSONString(parkingLot));
    }

    public void notifyDelete(List<Long> ids) {
        commonEventMsgProducer.send("parkingLotDelete", JSON.toJSONString(ids));
    }

    /**
     * Sent under parkingLotIdleUpdate rather than parkingLotUpdate, so the two kinds of change are
     * told apart by the event name alone.
     */
    public void notifyUpdateIdle(ParkingLot parkingLot) {
        commonEventMsgProducer.send("parkingLotIdleUpdate", JSON.toJSONString(parkingLot));
    }
}
