package com.lanlavo.admin.biz.user.utils;

import com.lanlavo.commons.auth.TokenInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tokens checked lately, kept in memory for ten seconds so a burst of requests reads Redis once.
 */
public final class TokenCache {

    /** milliseconds a token stays in the cache */
    public static final long LIFETIME = 10000L;

    private static final Map<String, Entry> TOKENS = new ConcurrentHashMap<>();

    private TokenCache() {
    }

    public static void put(TokenInfo tokenInfo) {
        TOKENS.put(tokenInfo.getToken(), new Entry(tokenInfo, System.currentTimeMillis()));
    }

    /** the cached token, null when it is not cached or too old */
    public static TokenInfo get(String token) {
        Entry entry = TOKENS.get(token);
        return null == entry || System.currentTimeMillis() - entry.time >= LIFETIME ? null : entry.tokenInfo;
    }

    /** drops the tokens older than the lifetime */
    public static void cleanTokenCache() {
        long now = System.currentTimeMillis();
        TOKENS.values().removeIf(entry -> now - entry.time >= LIFETIME);
    }

    public static int size() {
        return TOKENS.size();
    }

    private static final class Entry {

        private final TokenInfo tokenInfo;

        private final long time;

        private Entry(TokenInfo tokenInfo, long time) {
            this.tokenInfo = tokenInfo;
            this.time = time;
        }
    }
}
