package com.lanlavo.ipms.v1s1.traffic.mapper;

import org.apache.ibatis.annotations.Param;

/**
 * Plates under survey (ipms_car_survey) and the alarms of their captures (ipms_survey_alarm).
 */
public interface SurveyAlarmMapper {

    int countSurvey(@Param("carNum") String carNum);

    int insertAlarm(@Param("carNum") String carNum, @Param("channelId") String channelId,
            @Param("capDateUtc") Long capDateUtc, @Param("carImgUrl") String carImgUrl, @Param("source") String source);
}
