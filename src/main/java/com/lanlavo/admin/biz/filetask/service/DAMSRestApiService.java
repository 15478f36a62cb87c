package com.lanlavo.admin.biz.filetask.service;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.constants.HotDataConsts;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Client of the DAMS (file resource management of the DA-BSID base stations) REST API at lanlavo.dams.url (JSON):
 * POST /fileResource/online with {"serverCode": ...} tells it the file resources of this server are online again.
 */
@Service
public class DAMSRestApiService {

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private final RestTemplate restTemplate;

    @Value("${lanlavo.dams.url:http://127.0.0.1:18093/dams/v1}")
    private String url;

    public DAMSRestApiService() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setConnectTimeout(3000);
        factory.setReadTimeout(10000);
        restTemplate = new RestTemplate(factory);
    }

    /**
     * The DA-BSID service of this server came online: DAMS brings its file resources online.
     */
    public void fileResourceOnlineHand() {
        try {
            String result = restTemplate.postForObject(url + "/fileResource/online",
                    Collections.singletonMap("serverCode", HotDataConsts.CURRENT_VIDEO_CODE), String.class);
            logger.info("file resource online handled by DAMS: " + result);
        } catch (RestClientException e) {
            logger.error("file resource online handle by DAMS failed", e);
        }
    }
}
