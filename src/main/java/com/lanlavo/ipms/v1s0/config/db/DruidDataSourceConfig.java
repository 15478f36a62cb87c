/*
 * Builds the druid pool from the spring.datasource settings and publishes it as the primary
 * DataSource behind a wrapper that hands out proxied connections. Each connection, and each
 * statement or metadata object obtained from it, is a JDK dynamic proxy that forwards calls to the
 * real object. Only the metadata URL is rewritten, and getConnection on statements and metadata
 * returns the proxy. The rewritten URL is therefore seen whichever way the metadata is reached.
 * Users of the druidPool bean itself get unwrapped connections.
 */
package com.lanlavo.ipms.v1s0.config.db;

import com.alibaba.druid.pool.DruidDataSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * The program's data source: a druid pool over spring.datasource. It is the primary one; the sharded data source of
 * the passing records (ShardingDataSourceConfig) sits on top of it. sharding-jdbc 3 knows MySQL only, by the product
 * name (MariaDB's driver gives MySQL with spring.datasource.connection-properties useMysqlMetadata=true) and by the URL
 * of the connections' metadata, which this data source gives in its jdbc:mysql: form.
 */
@Configuration
public class DruidDataSourceConfig {

    /**
     * Spring calls init after the properties are set and close on shutdown. Unset limits default
     * to 30 active connections and a 30000 ms wait for one.
     */
    @Bean(name = "druidPool", initMethod = "init", destroyMethod = "close")
    public DruidDataSource druidPool(DataSourceProperties properties,
            @Value("${spring.datasource.connection-properties:}") String connectionProperties,
            @Value("${lanlavo.druid.max-active:30}") int maxActive, @Value("${lanlavo.druid.max-wait:30000}") long maxWait) {
        DruidDataSource dataSource = new DruidDataSource();
        dataSource.setUrl(properties.getUrl());
        dataSource.setDriverClassName(properties.getDriverClassName());
        dataSource.setUsername(properties.getUsername());
        dataSource.setPassword(properties.getPassword());
        dataSource.setConnectionProperties(connectionProperties);
        dataSource.setMaxActive(maxActive);
        dataSource.setMaxWait(maxWait);
        dataSource.setValidationQuery("SELECT 1");
        return dataSource;
    }

    @Bean("druidDatasource")
    @Primary
    public DataSource druidDatasource(DruidDataSource druidPool) {
        // Both overloads wrap their connection, so this bean never hands out an unproxied
        // connection.
        return new DelegatingDataSource(druidPool) {
            @Override
            public Connection getConnection() throws SQLException {
                return mysqlUrl(super.getConnection());
            }

            @Override
            public Connection getConnection(String username, String password) throws SQLException {
                return mysqlUrl(super.getConnection(username, password));
            }
        };
    }

    /**
     * The connection as it is, but for the URL of its metadata (reached from it or from its statements).
     */
    private static Connection mysqlUrl(Connection connection) {
        // The one-cell array lets the handler refer to the proxy it belongs to, which does not
        // exist yet when the lambda is built.
        Connection[] proxy = new Connection[1];
        proxy[0] = (Connection) Proxy.newProxyInstance(DruidDataSourceConfig.class.getClassLoader(),
                new Class<?>[] {Connection.class}, (p, method, args) -> {
                    Object result = invoke(method, connection, args);
                    if (result instanceof DatabaseMetaData) {
                        return metaData((DatabaseMetaData) result, proxy[0]);
                    }
                    if (result instanceof Statement) {
                        // The proxy implements the invoked method's declared return type, so a
                        // prepareStatement result is still a PreparedStatement to its caller.
                        return statement((Statement) result, method.getReturnType(), proxy[0]);
                    }
                    return result;
                });
        return proxy[0];
    }

    private static Object statement(Statement statement, Class<?> type, Connection connection) {
        return Proxy.newProxyInstance(DruidDataSourceConfig.class.getClassLoader(), new Class<?>[] {type},
                (p, method, args) -> "getConnection".equals(method.getName()) ? connection : invoke(method, statement, args));
    }

    private static DatabaseMetaData metaData(DatabaseMetaData metaData, Connection connection) {
        return (DatabaseMetaData) Proxy.newProxyInstance(DruidDataSourceConfig.class.getClassLoader(),
                new Class<?>[] {DatabaseMetaData.class}, (p, method, args) -> {
                    if ("getURL".equals(method.getName())) {
                        // Only a leading jdbc:mariadb: is replaced; any other URL comes back
                        // unchanged.
                        return metaData.getURL().replaceFirst("^jdbc:mariadb:", "jdbc:mysql:");
                    }
                    return "getConnection".equals(method.getName()) ? connection : invoke(method, metaData, args);
                });
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrowing the cause makes callers see the driver's own SQLException instead of a
            // reflection wrapper.
            throw e.getCause();
        }
    }
}
