package com.lanlavo.admin.cache.business;

import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.commons.auth.TokenInfo;

/**
 * Sessions of the online users: their login tokens.
 */
public final class CachedOnlineUsers {

    private CachedOnlineUsers() {
    }

    /** Ends every session of the user: its tokens are no longer valid. */
    public static void removeAndInvalidSessionByUserId(Long userId) {
        for (TokenInfo info : AuthManager.getInstance().getUserTokenInfos(userId)) {
            AuthManager.getInstance().removeToken(info.getToken());
        }
    }
}
