package com.lanlavo.admin.biz.config.service;

import com.lanlavo.admin.biz.config.bean.Config;

/**
 * The platform configuration rows.
 */
public interface ConfigService {

    Config findById(Integer id);

    /** the rows of the config type (the id is the type) */
    java.util.List<Config> getConfigByType(int type);

    Config getSingleConfigById(Long id);

    /** configPar1 of the type's row, null when there is none */
    String getConfigParam1ByType(Integer type);

    void update(Config config);

    /** an update that writes no operation log */
    void updateNoLog(Config config);

    /** tells the servers of the cluster how devices log in (config type 158) */
    void notifyConfigDeviceLoginModel(String model);

    /** lets the enabled servers of the cluster reach the database and Redis through the firewall */
    void refreshPortAllowIp();

    /** whether the logs go to an outside database (config type 170, configPar1 1) */
    boolean getOutsideDatabaseEnable();

    /** the outside database (configPar2 of type 170), null when none is set; the password decrypted when asked */
    com.lanlavo.admin.biz.config.bean.OutsideDatabase getOutsideDatabaseConfig(boolean decrypt);

    /** checks that the database can be reached with those settings */
    void setDatasource(String username, String password, String databaseType, String url) throws Exception;

    /** creates the sharded tables ahead (in the outside database when asked) */
    void initShardingTable(boolean outside);

    /** records in Redis (IndependentDatabase-Status) whether the outside database can be reached */
    void checkIndependentDatabaseConnection();
}
