/*
 * Marks a service type at runtime with the access-control sub-module, one of AccessCtrlModuleType,
 * that its operation log belongs under.
 */
package com.lanlavo.common.aop.annotation;

import com.lanlavo.common.aop.type.AccessCtrlModuleType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The access-control sub-module of a service's operation log.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AccessSubModule {

    AccessCtrlModuleType acmodule();
}
