/*
 * Stores, reads and removes login tokens in one Redis hash through RedisUtil. The single-token
 * calls all use CacheName.TOKEN's name as the hash key and the token string as the field, so a
 * token added here is found under the same pair.
 */
package com.lanlavo.admin.biz.user.service.impl;

import com.lanlavo.admin.biz.user.service.TokenRedisService;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.auth.TokenInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Tokens in the Redis hash that AuthManager reads.
 */
@Service
public class TokenRedisServiceImpl implements TokenRedisService {

    @Resource
    private RedisUtil redisUtil;

    @Override
    public Boolean existsToken(String token) {
        return redisUtil.hExist(CacheName.TOKEN.getName(), token);
    }

    @Override
    public TokenInfo getTokenInfo(String token) {
        return redisUtil.hashGet(CacheName.TOKEN.getName(), token, TokenInfo.class);
    }

    @Override
    public List<TokenInfo> getTokenList() {
        // Delegates wholly to RedisUtil.getTokenList, which takes no hash name, so which entries
        // it lists is decided inside RedisUtil.
        return redisUtil.getTokenList();
    }

    @Override
    public void addToken(String token, TokenInfo tokenInfo) {
        redisUtil.hSet(CacheName.TOKEN.getName(), token, tokenInfo);
    }

    @Override
    public void deleteToken(String token) {
        redisUtil.hDel(CacheName.TOKEN.getName(), token);
    }
}
