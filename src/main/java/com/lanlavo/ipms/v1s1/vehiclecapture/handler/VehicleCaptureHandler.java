/*
 * Buffers passing records in a bounded in-memory queue and writes them to the database from one
 * background loop started after injection. put is the producer side and keeps the newest records
 * when the queue is full. process is the consumer side: it waits for one record, then collects
 * what else is waiting and inserts it all in one batchInsert call.
 */
package com.lanlavo.ipms.v1s1.vehiclecapture.handler;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.VehicleCapture;
import com.lanlavo.ipms.v1s1.vehiclecapture.mappersharding.VehicleCaptureMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Queue of the passing records: its thread writes them in batches into the month shards of c_picrecord.
 */
@Component
public class VehicleCaptureHandler {

    /**
     * Capacity of the queue; put also checks against this value.
     */
    private static final int QUEUE_MAX_SIZE = 10000;

    private EnhancedLogger logger = EnhancedLogger.getTimeConsumeLogger();

    private BlockingQueue<VehicleCapture> queue = new LinkedBlockingQueue<VehicleCapture>(QUEUE_MAX_SIZE);

    @Resource
    private VehicleCaptureMapper vehicleCaptureMapper;

    @PostConstruct
    public void init() {
        ThreadPoolUtils.VEHICLE_CAPTURE_QUEUE_MONITOR_POOL.submit(this::process);
    }

    private void process() {
        while (true) {
            List<VehicleCapture> list = new ArrayList<>();
            try {
                // take blocks until at least one record is waiting, so batchInsert never gets an
                // empty list.
                list.add(queue.take());
                // Adds at most 500 more, so one batch holds 1 to 501 records; a burst of 2000
                // records is written in about four calls.
                queue.drainTo(list, 500);
                vehicleCaptureMapper.batchInsert(list);
            } catch (InterruptedException e) {
                // Interruption ends the loop and with it the thread.
                return;
            } catch (Exception e) {
                // Any other failure is only logged: the records of that batch are not retried, and
                // the next pass starts with a new list.
                logger.error("batch insert VehicleCapture error: " + e);
            }
        }
    }

    public void put(VehicleCapture vehicleCapture) {
        if (queue.size() >= QUEUE_MAX_SIZE) {
            // When 10000 records are already waiting, the oldest one is dropped so the new one can
            // be kept.
            queue.poll();
            logger.info("VEHICLE_CAPTURE_QUEUE is full, throw data");
        }
        queue.add(vehicleCapture);
    }
}
