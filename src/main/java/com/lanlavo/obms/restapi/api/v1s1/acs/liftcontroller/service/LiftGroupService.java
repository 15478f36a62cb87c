package com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.service;

import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.bo.LiftGroupBo;

/**
 * Lift groups.
 */
public interface LiftGroupService {

    /** the lift group with its channels and persons */
    LiftGroupBo findDetailById(Long id);
}
