package com.lanlavo.obms.person.domain;

/**
 * TODO
 */
public class PersonGroup {
}
