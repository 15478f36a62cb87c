package com.lanlavo.commons.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for requests that come through the nginx in front of the program.
 */
public final class NginxUtils {

    private NginxUtils() {
    }

    /**
     * The scheme and host the client used, e.g. https://10.0.0.1:443
     */
    public static String getUrlWithScheme(HttpServletRequest request) {
        String scheme = request.getHeader("X-Forwarded-Proto");
        String host = request.getHeader("Host");
        if (StringUtil.isBlank(scheme)) {
            scheme = request.getScheme();
        }
        if (StringUtil.isBlank(host)) {
            host = request.getServerName() + ":" + request.getServerPort();
        }
        return scheme + "://" + host;
    }

    // the routes nginx proxies to: one upstream file per route under lanlavo.nginx.conf-dir, "server <ip:port>;" a line

    /** The platform's own route: the web server of this node. */
    public static void initRoute() {
        writeServers("lanlavo", new java.util.LinkedHashSet<>(java.util.Collections.singleton(
                "127.0.0.1:" + com.lanlavo.commons.constants.HotDataConsts.WEB_SERVER_PORT)));
        reload();
    }

    /** The subsystem's routes start again with the given (centre) addresses only. */
    public static void initRouteBySubsystemName(String address, String securityAddress, String routeName) {
        writeServers(routeName, new java.util.LinkedHashSet<>(java.util.Collections.singleton(address)));
        writeServers(routeName + "_ssl", new java.util.LinkedHashSet<>(java.util.Collections.singleton(securityAddress)));
        reload();
    }

    public static void addRouteBySubsystemName(String address, String securityAddress, String routeName) {
        java.util.Set<String> servers = readServers(routeName);
        java.util.Set<String> secureServers = readServers(routeName + "_ssl");
        if (servers.add(address) | secureServers.add(securityAddress)) {
            writeServers(routeName, servers);
            writeServers(routeName + "_ssl", secureServers);
            reload();
        }
    }

    public static void cancelBySubsystemName(String address, String securityAddress, String routeName) {
        java.util.Set<String> servers = readServers(routeName);
        java.util.Set<String> secureServers = readServers(routeName + "_ssl");
        if (servers.remove(address) | secureServers.remove(securityAddress)) {
            writeServers(routeName, servers);
            writeServers(routeName + "_ssl", secureServers);
            reload();
        }
    }

    /** The servers of the route, in file order. */
    public static java.util.Set<String> readServers(String routeName) {
        java.util.Set<String> servers = new java.util.LinkedHashSet<>();
        java.nio.file.Path file = routeFile(routeName);
        if (java.nio.file.Files.exists(file)) {
            try {
                for (String line : java.nio.file.Files.readAllLines(file)) {
                    line = line.trim();
                    if (line.startsWith("server ")) {
                        servers.add(line.substring(7, line.length() - 1).trim());
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return servers;
    }

    /** Moves the day's nginx access log (lanlavo.nginx.log-dir/access.log) to access_&lt;yyyyMMdd&gt;.log; keeps the last n days' name. */
    public static void changeLogName(int days) {
        java.nio.file.Path dir = java.nio.file.Paths.get(setting("lanlavo.nginx.log-dir"));
        java.nio.file.Path log = dir.resolve("access.log");
        if (!java.nio.file.Files.exists(log)) {
            return;
        }
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(
                new java.util.Date(System.currentTimeMillis() - (days - 1) * 86400000L));
        try {
            java.nio.file.Files.move(log, dir.resolve("access_" + day + ".log"),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        reload();
    }

    private static java.nio.file.Path routeFile(String routeName) {
        return java.nio.file.Paths.get(setting("lanlavo.nginx.conf-dir"), routeName + ".upstream");
    }

    private static void writeServers(String routeName, java.util.Set<String> servers) {
        StringBuilder text = new StringBuilder();
        for (String server : servers) {
            text.append("server ").append(server).append(";\n");
        }
        java.nio.file.Path file = routeFile(routeName);
        try {
            java.nio.file.Files.createDirectories(file.getParent());
            java.nio.file.Files.write(file, text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** runs lanlavo.nginx.reload-command when one is set */
    private static void reload() {
        String command = SpringContextUtils.getContext().getEnvironment().getProperty("lanlavo.nginx.reload-command", "");
        if (!command.isEmpty()) {
            try {
                new ProcessBuilder("sh", "-c", command).inheritIO().start().waitFor();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String setting(String key) {
        return SpringContextUtils.getContext().getEnvironment().getRequiredProperty(key);
    }
}
