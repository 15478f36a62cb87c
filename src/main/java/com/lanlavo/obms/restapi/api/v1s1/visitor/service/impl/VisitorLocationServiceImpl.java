/*
 * Passes the location lookup to the DAO without caching, filtering or mapping, so each call reads
 * the table again.
 */
package com.lanlavo.obms.restapi.api.v1s1.visitor.service.impl;

import com.lanlavo.obms.restapi.api.v1s1.visitor.dao.VisitorLocationDao;
import com.lanlavo.obms.restapi.api.v1s1.visitor.domain.VisitorLocation;
import com.lanlavo.obms.restapi.api.v1s1.visitor.service.VisitorLocationService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The visitor locations read from obms_visitor_location.
 */
@Service
public class VisitorLocationServiceImpl implements VisitorLocationService {

    /**
     * Injected by the container before any call is made.
     */
    @Resource
    private VisitorLocationDao visitorLocationDao;

    @Override
    public List<VisitorLocation> findAll() {
        // The DAO's list is returned exactly as given.
        return visitorLocationDao.findAll();
    }
}
