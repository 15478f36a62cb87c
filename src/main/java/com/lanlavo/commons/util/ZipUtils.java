package com.lanlavo.commons.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * ZIP archives.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Writes a password-protected (AES) ZIP at zipFilePath holding each file (or folder) of the map under the folder
     * the map gives it ("" for the top of the archive); names in the given encoding.
     */
    public static void creatZipFileWithPassword(String zipFilePath, String encoding, Map<File, String> files,
                                                String password) throws Exception {
        File target = new File(zipFilePath);
        if (target.exists() && !target.delete()) {
            throw new IllegalStateException("unable to replace " + zipFilePath);
        }
        try (ZipFile zipFile = new ZipFile(target, password.toCharArray())) {
            zipFile.setCharset(Charset.forName(encoding));
            for (Map.Entry<File, String> entry : files.entrySet()) {
                ZipParameters parameters = new ZipParameters();
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.AES);
                String folder = entry.getValue() == null ? "" : entry.getValue().replace('\\', '/');
                while (folder.startsWith("/")) {
                    folder = folder.substring(1);
                }
                if (!folder.isEmpty()) {
                    parameters.setRootFolderNameInZip(folder);
                }
                File file = entry.getKey();
                if (file.isDirectory()) {
                    zipFile.addFolder(file, parameters);
                } else {
                    zipFile.addFile(file, parameters);
                }
            }
        }
    }

    /**
     * Extracts the ZIP archive into the folder.
     */
    public static void unZip(File file, String destDir) throws java.io.IOException {
        try (ZipFile zipFile = new ZipFile(file)) {
            zipFile.extractAll(destDir);
        }
    }
}
