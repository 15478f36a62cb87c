/*
 * Copies this server's lanlavo.server.* settings, plus server.port, into the static fields of
 * HotDataConsts while the bean factory is post-processed, before ordinary beans are created.
 * Spring passes the Environment through setEnvironment before it calls postProcessBeanFactory, so
 * the environment field is set when the copying runs.
 */
package com.lanlavo.commons.config;

import com.lanlavo.commons.constants.HotDataConsts;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Fills HotDataConsts from the lanlavo.server.* settings before any other bean is made, so that every bean
 * (and the communication server) sees this server's code, addresses and role.
 */
@Component
public class HotDataLoader implements BeanFactoryPostProcessor, EnvironmentAware {

    private Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        HotDataConsts.CURRENT_VIDEO_CODE = environment.getProperty("lanlavo.server.code");
        // When the setting is absent the server counts as the centre (true).
        HotDataConsts.IS_CENTER = environment.getProperty("lanlavo.server.center", Boolean.class, true);
        // CMS_ONLINE starts equal to IS_CENTER, so at a non-centre server it starts false.
        HotDataConsts.CMS_ONLINE = HotDataConsts.IS_CENTER;
        HotDataConsts.WEB_SERVER_IP = environment.getProperty("lanlavo.server.ip");
        // These two default to an empty string, never null, while ip, http-port, center-ip and
        // center-http-port stay null when absent.
        HotDataConsts.WEB_SERVER_IP_1 = environment.getProperty("lanlavo.server.ip1", "");
        HotDataConsts.WEB_MAPPING_IP = environment.getProperty("lanlavo.server.mapping-ip", "");
        HotDataConsts.WEB_SERVER_PORT = environment.getProperty("lanlavo.server.http-port");
        HotDataConsts.WEB_SERVER_HTTPS_PORT = environment.getProperty("server.port");
        HotDataConsts.WEB_CENTER_IP = environment.getProperty("lanlavo.server.center-ip");
        HotDataConsts.WEB_CENTER_HTTP_PORT = environment.getProperty("lanlavo.server.center-http-port");
        // Absent, SERVER_INDEX is 1 and MAX_PRE_RECORD_BANDWIDTH 0; a value that cannot convert,
        // such as lanlavo.server.index=abc, throws and stops the start.
        HotDataConsts.SERVER_INDEX = environment.getProperty("lanlavo.server.index", Integer.class, 1);
        HotDataConsts.MAX_PRE_RECORD_BANDWIDTH = environment.getProperty("lanlavo.server.max-pre-record-bandwidth",
                Integer.class, 0);
    }
}
