package com.lanlavo;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonBizService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The one set-up all tests share, so Spring starts the program once per run, against the MariaDB and Redis of .ci/run.
 */
@SpringBootTest(classes = LanlavoApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class LanlavoTestBase {

    static {
        // the push stand-ins' keys and trust store must be there before the program starts: it reads the trust store once
        try {
            // waitFor blocks until the script ends, and a non-zero exit throws. Because this runs
            // in a static initializer, a failure stops the class from loading, so every subclass
            // fails before Spring starts.
            if (new ProcessBuilder("bash", "stubs/push_certs.sh").inheritIO().start().waitFor() != 0) {
                throw new IllegalStateException("stubs/push_certs.sh failed");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @LocalServerPort
    protected int port;

    /** a login token of the user, stored where the login stores it (the token cache) */
    public static String login(long userId, String userName) {
        TokenInfo info = new TokenInfo();
        // A random token keeps tokens from different tests apart in the one shared token hash.
        info.setToken("t-" + UUID.randomUUID());
        info.setUserId(userId);
        info.setUserName(userName);
        // The token is the hash key, so the program finds this entry by the token string alone.
        SpringContextUtils.getBean(RedisUtil.class).hSet(CacheName.TOKEN.getName(), info.getToken(), info);
        return info.getToken();
    }

    /** stubs/subserver.py registers as the service type, posts the body to /<type>/generalJsonTransport; its reply line */
    protected JSONObject postAsSubServer(String type, String body) throws Exception {
        org.springframework.core.env.Environment environment = SpringContextUtils.getContext().getEnvironment();
        List<String> command = List.of("python3", "stubs/subserver.py", "--port",
                environment.getProperty("lanlavo.communication.port"), "--type", type, "--server-code",
                environment.getProperty("lanlavo.server.code"), "--heartbeat", "0", "--run-seconds", "0.5",
                "--post", "/" + type + "/generalJsonTransport", body);
        // Errors go to the test's own output. Standard output is read to its end below before
        // waitFor, so the child never blocks on a full pipe.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        JSONObject reply = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8))) {
            String line;
            // Every line is parsed, unlike startSubServer, which skips lines not starting with
            // "{". When several reply events come, the last one is kept.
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

    /**
     * Starts python3 stubs/subserver.py with the options from the project folder (its errors go to the test's) and
     * hands each JSON line it prints to lines, on a reader thread, until it stops.
     */
    public static Process startSubServer(Consumer<String> lines, String... options) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList("python3", "stubs/subserver.py"));
        command.addAll(Arrays.asList(options));
        // Runs from the project folder, so the relative stubs/subserver.py path resolves.
        Process process = new ProcessBuilder(command).directory(new File(System.getProperty("user.dir")))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    // Only JSON-object lines reach the consumer. Any other output is dropped.
                    if (line.startsWith("{")) {
                        lines.accept(line);
                    }
                }
            } catch (Exception e) {
                // the stand-in stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        return process;
    }

    /** Asks a stubs/subserver.py to close its connection and end; destroys it when it has not ended within 5 s. */
    public static void closeSubServer(Process process) throws InterruptedException {
        // Closing the stream after the word also gives the script end of input. A write to a
        // process that already ended is ignored.
        try (OutputStream out = process.getOutputStream()) {
            out.write("close\n".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // already gone
        }
        // The process is only destroyed after 5 s of grace.
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroy();
        }
    }

    /** Whether the condition holds within the seconds given, asked every half second. */
    protected static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The multiplication is done in long. With seconds 0, only the final check below runs.
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < deadline) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(500);
        }
        // One last check after the deadline, so a condition that came true during the last sleep
        // still counts.
        return condition.getAsBoolean();
    }

    /** The next event of a stand-in within the seconds given; fails when none came. */
    protected static JSONObject next(BlockingQueue<JSONObject> events, int seconds) throws InterruptedException {
        // poll gives null on timeout, which fails here.
        JSONObject e = events.poll(seconds, TimeUnit.SECONDS);
        assertNotNull(e, "no event from the stand-in");
        return e;
    }

    /** The number a COUNT query gives on the program's database. */
    protected static int count(String sql, Object... args) {
        // queryForObject needs exactly one row. A COUNT always gives one.
        return SpringContextUtils.getContext().getBean(JdbcTemplate.class).queryForObject(sql, Integer.class, args);
    }

    /** An obms person (its name its id, access type 1) added through the person service, as persons come in. */
    protected static void addPerson(String personId, String orgCode) {
        Person person = new Person();
        person.setPersonId(personId);
        person.setPersonName(personId);
        person.setOrgCode(orgCode);
        person.setAccessType(1);
        SpringContextUtils.getBean(PersonBizService.class).addPerson(person, null);
    }
}
