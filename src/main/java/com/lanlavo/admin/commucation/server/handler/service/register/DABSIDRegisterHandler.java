/*
 * Registers the DA_BSID service for the current video code and then starts file resource online
 * handling in the background. registerToServer builds an online HttpService entry with one IP and
 * port and the current time, and looks up any entry already held in the ServiceContainer singleton
 * for that type and code. If one exists, it removes it by its session, then registers the new
 * entry. Only after that does it submit the resource task to BSID_STATUS_POOL, so the caller does
 * not wait for it.
 */
package com.lanlavo.admin.commucation.server.handler.service.register;

import com.lanlavo.admin.biz.filetask.service.DAMSRestApiService;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.commons.constants.HotDataConsts;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DABSIDRegisterHandler extends ServiceRegisterHandler {

    /**
     * Used only inside the background task submitted by registerToServer.
     */
    @Autowired
    private DAMSRestApiService damsRestApiService;

    @Override
    protected boolean accept(ServiceType serviceType) {
        // Compares enum constants by identity, so a null service type simply returns false.
        return ServiceType.DA_BSID == serviceType;
    }

    private HttpService buildHttpService(Integer onlineStatus, String ip, Integer port) {
        // The type, IP and current video code passed here are also the keys that registerToServer
        // uses to find an earlier entry to replace.
        HttpService httpService = new HttpService(ServiceType.DA_BSID.getType(), ip, HotDataConsts.CURRENT_VIDEO_CODE);
        //设置Service Unit
        httpService.setType(ServiceType.DA_BSID.getType());
        httpService.setUnit(ServiceType.DA_BSID.getName());
        // The endpoint list always holds exactly one entry, built from the given IP and port.
        List<IpAddressPort> ipAddressPorts = new ArrayList<IpAddressPort>();
        ipAddressPorts.add(new IpAddressPort(ip, port));
        httpService.setIpPorts(ipAddressPorts);
        //设置service在线状态
        httpService.setOnlineStatus(onlineStatus);
        httpService.setLastDate(new Date());
        return httpService;
    }

    /**
     * 注册DA_BSID服务，并异步处理文件资源上线
     */
    public void registerToServer(String ip ,int port) {
        // 构造ServiceBean
        HttpService httpService = buildHttpService( OnlineStatus.ONLINE_STATUS.getStatus(),ip,port);
        // 获取当前指定类型的服务
        HttpService serviceBean = ServiceContainer.getInstance()
                .getServiceByServerCode(ServiceType.DA_BSID.getType(), HotDataConsts.CURRENT_VIDEO_CODE);
        //已存在同类服务时先删除
        if (null != serviceBean) {
            // The old entry is removed by its session before the new one is registered, so the
            // container is not left holding both entries for the same type and code.
            ServiceContainer.getInstance().removeService(serviceBean.getSession());
        }
        registerService(httpService);
        // The resource task runs on the BSID pool thread after registration has finished, so the
        // service is already registered when it starts.
        ThreadPoolUtils.BSID_STATUS_POOL.submit(()->{
            damsRestApiService.fileResourceOnlineHand();
        });

    }

}
