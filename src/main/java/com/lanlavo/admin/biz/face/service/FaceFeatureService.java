/*
 * Service contract for face feature search and the Long-keyed feature records from BaseService. It
 * starts and stops search tasks by task id, reports whether search runs on the platform, deletes
 * features by record and pages results. Paging comes as two turnPage overloads that both declare a
 * checked Exception.
 */
package com.lanlavo.admin.biz.face.service;

import com.lanlavo.admin.base.bean.RangeQuery;
import com.lanlavo.admin.base.service.BaseService;
import com.lanlavo.admin.biz.face.bean.FaceFeature;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryBean;
import com.lanlavo.admin.biz.face.bean.FaceFeatureTimeRangeQuery;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.List;

/**
 * Face feature search (search by picture, on the platform's DMS or on the devices) and the face feature records.
 */
public interface FaceFeatureService extends BaseService<FaceFeature, Long> {

    /**
     * A field in an interface is implicitly public static final, so every implementation shares
     * this one face logger.
     */
    EnhancedLogger logger = EnhancedLogger.getFaceLogger();

    boolean stopFaceFeatureTask(String taskId);

    String startFaceFeatureTask(FaceFeatureQueryBean faceFeatureQueryBean);

    boolean isSearchFromPlat();

    void deleteFeatureByDetectionCodes(List<FaceFeature> deleteFaceFeatures);

    /**
     * Redeclares the BaseService paging call for FaceFeature.
     */
    @Override
    List<FaceFeature> getPageWithoutPageNo(RangeQuery rangeQuery);

    /**
     * Pages from currentPageNo to page without a last page size.
     */
    List<FaceFeature> turnPage(FaceFeatureTimeRangeQuery faceFeatureTimeRangeQuery, Integer page, Integer currentPageNo)
            throws Exception;

    /**
     * Same as above, adding the size of the last page returned.
     */
    List<FaceFeature> turnPage(FaceFeatureTimeRangeQuery faceFeatureTimeRangeQuery, Integer page, Integer currentPageNo,
            Integer lastPageSize) throws Exception;
}
