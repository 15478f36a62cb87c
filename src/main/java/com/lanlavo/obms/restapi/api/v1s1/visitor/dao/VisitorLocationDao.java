/*
 * Reads every visitor location row at once, with no filter or paging.
 */
package com.lanlavo.obms.restapi.api.v1s1.visitor.dao;

import com.lanlavo.obms.restapi.api.v1s1.visitor.domain.VisitorLocation;

import java.util.List;

/**
 * The visitor locations (obms_visitor_location).
 */
public interface VisitorLocationDao {

    List<VisitorLocation> findAll();
}
