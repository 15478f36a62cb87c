package com.lanlavo.admin.biz.face.service;

import com.lanlavo.admin.biz.face.bean.FaceRecognitionRecord;

import java.util.List;

/**
 * The face recognition records (captures matched to persons of the libraries).
 */
public interface FaceRecognitionService {

    /** removes the recognition records of the captures (code, channel, capture time) */
    void deleteRecordsByCodes(List<FaceRecognitionRecord> records);
}
