package com.lanlavo.admin.biz.face.service.impl;

import com.lanlavo.admin.biz.face.service.FaceDetectionSearchService;
import com.lanlavo.admin.biz.face.mapper.FaceDetectionSearchMapper;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;

import org.springframework.stereotype.Service;

/**
 * Records of adm_face_detection_search; a record expires after lanlavo.search-record.expire-days days (create_time in ms).
 */
@Service
public class FaceDetectionSearchServiceImpl implements FaceDetectionSearchService {

    @Resource
    private FaceDetectionSearchMapper faceDetectionSearchMapper;

    @Value("${lanlavo.search-record.expire-days:1}")
    private int expireDays;

    @Override
    public void deleteAll() {
        faceDetectionSearchMapper.deleteAll();
    }

    @Override
    public void deleteExpireRecord() {
        faceDetectionSearchMapper.deleteBefore(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(expireDays));
    }
}
