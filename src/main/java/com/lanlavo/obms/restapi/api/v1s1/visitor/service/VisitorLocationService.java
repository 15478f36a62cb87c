package com.lanlavo.obms.restapi.api.v1s1.visitor.service;

import com.lanlavo.obms.restapi.api.v1s1.visitor.domain.VisitorLocation;

import java.util.List;

/**
 * The channels where visits start or end by themselves.
 */
public interface VisitorLocationService {

    List<VisitorLocation> findAll();
}
