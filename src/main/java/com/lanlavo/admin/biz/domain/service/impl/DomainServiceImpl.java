package com.lanlavo.admin.biz.domain.service.impl;

import com.lanlavo.admin.biz.domain.service.DomainService;
import com.lanlavo.admin.biz.domain.bean.Domain;
import com.lanlavo.admin.biz.domain.mapper.DomainMapper;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The rows of adm_domain.
 */
@Service
public class DomainServiceImpl implements DomainService {

    @Resource
    private DomainMapper domainMapper;

    @Override
    public List<Domain> getListByServerCode(String serverCode) {
        return domainMapper.getListByServerCode(serverCode);
    }
}
