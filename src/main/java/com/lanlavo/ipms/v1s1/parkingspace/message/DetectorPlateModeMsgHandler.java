/*
 * Separates receiving parking space reports from saving them. put adds each report to a bounded
 * queue. One task, submitted at startup, takes reports off the queue and saves them through the
 * mapper.
 */
package com.lanlavo.ipms.v1s1.parkingspace.message;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.ipms.v1s1.parkingspace.bean.ParkingStatusInfo;
import com.lanlavo.ipms.v1s1.parkingspace.mapper.ParkingSpaceStatusMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Queue of the parking space reports of the detector cameras: its thread writes each space's latest status.
 */
@Component
public class DetectorPlateModeMsgHandler {

    /**
     * Once the queue holds this many reports, put drops the oldest one to make room.
     */
    private static final int QUEUE_MAX_SIZE = 10000;

    private EnhancedLogger logger = EnhancedLogger.getMultCameraLogger();

    private BlockingQueue<ParkingStatusInfo> queue = new LinkedBlockingQueue<>(QUEUE_MAX_SIZE);

    @Resource
    private ParkingSpaceStatusMapper parkingSpaceStatusMapper;

    @PostConstruct
    public void init() {
        // Runs once after injection, giving one consumer loop per bean.
        ThreadPoolUtils.PARKING_STATUS_QUEUE_POOL.submit(this::process);
    }

    private void process() {
        while (true) {
            List<ParkingStatusInfo> list = new ArrayList<>();
            try {
                // take blocks until a report arrives; drainTo then adds up to 500 more without
                // waiting, so one pass handles at most 501.
                list.add(queue.take());
                queue.drainTo(list, 500);
                for (ParkingStatusInfo info : list) {
                    // Each report is saved on its own, with a timestamp read at that moment.
                    parkingSpaceStatusMapper.batchSave(List.of(info), System.currentTimeMillis());
                }
            } catch (InterruptedException e) {
                // An interruption ends the loop and the task for good.
                return;
            } catch (Exception e) {
                // Any other failure is logged, the rest of that pass's list is not saved, and the
                // loop goes on.
                logger.error("save parking space status error: " + e);
            }
        }
    }

    public void put(ParkingStatusInfo info) {
        if (queue.size() >= QUEUE_MAX_SIZE) {
            queue.poll();
            logger.info("parking status queue is full, throw data");
        }
        queue.add(info);
    }
}
