package com.lanlavo.obms.accesscontrol.service;

import com.lanlavo.obms.accesscontrol.domain.InterDoorLock;

/**
 * Interlock settings of access controllers.
 */
public interface InterDoorLockService {

    InterDoorLock getById(Long id);
}
