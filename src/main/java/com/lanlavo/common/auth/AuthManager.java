package com.lanlavo.common.auth;

import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.util.SpringContextUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * The user of a request, by its login token (header X-Subject-Token) among the tokens kept in Redis.
 */
public final class AuthManager {

    public static final String TOKEN_HEADER = "X-Subject-Token";

    private AuthManager() {
    }

    public static TokenInfo getTokenInfo(HttpServletRequest request) {
        String token = request.getHeader(TOKEN_HEADER);
        if (null == token) {
            return null;
        }
        return SpringContextUtils.getBean(RedisUtil.class).getTokenList().stream()
                .filter(info -> token.equals(info.getToken())).findFirst().orElse(null);
    }

    /** the user of the request; null without a valid token */
    public static Long getUserId(HttpServletRequest request) {
        TokenInfo info = getTokenInfo(request);
        return null == info ? null : info.getUserId();
    }
}
