package com.lanlavo.commons.auth;

/**
 * A user's login token.
 */
public class TokenInfo {

    private String token;

    private long userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
