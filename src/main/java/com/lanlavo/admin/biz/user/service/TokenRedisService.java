package com.lanlavo.admin.biz.user.service;

import com.lanlavo.commons.auth.TokenInfo;

import java.util.List;

/**
 * The login tokens kept in Redis (hash Token-TokenInfo, field = token).
 */
public interface TokenRedisService {

    Boolean existsToken(String token);

    TokenInfo getTokenInfo(String token);

    List<TokenInfo> getTokenList();

    void addToken(String token, TokenInfo tokenInfo);

    void deleteToken(String token);
}
