package com.lanlavo.admin.biz.service.service;

import com.lanlavo.admin.biz.service.bean.Service;
import com.lanlavo.admin.common.constants.ServiceCategory;

import java.util.List;

/**
 * The services (sub-servers) registered for the servers.
 */
public interface ServiceService {

    /** services of a category (ServiceType category) */
    List<Service> getService(String category);

    /** the service with the code (null: any) of the server and category, or null */
    Service getService(String code, String serverCode, ServiceCategory category);

    /** services matching the param's non-null code, serverCode, type and status */
    List<Service> getService(Service param);

    void insert(Service service);

    /** updates the service of the bean's serverCode and type */
    void update(Service service);

    /** sets status (and memo, updateTime when given) of the services of the param's serverCode and type */
    void updateServiceStatusByParam(Service param);

    /** records in the server log that the service registered */
    void addServiceLog(Service service);
}
