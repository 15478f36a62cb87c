package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A parking entrance vehicle record condition of the parking configuration. */
public class ParkingEntranceVehicleRecordCondition {
}
