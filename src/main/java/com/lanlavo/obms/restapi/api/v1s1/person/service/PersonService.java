package com.lanlavo.obms.restapi.api.v1s1.person.service;

/**
 * TODO
 */
public interface PersonService {
}
