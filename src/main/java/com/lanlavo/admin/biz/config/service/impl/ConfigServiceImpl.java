package com.lanlavo.admin.biz.config.service.impl;

import com.lanlavo.admin.biz.config.bean.Config;
import com.lanlavo.admin.biz.config.mapper.ConfigMapper;
import com.lanlavo.admin.biz.config.service.ConfigService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Reads the platform configuration rows from iams_config.
 */
@Service
public class ConfigServiceImpl implements ConfigService {

    @Resource
    private ConfigMapper configMapper;

    @Override
    public Config findById(Integer id) {
        return configMapper.findById(id);
    }

    /** config type of the outside (independent) log database */
    public static final int OUTSIDE_DATABASE_CONFIG_TYPE = 170;

    /** Redis key: 1 when the outside database can be reached, else 0 */
    public static final String INDEPENDENT_DATABASE_STATUS = "IndependentDatabase-Status";

    private static final com.lanlavo.admin.common.log.EnhancedLogger logger =
        com.lanlavo.admin.common.log.EnhancedLogger.getLogger(ConfigServiceImpl.class);

    @Resource
    private com.lanlavo.admin.biz.server.mapper.ServerMapper serverMapper;

    @Resource
    private com.lanlavo.admin.message.producer.ClusterMessageProducer clusterMessageProducer;

    @Resource
    private com.lanlavo.admin.cache.redis.BaseCache baseCache;

    @Override
    public java.util.List<Config> getConfigByType(int type) {
        return configMapper.getConfigByType(type);
    }

    @Override
    public Config getSingleConfigById(Long id) {
        return configMapper.findById(id.intValue());
    }

    @Override
    public String getConfigParam1ByType(Integer type) {
        Config config = com.lanlavo.commons.util.ListUtils.safeGetFirstRecord(configMapper.getConfigByType(type));
        return null == config ? null : config.getConfigPar1();
    }

    @Override
    public void update(Config config) {
        configMapper.update(config);
        logger.info("config " + config.getId() + " updated");
    }

    @Override
    public void updateNoLog(Config config) {
        configMapper.update(config);
    }

    @Override
    public void notifyConfigDeviceLoginModel(String model) {
        clusterMessageProducer.sendMsg(com.lanlavo.admin.common.constants.MessageMethodEnum.NOTIFY_DEVICE_LOGIN_MODEL, model);
    }

    @Override
    public void refreshPortAllowIp() {
        com.lanlavo.admin.commucation.server.handler.firewall.FireWallHandler fireWall =
            com.lanlavo.admin.commucation.server.handler.firewall.FireWallHandler.getInstance();
        for (com.lanlavo.admin.biz.server.bean.Server server : serverMapper.getAvailableServers()) {
            fireWall.addIfAbsentDbRequestStrategy(server.getIp(), server.getCode());
            fireWall.addIfAbsentRedisRequestStrategy(server.getIp(), server.getCode());
        }
    }

    @Override
    public boolean getOutsideDatabaseEnable() {
        return "1".equals(getConfigParam1ByType(OUTSIDE_DATABASE_CONFIG_TYPE));
    }

    @Override
    public com.lanlavo.admin.biz.config.bean.OutsideDatabase getOutsideDatabaseConfig(boolean decrypt) {
        Config config = com.lanlavo.commons.util.ListUtils.safeGetFirstRecord(configMapper.getConfigByType(OUTSIDE_DATABASE_CONFIG_TYPE));
        if (null == config || null == config.getConfigPar2()) {
            return null;
        }
        com.lanlavo.admin.biz.config.bean.OutsideDatabase database =
            com.alibaba.fastjson.JSON.parseObject(config.getConfigPar2(), com.lanlavo.admin.biz.config.bean.OutsideDatabase.class);
        if (decrypt) {
            for (String key : com.lanlavo.admin.util.EncryptionUtils.getAesKeyList()) {
                String password = com.lanlavo.admin.util.EncryptionUtils.decryptByAesCbc(database.getPassword(), key);
                if (null != password) {
                    database.setPassword(password);
                    break;
                }
            }
        }
        return database;
    }

    @Override
    public void setDatasource(String username, String password, String databaseType, String url) throws Exception {
        try (java.sql.Connection connection = java.sql.DriverManager.getConnection(url, username, password)) {
            logger.info(databaseType + " database " + url + " reached: " + connection.isValid(5));
        }
    }

    @Override
    public void initShardingTable(boolean outside) {
        // the shard tables of this program are made by the sharding rules when rows are first written to them
        logger.info("sharding tables are made on first write" + (outside ? " (outside database)" : ""));
    }

    @Override
    public void checkIndependentDatabaseConnection() {
        if (!getOutsideDatabaseEnable()) {
            return;
        }
        com.lanlavo.admin.biz.config.bean.OutsideDatabase database = getOutsideDatabaseConfig(true);
        String status = "0";
        if (null != database) {
            try {
                setDatasource(database.getUsername(), database.getPassword(), database.getDatabaseType(), database.getUrl());
                status = "1";
            } catch (Exception e) {
                logger.error("the outside database cannot be reached: " + e.getMessage());
            }
        }
        baseCache.add(INDEPENDENT_DATABASE_STATUS, status);
    }
}
