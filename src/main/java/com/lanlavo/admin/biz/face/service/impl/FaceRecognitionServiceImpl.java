/*
 * Deletes face recognition records by passing the given list to the mapper's deleteByCodes in a
 * single call.
 */
package com.lanlavo.admin.biz.face.service.impl;

import com.lanlavo.admin.biz.face.bean.FaceRecognitionRecord;
import com.lanlavo.admin.biz.face.mapper.FaceRecognitionRecordMapper;
import com.lanlavo.admin.biz.face.service.FaceRecognitionService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The face recognition records (adm_face_recognition_record).
 */
@Service
public class FaceRecognitionServiceImpl implements FaceRecognitionService {

    @Resource
    private FaceRecognitionRecordMapper faceRecognitionRecordMapper;

    @Override
    public void deleteRecordsByCodes(List<FaceRecognitionRecord> records) {
        // An empty list skips the mapper, so no delete statement is built over an empty set of
        // codes; a null list throws a NullPointerException here.
        if (!records.isEmpty()) {
            faceRecognitionRecordMapper.deleteByCodes(records);
        }
    }
}
