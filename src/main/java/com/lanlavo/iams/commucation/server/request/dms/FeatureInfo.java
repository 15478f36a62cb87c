package com.lanlavo.iams.commucation.server.request.dms;

/**
 * The feature vector of a captured face and its algorithm version.
 */
public class FeatureInfo {

    private String version;

    private String vector;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVector() {
        return vector;
    }

    public void setVector(String vector) {
        this.vector = vector;
    }
}
