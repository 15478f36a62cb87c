/*
 * Serializable bean of a subsystem row with its keys, version and three TrueFalse string states,
 * plus a set of register results kept one per IP.
 */
package com.lanlavo.admin.biz.subsystem.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A subsystem (adm_subsystem row) and its state in the cache: deployed, registered, the register result per address.
 */
public class SubsystemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String subCode;

    private String subName;

    /**
     * Key that SubsystemMapper looks a subsystem row up by.
     */
    private String accessKey;

    /**
     * Secret key paired with the access key above.
     */
    private String secretKey;

    private String version;

    /** TrueFalse string codes */
    private String activated;

    /**
     * Uses the same TrueFalse string codes as activated.
     */
    private String deployed;

    /**
     * Uses the same TrueFalse string codes as activated.
     */
    private String registered;

    /**
     * Starts as an empty HashSet. Because SubsystemRegisterResult is equal by IP alone, adding a
     * result for an IP already held leaves the older entry and its result in place instead of
     * replacing it.
     */
    private Set<SubsystemRegisterResult> addressSet = new HashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getActivated() {
        return activated;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public String getDeployed() {
        return deployed;
    }

    public void setDeployed(String deployed) {
        this.deployed = deployed;
    }

    public String getRegistered() {
        return registered;
    }

    public void setRegistered(String registered) {
        this.registered = registered;
    }

    public Set<SubsystemRegisterResult> getAddressSet() {
        return addressSet;
    }

    /**
     * Replaces the set with the one given, so passing null makes getAddressSet return null.
     */
    public void setAddressSet(Set<SubsystemRegisterResult> addressSet) {
        this.addressSet = addressSet;
    }
}
