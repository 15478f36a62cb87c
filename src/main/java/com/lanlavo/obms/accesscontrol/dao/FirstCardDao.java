package com.lanlavo.obms.accesscontrol.dao;

/**
 * TODO
 */
public interface FirstCardDao {
}
