package com.lanlavo.admin.commucation.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a @ServiceName class that answers one request: the second path part, e.g. "/cuDpAlarm".
 * The method takes the request body as a String; what it returns is the reply body.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodName {

    /**
     * RUNTIME retention keeps this value readable by reflection when a request is matched to its
     * method.
     */
    String value();
}
