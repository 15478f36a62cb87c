/*
 * Buffers visible-area XML reports from devices and applies them in batches. put appends to a
 * shared bounded queue, discarding the oldest message when 10000 are waiting. A single task
 * started after construction blocks for one message, drains everything else queued, and keeps only
 * the newest report per channel. It then writes each report to the Redis cache and sends a channel
 * visible-area notification. A 1 ms pause between batches lets further messages gather for the
 * next drain.
 */
package com.lanlavo.admin.biz.device.handler;

import com.lanlavo.admin.cache.business.VisibleAreaRedisCache;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.MessageTypeEnum;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.convert.XmlToObjectConvert;
import com.lanlavo.admin.commucation.server.request.dms.ReportChannelVisibleAreaRequest;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.message.eventnotify.info.device.ChnVisibleAreaMsgInfo;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 设备可视域数据存储队列
 *
 */
@Component
public class DeviceVisibleAreaDataHandler {

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private static final int QUEUE_MAX_SIZE = 10000;

    private final long INTERVAL = 1;

    /**
     * 可视域队列
     */
    protected static BlockingQueue<String> VISIBLE_AREA_MESSAGE_QUEUE = new LinkedBlockingQueue<>(
            QUEUE_MAX_SIZE);

    @PostConstruct
    public void init() {
        ThreadPoolUtils.VISIBLE_AREA_REPORT_POOL.submit(() -> {
            process();
        });
    }

    public void put(String message) {
        if (message != null) {
            // When the queue is full the incoming message is still added, and only the oldest
            // waiting one is lost.
            if (VISIBLE_AREA_MESSAGE_QUEUE.size() >= QUEUE_MAX_SIZE) {
                // 移除队列最上面数据，也就是最旧的数据
                VISIBLE_AREA_MESSAGE_QUEUE.poll();
                logger.info("visible message queue is full, throw data.");
            }

            VISIBLE_AREA_MESSAGE_QUEUE.offer(message);
        }
    }

    private void process() {
        // Looked up once when the worker starts and reused for every batch.
        VisibleAreaRedisCache visibleAreaRedisCache = SpringContextUtils.getBean(VisibleAreaRedisCache.class);
        DeviceEventNotify devNotify = DeviceEventNotify.getInstance();
        XmlToObjectConvert xmlConverter = XmlToObjectConvert.getInstance();

        List<String> visibleAreaMessages = new ArrayList<>();
        while (true) {
            try {
                // The list is reused across batches, and clearing it first also drops messages
                // from a batch that failed with an exception.
                if (!visibleAreaMessages.isEmpty()) {
                    visibleAreaMessages.clear();
                }

                //暂时没有要处理的消息，等待处理
                String topMessage = VISIBLE_AREA_MESSAGE_QUEUE.take();
                visibleAreaMessages.add(topMessage);

                //是否有更多的消息需要更新
                VISIBLE_AREA_MESSAGE_QUEUE.drainTo(visibleAreaMessages);

                if (logger.isDebugAble()) {
                    logger.debug("visible area data need handle, count is " + visibleAreaMessages.size());
                }

                Map<String, ChnVisibleAreaMsgInfo> visibleAreaMap = new HashMap<>();

                // Walks from the end because the list is in arrival order, so the first entry seen
                // for each channel is the newest. Example: [ch1 old, ch2, ch1 new] keeps ch1 new
                // and ch2 and skips ch1 old.
                int i = visibleAreaMessages.size();
                while (i-- > 0) {
                    // 根据报文格式获取DevId 和 ChannelNO
                    String xmlDataStr = visibleAreaMessages.get(i);
                    // Tags are cut out with plain string search before full parsing. A message
                    // missing DevId or ChannelNO can make substring throw, which abandons the
                    // whole batch before any cache update.
                    String deviceCode = xmlDataStr.substring(xmlDataStr.indexOf("<DevId>") + "<DevId>".length(),
                            xmlDataStr.indexOf("</DevId>"));
                    // With DevId D1 and ChannelNO 3, the id built next is D1, the
                    // UNIT_TYPE_ENCODER value, 0 and 3, joined by $.
                    String channelSeq = xmlDataStr.substring(xmlDataStr.indexOf("<ChannelNO>") + "<ChannelNO>".length(),
                            xmlDataStr.indexOf("</ChannelNO>"));
                    // 拼接ChannelId，格式为deviceCode + $ + encode + $ + ContainType + $ + CH
                    String channelId = String.format("%s$%s$%s$%s", deviceCode, Constants.UNIT_TYPE_ENCODER, 0, channelSeq);
                    // 从最新的消息开始处理，同一通道只保留最新的可视域
                    if (!visibleAreaMap.containsKey(channelId)) {
                        // 解析XML
                        ReportChannelVisibleAreaRequest request = xmlConverter.convert(visibleAreaMessages.get(i), ReportChannelVisibleAreaRequest.class);
                        // 设置缓存数据
                        ChnVisibleAreaMsgInfo visiAreaInfo = new ChnVisibleAreaMsgInfo();
                        visiAreaInfo.setChannelId(channelId);
                        visiAreaInfo.setDistance(request.getDistance());
                        visiAreaInfo.setAzimuth(request.getAzimuth());
                        visiAreaInfo.setAngle(request.getAngle());
                        visiAreaInfo.setInclination(request.getInclination());
                        // 缓存通道可视域
                        visibleAreaMap.put(channelId, visiAreaInfo);
                    }
                }

                // 更新redis缓存
                for (Map.Entry<String, ChnVisibleAreaMsgInfo> entry : visibleAreaMap.entrySet()) {
                    // Cache keys are the built channel ids, so a later batch overwrites the stored
                    // area of the same channel. HashMap order means channels are written and
                    // notified in no fixed order.
                    ChnVisibleAreaMsgInfo visiAreaInfo = entry.getValue();
                    visibleAreaRedisCache.putCache(visiAreaInfo.getChannelId(), visiAreaInfo);
                    // 发通知
                    devNotify.notify(MessageTypeEnum.NOTIFY_CHN_VISIAREA.getType(), visiAreaInfo, false);
                }

                // INTERVAL is 1 ms, and the pause lets more messages queue before the next take
                // and drain.
                Thread.sleep(INTERVAL);
            } catch (Exception e) {
                logger.error("visible area message update error.", e);
            }
        }
    }

}
