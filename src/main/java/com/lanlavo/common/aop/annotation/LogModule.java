package com.lanlavo.common.aop.annotation;

import com.lanlavo.common.aop.type.ModuleType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The operation-log module of a service and the bean it keeps (LogEvent methods are logged under it).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogModule {

    ModuleType module();

    Class<?> domainClass() default Object.class;
}
