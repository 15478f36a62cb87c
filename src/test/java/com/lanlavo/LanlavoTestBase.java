package com.lanlavo;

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
}
