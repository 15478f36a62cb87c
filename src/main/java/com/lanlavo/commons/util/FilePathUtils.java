package com.lanlavo.commons.util;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Folders of the installation, from the settings.
 */
@Component
public class FilePathUtils {

    private static String serverPath;

    @Value("${lanlavo.server-path:${user.dir}}")
    public void setServerPath(String path) {
        FilePathUtils.serverPath = path;
    }

    /**
     * Root folder of the server installation (the bundled mysql and redis are below it).
     */
    public static String getServerPath() {
        return serverPath;
    }
}
