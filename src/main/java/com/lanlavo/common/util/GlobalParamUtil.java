package com.lanlavo.common.util;

import com.lanlavo.commons.enums.ProductTypeEnum;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Global parameters of the parking part: the product type and the HTTP request this thread serves.
 */
public final class GlobalParamUtil {

    private GlobalParamUtil() {
    }

    public static ProductTypeEnum getProductType() {
        return com.lanlavo.admin.util.GlobalParamUtil.getProductType();
    }

    public static HttpServletRequest getRequest() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    }
}
