package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceRelSpace;
import java.util.List;

/** The device rel space rows of the parking part (SQL in resources/mapper/ipms). */
public interface DeviceRelSpaceMapper {

    List<DeviceRelSpace> getAll();

    List<DeviceRelSpace> getByDeviceCodes(List<String> arg0);

    List<DeviceRelSpace> getSpaceInfoByDeviceCodes(List<String> arg0);
}
