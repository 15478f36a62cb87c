package com.lanlavo.ipms.v1s1.group.service;

import java.util.List;

import com.lanlavo.ipms.v1s1.group.bean.CarSurveyBean;

/**
 * The survey records of the vehicles.
 */
public interface CarSurveyService {

    /** puts the vehicles that have survey groups under survey and hands them to the PTS */
    void addSurveyByCars(List<CarSurveyBean> cars);
}
