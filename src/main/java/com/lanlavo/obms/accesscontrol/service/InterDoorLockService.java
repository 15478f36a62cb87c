/*
 * Declares the store-and-issue contract for device interlock settings. It covers lookups by id or
 * device code, the route positions already used on a device, inserts that return the new id,
 * updates, deletions, and a push that returns a boolean.
 */
package com.lanlavo.obms.accesscontrol.service;

import java.util.List;
import com.lanlavo.obms.accesscontrol.domain.InterDoorLock;

/**
 * Interlock settings of access controllers.
 */
public interface InterDoorLockService {

    InterDoorLock getById(Long id);

    List<InterDoorLock> findByIds(List<Long> ids);

    List<InterDoorLock> getByDeviceCode(String deviceCode);

    List<Integer> getRoutePositionsByDeviceCode(String deviceCode);

    Long insertInterDoorLock(InterDoorLock interDoorLock);

    void updateInterDoorLock(InterDoorLock interDoorLock);

    void batchDeleteInterDoorLock(List<Long> ids);

    void forceDeleteInterDoorLocks(String deviceCode);

    boolean invokeInterDoorLock(InterDoorLock interDoorLock);
}
