package com.lanlavo.admin.restapi.api.v1s1.user.xo;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Request to revoke a login token.
 */
public class DeleteTokenXo {

    /**
     * Validation rejects null, empty or whitespace-only tokens.
     */
    @NotBlank
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
