package com.lanlavo;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.commons.util.SpringContextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * The one set-up all tests share, so Spring starts the program once per run, against the MariaDB and Redis of .ci/run.
 */
@SpringBootTest(classes = LanlavoApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class LanlavoTestBase {

    static {
        // the push stand-ins' keys and trust store must be there before the program starts: it reads the trust store once
        try {
            if (new ProcessBuilder("bash", "stubs/push_certs.sh").inheritIO().start().waitFor() != 0) {
                throw new IllegalStateException("stubs/push_certs.sh failed");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @LocalServerPort
    protected int port;

    /** stubs/subserver.py registers as the service type, posts the body to /<type>/generalJsonTransport; its reply line */
    protected JSONObject postAsSubServer(String type, String body) throws Exception {
        org.springframework.core.env.Environment environment = SpringContextUtils.getContext().getEnvironment();
        List<String> command = List.of("python3", "stubs/subserver.py", "--port",
                environment.getProperty("lanlavo.communication.port"), "--type", type, "--server-code",
                environment.getProperty("lanlavo.server.code"), "--heartbeat", "0", "--run-seconds", "0.5",
                "--post", "/" + type + "/generalJsonTransport", body);
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        JSONObject reply = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject event = JSON.parseObject(line);
                if ("reply".equals(event.getString("event"))) {
                    reply = event;
                }
            }
        }
        process.waitFor();
        assertNotNull(reply, "no reply from the program");
        return reply;
    }
}
