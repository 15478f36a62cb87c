/*
 * MyBatis mapper for face capture records. It looks records up by code and by id, deletes by id,
 * and pages through them with a time range query.
 */
package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.face.bean.FaceDetectionRecord;
import com.lanlavo.admin.biz.face.bean.FaceDetectionTimeRangeQuery;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * adm_face_detection_record
 */
public interface FaceDetectionRecordMapper {

    List<FaceDetectionRecord> findByCodes(@Param("codes") Set<String> codes, @Param("beginTimes") Set<Long> beginTimes,
            @Param("channelIds") Set<String> channelIds);

    /**
     * Takes a set of ids beside one nullable beginTime.
     */
    List<FaceDetectionRecord> findByIds(@Param("ids") Set<Long> ids, @Param("beginTime") Long beginTime);

    /**
     * Returns void, so callers get no count of the rows removed.
     */
    void deleteByIds(@Param("ids") Set<Long> ids);

    List<FaceDetectionRecord> findPage(FaceDetectionTimeRangeQuery query);
}
