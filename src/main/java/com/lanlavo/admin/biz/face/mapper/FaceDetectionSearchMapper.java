/*
 * MyBatis mapper that clears search records; each delete returns its affected row count.
 */
package com.lanlavo.admin.biz.face.mapper;

import org.apache.ibatis.annotations.Param;

/**
 * Search records (adm_face_detection_search).
 */
public interface FaceDetectionSearchMapper {

    int deleteAll();

    int deleteBefore(@Param("time") long time);
}
