package com.lanlavo.admin.restapi.api.v1s1.user.xo;

import javax.validation.constraints.NotBlank;

/**
 * Request to create a user (the password AES-encrypted by the web client): a change request with the user name, the
 * password required.
 */
public class AddUserXo extends UpdateUserXo {

    @NotBlank
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @NotBlank
    @Override
    public String getPassword() {
        return super.getPassword();
    }
}
