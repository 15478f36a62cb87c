package com.lanlavo.ipms.v1s1.group.service;

import java.util.List;
import java.util.Set;

/**
 * The vehicles of the vehicle groups.
 */
public interface VehicleService {

    /** those of the plates that belong to a vehicle group */
    Set<String> getCarNums(List<String> carNums);

    /** whether the block-list entrance groups can take the vehicles besides those they hold */
    boolean checkBlockCountAvailable(List<com.lanlavo.ipms.v1s1.group.bean.CarSurveyBean> cars);
}
