package com.lanlavo.admin.restapi.auth;

import com.lanlavo.admin.biz.user.bean.UserBean;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The login tokens of the users, kept in Redis.
 */
public final class AuthManager {

    private static final AuthManager INSTANCE = new AuthManager();

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public List<TokenInfo> getUserTokenInfos(long userId) {
        return SpringContextUtils.getBean(RedisUtil.class).getTokenList().stream()
            .filter(info -> info.getUserId() == userId)
            .collect(Collectors.toList());
    }

    /** the MAC addresses of the phones the users are logged in from with the mobile app */
    public Set<String> getMobileUserMacs(Set<Long> userIds) {
        return SpringContextUtils.getBean(RedisUtil.class).getTokenList().stream()
            .filter(info -> userIds.contains(info.getUserId()) && null != info.getMacAddress())
            .map(TokenInfo::getMacAddress)
            .collect(Collectors.toSet());
    }


    /** Ids of the users that hold a login token. */
    public List<Long> getUserIds() {
        return SpringContextUtils.getBean(RedisUtil.class).getTokenList().stream()
            .map(TokenInfo::getUserId).distinct().collect(Collectors.toList());
    }

    public void removeToken(String token) {
        SpringContextUtils.getBean(RedisUtil.class).hDel(CacheName.TOKEN.getName(), token);
    }

    /** Brings the user name held in the user's tokens up to date. */
    public void updateCacheUser(UserBean userBean) {
        RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);
        for (TokenInfo info : getUserTokenInfos(userBean.getId())) {
            info.setUserName(userBean.getUserName());
            redisUtil.hSet(CacheName.TOKEN.getName(), info.getToken(), info);
        }
    }
    /** the login of the token, null when it is not logged in */
    public TokenInfo getTokenInfo(String token) {
        if (null == token) {
            return null;
        }
        return SpringContextUtils.getBean(RedisUtil.class).hashGet(CacheName.TOKEN.getName(), token, TokenInfo.class);
    }
}
