package com.lanlavo.admin.biz.device.util;

import java.util.List;

/**
 * The intelligent functions of a device as it reports them (1 = supported).
 */
public class DeviceIntelligent {

    private Integer faceAnalysis;

    public Integer getFaceAnalysis() {
        return faceAnalysis;
    }

    public void setFaceAnalysis(Integer faceAnalysis) {
        this.faceAnalysis = faceAnalysis;
    }
}
