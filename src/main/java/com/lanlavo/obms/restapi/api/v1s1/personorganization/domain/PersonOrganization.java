package com.lanlavo.obms.restapi.api.v1s1.personorganization.domain;

/**
 * TODO
 */
public class PersonOrganization {
}
