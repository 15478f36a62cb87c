package com.lanlavo.admin.util;

import java.text.MessageFormat;
import com.lanlavo.commons.util.SpringContextUtils;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Calls to this server's video (soso) service, whose address is lanlavo.soso.url.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /** The URL of the path (urlSuffix) on the video service. */
    public static String getUrlTemplate(String urlSuffix) {
        return SpringContextUtils.getContext().getEnvironment().getProperty("lanlavo.soso.url") + urlSuffix;
    }

    /** What the video service answers to a GET of the path; a long read timeout (60 s) when hasTimeout. */
    public static String getMessageWithUrlSuffix(String urlSuffix, boolean hasTimeout) {
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(hasTimeout ? 10000 : 2000);
        requestFactory.setReadTimeout(hasTimeout ? 60000 : 5000);
        return new RestTemplate(requestFactory).getForObject(getUrlTemplate(urlSuffix), String.class);
    }

    /**
     * What the video service answers to the path of the setting key (a MessageFormat pattern, e.g.
     * device.auto.search.url.password.reset) with the arguments put in.
     */
    public static String getMessage(String key, Object[] args) {
        String pattern = SpringContextUtils.getContext().getEnvironment().getProperty(key);
        return getMessageWithUrlSuffix(MessageFormat.format(pattern, args), true);
    }

    /** The message key of an error code the video service answered (soso.error.&lt;code&gt;). */
    public static String getErrCode(String errorCode) {
        return "soso.error." + errorCode;
    }
}
