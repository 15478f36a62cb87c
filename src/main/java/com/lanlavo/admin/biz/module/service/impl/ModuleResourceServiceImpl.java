package com.lanlavo.admin.biz.module.service.impl;

import com.lanlavo.admin.biz.module.bean.AvailableResource;
import com.lanlavo.admin.biz.module.service.ModuleResourceService;
import com.lanlavo.admin.constants.module.ModulePropertyEnum;
import com.lanlavo.admin.util.ConfigReader;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Counts in Redis (ModuleResource::property), taken on apply and counted again from the users in the table on
 * rollback; the maximum is the licensed one.
 */
@Service
public class ModuleResourceServiceImpl implements ModuleResourceService {

    /** key prefix of the counts in use */
    public static final String KEY_PREFIX = "ModuleResource::";

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    @Resource
    private JdbcTemplate jdbcTemplate;

    private String key(ModulePropertyEnum property) {
        String key = KEY_PREFIX + property.name();
        stringRedisTemplate.opsForValue().setIfAbsent(key, String.valueOf(usersInTable()));
        return key;
    }

    private long usersInTable() {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_user WHERE id != 1", Long.class);
    }

    @Override
    public AvailableResource apply(ModulePropertyEnum property, int count) {
        long used = stringRedisTemplate.opsForValue().increment(key(property), count);
        AvailableResource resource = new AvailableResource();
        resource.setUsed(used);
        resource.setMax(ConfigReader.getInt(property.getProperty(), 0));
        resource.setResult(used <= resource.getMax());
        return resource;
    }

    /** Counts again from the table: units taken by an add that failed, or of users deleted, are free again. */
    @Override
    public void rollback(ModulePropertyEnum property) {
        stringRedisTemplate.opsForValue().set(KEY_PREFIX + property.name(), String.valueOf(usersInTable()));
    }
}
