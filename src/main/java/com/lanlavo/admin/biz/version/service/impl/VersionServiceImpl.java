/*
 * Passes both version lookups straight through to VersionMapper with no logic of its own, so each
 * call reads the mapper again and nothing is cached here; whatever the mapper returns, null
 * included, reaches the caller unchanged.
 */
package com.lanlavo.admin.biz.version.service.impl;

import com.lanlavo.admin.biz.version.bean.Version;
import com.lanlavo.admin.biz.version.mapper.VersionMapper;
import com.lanlavo.admin.biz.version.service.VersionService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Version records in MariaDB.
 */
@Service
public class VersionServiceImpl implements VersionService {

    @Resource
    private VersionMapper versionMapper;

    @Override
    public Version getBaseVersion() {
        return versionMapper.getBaseVersion();
    }

    @Override
    public Version getVersion() {
        return versionMapper.getVersion();
    }
}
