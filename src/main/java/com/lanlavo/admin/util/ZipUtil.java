/*
 * Extracts a 7z archive into a folder with Commons Compress, reading entries in archive order and
 * overwriting files that already exist.
 */
package com.lanlavo.admin.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

/**
 * 7z archives.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Extracts the 7z archive into the folder (entries that would leave it are skipped).
     */
    public static void un7z(File file, String destDir) throws IOException {
        // Canonical form resolves .. and links, so the containment check below compares real
        // paths.
        File dest = new File(destDir).getCanonicalFile();
        try (SevenZFile sevenZFile = new SevenZFile(file)) {
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File out = new File(dest, entry.getName()).getCanonicalFile();
                // An entry such as ../x resolves outside dest and is skipped without an error.
                if (!out.toPath().startsWith(dest.toPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive may list a file before, or
                // without, its folder entry.
                out.getParentFile().mkdirs();
                try (InputStream in = sevenZFile.getInputStream(entry)) {
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
