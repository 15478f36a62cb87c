package com.lanlavo.iams.biz.face.mapper;

import com.lanlavo.iams.biz.face.bean.FaceReportBean;

/**
 * Rows of the iams_face_record table, and the capture as a face detection record of its channel
 * (adm_face_detection_record, which the face record pages and the search by picture read).
 */
public interface FaceRecordMapper {

    int insert(FaceReportBean report);

    int insertDetectionRecord(FaceReportBean report);
}
