/*
 * Extracts a RAR archive into a folder with Junrar.
 */
package com.lanlavo.admin.util;

import com.github.junrar.Junrar;
import com.github.junrar.exception.RarException;

import java.io.File;
import java.io.IOException;

/**
 * RAR archives.
 */
public final class RarUtil {

    private RarUtil() {
    }

    /**
     * Extracts the RAR archive into the folder.
     */
    public static void unRar(File file, String destDir) throws IOException {
        try {
            Junrar.extract(file, new File(destDir));
        } catch (RarException e) {
            // Wraps the RarException so callers handle only IOException yet keep its cause.
            throw new IOException(e);
        }
    }
}
