package com.lanlavo.admin.restapi.api.v1s0.vo;

/**
 * The RSA public key the obms service answers.
 */
public class PublicKeyVo {

    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
