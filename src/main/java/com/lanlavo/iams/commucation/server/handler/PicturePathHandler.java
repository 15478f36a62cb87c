/*
 * Rewrites comma-separated stored picture paths into http addresses of the DMS service that holds
 * them, one address per path, rejoined with commas in the same order. A path can name its service
 * with an @id@ prefix; otherwise the caller's service id, or else the device's DMS, decides. A
 * path whose service cannot be found, or has no address, comes back as stored.
 */
package com.lanlavo.iams.commucation.server.handler;

import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.iams.commucation.constants.ServiceType;
import com.lanlavo.iams.commucation.server.base.HttpService;
import com.lanlavo.iams.commucation.server.base.ServiceContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the stored picture paths of a service ("@serviceId@path", several joined by ",") into the addresses
 * clients fetch them from (http://ip:port/path of the service).
 */
public class PicturePathHandler {

    private PicturePathHandler() {
    }

    public static String handleMultiPicturePath(String deviceCode, String picturePaths, String serviceId) {
        List<String> urls = new ArrayList<>();
        for (String path : picturePaths.split(",")) {
            String id = serviceId;
            String relativePath = path;
            // An @ with no second @ after it is not a prefix, so such a path stays whole and uses
            // the default service.
            if (path.startsWith("@") && path.indexOf('@', 1) > 0) {
                id = path.substring(1, path.indexOf('@', 1));
                relativePath = path.substring(path.indexOf('@', 1) + 1);
            }
            // A null id means neither the path nor the caller named a service, so the device's DMS
            // is looked up instead. Each path does its own lookup.
            HttpService service = null == id ? ServiceContainer.getInstance()
                    .getServiceByDeviceCodeAndServiceType(ServiceType.DMS, deviceCode)
                    : ServiceContainer.getInstance().getServiceByServiceId(ServiceType.DMS, id);
            urls.add(toUrl(service, relativePath));
        }
        return String.join(",", urls);
    }

    public static String handleMultiPicturePath(HttpService service, String picturePaths) {
        List<String> urls = new ArrayList<>();
        for (String path : picturePaths.split(",")) {
            String prefix = "@" + service.getId() + "@";
            urls.add(toUrl(service, path.startsWith(prefix) ? path.substring(prefix.length()) : path));
        }
        return String.join(",", urls);
    }

    private static String toUrl(HttpService service, String relativePath) {
        // Falls back to the stored path when no service or address is known. An empty path, such
        // as the middle one of "a,,b", stays empty.
        if (null == service || relativePath.isEmpty() || null == service.getIpPorts() || service.getIpPorts().isEmpty()) {
            return relativePath;
        }
        // Only the first address of the service is used.
        IpAddressPort ipPort = service.getIpPorts().get(0);
        // Inserts a slash only when the path lacks one, so pic/1.jpg and /pic/1.jpg give the same
        // address.
        return "http://" + ipPort.getIp() + ":" + ipPort.getPort() + (relativePath.startsWith("/") ? "" : "/") + relativePath;
    }
}
