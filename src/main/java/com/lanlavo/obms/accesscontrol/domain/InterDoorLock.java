package com.lanlavo.obms.accesscontrol.domain;

/**
 * TODO
 */
public class InterDoorLock {
}
