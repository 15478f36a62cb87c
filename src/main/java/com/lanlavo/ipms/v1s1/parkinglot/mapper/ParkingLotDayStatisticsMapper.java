package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/** The parking lot day statistics rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkingLotDayStatisticsMapper {

    List<ParkingLotStatistics> getParkingLotStatisticsByWeekAndMonth(@Param("arg0") List<Long> arg0, @Param("arg1") String arg1, @Param("arg2") String arg2);

    List<ParkingLotStatistics> getPreviousPresentVehicleCount(@Param("arg0") List<Long> arg0, @Param("arg1") Long arg1);

    void insertData(ParkingLotStatistics arg0);
}
