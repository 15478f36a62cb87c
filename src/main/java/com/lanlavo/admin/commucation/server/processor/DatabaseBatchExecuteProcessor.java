package com.lanlavo.admin.commucation.server.processor;

import com.lanlavo.admin.biz.device.mapper.DeviceMapper;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.request.common.DeviceStatusInfo;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes the device statuses the services report to adm_dev in batches: a thread takes what has queued up and
 * writes the last status of each device of the batch.
 */
public final class DatabaseBatchExecuteProcessor {

    private static final int BATCH_SIZE = 500;

    private static volatile DatabaseBatchExecuteProcessor instance;

    private final BlockingQueue<DeviceStatusInfo> queue = new LinkedBlockingQueue<>();

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private DatabaseBatchExecuteProcessor() {
        Thread thread = new Thread(this::process, "device-status-batch");
        thread.setDaemon(true);
        thread.start();
    }

    public static DatabaseBatchExecuteProcessor getInstance() {
        if (null == instance) {
            synchronized (DatabaseBatchExecuteProcessor.class) {
                if (null == instance) {
                    instance = new DatabaseBatchExecuteProcessor();
                }
            }
        }
        return instance;
    }

    public void send(DeviceStatusInfo deviceStatusInfo) {
        queue.offer(deviceStatusInfo);
    }

    private void process() {
        List<DeviceStatusInfo> batch = new ArrayList<>();
        while (true) {
            try {
                batch.clear();
                batch.add(queue.take());
                queue.drainTo(batch, BATCH_SIZE - 1);
                Map<String, DeviceStatusInfo> last = new LinkedHashMap<>();
                for (DeviceStatusInfo info : batch) {
                    last.put(info.getDeviceCode(), info);
                }
                DeviceMapper deviceMapper = SpringContextUtils.getBean(DeviceMapper.class);
                long now = System.currentTimeMillis();
                for (DeviceStatusInfo info : last.values()) {
                    deviceMapper.updateDeviceOnlineStatus(info, now);
                }
                logger.info("device statuses written: " + last.size());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
                logger.error("write device statuses failed", e);
            }
        }
    }
}
