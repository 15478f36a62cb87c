package com.lanlavo.commons.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing readers, writers and streams.
 */
public final class ReaderWriterUtils {

    private ReaderWriterUtils() {
    }

    /**
     * Closes it, if any; a failure to close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed or broken
        }
    }
}
