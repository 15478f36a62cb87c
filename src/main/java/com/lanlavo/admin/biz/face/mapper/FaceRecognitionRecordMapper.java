/*
 * MyBatis mapper that deletes recognition records matching the given records, bound to the SQL as
 * records.
 */
package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.face.bean.FaceRecognitionRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * adm_face_recognition_record
 */
public interface FaceRecognitionRecordMapper {

    void deleteByCodes(@Param("records") List<FaceRecognitionRecord> records);
}
