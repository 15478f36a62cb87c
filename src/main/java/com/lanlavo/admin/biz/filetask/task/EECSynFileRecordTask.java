/*
 * Copies the EEC's file list into adm_eec_file_record. One GET fetches a JSON array, then each
 * entry is inserted as a name and url row.
 */
package com.lanlavo.admin.biz.filetask.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Takes the file records of the EEC (GET lanlavo.eec.url/files: a JSON list of {name, url}) into adm_eec_file_record;
 * nothing while no EEC is set.
 */
@Component
public class EECSynFileRecordTask {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.eec.url:}")
    private String eecUrl;

    public void startSynEECTask() {
        // The url defaults to empty, so with no EEC configured the task returns before any
        // request.
        if (eecUrl.isEmpty()) {
            return;
        }
        try {
            List<JSONObject> files = JSON.parseArray(new RestTemplate().getForObject(eecUrl + "/files", String.class), JSONObject.class);
            for (JSONObject file : files) {
                // INSERT IGNORE skips rows that would break a unique key, so a rerun does not fail
                // on files already taken.
                jdbcTemplate.update("INSERT IGNORE INTO adm_eec_file_record (name, url) VALUES (?, ?)",
                        file.getString("name"), file.getString("url"));
            }
        } catch (Exception e) {
            // Any failure, whether in the fetch, the parse or an insert, is logged and ends this
            // run; rows inserted before it stay.
            logger.error("file records of the EEC not taken", e);
        }
    }
}
