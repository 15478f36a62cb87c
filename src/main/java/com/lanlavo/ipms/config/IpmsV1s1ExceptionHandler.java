package com.lanlavo.ipms.config;

import com.lanlavo.admin.restapi.api.v1s1.base.controller.V1s1ExceptionHandler;

import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * The v1.1 error replies (business error code, bad request as Param_Error) for the parking controllers too.
 */
@RestControllerAdvice(basePackages = "com.lanlavo.ipms.restapi.api.v1s1")
public class IpmsV1s1ExceptionHandler extends V1s1ExceptionHandler {
}
