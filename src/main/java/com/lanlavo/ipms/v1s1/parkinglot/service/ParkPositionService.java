package com.lanlavo.ipms.v1s1.parkinglot.service;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import java.util.List;

/** The park position service of the parking part. */
public interface ParkPositionService {

    void addParkPosition(ParkPosition arg0);

    List<ParkPosition> getSimpleParkPositionList(long arg0, Long arg1, String arg2);

    ParkPosition getSimplePosition(Long id);
}
