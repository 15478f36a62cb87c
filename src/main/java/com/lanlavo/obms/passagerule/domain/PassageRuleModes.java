/*
 * Holds the four mode flags, all strings, that a rule's request, row and detail share. Subclasses
 * assign the protected fields directly, as PassageRuleInfo.convertXoToInfo does, without going
 * through the setters.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * The modes of a passage rule that its request, row and detail share (protected: the converters set them).
 */
public abstract class PassageRuleModes {

    /**
     * Copied straight from the request with no check; PassageRuleMapper.updatePassageRuleEnable
     * also takes the value as a string.
     */
    protected String enable;

    protected String executionIntensity;

    protected String antiPassBackMode;

    protected String firstUserAfterMode;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getExecutionIntensity() {
        return executionIntensity;
    }

    public void setExecutionIntensity(String executionIntensity) {
        this.executionIntensity = executionIntensity;
    }

    public String getAntiPassBackMode() {
        return antiPassBackMode;
    }

    public void setAntiPassBackMode(String antiPassBackMode) {
        this.antiPassBackMode = antiPassBackMode;
    }

    public String getFirstUserAfterMode() {
        return firstUserAfterMode;
    }

    public void setFirstUserAfterMode(String firstUserAfterMode) {
        this.firstUserAfterMode = firstUserAfterMode;
    }
}
