package com.lanlavo.admin.biz.grouptalk.service;

import com.lanlavo.admin.biz.grouptalk.bean.DAPocConfigResponse;
import com.lanlavo.admin.biz.grouptalk.bean.DAPocGroupInfo;
import com.lanlavo.admin.biz.grouptalk.bean.DAPocUserInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Client of the DA-POC (push-to-talk) service's REST API at lanlavo.da-poc.url (JSON):
 * GET /config answers {"serverPort": n}; POST /users takes the talk users, POST /groups the talk groups.
 */
@Service
public class DAPocRestApiService {

    private final RestTemplate restTemplate;

    @Value("${lanlavo.da-poc.url:http://127.0.0.1:18092/dapoc/v1}")
    private String url;

    public DAPocRestApiService() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setConnectTimeout(3000);
        factory.setReadTimeout(10000);
        restTemplate = new RestTemplate(factory);
    }

    /**
     * The DA-POC configuration (the port of its service).
     */
    public DAPocConfigResponse getDAPocConfigInfo() {
        return restTemplate.getForObject(url + "/config", DAPocConfigResponse.class);
    }

    /**
     * Adds the users to the DA-POC service (it keeps those it already has).
     */
    public void addUsers(List<DAPocUserInfo> users) {
        restTemplate.postForObject(url + "/users", users, String.class);
    }

    /**
     * Hands the DA-POC service all talk groups with their users.
     */
    public void notifyGroups(List<DAPocGroupInfo> groups) {
        restTemplate.postForObject(url + "/groups", groups, String.class);
    }
}
