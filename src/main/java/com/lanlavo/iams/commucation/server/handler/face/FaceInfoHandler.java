package com.lanlavo.iams.commucation.server.handler.face;

import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.iams.biz.face.bean.FaceReportBean;
import com.lanlavo.iams.biz.face.mapper.FaceRecordMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the captured faces.
 */
public class FaceInfoHandler {

    private static final FaceInfoHandler INSTANCE = new FaceInfoHandler();

    private FaceInfoHandler() {
    }

    public static FaceInfoHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the face record, also as the face detection record of its channel; returns the codes of the alarms raised
     * while recording it (none here).
     */
    public List<String> put(FaceReportBean report) {
        SpringContextUtils.getBean(FaceRecordMapper.class).insert(report);
        SpringContextUtils.getBean(FaceRecordMapper.class).insertDetectionRecord(report);
        return new ArrayList<>();
    }
}
