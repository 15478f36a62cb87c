package com.lanlavo.iams.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the iams MyBatis mappers; their SQL is in resources/mapper/iams.
 */
@Configuration
@MapperScan(basePackages = "com.lanlavo.iams.**.mapper")
public class IamsMapperConfig {
}
