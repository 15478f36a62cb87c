/*
 * Maps what controllers under the v1s1 package throw into ResponseInfo bodies built by
 * ResponseUtil.build, so the caller gets a return code instead of an error page. Each of the two
 * business exception types keeps its own code, while every request binding or validation failure
 * collapses to one parameter error.
 */
package com.lanlavo.admin.restapi.api.v1s1.base.controller;

import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;

import javax.validation.ConstraintViolationException;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Turns what the v1.1 controllers throw into their replies: a business error with its code, a bad request as Param_Error.
 */
@RestControllerAdvice(basePackages = "com.lanlavo.admin.restapi.api.v1s1")
public class V1s1ExceptionHandler {

    /**
     * Handles the commons BusinessException; the reply carries the return code held by the
     * exception itself.
     */
    @ExceptionHandler(BusinessException.class)
    public ResponseInfo handleBusinessException(BusinessException e) {
        return ResponseUtil.build(e.getReturnCode());
    }

    /** the v1.0 business errors the v1.1 controllers throw, with their code */
    @ExceptionHandler(com.lanlavo.admin.restapi.common.exception.BusinessException.class)
    public com.lanlavo.admin.restapi.common.base.ResponseInfo handleAdminBusinessException(
        com.lanlavo.admin.restapi.common.exception.BusinessException e) {
        return ResponseUtil.build(e.getReturnCode());
    }

    /**
     * Covers body validation, form binding, method-level constraint checks, a missing query
     * parameter and an unreadable body; no exception details reach the reply, so each case answers
     * the same Param_Error.
     */
    @ExceptionHandler({MethodArgumentNotValidException.class, BindException.class, ConstraintViolationException.class,
        MissingServletRequestParameterException.class, HttpMessageNotReadableException.class})
    public ResponseInfo handleBadRequest(Exception e) {
        return ResponseUtil.build(ReturnCode.Param_Error);
    }
}
