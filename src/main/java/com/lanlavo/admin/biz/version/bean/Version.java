/*
 * Holds one version record: an id, a product name and a module version, kept as plain fields with
 * getters and setters and no checks.
 */
package com.lanlavo.admin.biz.version.bean;

/**
 * A version record of the platform (a row of adm_version).
 */
public class Version {

    private Long id;

    private String productName;

    /**
     * Stored as text, so nothing here compares or orders versions.
     */
    private String moduleVersion;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }
}
