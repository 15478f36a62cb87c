/*
 * Saves analysed video targets. Each put overload passes one record type to the matching insert of
 * the mapper, which is fetched from the Spring context. The single shared instance holds no state.
 */
package com.lanlavo.iams.commucation.server.handler.videoAnalyse;

import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.iams.biz.videoAnalyse.bean.HumanRecordBean;
import com.lanlavo.iams.biz.videoAnalyse.bean.NonVehicleFaceBean;
import com.lanlavo.iams.biz.videoAnalyse.bean.NonVehicleRecordBean;
import com.lanlavo.iams.biz.videoAnalyse.bean.VehicleRecordBean;
import com.lanlavo.iams.biz.videoAnalyse.mapper.VideoAnalyseMapper;

/**
 * Saves the human, vehicle and non-motor vehicle records.
 */
public class VideoAnalyseHandler {

    private static final VideoAnalyseHandler INSTANCE = new VideoAnalyseHandler();

    private VideoAnalyseHandler() {
    }

    public static VideoAnalyseHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The mapper is looked up on each call rather than held in a field, so building the static
     * instance at class load does not need the Spring context.
     */
    private VideoAnalyseMapper mapper() {
        return SpringContextUtils.getBean(VideoAnalyseMapper.class);
    }

    /**
     * Only the human record itself is inserted; nothing else is written here.
     */
    public void put(HumanRecordBean record) {
        mapper().insertHuman(record);
    }

    public void put(VehicleRecordBean record) {
        mapper().insertVehicle(record);
    }

    /**
     * Only the vehicle row goes through this call. Its rider faces are saved through the
     * NonVehicleFaceBean overload.
     */
    public void put(NonVehicleRecordBean record) {
        mapper().insertNonVehicle(record);
    }

    public void put(NonVehicleFaceBean face) {
        mapper().insertNonVehicleFace(face);
    }
}
