/*
 * Turns captures into survey alarms. Both public entry points reduce their input to a plate, a
 * channel, a time in milliseconds and a picture. push then checks the plate against the survey
 * table and inserts an alarm row tagged with its source.
 */
package com.lanlavo.ipms.v1s1.traffic.handle;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s1.traffic.bean.BayCarInfo;
import com.lanlavo.ipms.v1s1.traffic.mapper.SurveyAlarmMapper;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.VehicleCapture;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Survey alarms: a capture of a plate under survey (ipms_car_survey) is recorded as an alarm (ipms_survey_alarm),
 * with where it came from (entrance or passing).
 */
@Component
public class SurveyAlarmHandler {

    private static final String SOURCE_ENTRANCE = "entrance";

    private static final String SOURCE_PASSING = "passing";

    private EnhancedLogger logger = EnhancedLogger.getMultCameraLogger();

    @Resource
    private SurveyAlarmMapper surveyAlarmMapper;

    public void pushEntranceSurveyAlarm(BayCarInfo bayCarInfo) {
        String carNum = bayCarInfo.getPlateNumber();
        // capTime holds seconds, so "5" becomes 5000; an empty time gives null, and non-numeric
        // text makes parseLong throw.
        Long capDateUtc = StringUtil.isEmpty(bayCarInfo.getCapTime()) ? null : Long.parseLong(bayCarInfo.getCapTime()) * 1000;
        push(carNum, bayCarInfo.getChnlNo(), capDateUtc, bayCarInfo.getCarImgUrl(), SOURCE_ENTRANCE);
    }

    public void pushVehicleCaptureSurveyAlarm(VehicleCapture vehicleCapture) {
        push(vehicleCapture.getCarNum(), vehicleCapture.getChannelId(), vehicleCapture.getCapDateUtc(),
                vehicleCapture.getCarImgUrl(), SOURCE_PASSING);
    }

    private void push(String carNum, String channelId, Long capDateUtc, String carImgUrl, String source) {
        // An empty plate, or one not under survey, ends here, before any log or insert.
        if (StringUtil.isEmpty(carNum) || surveyAlarmMapper.countSurvey(carNum) == 0) {
            return;
        }
        // The plate is logged only after passing through hiddenSpecialCharacher, next to the raw
        // channel id.
        logger.info("survey alarm: " + StringUtil.hiddenSpecialCharacher(carNum) + " on " + channelId);
        surveyAlarmMapper.insertAlarm(carNum, channelId, capDateUtc, carImgUrl, source);
    }
}
