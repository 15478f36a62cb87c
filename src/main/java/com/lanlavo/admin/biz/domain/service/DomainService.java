package com.lanlavo.admin.biz.domain.service;

import com.lanlavo.admin.biz.domain.bean.Domain;

import java.util.List;

/**
 * Cascaded domains.
 */
public interface DomainService {

    List<Domain> getListByServerCode(String serverCode);
}
