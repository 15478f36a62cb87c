package com.lanlavo.admin.biz.config.bean;

/**
 * A platform configuration row (iams_config): its id (the config type) and first parameter.
 */
public class Config {

    private Integer id;

    private String configPar1;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getConfigPar1() {
        return configPar1;
    }

    public void setConfigPar1(String configPar1) {
        this.configPar1 = configPar1;
    }

    private String configPar2;

    /** "&lt;inner&gt;,&lt;outer&gt;" for port pairs (ConfigUtils.conbineConfigParam) */
    private String configPar3;

    public String getConfigPar2() {
        return configPar2;
    }

    public void setConfigPar2(String configPar2) {
        this.configPar2 = configPar2;
    }

    public String getConfigPar3() {
        return configPar3;
    }

    public void setConfigPar3(String configPar3) {
        this.configPar3 = configPar3;
    }

    /** the inner part of configPar3 (the port inside), null when there is none */
    public String getConfigPar3InnerPart() {
        String[] parts = null == configPar3 ? new String[0] : configPar3.split(",", -1);
        return parts.length < 2 ? null : parts[parts.length - 2];
    }

    public void setConfigPar3InnerPart(String inner) {
        configPar3 = com.lanlavo.commons.util.ConfigUtils.conbineConfigParam(null, inner, getConfigPar3OuterPart());
    }

    /** the outer part of configPar3 (the port mapped outside) */
    public String getConfigPar3OuterPart() {
        String[] parts = null == configPar3 ? new String[0] : configPar3.split(",", -1);
        return parts.length == 0 ? null : parts[parts.length - 1];
    }
}
