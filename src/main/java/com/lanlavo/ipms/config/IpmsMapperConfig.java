package com.lanlavo.ipms.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the ipms MyBatis mappers of the main data source; their SQL is in resources/mapper/ipms.
 */
@Configuration
@MapperScan(basePackages = {"com.lanlavo.ipms.**.mapper", "com.lanlavo.ipms.**.dao"})
public class IpmsMapperConfig {
}
