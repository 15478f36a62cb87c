/*
 * Turns an ACDG authorization-result post into an AuthorityResponse and hands it to the
 * AuthorityResponseHandler bean. The method name in the body picks the user type: the second-level
 * method parses the user list as Authority2ndUser, any other value as Authority1stUser. The
 * handler is fetched from the Spring context on each call, not injected.
 */
package com.lanlavo.obms.commucation.server.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority1stUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.AuthorityResponse;
import com.lanlavo.obms.restapi.api.v1s1.authority.response.AuthorityResponseHandler;

/**
 * Takes the results ACDG posts for the authorizations it was sent (/ACDG/notifyAuthorizationResult,
 * {"method": "userManage.authorization1st|2nd", "params": {devId, taskId, userList}}) to AuthorityResponseHandler.
 */
@ServiceName(value = "/ACDG")
public class ACDGAuthorityController {

    @MethodName(value = "/notifyAuthorizationResult")
    public Object notifyAuthorizationResult(String body) {
        JSONObject message = JSON.parseObject(body);
        // A body without "params" leaves this null, and the getString call below then throws
        // NullPointerException.
        JSONObject params = message.getJSONObject("params");
        AuthorityResponse<?> response = new AuthorityResponse<>();
        response.setDevId(params.getString("devId"));
        response.setTaskId(params.getLong("taskId"));
        // Calling equals on the constant means a missing "method" falls to the first-level branch
        // instead of throwing.
        if (ACDGMethod.USERMANAGE_AUTHORIZATION2ND.getMethod().equals(message.getString("method"))) {
            response.setUserList(JSON.parseArray(params.getString("userList"), Authority2ndUser.class));
        } else {
            response.setUserList(JSON.parseArray(params.getString("userList"), Authority1stUser.class));
        }
        // The response is handed to the handler bean; ACDG gets a null reply whatever the handler
        // does with it.
        SpringContextUtils.getBean(AuthorityResponseHandler.class).add(response);
        return null;
    }
}
