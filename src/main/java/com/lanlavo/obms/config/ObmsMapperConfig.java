package com.lanlavo.obms.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;

/**
 * Registers the obms MyBatis mappers (the mapper and dao packages); their SQL is in resources/mapper/obms.
 * Bean names are the full class names: admin has mappers of the same simple names (ServerMapper).
 */
@Configuration
@MapperScan(basePackages = {"com.lanlavo.obms.**.mapper", "com.lanlavo.obms.**.dao"},
    nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
public class ObmsMapperConfig {
}
