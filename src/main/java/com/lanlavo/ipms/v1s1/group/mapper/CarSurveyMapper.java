package com.lanlavo.ipms.v1s1.group.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import com.lanlavo.admin.biz.carsurvey.bean.CarSurveyBean;

/**
 * The plates under survey (ipms_car_survey).
 */
public interface CarSurveyMapper {

    /** inserts the surveys and sets their ids */
    int batchInsert(@Param("list") List<CarSurveyBean> list);
}
