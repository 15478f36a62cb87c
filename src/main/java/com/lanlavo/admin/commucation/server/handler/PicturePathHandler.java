package com.lanlavo.admin.commucation.server.handler;

import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns stored picture paths into the addresses clients fetch them from: a path this platform stores under the
 * address the client used, a path "@serviceId@path" kept by a DMS (a device picture) under that DMS's address.
 */
public class PicturePathHandler {

    private static final PicturePathHandler INSTANCE = new PicturePathHandler();

    public static PicturePathHandler getInstance() {
        return INSTANCE;
    }

    /** path -> URL of each stored path */
    public static Map<String, String> handlePicturePath(String urlWithScheme, List<String> paths) {
        Map<String, String> urls = new HashMap<>();
        for (String path : paths) {
            if (path != null) {
                urls.put(path, toUrl(urlWithScheme, path, null));
            }
        }
        return urls;
    }

    /** path -> URL of the paths of each device (a path without its DMS goes to the DMS of the device) */
    public Map<String, String> handlePicturePaths(String urlWithScheme, Map<String, List<String>> deviceCodePaths,
            boolean local) {
        Map<String, String> urls = new HashMap<>();
        deviceCodePaths.forEach((deviceCode, paths) -> {
            for (String path : paths) {
                urls.put(path, toUrl(urlWithScheme, path, local ? null : deviceCode));
            }
        });
        return urls;
    }

    private static String toUrl(String urlWithScheme, String path, String deviceCode) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        HttpService service = null;
        String relativePath = path;
        if (path.startsWith("@") && path.indexOf('@', 1) > 0) {
            service = ServiceContainer.getInstance().getServiceByServiceId(ServiceType.DMS.getType(),
                    path.substring(1, path.indexOf('@', 1)));
            relativePath = path.substring(path.indexOf('@', 1) + 1);
        } else if (deviceCode != null) {
            service = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(), deviceCode);
        }
        relativePath = relativePath.startsWith("/") ? relativePath : "/" + relativePath;
        if (service == null || service.getIpPorts() == null || service.getIpPorts().isEmpty()) {
            return urlWithScheme + relativePath;
        }
        IpAddressPort ipPort = service.getIpPorts().get(0);
        return "http://" + ipPort.getIp() + ":" + ipPort.getPort() + relativePath;
    }
}
