package com.lanlavo.admin.biz.filetask.task;

import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Files of the global directory tree: the devices' file lists taken from the file store (GET lanlavo.file-store.url
 * /devFileList, kept in Redis DevFileList) and the files waiting in adm_file_issue_task (state 0) issued to it
 * (POST /issue); nothing while no file store is set. The upload state of each issued file is kept an hour.
 */
@Component
public class FilePatchIssueTask {

    public static final String DEV_FILE_LIST_KEY = "DevFileList";

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    /** issued file id -> the time it was issued (ms) */
    private final Map<Long, Long> fileStorageStateMap = new ConcurrentHashMap<>();

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private BaseCache baseCache;

    @Value("${lanlavo.file-store.url:}")
    private String fileStoreUrl;

    public void doDevFileListTask() {
        if (fileStoreUrl.isEmpty()) {
            return;
        }
        try {
            baseCache.add(DEV_FILE_LIST_KEY, new RestTemplate().getForObject(fileStoreUrl + "/devFileList", String.class));
        } catch (Exception e) {
            logger.error("device file lists not taken", e);
        }
    }

    public void doFileIssueTask() {
        if (fileStoreUrl.isEmpty()) {
            return;
        }
        List<Map<String, Object>> files = jdbcTemplate.queryForList("SELECT id, path FROM adm_file_issue_task WHERE state = 0");
        for (Map<String, Object> file : files) {
            long id = ((Number) file.get("id")).longValue();
            try {
                new RestTemplate().postForObject(fileStoreUrl + "/issue", file, String.class);
                jdbcTemplate.update("UPDATE adm_file_issue_task SET state = 1 WHERE id = ?", id);
                fileStorageStateMap.put(id, System.currentTimeMillis());
            } catch (Exception e) {
                logger.error("file " + id + " not issued", e);
            }
        }
    }

    public void clearExpireFileStorageStateMap() {
        long now = System.currentTimeMillis();
        fileStorageStateMap.values().removeIf(time -> now - time >= TimeUnit.HOURS.toMillis(1));
    }

    public Map<Long, Long> getFileStorageStateMap() {
        return fileStorageStateMap;
    }
}
