package com.lanlavo.common.aop.annotation;

import com.lanlavo.common.aop.type.EventType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The operation-log event of a service method (add, update, delete ...) in its LogModule.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogEvent {

    EventType event();
}
