/*
 * Gives the available watch-list vehicles through a single call.
 */
package com.lanlavo.admin.biz.carsurvey.service;

import com.lanlavo.admin.biz.carsurvey.bean.CarSurveyBean;

import java.util.List;

/**
 * The vehicle watch list.
 */
public interface CarSurveyService {

    List<CarSurveyBean> getAllAvailableSurvey();
}
