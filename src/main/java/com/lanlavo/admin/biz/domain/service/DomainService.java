package com.lanlavo.admin.biz.domain.service;

import com.lanlavo.admin.biz.domain.bean.Domain;

import java.util.List;

/**
 * The cascaded domains (adm_domain).
 */
public interface DomainService {

    /** the domain, null when there is none */
    Domain findById(long domainId);

    /** the domains the server holds */
    List<Domain> getListByServerCode(String serverCode);

    /** sets the online status of the domain and why it is offline */
    void updateStatus(long domainId, int status, Integer offlineReason);

    /** sets the server that holds the domain, and its status when status is not null */
    void updateServerCodeAndStatus(Integer status, String serverCode, long domainId);
}
