package com.lanlavo.admin.configuration.common;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Sets the system property catalina.home (the Tomcat home the parts build file paths from) from the setting.
 */
@Configuration
public class CatalinaHomeConfiguration {

    @Value("${catalina.home}")
    private String catalinaHome;

    @PostConstruct
    public void init() {
        System.setProperty("catalina.home", catalinaHome);
    }
}
