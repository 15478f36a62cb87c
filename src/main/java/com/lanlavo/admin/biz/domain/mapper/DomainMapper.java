/*
 * Reads and updates adm_domain rows by id or by holding server, and each @Param names the
 * placeholder its mapped SQL binds. The int returned by each update is the number of rows
 * affected.
 */
package com.lanlavo.admin.biz.domain.mapper;

import com.lanlavo.admin.biz.domain.bean.Domain;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Rows of adm_domain.
 */
public interface DomainMapper {

    Domain findById(@Param("id") long id);

    List<Domain> getListByServerCode(@Param("serverCode") String serverCode);

    int updateStatus(@Param("id") long id, @Param("status") int status, @Param("offlineReason") Integer offlineReason);

    int updateServerCodeAndStatus(@Param("status") Integer status, @Param("serverCode") String serverCode,
            @Param("id") long id);
}
