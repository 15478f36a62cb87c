/*
 * Turns incoming car beans into survey records and stores them. Only cars whose survey group list
 * is non-empty are kept, and each kept car becomes a record that carries just its plate number as
 * the car number. The records are batch-inserted through the mapper and then passed to the
 * notifier. When no car qualifies, the method returns before either call, so neither an empty
 * insert nor an empty notice is ever made.
 */
package com.lanlavo.ipms.v1s1.group.service.impl;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

import com.lanlavo.admin.commucation.server.notify.NotifyCarSurvey;
import com.lanlavo.ipms.v1s1.group.bean.CarSurveyBean;
import com.lanlavo.ipms.v1s1.group.mapper.CarSurveyMapper;
import com.lanlavo.ipms.v1s1.group.service.CarSurveyService;

/**
 * Survey records in ipms_car_survey, handed to the PTS as their watch list.
 */
@Service
public class CarSurveyServiceImpl implements CarSurveyService {

    @Resource
    private CarSurveyMapper carSurveyMapper;

    @Override
    public void addSurveyByCars(List<CarSurveyBean> cars) {
        // The records use the admin bean type, which shares its simple name with the imported
        // group bean, hence the full name. A null cars list throws at stream(), and so does a null
        // element at getSurveyGroup().
        List<com.lanlavo.admin.biz.carsurvey.bean.CarSurveyBean> surveys = cars.stream()
                .filter(car -> CollectionUtils.isNotEmpty(car.getSurveyGroup()))
                .map(car -> {
                    com.lanlavo.admin.biz.carsurvey.bean.CarSurveyBean survey = new com.lanlavo.admin.biz.carsurvey.bean.CarSurveyBean();
                    survey.setCarNum(car.getPlateNo());
                    return survey;
                }).collect(Collectors.toList());
        if (surveys.isEmpty()) {
            return;
        }
        // The insert comes before the notice, so an insert that throws stops the method before
        // anything is announced.
        carSurveyMapper.batchInsert(surveys);
        new NotifyCarSurvey().notifyAddForBean(surveys);
    }
}
