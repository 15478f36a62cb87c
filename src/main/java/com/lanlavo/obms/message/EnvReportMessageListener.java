/*
 * Spring event listener that narrows published SubSystemMessage events down to OBMS environment
 * reports. It overwrites the device's entry in a Redis hash, so the hash holds only the most
 * recent report per device id.
 */
package com.lanlavo.obms.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.constants.MessageTypeEnum;
import com.lanlavo.admin.common.constants.SubSystemEnum;
import com.lanlavo.admin.message.producer.SubSystemMessage;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.admin.common.log.EnhancedLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * OBMS side of the environment reports of PES devices: keeps the latest report of each device in the Redis hash
 * ENV_REPORT_KEY (device id -> report JSON).
 */
@Component
public class EnvReportMessageListener {

    public static final String ENV_REPORT_KEY = "obms-env-report";

    private EnhancedLogger logger = EnhancedLogger.getMsgLogger();

    @Autowired
    private RedisUtil redisUtil;

    @EventListener
    public void onMessage(SubSystemMessage message) {
        // Other listeners receive the same SubSystemMessage events, so both the subsystem and the
        // method must match before the body is parsed.
        if (SubSystemEnum.OBMS != message.getSubSystem()
                || !MessageTypeEnum.SUBSYSTEM_ENV_REPORT.getType().equals(message.getMethod())) {
            return;
        }
        // Expects the body to be a JSON object holding an "info" object that carries id and
        // message.
        JSONObject info = JSON.parseObject(message.getMessage()).getJSONObject("info");
        logger.info("environment report of device " + info.getString("id") + ": " + info.getString("message"));
        // hSet replaces any earlier value under the same id, and the whole info object is stored,
        // not just its message text.
        redisUtil.hSet(ENV_REPORT_KEY, info.getString("id"), info.toJSONString());
    }
}
