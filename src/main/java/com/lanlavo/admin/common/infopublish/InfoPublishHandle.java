/*
 * Selects the unpublished items whose publish time has passed, sends each as JSON through the
 * common message producer, then marks it published; the beans are looked up from the Spring
 * context on every run.
 */
package com.lanlavo.admin.common.infopublish;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Timed information publishing: the items of adm_info_publish whose time has come (state 0) are sent to the clients
 * and marked published (state 1).
 */
public final class InfoPublishHandle {

    private static final InfoPublishHandle INSTANCE = new InfoPublishHandle();

    private InfoPublishHandle() {
    }

    public static InfoPublishHandle getInstance() {
        return INSTANCE;
    }

    public void timedInfoPublish() {
        JdbcTemplate jdbcTemplate = SpringContextUtils.getBean(JdbcTemplate.class);
        // Due means state 0 and publish_time at or before now, so an item set for the future waits
        // for a later run.
        List<Map<String, Object>> items = jdbcTemplate.queryForList(
                "SELECT id, content FROM adm_info_publish WHERE state = 0 AND publish_time <= ?",
                new Timestamp(System.currentTimeMillis()));
        CommonMessageProducer producer = SpringContextUtils.getBean(CommonMessageProducer.class);
        for (Map<String, Object> item : items) {
            // The whole selected row, id and content, becomes the JSON message.
            producer.sendMsg(JSON.toJSONString(item));
            // Marked item by item right after its send, so a later run no longer selects it.
            jdbcTemplate.update("UPDATE adm_info_publish SET state = 1 WHERE id = ?", item.get("id"));
        }
    }
}
