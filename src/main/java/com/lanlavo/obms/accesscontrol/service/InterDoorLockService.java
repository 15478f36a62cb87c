package com.lanlavo.obms.accesscontrol.service;

/**
 * TODO
 */
public interface InterDoorLockService {
}
