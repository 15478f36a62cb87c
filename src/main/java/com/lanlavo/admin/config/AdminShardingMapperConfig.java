package com.lanlavo.admin.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the admin MyBatis mappers of the time-sharded records (packages mappersharding); SQL in resources/mapper/admin.
 */
@Configuration
@MapperScan(basePackages = "com.lanlavo.admin.**.mappersharding")
public class AdminShardingMapperConfig {
}
