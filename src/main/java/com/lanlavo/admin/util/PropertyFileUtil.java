package com.lanlavo.admin.util;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Keeps the registration state of each service unit of this server in a properties file (unit=registered or
 * unit=unregister), read by the cluster statistics.
 */
@Component
public class PropertyFileUtil {

    private static final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private static String serverStatFile;

    @Value("${lanlavo.server-stat-file:${java.io.tmpdir}/lanlavo/serverStat.properties}")
    public void setServerStatFile(String file) {
        PropertyFileUtil.serverStatFile = file;
    }

    /**
     * Records the state of a service unit (e.g. DMS -> registered).
     */
    public static synchronized void updateServerStat(String unit, String status) {
        File file = new File(serverStatFile);
        Properties properties = new Properties();
        try {
            if (file.exists()) {
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    properties.load(in);
                }
            } else if (null != file.getParentFile()) {
                file.getParentFile().mkdirs();
            }
            properties.setProperty(unit, status);
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                properties.store(out, "service register status");
            }
        } catch (IOException e) {
            logger.error("update server stat failed: " + file, e);
        }
    }
}
