package com.lanlavo.iams.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the iams MyBatis mappers (beans named by their full class names, apart from the other parts' mappers);
 * their SQL is in resources/mapper/iams.
 */
@Configuration
@MapperScan(basePackages = "com.lanlavo.iams.**.mapper", nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
public class IamsMapperConfig {
}
