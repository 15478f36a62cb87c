package com.lanlavo.commons.util;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.util.SSLClient;
import com.lanlavo.commons.bean.CustomizedParamBean;

import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Calls of URLs, each over a connection of its own.
 */
public final class EnhancedUrlUtils {

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(EnhancedUrlUtils.class);

    private EnhancedUrlUtils() {
    }

    /**
     * Sends the request (GET, or POST with the JSON body) and waits for the reply; returns its body, null when the
     * call failed.
     */
    @SuppressWarnings("deprecation")
    public static String sendSyncMessageByShortConnect(CustomizedParamBean params) {
        HttpRequestBase request;
        if ("POST".equalsIgnoreCase(params.getMethod())) {
            HttpPost post = new HttpPost(params.getUrl());
            post.setEntity(new StringEntity(params.getBody(), ContentType.APPLICATION_JSON));
            request = post;
        } else {
            request = new HttpGet(params.getUrl());
        }
        SSLClient client = null;
        try {
            client = new SSLClient();
            return EntityUtils.toString(client.execute(request).getEntity(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            logger.error("call of " + params.getUrl() + " failed", e);
            return null;
        } finally {
            if (null != client) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
