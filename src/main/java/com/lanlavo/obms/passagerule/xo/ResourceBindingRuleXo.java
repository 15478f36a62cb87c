/*
 * Names a resource whose bound rules are wanted: an area (type 1), point (2), organisation (3) or
 * person (4), plus its code. The three constructors let a caller fill none, only the type, or
 * both.
 */
package com.lanlavo.obms.passagerule.xo;

/**
 * A resource whose bound rules are asked for: area (type 1), point (2), organisation (3) or person (4) and its code.
 */
public class ResourceBindingRuleXo {

    private String resourceType;

    private String resourceCode;

    public ResourceBindingRuleXo() {
    }

    /**
     * Sets the type only; the code stays null until setResourceCode is called.
     */
    public ResourceBindingRuleXo(String resourceType) {
        this.resourceType = resourceType;
    }

    public ResourceBindingRuleXo(String resourceType, String resourceCode) {
        this.resourceType = resourceType;
        this.resourceCode = resourceCode;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }
}
