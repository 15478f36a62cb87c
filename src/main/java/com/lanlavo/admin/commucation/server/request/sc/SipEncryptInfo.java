package com.lanlavo.admin.commucation.server.request.sc;

/**
 * The SC encryption parameters handed to a service: public IV, main key and industry key.
 */
public class SipEncryptInfo {

    private String iv;

    private String mainKey;

    private String industryKey;

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getMainKey() {
        return mainKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public String getIndustryKey() {
        return industryKey;
    }

    public void setIndustryKey(String industryKey) {
        this.industryKey = industryKey;
    }
}
