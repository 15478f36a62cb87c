/*
 * Supplies a plain RestTemplate bean and registers an interceptor in front of controller methods
 * marked @RedirectMethod. For such a method it asks ServiceContainer for the online services of
 * the type the annotation names; with none online it answers SS_Not_Ready as JSON and the method
 * never runs, otherwise the request goes on.
 */
package com.lanlavo.admin.config;

import com.lanlavo.admin.common.aop.annotation.RedirectMethod;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The v1.0 REST interfaces that hand requests on: the RestTemplate they post with, and @RedirectMethod (answered
 * SS_Not_Ready while no service of its type is online).
 */
@Configuration
public class PlaybackWebConfig implements WebMvcConfigurer {

    @Bean
    public RestTemplate restTemplate() {
        // Built with the default constructor, so only RestTemplate's own default timeouts and
        // converters apply.
        return new RestTemplate();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
                    throws Exception {
                // Handlers that are not controller methods carry no annotation and pass.
                if (!(handler instanceof HandlerMethod)) {
                    return true;
                }
                RedirectMethod redirectMethod = ((HandlerMethod) handler).getMethodAnnotation(RedirectMethod.class);
                // Example: a service type with two online instances gives a non-empty list and the
                // call passes; with zero instances the list is empty and the call is refused.
                if (null == redirectMethod || !ServiceContainer.getInstance()
                        .getService(redirectMethod.confirmServiceOnlineStatus().getType()).isEmpty()) {
                    return true;
                }
                response.setContentType(MediaType.APPLICATION_JSON_VALUE);
                new ObjectMapper().writeValue(response.getOutputStream(), ResponseUtil.build(ReturnCode.SS_Not_Ready));
                return false;
            }
        });
    }
}
