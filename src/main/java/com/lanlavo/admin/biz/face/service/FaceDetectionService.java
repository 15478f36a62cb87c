package com.lanlavo.admin.biz.face.service;

import com.lanlavo.admin.biz.face.bean.FaceDetectionRecord;
import com.lanlavo.admin.biz.face.bean.FaceDetectionRecordFeatureExport;
import com.lanlavo.admin.biz.face.bean.FaceDetectionRecordSessionExport;
import com.lanlavo.admin.biz.face.bean.FaceDetectionTimeRangeQuery;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryResult;

import java.util.List;
import java.util.Set;

/**
 * The face capture records of the channels: found, paged, exported and deleted.
 */
public interface FaceDetectionService {

    List<FaceDetectionRecord> findRecordsByCodes(Set<String> codes, Set<Long> beginTimes, Set<String> channelIds);

    List<Long> findRecordIdsByCodes(Set<String> codes, Set<Long> beginTimes, Set<String> channelIds);

    /** the records of the ids (captured from beginTime on when it is given) */
    List<FaceDetectionRecord> findRecordsByIds(Set<Long> ids, Long beginTime);

    void deleteRecordsByIds(Set<Long> ids);

    /** the records from the page asked (pages of the query's page size), at most size of them */
    List<FaceDetectionRecord> turnPage(FaceDetectionTimeRangeQuery query, Integer page, Integer currentPageNo, Integer size);

    /** writes the records of the query (or the selected ids) to the export's Excel sheet in its zip */
    void exportRecordsByFeature(FaceDetectionRecordFeatureExport export, String requestAddr);

    /** writes the results of a search by picture (or the selected ids) to the export's Excel sheet in its zip */
    void exportRecordsBySession(FaceDetectionRecordSessionExport export, FaceFeatureQueryResult result, String requestAddr);
}
