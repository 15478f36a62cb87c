package com.lanlavo.admin.biz.face.service;

/**
 * Face detection and recognition search records.
 */
public interface FaceDetectionSearchService {

    void deleteAll();

    void deleteExpireRecord();

    /**
     * Fetches the pictures of device search results from the device: each URL of a bean becomes the path of that
     * picture at the DMS of the device ("@serviceId@url").
     */
    void handlerDevicePicture(java.util.List<com.lanlavo.admin.biz.face.bean.FaceDetectionSearchBean> beans,
            String deviceCode);
}
