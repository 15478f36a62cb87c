/*
 * Holds an alarm source's id, code and name, all as Strings.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * An alarm source of a plan as the page shows it.
 */
public class AlarmSourceInfo {

    /**
     * A String here, while other alarm beans keep their ids as Long, so matching them needs a
     * conversion.
     */
    private String sourceId;
    private String sourceCode;
    private String sourceName;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
