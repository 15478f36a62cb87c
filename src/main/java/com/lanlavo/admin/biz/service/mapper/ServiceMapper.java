package com.lanlavo.admin.biz.service.mapper;

import com.lanlavo.admin.biz.service.bean.Service;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Rows of adm_service.
 */
public interface ServiceMapper {

    /** services matching the param's non-null code, serverCode, type and status */
    List<Service> getServiceByParam(Service param);

    List<Service> findServicesByCondition(@Param("serverCode") String serverCode, @Param("category") String category,
            @Param("serviceIds") List<String> serviceIds);

    int insert(Service service);

    /** updates the service of the bean's serverCode and type */
    int update(Service service);

    /** sets status (and memo, updateTime when given) of the services of the param's serverCode and type */
    int updateServiceStatusByParam(Service param);
}
