package com.lanlavo.admin.biz.domain.mapper;

import com.lanlavo.admin.biz.domain.bean.Domain;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Cascaded domains (adm_domain).
 */
public interface DomainMapper {

    List<Domain> getListByServerCode(@Param("serverCode") String serverCode);
}
