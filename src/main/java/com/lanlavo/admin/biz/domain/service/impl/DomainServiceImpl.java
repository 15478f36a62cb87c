/*
 * Thin service over DomainMapper: each method forwards its arguments unchanged to the mapper
 * method of the same name and keeps no state. The update methods drop the mapper's row count, so a
 * caller cannot tell from them whether any row matched the id.
 */
package com.lanlavo.admin.biz.domain.service.impl;

import com.lanlavo.admin.biz.domain.bean.Domain;
import com.lanlavo.admin.biz.domain.mapper.DomainMapper;
import com.lanlavo.admin.biz.domain.service.DomainService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The cascaded domains through DomainMapper.
 */
@Service
public class DomainServiceImpl implements DomainService {

    @Resource
    private DomainMapper domainMapper;

    @Override
    public Domain findById(long domainId) {
        return domainMapper.findById(domainId);
    }

    @Override
    public List<Domain> getListByServerCode(String serverCode) {
        return domainMapper.getListByServerCode(serverCode);
    }

    @Override
    public void updateStatus(long domainId, int status, Integer offlineReason) {
        domainMapper.updateStatus(domainId, status, offlineReason);
    }

    @Override
    public void updateServerCodeAndStatus(Integer status, String serverCode, long domainId) {
        // The argument order is status, serverCode, id, matching
        // DomainMapper.updateServerCodeAndStatus, whereas updateStatus takes the id first.
        domainMapper.updateServerCodeAndStatus(status, serverCode, domainId);
    }
}
