package com.lanlavo.admin.commucation.server.handler.firewall;

import com.lanlavo.admin.common.log.EnhancedLogger;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Opens the database and Redis ports of this server to the other servers of the cluster, one firewall rule per
 * server address (firewalld rich rules). The rules go to the firewall service at lanlavo.firewall.url, which
 * answers POST /query (yes or no), POST /add and POST /remove with the rule as body.
 */
@Component
public class FireWallHandler {

    private static FireWallHandler instance;

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private final RestTemplate restTemplate;

    @Value("${lanlavo.firewall.url:http://127.0.0.1:18091/firewall}")
    private String url;

    @Value("${lanlavo.firewall.db-port:3306}")
    private int dbPort;

    @Value("${lanlavo.firewall.redis-port:${spring.redis.port:6379}}")
    private int redisPort;

    public FireWallHandler() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setConnectTimeout(3000);
        factory.setReadTimeout(5000);
        restTemplate = new RestTemplate(factory);
    }

    @PostConstruct
    public void init() {
        instance = this;
    }

    public static FireWallHandler getInstance() {
        return instance;
    }

    /**
     * Lets the server at ip reach the database, unless a rule already does.
     */
    public void addIfAbsentDbRequestStrategy(String ip, String serverCode) {
        addIfAbsent(rule(ip, dbPort), serverCode);
    }

    /**
     * Lets the server at ip reach Redis, unless a rule already does.
     */
    public void addIfAbsentRedisRequestStrategy(String ip, String serverCode) {
        addIfAbsent(rule(ip, redisPort), serverCode);
    }

    public void deleteDbRequestStrategy(String ip) {
        remove(rule(ip, dbPort));
    }

    public void deleteRedisRequestStrategy(String ip) {
        remove(rule(ip, redisPort));
    }

    private String rule(String ip, int port) {
        return "rule family=\"ipv4\" source address=\"" + ip + "\" port protocol=\"tcp\" port=\"" + port
                + "\" accept";
    }

    private void addIfAbsent(String rule, String serverCode) {
        try {
            String exists = restTemplate.postForObject(url + "/query", rule, String.class);
            if ("yes".equals(null == exists ? null : exists.trim())) {
                return;
            }
            restTemplate.postForObject(url + "/add", rule, String.class);
            logger.info(String.format("firewall rule added for server %s: %s", serverCode, rule));
        } catch (RestClientException e) {
            logger.error(String.format("add firewall rule for server %s failed: %s", serverCode, rule), e);
        }
    }

    private void remove(String rule) {
        try {
            restTemplate.postForObject(url + "/remove", rule, String.class);
            logger.info("firewall rule removed: " + rule);
        } catch (RestClientException e) {
            logger.error("remove firewall rule failed: " + rule, e);
        }
    }

    /** addresses let through to the web server over HTTP, comma separated (lanlavo.firewall.tomcat-allow-ips) */
    @Value("${lanlavo.firewall.tomcat-allow-ips:}")
    private String tomcatAllowIps;

    @Value("${server.port:8443}")
    private int tomcatPort;

    public String getTomcatStrategyIp() {
        return tomcatAllowIps;
    }

    /** Lets each address of the list (comma separated) reach the web server, unless a rule already does. */
    public void updateTomcatStrategyIp(String addresses) {
        for (String ip : addresses.split(",")) {
            if (!ip.trim().isEmpty()) {
                addIfAbsent(rule(ip.trim(), tomcatPort), "tomcat");
            }
        }
    }
}
