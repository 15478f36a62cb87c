package com.lanlavo.admin.biz.face.service;

/**
 * Face detection and recognition search records.
 */
public interface FaceDetectionSearchService {

    void deleteAll();

    void deleteExpireRecord();
}
