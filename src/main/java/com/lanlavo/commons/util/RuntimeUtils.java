package com.lanlavo.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Runs operating system commands.
 */
public final class RuntimeUtils {

    private RuntimeUtils() {
    }

    /**
     * Starts the command and returns at once; its output is drained so it cannot block.
     */
    public static void exec(String[] command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread drain = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                readAll(in);
            } catch (IOException e) {
                // the process ended
            }
        }, "Thread_exec_" + command[0]);
        drain.setDaemon(true);
        drain.start();
    }

    /**
     * Runs the command, waits for it to end and returns what it printed (standard output and error).
     */
    public static String syncExecReturnData(String[] command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output;
        try (InputStream in = process.getInputStream()) {
            output = readAll(in);
        }
        process.waitFor();
        return output;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString(Charset.defaultCharset().name());
    }
}
