package com.lanlavo.ipms.config;

import com.lanlavo.admin.restapi.api.v1s1.base.controller.V1s1ExceptionHandler;
import com.lanlavo.common.constants.ReturnCode;
import com.lanlavo.common.exception.BusinessException;
import com.lanlavo.common.util.ResponseUtil;
import com.lanlavo.commons.api.common.ResponseInfo;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * The v1.1 error replies (business error code, bad request as Param_Error) for the parking controllers too.
 */
@RestControllerAdvice(basePackages = "com.lanlavo.ipms.restapi.api.v1s1")
public class IpmsV1s1ExceptionHandler extends V1s1ExceptionHandler {

    /** the parking services' business errors (e.g. VEHICLE_TASK_BUSY 8002), with their code */
    @ExceptionHandler(BusinessException.class)
    public ResponseInfo handleIpmsBusinessException(BusinessException e) {
        return ResponseUtil.build(ReturnCode.valueOf(e.getErrMsg()));
    }
}
