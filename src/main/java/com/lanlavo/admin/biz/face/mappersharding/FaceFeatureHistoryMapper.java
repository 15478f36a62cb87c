/*
 * MyBatis mapper that extends the Long-keyed BaseMapper for face features. It adds per-device
 * task-number calls (find, insert, update by device code), feature deletes and two page queries.
 * The feature delete takes the table name as a parameter, so the caller chooses which table the
 * statement hits.
 */
package com.lanlavo.admin.biz.face.mappersharding;

import com.lanlavo.admin.base.bean.RangeQuery;
import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.biz.face.bean.FaceFeature;
import com.lanlavo.admin.biz.face.bean.FaceFeatureTimeRangeQuery;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Face feature records (adm_face_feature_history) and the DMS feature task of each device (adm_face_feature_task).
 */
public interface FaceFeatureHistoryMapper extends BaseMapper<FaceFeature, Long> {

    /**
     * Boxed return, so a device with no stored task number gives null rather than 0.
     */
    Integer findNTaskIdByDeviceCode(@Param("deviceCode") String deviceCode);

    int insertNTaskId(@Param("nTaskId") Integer nTaskId, @Param("deviceCode") String deviceCode);

    int updateNTaskId(@Param("nTaskId") Integer nTaskId, @Param("deviceCode") String deviceCode);

    /**
     * The list goes to the SQL as list and the target table as tableName.
     */
    int deleteFeatureByDetectionCodes(@Param("list") List<FaceFeature> deleteFaceFeatures,
            @Param("tableName") String tableName);

    List<FaceFeature> getPageWithoutPageNo(RangeQuery rangeQuery);

    /**
     * Paging is by an explicit start row and page size instead of a page number.
     */
    List<FaceFeature> getExpressPageWithoutPageNo(@Param("query") FaceFeatureTimeRangeQuery query,
            @Param("startRow") int startRow, @Param("pageSize") int pageSize);
}
