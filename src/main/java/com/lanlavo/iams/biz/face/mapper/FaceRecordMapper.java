package com.lanlavo.iams.biz.face.mapper;

import com.lanlavo.iams.biz.face.bean.FaceReportBean;

/**
 * Rows of the iams_face_record table.
 */
public interface FaceRecordMapper {

    int insert(FaceReportBean report);
}
