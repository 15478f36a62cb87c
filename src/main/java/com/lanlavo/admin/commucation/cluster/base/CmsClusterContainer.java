package com.lanlavo.admin.commucation.cluster.base;

import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.Collections;

/**
 * The cluster as a sub-server sees it: the centre's communication server, which this program's notices to the
 * centre go to (lanlavo.server.center-ip, lanlavo.cluster.center-communication-port).
 */
public final class CmsClusterContainer {

    private static final CmsClusterContainer INSTANCE = new CmsClusterContainer();

    private CmsClusterContainer() {
    }

    public static CmsClusterContainer getInstance() {
        return INSTANCE;
    }

    /**
     * The centre as a service this program sends requests to.
     */
    public HttpService getHttpService() {
        Integer port = SpringContextUtils.getContext().getEnvironment().getProperty(
                "lanlavo.cluster.center-communication-port", Integer.class,
                SpringContextUtils.getContext().getEnvironment().getProperty("lanlavo.communication.port",
                        Integer.class));
        HttpService service = new HttpService(ServiceType.CMS_CLIENT.getType(), HotDataConsts.WEB_CENTER_IP,
                HotDataConsts.CURRENT_VIDEO_CODE);
        service.setServiceName("CMS(" + HotDataConsts.WEB_CENTER_IP + ")");
        service.setIpPorts(Collections.singletonList(new IpAddressPort(HotDataConsts.WEB_CENTER_IP, port)));
        return service;
    }
}
