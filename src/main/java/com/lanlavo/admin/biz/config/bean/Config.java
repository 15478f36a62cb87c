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
}
