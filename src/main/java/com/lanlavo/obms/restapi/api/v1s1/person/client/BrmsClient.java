package com.lanlavo.obms.restapi.api.v1s1.person.client;

/**
 * TODO
 */
public class BrmsClient {
}
