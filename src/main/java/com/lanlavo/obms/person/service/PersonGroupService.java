package com.lanlavo.obms.person.service;

/**
 * TODO
 */
public interface PersonGroupService {
}
