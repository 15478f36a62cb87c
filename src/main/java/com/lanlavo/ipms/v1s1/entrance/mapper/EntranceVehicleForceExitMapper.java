package com.lanlavo.ipms.v1s1.entrance.mapper;

/** The entrance vehicle force exit rows of the parking part (SQL in resources/mapper/ipms). */
public interface EntranceVehicleForceExitMapper {
}
