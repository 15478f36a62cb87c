package com.lanlavo.admin.common.aop.annotation;

import com.lanlavo.admin.commucation.constants.ServiceType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A REST interface that hands its work to a service of the type: it is answered only while one is online.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RedirectMethod {

    ServiceType confirmServiceOnlineStatus();
}
