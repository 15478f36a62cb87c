package com.lanlavo;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * The one set-up all tests share, so Spring starts the program once per run, against the MariaDB and Redis of .ci/run.
 */
@SpringBootTest(classes = LanlavoApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class LanlavoTestBase {

    @LocalServerPort
    protected int port;
}
