/*
 * Exercises NotifyTimeTemplate against an ADS StandInSubServer. One test stores a template and its
 * periods through JDBC and notifies by id. The other passes a TimeTemplateSummary built in memory
 * to notifyModify. Received addTimeTemplate bodies are XML, and days turns them into one segment
 * list per periodWeek so that assertions can index by day. Each test ends with
 * NotifyDeviceTest.awaitOffline so that the ADS is deregistered before the next test.
 */
package com.lanlavo.admin.commucation.server.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateCommon;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplatePeriod;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateSummary;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.commons.constants.HotDataConsts;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Time-template notices reach the online ADS: the template with seven day lists on add, its id on delete.
 */
class NotifyTimeTemplateTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void addSendsSevenDayListsFromTheTableAndDeleteSendsTheId() throws Exception {
        // The template and its periods are stored first because notifyAdd is given only the id,
        // and the assertions expect the segments from these rows.
        long id = template("i5tt" + System.nanoTime());
        // Two segments on day 1 and one on day 5; the other five days get none.
        period(id, 1, "08:00:00", "12:00:00");
        period(id, 1, "14:00:00", "18:00:00");
        period(id, 5, "09:00:00", "17:00:00");
        try (StandInSubServer ads = new StandInSubServer(communicationPort, "ADS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            new NotifyTimeTemplate().notifyAdd(id);
            // Matches on the <id> element of the XML body.
            JSONObject added = ads.awaitReceived("/addTimeTemplate", "<id>" + id + "</id>", 10);
            assertNotNull(added, "ADS got no addTimeTemplate");
            List<List<String>> days = days(added.getString("body"));
            assertEquals(7, days.size());
            // Within a day, begin-time order is also insertion order here, so this assertion does
            // not tell the two apart.
            assertEquals(Arrays.asList("08:00:00-12:00:00", "14:00:00-18:00:00"), days.get(1));
            assertEquals(Arrays.asList("09:00:00-17:00:00"), days.get(5));
            // a day without segments holds one empty segment
            assertEquals(Arrays.asList("00:00:00-00:00:00"), days.get(0));

            new NotifyTimeTemplate().notifyDelete(id);
            assertNotNull(ads.awaitReceived("/delTimeTemplate", "<id>" + id + "</id>", 10), "ADS got no delete");
            NotifyDeviceTest.awaitOffline(ads, ServiceType.ADS);
        }
    }

    @Test
    void modifyOfASummaryDeletesThenAddsItsSegments() throws Exception {
        // No row is inserted for this id; the segments the ADS gets must come from the summary
        // passed to notifyModify.
        long id = System.nanoTime() % 1000000000L;
        TimeTemplateCommon common = new TimeTemplateCommon();
        common.setId(id);
        TimeTemplatePeriod saturday = new TimeTemplatePeriod();
        saturday.setDayType(6);
        saturday.setBeginTime("10:00:00");
        saturday.setEndTime("11:30:00");
        TimeTemplateSummary summary = new TimeTemplateSummary();
        summary.setTimeTemplateCommon(common);
        summary.setTimeTemplatePeriodList(Arrays.asList(saturday));
        try (StandInSubServer ads = new StandInSubServer(communicationPort, "ADS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            new NotifyTimeTemplate().notifyModify(summary);
            // The delete and the add match the same <id>, so only their endpoints tell them apart.
            assertNotNull(ads.awaitReceived("/delTimeTemplate", "<id>" + id + "</id>", 10), "ADS got no delete");
            JSONObject added = ads.awaitReceived("/addTimeTemplate", "<id>" + id + "</id>", 10);
            assertNotNull(added, "ADS got no add");
            // dayType 6 is expected at list index 6, since days checks that periodWeek equals list
            // position.
            assertEquals(Arrays.asList("10:00:00-11:30:00"), days(added.getString("body")).get(6));
            NotifyDeviceTest.awaitOffline(ads, ServiceType.ADS);
        }
    }

    /**
     * Inserts a template of type 1 and returns the key the database generated for it; getKey
     * expects exactly one generated column.
     */
    private long template(String name) {
        GeneratedKeyHolder keys = new GeneratedKeyHolder();
        jdbcTemplate.update(connection -> {
            PreparedStatement statement = connection.prepareStatement(
                    "INSERT INTO adm_time_template (name, type) VALUES (?, 1)", Statement.RETURN_GENERATED_KEYS);
            statement.setString(1, name);
            return statement;
        }, keys);
        return keys.getKey().longValue();
    }

    private void period(long id, int dayType, String begin, String end) {
        jdbcTemplate.update("INSERT INTO adm_time_template_period (time_template_id, day_type, begin_time, end_time)"
                + " VALUES (?, ?, ?, ?)", id, dayType, begin, end);
    }

    /** the segments (begin-end) of each day list of an addTimeTemplate body, by periodWeek */
    private static List<List<String>> days(String xml) throws Exception {
        // Parses the body as UTF-8 bytes with a default DocumentBuilder.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Element info = child(root, "info").get(0);
        List<List<String>> days = new ArrayList<List<String>>();
        // Each direct <list> child of <info> is a day, and each day's own <list> children are its
        // segments.
        for (Element day : child(info, "list")) {
            // Fails unless the days come in periodWeek order 0, 1, 2 and so on, so the index in
            // the returned list equals periodWeek.
            assertEquals(String.valueOf(days.size()), child(day, "periodWeek").get(0).getTextContent());
            List<String> segments = new ArrayList<String>();
            for (Element segment : child(day, "list")) {
                segments.add(child(segment, "beginTime").get(0).getTextContent() + "-"
                        + child(segment, "endTime").get(0).getTextContent());
            }
            days.add(segments);
        }
        return days;
    }

    /**
     * Direct children only: getElementsByTagName would also return each day's nested segment
     * <list> elements.
     */
    private static List<Element> child(Element parent, String name) {
        List<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); null != node; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
