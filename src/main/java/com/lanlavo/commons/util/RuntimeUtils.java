package com.lanlavo.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs operating system commands.
 */
public final class RuntimeUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(RuntimeUtils.class);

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

    /**
     * Runs the command and waits for its end; a command of one element is a shell command line (sh -c).
     * Returns its exit code; what it printed goes to the log.
     */
    public static int execReturnResult(String[] command) throws IOException, InterruptedException {
        String[] args = command.length == 1 ? new String[]{"/bin/sh", "-c", command[0]} : command;
        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        String output;
        try (InputStream in = process.getInputStream()) {
            output = readAll(in);
        }
        int result = process.waitFor();
        LOGGER.info("command {} ended with {}: {}", String.join(" ", command), result, output.trim());
        return result;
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
