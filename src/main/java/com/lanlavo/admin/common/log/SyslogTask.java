/*
 * Reads yesterday's rows of adm_server_log through the JdbcTemplate and sends each as one UDP
 * datagram to the configured syslog host and port.
 */
package com.lanlavo.admin.common.log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Sends the previous day's server log rows (adm_server_log) to the syslog server (UDP, lanlavo.syslog.host/port);
 * nothing is sent while no syslog server is set.
 */
@Component
public class SyslogTask {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.syslog.host:}")
    private String host;

    @Value("${lanlavo.syslog.port:514}")
    private int port;

    public void syslogTaskWork() {
        // The host defaults to empty, so without lanlavo.syslog.host the task returns before
        // touching the database.
        if (host.isEmpty()) {
            return;
        }
        LocalDate today = LocalDate.now();
        // The window is half-open in the system zone: run at any time on day D, it takes rows from
        // D-1 00:00 inclusive to D 00:00 exclusive.
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(
                "SELECT server_code, content, create_time FROM adm_server_log WHERE create_time >= ? AND create_time < ?",
                Timestamp.from(today.minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant()),
                Timestamp.from(today.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // One socket serves all rows and is closed by try-with-resources; an exception on any row
        // ends the loop, leaving later rows unsent.
        try (DatagramSocket socket = new DatagramSocket()) {
            InetAddress address = InetAddress.getByName(host);
            for (Map<String, Object> row : rows) {
                // Each line is the syslog priority prefix, the row's time, the name lanlavo, the
                // server code and the content, in UTF-8.
                byte[] data = ("<14>" + row.get("create_time") + " lanlavo " + row.get("server_code") + ": "
                        + row.get("content")).getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(data, data.length, address, port));
            }
            logger.info("server logs sent to syslog: " + rows.size());
        } catch (Exception e) {
            logger.error("syslog transfer failed", e);
        }
    }
}
