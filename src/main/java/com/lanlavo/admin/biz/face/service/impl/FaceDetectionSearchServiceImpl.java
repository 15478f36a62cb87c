/*
 * Manages face search records: deletes all of them, deletes those older than the configured number
 * of days, and prefixes the picture addresses of found records with the id of the DMS that owns
 * their device.
 */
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

    /**
     * Defaults to 1 day when the property is not set.
     */
    @Value("${lanlavo.search-record.expire-days:1}")
    private int expireDays;

    @Override
    public void deleteAll() {
        faceDetectionSearchMapper.deleteAll();
    }

    @Override
    public void deleteExpireRecord() {
        // The cut-off is now minus expireDays days in milliseconds; with the default of 1, records
        // created before now minus 86,400,000 ms are deleted.
        faceDetectionSearchMapper.deleteBefore(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(expireDays));
    }

    @Override
    public void handlerDevicePicture(java.util.List<com.lanlavo.admin.biz.face.bean.FaceDetectionSearchBean> beans,
            String deviceCode) {
        com.lanlavo.admin.commucation.server.base.HttpService dms = com.lanlavo.admin.commucation.server.base
                .ServiceContainer.getInstance().getServiceByDeviceCode(
                        com.lanlavo.admin.commucation.constants.ServiceType.DMS.getType(), deviceCode);
        // A device with no DMS fails the whole call with DEVICE_OFFLINE, before any bean is
        // changed.
        if (dms == null) {
            throw new com.lanlavo.admin.restapi.common.exception.BusinessException(
                    com.lanlavo.admin.restapi.common.constant.ReturnCode.DEVICE_OFFLINE);
        }
        // Each address becomes "@<dms id>@<address>"; blank addresses are left as they are.
        String prefix = "@" + dms.getId() + "@";
        for (com.lanlavo.admin.biz.face.bean.FaceDetectionSearchBean bean : beans) {
            if (org.apache.commons.lang3.StringUtils.isNotBlank(bean.getFaceImageUrl())) {
                bean.setFaceImageUrl(prefix + bean.getFaceImageUrl());
            }
            if (org.apache.commons.lang3.StringUtils.isNotBlank(bean.getPictureUrl())) {
                bean.setPictureUrl(prefix + bean.getPictureUrl());
            }
        }
    }
}
