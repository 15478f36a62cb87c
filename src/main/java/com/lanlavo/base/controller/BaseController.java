package com.lanlavo.base.controller;

import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.auth.TokenInfo;

import java.util.Locale;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

/**
 * Base of the obms v1.1 REST controllers: the request, the caller's user and language.
 */
public class BaseController {

    protected final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Resource
    protected HttpServletRequest request;

    @Resource
    private RedisUtil redisUtil;

    protected Locale getLocale() {
        return request.getLocale();
    }

    /** The user of the request's login token (header X-Subject-Token), null without one. */
    protected Long getCurrentUserId() {
        String token = request.getHeader("X-Subject-Token");
        if (token == null) {
            return null;
        }
        TokenInfo tokenInfo = redisUtil.hashGet(CacheName.TOKEN.getName(), token, TokenInfo.class);
        return tokenInfo == null ? null : tokenInfo.getUserId();
    }
}
