package com.lanlavo.obms.car.dao;

import com.lanlavo.obms.car.domain.Car;
import com.lanlavo.obms.car.domain.ExportVehicleListRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The vehicles as the persons' side reads them (ipms_car: plate and owner).
 */
public interface CarDao {

    List<Car> selectByCarNumList(@Param("carNums") List<String> carNums);

    /**
     * MyBatis gives null when no row matches this plate number, and throws when more than one row
     * matches.
     */
    Car selectByCarNum(@Param("carNum") String carNum);

    int getCarCount();

    int getCarCountNotEqualsPersonId(@Param("personId") String personId);

    List<ExportVehicleListRecord> selectExportVehicleInfoByPersonIds(@Param("personIds") List<String> personIds);
}
