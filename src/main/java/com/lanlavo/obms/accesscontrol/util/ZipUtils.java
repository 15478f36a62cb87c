package com.lanlavo.obms.accesscontrol.util;

import java.io.File;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Packs the export folders of access control into password-protected zips (commons {@code ZipUtils}).
 */
public final class ZipUtils {

    private static final Logger logger = LoggerFactory.getLogger(ZipUtils.class);

    private ZipUtils() {
    }

    /**
     * Writes the folder (as the archive's top folder) into an AES-encrypted zip at zipFilePath with the password.
     * Returns the zip's path, or "" when it could not be written.
     */
    public static String compressFolder(String zipFilePath, String password, String folder) {
        try {
            com.lanlavo.commons.util.ZipUtils.creatZipFileWithPassword(zipFilePath, "UTF-8",
                Collections.singletonMap(new File(folder), ""), password);
            return zipFilePath;
        } catch (Exception e) {
            logger.error("compress folder {} into {} failed", folder, zipFilePath, e);
            return "";
        }
    }
}
