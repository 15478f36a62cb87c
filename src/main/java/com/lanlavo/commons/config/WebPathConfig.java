package com.lanlavo.commons.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.HandlerTypePredicate;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The parts were web apps on one Tomcat: their controllers keep the context paths the code calls them by
 * (admin /brms/api, obms /obms/api, ipms /ipms/api).
 */
@Configuration
public class WebPathConfig implements WebMvcConfigurer {

    @Override
    public void configurePathMatch(PathMatchConfigurer configurer) {
        configurer.addPathPrefix("/brms/api", HandlerTypePredicate.forBasePackage("com.lanlavo.admin"));
        configurer.addPathPrefix("/obms/api", HandlerTypePredicate.forBasePackage("com.lanlavo.obms"));
        configurer.addPathPrefix("/ipms/api", HandlerTypePredicate.forBasePackage("com.lanlavo.ipms"));
    }
}
