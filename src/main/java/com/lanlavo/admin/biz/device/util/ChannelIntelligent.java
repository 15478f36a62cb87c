package com.lanlavo.admin.biz.device.util;

import java.util.List;

/**
 * The intelligent functions of a channel as the device reports them (1 = supported).
 */
public class ChannelIntelligent {

    private Integer faceAnalysis;

    public Integer getFaceAnalysis() {
        return faceAnalysis;
    }

    public void setFaceAnalysis(Integer faceAnalysis) {
        this.faceAnalysis = faceAnalysis;
    }
}
