package com.lanlavo.admin.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the admin MyBatis mappers; their SQL is in resources/mapper/admin.
 */
@Configuration
@MapperScan(basePackages = "com.lanlavo.admin.**.mapper")
public class AdminMapperConfig {
}
