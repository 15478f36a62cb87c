/*
 * Queues device online statuses and writes them from one daemon thread, which starts when
 * getInstance first builds the singleton. send(DeviceStatusInfo) only enqueues. process blocks for
 * the first status, drains up to 499 more, keeps the last status per device code, and writes each
 * through DeviceMapper with one shared timestamp. The other send overloads bypass the queue and
 * write channel statuses and GPS places on the caller's thread.
 */
package com.lanlavo.admin.commucation.server.processor;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceLocationDetailInfos;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceLocationDetailInfo;
import com.lanlavo.admin.message.eventnotify.info.device.ChannelLocationDetailInfos;
import com.lanlavo.admin.message.eventnotify.info.device.ChannelLocationDetailInfo;
import com.lanlavo.admin.biz.device.mapper.DeviceLocationStatusMapper;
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

    /**
     * This is the upper bound of statuses in one batch: one taken plus at most 499 drained.
     */
    private static final int BATCH_SIZE = 500;

    /**
     * volatile, so the double-checked getInstance never returns a reference to a partly
     * constructed instance.
     */
    private static volatile DatabaseBatchExecuteProcessor instance;

    private final BlockingQueue<DeviceStatusInfo> queue = new LinkedBlockingQueue<>();

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    /**
     * The constructor is private so the writer thread starts only through getInstance. The thread
     * is a daemon, so it does not keep the JVM running.
     */
    private DatabaseBatchExecuteProcessor() {
        Thread thread = new Thread(this::process, "device-status-batch");
        thread.setDaemon(true);
        thread.start();
    }

    public static DatabaseBatchExecuteProcessor getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance and starting a second writer thread.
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

    /** writes the status of the channel (a channel id) at once */
    public void send(DeviceChannelStatus channelStatus) {
        // The node code is split into four parts: a device code followed by three parts parsed
        // with Integer.parseInt, which throws NumberFormatException if a part is not numeric.
        String[] parts = ChannelIdUtils.splitChannelNodeCode(channelStatus.getNodeCode());
        SpringContextUtils.getBean(DeviceLocationStatusMapper.class).updateChannelStatus(parts[0],
                Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), channelStatus);
    }

    /** writes the GPS places of the devices at once */
    public void send(DeviceLocationDetailInfos locations) {
        for (DeviceLocationDetailInfo location : locations.getDevices()) {
            SpringContextUtils.getBean(DeviceLocationStatusMapper.class).updateDeviceGps(location);
        }
    }

    /** writes the GPS places of the channels at once */
    public void send(ChannelLocationDetailInfos locations) {
        for (ChannelLocationDetailInfo location : locations.getChannels()) {
            SpringContextUtils.getBean(DeviceLocationStatusMapper.class).updateChannelGps(location);
        }
    }

    private void process() {
        List<DeviceStatusInfo> batch = new ArrayList<>();
        while (true) {
            try {
                batch.clear();
                // take blocks until a status exists, so an empty queue never leads to an empty
                // write.
                batch.add(queue.take());
                queue.drainTo(batch, BATCH_SIZE - 1);
                // LinkedHashMap keeps devices in first-seen order while later statuses overwrite
                // earlier ones. For example, A online, B online, A offline writes A offline, then
                // B online.
                Map<String, DeviceStatusInfo> last = new LinkedHashMap<>();
                for (DeviceStatusInfo info : batch) {
                    last.put(info.getDeviceCode(), info);
                }
                DeviceMapper deviceMapper = SpringContextUtils.getBean(DeviceMapper.class);
                // All rows written in one batch receive the same now value.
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
