package com.lanlavo.obms.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the obms MyBatis mappers (the mapper and dao packages); their SQL is in resources/mapper/obms.
 */
@Configuration
@MapperScan(basePackages = {"com.lanlavo.obms.**.mapper", "com.lanlavo.obms.**.dao"})
public class ObmsMapperConfig {
}
