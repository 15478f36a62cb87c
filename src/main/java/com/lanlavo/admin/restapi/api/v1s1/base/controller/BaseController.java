package com.lanlavo.admin.restapi.api.v1s1.base.controller;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.commons.auth.TokenInfo;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the v1.1 REST controllers: the request, the caller's token, user and language.
 */
public class BaseController {

    protected final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Autowired
    protected HttpServletRequest request;

    @Autowired
    protected HttpServletResponse response;

    protected String getToken() {
        return request.getHeader("X-Subject-Token");
    }

    protected Locale getLocale() {
        return request.getLocale();
    }

    protected long getCurrentUserId() {
        TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
        return tokenInfo.getUserId();
    }
}
