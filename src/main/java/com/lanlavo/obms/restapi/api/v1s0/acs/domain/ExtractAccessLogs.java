package com.lanlavo.obms.restapi.api.v1s0.acs.domain;

import java.util.List;

/**
 * One batch of access records ACDG reports for an extraction (reportIndex 1..N, then an empty batch).
 */
public class ExtractAccessLogs extends ExtractAccessReport {

    private List<ExtractAccessLogInfo> logInfos;

    public List<ExtractAccessLogInfo> getLogInfos() {
        return logInfos;
    }

    public void setLogInfos(List<ExtractAccessLogInfo> logInfos) {
        this.logInfos = logInfos;
    }
}
