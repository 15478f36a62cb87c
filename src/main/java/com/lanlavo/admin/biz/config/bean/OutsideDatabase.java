/*
 * Plain bean of the connection settings with no checks of its own, so an absent value stays null.
 */
package com.lanlavo.admin.biz.config.bean;

/**
 * The outside (independent) database the logs go to: JSON in configPar2 of config type 170.
 */
public class OutsideDatabase {

    /**
     * Kept as given; its format is not checked here.
     */
    private String url;

    private String username;

    /**
     * Held and returned as a plain string; this class does no masking or encryption.
     */
    private String password;

    /** e.g. mysql */
    private String databaseType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }
}
