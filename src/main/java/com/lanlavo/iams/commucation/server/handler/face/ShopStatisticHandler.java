/*
 * Counts captured faces per channel and hour for the shop statistics. Each call turns the report's
 * begin time into an hour bucket and adds one to that channel's field in the bucket's Redis hash.
 * The Redis template is looked up from the Spring context on every call, so the context must be
 * running before put is used.
 */
package com.lanlavo.iams.commucation.server.handler.face;

import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.iams.biz.face.bean.FaceReportBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Counts the captured faces per channel and hour for the shop statistics (Redis hash
 * "shop::faceCount::yyyyMMddHH", a field per channel).
 */
public class ShopStatisticHandler {

    private static final ShopStatisticHandler INSTANCE = new ShopStatisticHandler();

    private ShopStatisticHandler() {
    }

    public static ShopStatisticHandler getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void put(FaceReportBean report) {
        // The begin time is a decimal string of epoch seconds, scaled by 1000 for Date; for
        // example "1700000000" becomes 1700000000000 ms, formatted in the JVM's default time zone.
        // A null or non-numeric value throws NumberFormatException.
        String hour = new SimpleDateFormat("yyyyMMddHH").format(new Date(Long.parseLong(report.getBeginTime()) * 1000L));
        RedisTemplate<String, Object> redisTemplate = (RedisTemplate<String, Object>) SpringContextUtils.getBean("redisTemplate");
        // Hash increment treats a missing key or field as 0, so the first face of a channel in a
        // new hour yields 1.
        redisTemplate.opsForHash().increment("shop::faceCount::" + hour, report.getChannelId(), 1);
    }
}
