package com.lanlavo.commons.annotations;

import com.lanlavo.commons.enums.MenuCodeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The menus a user needs a right on to call the controller method.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthCheck {

    MenuCodeEnum[] menuCode();

    /** only the super administrator may call it */
    boolean onlySuperAdminUser() default false;
}
