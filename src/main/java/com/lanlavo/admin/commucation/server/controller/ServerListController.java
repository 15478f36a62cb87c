package com.lanlavo.admin.commucation.server.controller;

import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.admin.commucation.server.response.base.GetServerListResponse;

import java.util.Map;

/**
 * Answers a service asking where the services of a type listen: POST /CMS/getServerList with
 * "type=<service type>[&serverCode=<server>]" replies with the GetServerListResponse XML.
 */
@ServiceName("/CMS")
public class ServerListController extends CommonServerController {

    @MethodName("/getServerList")
    public String getServerList(String body) {
        Map<String, String> params = mapConvert.convert(body, null);
        if (null == params || null == params.get("type")) {
            logger.error("get server list: no type in " + body);
            return xmlConvert.convert(new GetServerListResponse());
        }
        return generateGetServerListResponse(new GetServerListResponse(), Integer.parseInt(params.get("type")),
                params.get("serverCode"));
    }
}
