/*
 * Holder returned by LayerResourceMapper.getRecordLayerInfo, which looks it up by a resource key
 * and a resource type. It puts the layer's id and picture together with the key and name of the
 * resource.
 */
package com.lanlavo.ipms.v1s1.layer.bean;

/**
 * Where a record's place is on the parking layout: the layer's picture and the resource on it.
 */
public class RecordLayerInfo {

    /**
     * Held as a Long, while DeviceRelSpace keeps its layer id as a String, so comparing the two
     * needs a conversion.
     */
    private Long layerId;
    private String pictureUrl;
    private String resourceKey;
    private String resourceName;

    public Long getLayerId() {
        return layerId;
    }

    public void setLayerId(Long layerId) {
        this.layerId = layerId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }
}
