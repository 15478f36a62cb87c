package com.lanlavo.obms.admconfig.domain;

/**
 * An RSA key pair of a type (Base64 of the X.509 public and PKCS#8 private key): a row of adm_config_rsa_key.
 */
public class ConfigRSAKey {

    private Integer type;

    private String publicKey;

    private String privateKey;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
