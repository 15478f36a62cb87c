/*
 * Reads and writes service rows through ServiceMapper and logs registrations to the server log
 * through ServerMapper. Each lookup builds a Service bean with only the wanted members set and
 * passes it as the query filter.
 */
package com.lanlavo.admin.biz.service.service.impl;

import com.lanlavo.admin.biz.server.mapper.ServerMapper;
import com.lanlavo.admin.biz.service.bean.Service;
import com.lanlavo.admin.biz.service.mapper.ServiceMapper;
import com.lanlavo.admin.biz.service.service.ServiceService;
import com.lanlavo.admin.common.constants.ServiceCategory;

import java.util.List;

import javax.annotation.Resource;

/**
 * Services in MariaDB.
 */
@org.springframework.stereotype.Service
public class ServiceServiceImpl implements ServiceService {

    @Resource
    private ServiceMapper serviceMapper;

    @Resource
    private ServerMapper serverMapper;

    @Override
    public List<Service> getService(String category) {
        Service param = new Service();
        // Only the type is set, so services of every server, code and status in that category come
        // back.
        param.setType(category);
        return serviceMapper.getServiceByParam(param);
    }

    @Override
    public Service getService(String code, String serverCode, ServiceCategory category) {
        Service param = new Service();
        param.setCode(code);
        param.setServerCode(serverCode);
        // category must not be null, since its code is read here; a null code or serverCode leaves
        // that member unfiltered.
        param.setType(category.getCode());
        // Gives the first match in mapper order, or null when nothing matches.
        return serviceMapper.getServiceByParam(param).stream().findFirst().orElse(null);
    }

    @Override
    public List<Service> getService(Service param) {
        return serviceMapper.getServiceByParam(param);
    }

    @Override
    public void insert(Service service) {
        serviceMapper.insert(service);
    }

    @Override
    public void update(Service service) {
        serviceMapper.update(service);
    }

    @Override
    public void updateServiceStatusByParam(Service param) {
        serviceMapper.updateServiceStatusByParam(param);
    }

    @Override
    public void addServiceLog(Service service) {
        serverMapper.insertServerLog(service.getServerCode(),
                String.format("register service: code=%s, name=%s, category=%s, ip=%s, port=%s", service.getCode(),
                        service.getName(), service.getType(), service.getIp(), service.getPort()));
    }
}
