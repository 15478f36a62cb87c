/*
 * Wires a separate MyBatis session over the sharded data source and makes sure that data source is
 * built only after the schema script has run. The template first loads the existing shard table
 * names. It then builds its factory from the sharding XML mappers with underscore-to-camel-case
 * mapping.
 */
package com.lanlavo.ipms.v1s0.config.db;

import com.lanlavo.ipms.v1s0.config.db.sharding.ShardTables;

import javax.sql.DataSource;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * MyBatis over the sharded data source: the mappers of the mappersharding packages, their SQL in
 * resources/mapper-sharding. The template is no autowire candidate, so the other mappers keep the main data source.
 */
@Configuration
@MapperScan(basePackages = "com.lanlavo.ipms.**.mappersharding", sqlSessionTemplateRef = "shardingSqlSessionTemplate")
public class ShardingMybatisConfig {

    @Bean(autowireCandidate = false)
    public SqlSessionTemplate shardingSqlSessionTemplate(@Qualifier("shardingDatasource") DataSource shardingDatasource,
            @Qualifier("druidDatasource") DataSource druidDatasource) throws Exception {
        // The names are loaded through the plain druid data source before any sharded query runs,
        // so reads can find shards created in earlier runs.
        ShardTables.init(druidDatasource);
        SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
        factory.setDataSource(shardingDatasource);
        // classpath*: also picks up mapper-sharding files inside jar dependencies.
        factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:mapper-sharding/**/*.xml"));
        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
        configuration.setMapUnderscoreToCamelCase(true);
        factory.setConfiguration(configuration);
        return new SqlSessionTemplate(factory.getObject());
    }

    /**
     * The sharded data source reads the tables' metadata when it is built: it waits for db/schema.sql.
     */
    @Bean
    public static BeanFactoryPostProcessor shardingDatasourceAfterSchema() {
        // Declared static so Spring can run it before this configuration class is instantiated.
        return new BeanFactoryPostProcessor() {
            @Override
            public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
                // When either bean is not defined, for example with no schema initializer
                // configured, the definitions are left as they are.
                if (beanFactory.containsBeanDefinition("shardingDatasource")
                        && beanFactory.containsBeanDefinition("dataSourceScriptDatabaseInitializer")) {
                    BeanDefinition definition = beanFactory.getBeanDefinition("shardingDatasource");
                    // This replaces any depends-on the definition already had.
                    definition.setDependsOn("dataSourceScriptDatabaseInitializer");
                }
            }
        };
    }
}
