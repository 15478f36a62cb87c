package com.lanlavo.ipms.v1s1.group.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import com.lanlavo.ipms.v1s1.group.bean.CarSurveyBean;
import com.lanlavo.ipms.v1s1.group.bean.VehicleQueryParam;
import com.lanlavo.ipms.v1s1.vehicle.bean.PersonVehicleInfo;

/**
 * The vehicles (ipms_car) and their owners.
 */
public interface VehicleMapper {

    /** the registered vehicles of the plate (colour and brand) */
    List<CarSurveyBean> selectParam(VehicleQueryParam param);

    /** inserts the vehicles and sets their ids */
    int batchInsertCar(@Param("list") List<CarSurveyBean> list);

    /** the persons among those given that exist, each with the number of vehicles it owns */
    List<PersonVehicleInfo> getPersonVehicleInfo(@Param("personIds") List<String> personIds);

    /** those of the groups that are block-list entrance groups */
    List<Long> getBlockListGroupIds(@Param("groupIds") List<Long> groupIds);

    /** the vehicles in the block-list entrance groups */
    int countBlockListVehicles();
}
