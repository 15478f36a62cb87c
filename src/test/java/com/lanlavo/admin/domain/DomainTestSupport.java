/*
 * Provides the shared helpers for the domain tests. They insert a domain row that points at a
 * local platform process and build the JSON data that process serves: one admin user, two
 * organisations and the devices each test passes in. They also poll for results that the program
 * writes from its own threads, and read single values from the database. Subclasses are Spring
 * tests, so the injected JdbcTemplate writes to the same database the program under test uses.
 */
package com.lanlavo.admin.domain;

import static org.junit.jupiter.api.Assertions.fail;

import com.lanlavo.LanlavoTestBase;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * What the domain tests share: a domain row for a stand-in platform, its data, waiting for what the program does
 * in its own threads.
 */
abstract class DomainTestSupport extends LanlavoTestBase {

    @Resource
    protected JdbcTemplate jdbcTemplate;

    /** a domain row (status offline) for the platform at the port; its id */
    protected long insertDomain(int port, String password, int type) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        // RETURN_GENERATED_KEYS makes the driver report the new id, which the KeyHolder collects.
        jdbcTemplate.update(connection -> {
            PreparedStatement statement = connection.prepareStatement("INSERT INTO adm_domain (name, ip, port, username, "
                    + "password, type, status, server_code) VALUES (?, '127.0.0.1', ?, 'admin', ?, ?, 0, 'video#local')",
                    Statement.RETURN_GENERATED_KEYS);
            statement.setString(1, "lower platform " + port);
            statement.setInt(2, port);
            statement.setString(3, password);
            statement.setInt(4, type);
            return statement;
        }, keyHolder);
        // Reads the single generated key as the domain id.
        return keyHolder.getKey().longValue();
    }

    /** platform data: user admin with the password, organisations 001 and 001001, the devices given */
    protected static JSONObject platformData(String password, JSONObject... devices) {
        JSONObject data = new JSONObject();
        JSONObject admin = new JSONObject();
        admin.put("password", password);
        admin.put("locked", false);
        JSONObject users = new JSONObject();
        users.put("admin", admin);
        data.put("users", users);
        JSONArray orgs = new JSONArray();
        orgs.add(org("001", "Root"));
        orgs.add(org("001001", "East"));
        data.put("orgs", orgs);
        JSONArray list = new JSONArray();
        for (JSONObject device : devices) {
            list.add(device);
        }
        data.put("devices", list);
        return data;
    }

    /**
     * Each organisation gets the fixed sort value "1".
     */
    protected static JSONObject org(String code, String name) {
        JSONObject org = new JSONObject();
        org.put("orgCode", code);
        org.put("orgName", name);
        org.put("sort", "1");
        return org;
    }

    /** a device of the platform (status as given) with encoder channels 0..channels-1 */
    protected static JSONObject device(String code, String orgCode, int status, int channels) {
        JSONObject device = new JSONObject();
        device.put("deviceCode", code);
        device.put("deviceName", "device " + code);
        device.put("orgCode", orgCode);
        device.put("deviceCategory", 1);
        device.put("deviceType", "6");
        device.put("deviceIp", "10.0.0.1");
        device.put("devicePort", 37777);
        device.put("manufacturer", "1");
        device.put("status", status);
        JSONArray list = new JSONArray();
        for (int i = 0; i < channels; i++) {
            JSONObject channel = new JSONObject();
            channel.put("unitType", 1);
            channel.put("unitSeq", 0);
            channel.put("channelSeq", i);
            channel.put("channelName", code + " channel " + i);
            channel.put("gpsX", 0);
            channel.put("gpsY", 0);
            list.add(channel);
        }
        device.put("channels", list);
        return device;
    }

    /**
     * Checks the condition every 100 ms for up to 20 seconds. The condition is tested before the
     * deadline, so one that turns true late still passes. fail throws, which ends the loop.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for: " + what);
            }
            Thread.sleep(100);
        }
    }

    /**
     * Reads the first column of the first row, or null when no row matches, so absent rows can be
     * asserted without an exception.
     */
    protected Integer queryInt(String sql, Object... args) {
        List<Integer> values = jdbcTemplate.queryForList(sql, Integer.class, args);
        return values.isEmpty() ? null : values.get(0);
    }

    protected String queryString(String sql, Object... args) {
        List<String> values = jdbcTemplate.queryForList(sql, String.class, args);
        return values.isEmpty() ? null : values.get(0);
    }
}
