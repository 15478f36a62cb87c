/*
 * Builds the sharded DataSource bean that wraps the injected DataSource under the single name
 * "ds0", so sharding splits tables inside one database rather than across databases. It creates
 * the bean only when ClassMatchCondition matches. Two logical tables, c_picrecord and
 * adm_va_nonvehicle_record, are routed to physical tables by
 * TimeDeviceComplexKeyShardingAlgorithm. The algorithm uses a capture-time column, a channel
 * column and ID.
 */
package com.lanlavo.ipms.v1s0.config.db;

import com.lanlavo.common.mybatis.ClassMatchCondition;
import com.lanlavo.ipms.v1s0.config.db.sharding.ShardingConstants;
import com.lanlavo.ipms.v1s0.config.db.sharding.TimeDeviceComplexKeyShardingAlgorithm;

import io.shardingsphere.api.config.rule.ShardingRuleConfiguration;
import io.shardingsphere.api.config.rule.TableRuleConfiguration;
import io.shardingsphere.api.config.strategy.ComplexShardingStrategyConfiguration;
import io.shardingsphere.core.constant.properties.ShardingPropertiesConstant;
import io.shardingsphere.shardingjdbc.api.ShardingDataSourceFactory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

/**
 * 分库分表配置
 */
@Configuration
@Conditional(ClassMatchCondition.class)
public class ShardingDataSourceConfig {
    
    /**
     * Supplies the device-hash value for c_picrecord, which is read when the bean method runs.
     */
    @Resource
    private ShardingConstants shardingConstants;
    
    @Bean("shardingDatasource")
    @Conditional(ClassMatchCondition.class)
    public DataSource buildShardingDatasource(DataSource druidDatasource) throws SQLException {
        // 配置分片规则
        ShardingRuleConfiguration shardingRuleConfig = new ShardingRuleConfiguration();
        
        // 配置c_picrecord表规则
        TableRuleConfiguration rule1 = new TableRuleConfiguration();
        
        // The algorithm gets the logical table name, its time column and the configured
        // device-hash value. The time column must match the first column in the strategy list
        // below.
        TimeDeviceComplexKeyShardingAlgorithm vehicleComplexKeyShardingAlgorithm = new TimeDeviceComplexKeyShardingAlgorithm(
                "c_picrecord", "CAP_DATE_UTC", shardingConstants.getDeviceHashSharding());
        rule1.setLogicTable("c_picrecord");
        // The complex strategy hands the algorithm the values of these three columns that appear
        // in a statement's conditions. The names must match the table's real column names.
        rule1.setTableShardingStrategyConfig(
                new ComplexShardingStrategyConfiguration("CAP_DATE_UTC, DEV_CHNID, ID", vehicleComplexKeyShardingAlgorithm));
        shardingRuleConfig.getTableRuleConfigs().add(rule1);

        // 配置非机动车抓拍数据表分表规则
        TableRuleConfiguration rule9 = new TableRuleConfiguration();
        // Unlike c_picrecord, this table uses a fixed device-hash value of 1 instead of the
        // configured one.
        TimeDeviceComplexKeyShardingAlgorithm noVehicleRecord = new TimeDeviceComplexKeyShardingAlgorithm("adm_va_nonvehicle_record", "CAPTURE_TIME_UTC", 1);
        rule9.setLogicTable("adm_va_nonvehicle_record");
        rule9.setTableShardingStrategyConfig(new ComplexShardingStrategyConfiguration("CAPTURE_TIME_UTC, CHANNEL_ID, ID", noVehicleRecord));
        shardingRuleConfig.getTableRuleConfigs().add(rule9);

        // Only one physical source is registered, so every routed table name resolves inside this
        // same database.
        Map<String, DataSource> dbMap = new HashMap<String, DataSource>(2);
        dbMap.put("ds0", druidDatasource);
        Properties properties = new Properties();
        // Turns off logging of the rewritten SQL and sets the executor thread pool to 10 threads
        // for running routed statements.
        properties.put(ShardingPropertiesConstant.SQL_SHOW.getKey(), false);
        properties.put(ShardingPropertiesConstant.EXECUTOR_SIZE.getKey(), 10);
        DataSource dataSource = ShardingDataSourceFactory.createDataSource(dbMap, shardingRuleConfig, new HashMap<String, Object>(1),
                properties);
        
         return dataSource;
    }
}
