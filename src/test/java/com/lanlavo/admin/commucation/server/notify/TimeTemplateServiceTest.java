package com.lanlavo.admin.commucation.server.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateCommon;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateInUsed;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplatePeriod;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateSummary;
import com.lanlavo.admin.biz.timetemplate.service.TimeTemplateService;
import com.lanlavo.admin.common.AtToken;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.commons.bean.CustomizedParamBean;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.EnhancedUrlUtils;
import com.lanlavo.commons.util.GlobalParamUtil;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Time templates through TimeTemplateService: list and get with localized names, save, update, delete, each change
 * reaching the online ADS and the OBMS paths (over HTTPS, on this program's own connector); OBMS names the passage
 * rules that use a template.
 */
class TimeTemplateServiceTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private TimeTemplateService timeTemplateService;

    @Test
    void listAndGetGiveTheNamesOfBuiltInTemplatesInTheRequestsLanguage() {
        // Stored with a message key as its name and type 0; the asserts below show the service
        // returns the key's text in the current locale rather than the key itself.
        long id = insert("timetemplate.default.allday", 0, "00:00:00", "23:59:59");
        try {
            // The locale is held per thread by LocaleContextHolder, so switching it between the
            // two calls shows that both get and list translate the name: Chinese for get, English
            // for the list.
            LocaleContextHolder.setLocale(Locale.CHINESE);
            assertEquals("全天", timeTemplateService.getTimeTemplateById(id).getTimeTemplateCommon().getName());
            LocaleContextHolder.setLocale(Locale.ENGLISH);
            // The list holds every template, so it is filtered down to the one inserted; get()
            // throws if that template is missing.
            TimeTemplateSummary listed = timeTemplateService.getAllTimeTemplate().stream()
                    .filter(s -> s.getTimeTemplateCommon().getId() == id).findFirst().get();
            assertEquals("All day", listed.getTimeTemplateCommon().getName());
            // The single period added by insert comes back with its end time unchanged.
            assertEquals("23:59:59", listed.getTimeTemplatePeriodList().get(0).getEndTime());
        } finally {
            // Reset before removal so a failing assertion does not leave this thread's locale
            // changed for later tests.
            LocaleContextHolder.resetLocaleContext();
            remove(id);
        }
    }

    @Test
    void saveStoresTheTemplateAndTheAdsGetsIt() throws Exception {
        // The nanoTime suffix keeps the name unique across runs, so the name-repeat refusal below
        // can only come from this test's own save.
        String name = "i5b-save-" + System.nanoTime();
        TimeTemplateSummary summary = summary(null, name, period(2, "07:00:00", "09:30:00"));
        try (StandInSubServer ads = new StandInSubServer(communicationPort, "ADS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            // saveTimeTemplate writes the rows and sets the new id on the summary's common bean,
            // which is read just below; notifyAdd is the separate step that sends the template on.
            timeTemplateService.saveTimeTemplate(summary);
            timeTemplateService.notifyAdd(summary);
            Long id = summary.getTimeTemplateCommon().getId();
            assertNotNull(id);
            assertEquals(1, jdbcTemplate.queryForObject(
                    "SELECT COUNT(*) FROM adm_time_template_period WHERE time_template_id = ? AND day_type = 2"
                            + " AND begin_time = '07:00:00'", Integer.class, id));
            // The ADS body carries the id as <id>…</id>, so matching on that tag picks this
            // template's message out of any others; the wait lasts up to 10 seconds.
            JSONObject added = ads.awaitReceived("/addTimeTemplate", "<id>" + id + "</id>", 10);
            assertNotNull(added, "ADS got no addTimeTemplate");
            assertTrue(added.getString("body").contains("07:00:00"));

            // A second template with the same name but other periods is refused, so the name alone
            // decides a repeat.
            BusinessException repeated = assertThrows(BusinessException.class,
                    () -> timeTemplateService.saveTimeTemplate(summary(null, name, period(3, "01:00:00", "02:00:00"))));
            assertEquals(ReturnCode.TimeTemplate_Name_Repeat, repeated.getReturnCode());
            NotifyDeviceTest.awaitOffline(ads, ServiceType.ADS);
            remove(id);
        }
    }

    @Test
    void saveIsRefusedAtTheMaximumOf128() {
        List<Long> filled = new ArrayList<>();
        try {
            // Only templates whose type is not 2 count toward the limit, so the fill is sized from
            // that same count: with 120 already stored the loop adds 8 and reaches 128; with 128
            // or more it adds none.
            long total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_time_template WHERE type != 2", Long.class);
            for (long i = total; i < 128; i++) {
                // Type-1 fillers, each with a unique name so that none is refused as a repeat,
                // recorded so the finally block removes exactly these.
                filled.add(insert("i5b-fill-" + System.nanoTime(), 1, "01:00:00", "02:00:00"));
            }
            BusinessException full = assertThrows(BusinessException.class, () -> timeTemplateService.saveTimeTemplate(
                    summary(null, "i5b-full-" + System.nanoTime(), period(1, "01:00:00", "02:00:00"))));
            // Once 128 counted templates exist, the service refuses with MAX_NUM and not with a
            // name or format error.
            assertEquals(ReturnCode.MAX_NUM, full.getReturnCode());
        } finally {
            // Only the fillers are removed; templates that were there before the test stay.
            filled.forEach(this::remove);
        }
    }

    @Test
    void updateReplacesTheSegmentsAndTheAdsGetsTheNewOnes() throws Exception {
        // Starts with one period on day type 1 from 08:00 to 09:00; the update below gives it a
        // new name and a single day-type-4 period.
        long id = insert("i5b-upd-" + System.nanoTime(), 1, "08:00:00", "09:00:00");
        TimeTemplateSummary summary = summary(id, "i5b-upd2-" + System.nanoTime(), period(4, "13:00:00", "15:00:00"));
        try (StandInSubServer ads = new StandInSubServer(communicationPort, "ADS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            // The database is updated first, then the ADS is notified, and then
            // updateStoragePlanAndOBMS is called with the same id.
            timeTemplateService.updateTimeTemplate(summary);
            timeTemplateService.notifyUpdate(summary);
            timeTemplateService.updateStoragePlanAndOBMS(id);
            assertEquals(summary.getTimeTemplateCommon().getName(),
                    jdbcTemplate.queryForObject("SELECT name FROM adm_time_template WHERE id = ?", String.class, id));
            // A list holding only 4 shows that the old day-1 period was replaced, not kept
            // alongside the new one.
            assertEquals(Arrays.asList(4), jdbcTemplate.queryForList(
                    "SELECT day_type FROM adm_time_template_period WHERE time_template_id = ?", Integer.class, id));
            // An update reaches the ADS as a delete of the id followed by an add carrying the new
            // times, so both messages are awaited.
            assertNotNull(ads.awaitReceived("/delTimeTemplate", "<id>" + id + "</id>", 10), "ADS got no delete");
            JSONObject added = ads.awaitReceived("/addTimeTemplate", "<id>" + id + "</id>", 10);
            assertNotNull(added, "ADS got no add");
            assertTrue(added.getString("body").contains("13:00:00"));
            NotifyDeviceTest.awaitOffline(ads, ServiceType.ADS);
        } finally {
            remove(id);
        }
    }

    @Test
    void aDefaultTemplateIsNeitherUpdatedNorDeleted() {
        // Type 0 marks a default template, which both update and delete must refuse.
        long id = insert("i5b-default-" + System.nanoTime(), 0, "00:00:00", "23:59:59");
        try {
            // Each refusal has its own return code, one for update and one for delete.
            BusinessException update = assertThrows(BusinessException.class, () -> timeTemplateService
                    .updateTimeTemplate(summary(id, "i5b-x-" + System.nanoTime(), period(1, "01:00:00", "02:00:00"))));
            assertEquals(ReturnCode.UPDATE_DEFAULT_TIME_TEMPLATE_ERROR, update.getReturnCode());
            BusinessException delete = assertThrows(BusinessException.class,
                    () -> timeTemplateService.deleteTimeTemplate(id));
            assertEquals(ReturnCode.DELETE_DEFAULT_TIME_TEMPLATE_ERROR, delete.getReturnCode());
            // The original 00:00:00 period is still there, so neither refused call changed the
            // rows.
            assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_time_template_period"
                    + " WHERE time_template_id = ? AND begin_time = '00:00:00'", Integer.class, id));
        } finally {
            remove(id);
        }
    }

    /** a request to the OBMS passage-rule paths with the A/T token the start made */
    private JSONObject obms(String path, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/obms/api/v1.1/acp" + path))
                .header("X-Subject-Token", AtToken.AT_TOKEN).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        // The body is parsed as JSON whatever the HTTP status, so the check below looks only at
        // its code field.
        JSONObject reply = JSONObject.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
        // Any code other than 1000 fails the test and shows the whole reply as the message, so
        // callers only get replies that passed this check.
        assertEquals(1000, reply.getIntValue("code"), reply.toJSONString());
        return reply;
    }

    @Test
    void deleteIsRefusedWhileAPassageRuleUsesTheTemplateElseRemovesItAndTheAdsDropsIt() throws Exception {
        long id = insert("i5b-del-" + System.nanoTime(), 1, "08:00:00", "09:00:00");
        // Two rule names with nanoTime suffixes, later compared as a set with the names the delete
        // reports.
        List<String> rules = Arrays.asList("Night Doors 1 " + System.nanoTime(), "Cleaners " + System.nanoTime());
        List<String> ruleIds = new ArrayList<>();
        for (String rule : rules) {
            // Each rule is created with this template's id as its effective time template; the id
            // OBMS returns under data.id is kept so the rules can be deleted afterward.
            ruleIds.add(obms("/passage/rule", "{\"ruleName\":\"" + rule + "\",\"ruleType\":\"1\",\"pointType\":\"1\","
                    + "\"effectiveTimeInfo\":{\"timeTemplateId\":\"" + id + "\"}}").getJSONObject("data").getString("id"));
        }
        // While rules use the template, delete returns its users instead of removing it: the names
        // come back and the row count stays 1.
        TimeTemplateInUsed inUsed = timeTemplateService.deleteTimeTemplate(id);
        // Compared as sets, so the order in which the rules are listed does not matter.
        assertEquals(new HashSet<>(rules), new HashSet<>(inUsed.getPassageRuleNames()));
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_time_template WHERE id = ?", Integer.class, id));
        // With the rules gone the template is no longer in use, so the second delete below can
        // remove it.
        obms("/passage/rule/delete/batch", "{\"ids\":" + JSONObject.toJSONString(ruleIds) + "}");
        try (StandInSubServer ads = new StandInSubServer(communicationPort, "ADS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            assertTrue(GlobalParamUtil.getTomcatHttpsIpPort().startsWith("127.0.0.1:"));
            // A null result means nothing used the template and it was removed; the ADS
            // notification is again a separate call.
            assertNull(timeTemplateService.deleteTimeTemplate(id));
            timeTemplateService.notifyDelete(id);
            // Both the template row and its periods are gone, so the delete removes the child rows
            // too.
            assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_time_template WHERE id = ?",
                    Integer.class, id));
            assertEquals(0, jdbcTemplate.queryForObject(
                    "SELECT COUNT(*) FROM adm_time_template_period WHERE time_template_id = ?", Integer.class, id));
            assertNotNull(ads.awaitReceived("/delTimeTemplate", "<id>" + id + "</id>", 10), "ADS got no delete");
            NotifyDeviceTest.awaitOffline(ads, ServiceType.ADS);
        } finally {
            // Still run here; for an id that is already deleted, both statements affect zero rows.
            remove(id);
        }
    }

    @Test
    void deleteIsRefusedWhileRecordPlansUseTheTemplate() {
        long id = insert("i5b-used-" + System.nanoTime(), 1, "08:00:00", "09:00:00");
        String channel = "i5b-chn-" + System.nanoTime();
        // A record plan row pointing at the template, keyed by a unique channel id so the finally
        // block can delete exactly this row.
        jdbcTemplate.update("INSERT INTO adm_record_plan (channel_id, plan_type, time_template_id, status)"
                + " VALUES (?, 1, ?, 1)", channel, id);
        try {
            // The in-use result lists the record plan's channel ids, and the template row is kept.
            TimeTemplateInUsed inUsed = timeTemplateService.deleteTimeTemplate(id);
            assertNotNull(inUsed);
            assertEquals(Arrays.asList(channel), inUsed.getRecordPlanChnIds());
            assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_time_template WHERE id = ?",
                    Integer.class, id));
        } finally {
            // The plan row is deleted before the template it refers to.
            jdbcTemplate.update("DELETE FROM adm_record_plan WHERE channel_id = ?", channel);
            remove(id);
        }
    }

    @Test
    void theObmsPathsAnswerOverHttpsAndRefuseAWrongToken() {
        // sendSyncMessageByShortConnect takes its target from the bean's url; here the token goes
        // in the query string, not in a header.
        CustomizedParamBean params = new CustomizedParamBean();
        // A wrong token on the validate path is answered with Token_Invalid's code.
        params.setUrl("https://" + GlobalParamUtil.getTomcatHttpsIpPort() + "/obms/api/v1.0/timeTemplate/validate/1?token=x");
        assertEquals(ReturnCode.Token_Invalid.getCode(),
                JSONObject.parseObject(EnhancedUrlUtils.sendSyncMessageByShortConnect(params)).getIntValue("code"));
        // The program's own token on the notify path answers Success, so the HTTPS connector and
        // the token check both work.
        params.setUrl("https://" + GlobalParamUtil.getTomcatHttpsIpPort() + "/obms/api/v1.0/timeTemplate/notify/1?token="
                + AtToken.AT_TOKEN);
        assertEquals(ReturnCode.Success.getCode(),
                JSONObject.parseObject(EnhancedUrlUtils.sendSyncMessageByShortConnect(params)).getIntValue("code"));
    }

    /**
     * Stores a template with a single day-type-1 period through saveAnonymousTimeTemplate and
     * returns the id that call set on the common bean; type is passed through as given, and the
     * tests above use 0 for a default template.
     */
    private long insert(String name, int type, String begin, String end) {
        TimeTemplateCommon common = new TimeTemplateCommon();
        common.setName(name);
        common.setType(type);
        TimeTemplateSummary summary = new TimeTemplateSummary();
        summary.setTimeTemplateCommon(common);
        summary.setTimeTemplatePeriodList(new ArrayList<>(Arrays.asList(period(1, begin, end))));
        timeTemplateService.saveAnonymousTimeTemplate(summary);
        return common.getId();
    }

    /**
     * Periods are deleted before the template row, so no period is left referring to a removed id;
     * an id that is absent changes nothing.
     */
    private void remove(long id) {
        jdbcTemplate.update("DELETE FROM adm_time_template_period WHERE time_template_id = ?", id);
        jdbcTemplate.update("DELETE FROM adm_time_template WHERE id = ?", id);
    }

    /**
     * Builds a type-1 summary: id is null for a new template and an existing id for an update.
     */
    private static TimeTemplateSummary summary(Long id, String name, TimeTemplatePeriod... periods) {
        TimeTemplateCommon common = new TimeTemplateCommon();
        common.setId(id);
        common.setName(name);
        common.setType(1);
        TimeTemplateSummary summary = new TimeTemplateSummary();
        summary.setTimeTemplateCommon(common);
        summary.setTimeTemplatePeriodList(Arrays.stream(periods).collect(Collectors.toList()));
        return summary;
    }

    /**
     * One time segment for a day type, with begin and end given as HH:mm:ss strings.
     */
    private static TimeTemplatePeriod period(int dayType, String begin, String end) {
        TimeTemplatePeriod period = new TimeTemplatePeriod();
        period.setDayType(dayType);
        period.setBeginTime(begin);
        period.setEndTime(end);
        return period;
    }
}
