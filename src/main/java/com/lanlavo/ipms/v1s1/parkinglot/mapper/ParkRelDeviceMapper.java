package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDevice;
import java.util.List;

/** The park rel device rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkRelDeviceMapper {

    List<ParkRelDevice> getAll();
}
