/*
 * Runs the visitor service against the real database, caches and Redis. Each test writes its own
 * rows, tagged with a nanoTime stamp in names, ids and card numbers, and removes them in a finally
 * block. Builder helpers assemble persons and visitors, config upserts settings rows, and
 * insertKey and putDevice add rows that later steps look up by key or through the device cache.
 * Most tests run validVisitor on a VisitorXO first, then save, update or delete, and check the
 * tables, the card-number cache and the captured log lines. QR codes are decrypted with qrContent,
 * and exports are unzipped and read back as workbooks.
 */
package com.lanlavo.obms.visitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.util.EncryptionUtils;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.obms.log.LogProcessor;
import com.lanlavo.obms.person.domain.PersonDoorRight;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Fingerprint;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonService;
import com.lanlavo.obms.restapi.api.v1s1.visitor.domain.VisitorParameters;
import com.lanlavo.obms.visitor.domain.Visitor;
import com.lanlavo.obms.visitor.service.VisitorService;
import com.lanlavo.obms.visitor.vo.VisitorCountVo;
import com.lanlavo.obms.visitor.xo.ExportVisitorRecordsXO;
import com.lanlavo.obms.visitor.xo.VisitorAuthInfoXO;
import com.lanlavo.obms.visitor.xo.VisitorXO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import net.lingala.zip4j.ZipFile;
import org.apache.commons.codec.binary.Base64;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Visitors, called as the visitor REST layer would call the service (no controller is in the files): checked
 * with the default rights, added with the visitor's person, updated, deleted into the history; the QR code, counts,
 * the automatic visit/leave channels and the visitor-record export as a zip; operation logs written.
 */
class VisitorServiceTest extends LanlavoTestBase {

    @Resource
    private VisitorService visitorService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private PersonService personService;

    /**
     * A second service named VisitorService from the admin package; this one is used only to ask
     * which visitors use a device.
     */
    @Resource
    private com.lanlavo.admin.biz.visitor.service.VisitorService adminVisitorService;

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * Used only to rebuild the device cache after putDevice writes a device row, so the service
     * can see devices added by the test.
     */
    @Resource
    private com.lanlavo.admin.biz.device.service.DeviceManagerService deviceManagerService;

    @Resource
    private com.lanlavo.obms.restapi.api.v1s1.person.service.PersonBizService personBizService;

    /**
     * JUnit 5 builds a new instance for each test method by default, so each test gets its own
     * stamp. That keeps rows, card numbers and file names from clashing with earlier runs or other
     * tests.
     */
    private final String stamp = String.valueOf(System.nanoTime());

    /**
     * Upserts one settings row keyed by id. The value is bound twice: once for the INSERT and once
     * for the ON DUPLICATE KEY UPDATE branch, so a second call with the same id overwrites the
     * first.
     */
    private void config(int type, String value) {
        jdbcTemplate.update("INSERT INTO iams_config (id, config_par1) VALUES (?, ?) ON DUPLICATE KEY UPDATE config_par1 = ?",
            type, value, value);
    }

    /**
     * Builds a person with exactly one card and one door right of node type 1 on the given
     * channel. The card list is a mutable ArrayList, while the rights list is an immutable
     * singleton.
     */
    private Person person(String personId, String cardNo, String doorChannel) {
        Person person = new Person();
        person.setPersonId(personId);
        person.setPersonName("visitor " + personId);
        person.setOrgCode("org19v-" + stamp);
        person.setAccessType(1);
        Card card = new Card();
        card.setCardNo(cardNo);
        person.setCards(new ArrayList<>(Collections.singletonList(card)));
        PersonDoorRight right = new PersonDoorRight();
        right.setNodeCode(doorChannel);
        right.setNodeType(1);
        person.setPersonDoorRights(Collections.singletonList(right));
        return person;
    }

    /**
     * A person with only id, name and organisation: no cards, rights or fingerprints. Used where
     * only the visitor row matters, or where the service is expected to supply a card itself.
     */
    private Person bare(String personId) {
        Person person = new Person();
        person.setPersonId(personId);
        person.setPersonName(personId);
        person.setOrgCode("org19v-" + stamp);
        return person;
    }

    /**
     * The telephone number is "555" plus the last four digits of the stamp. The expected arrival
     * time is a fixed epoch-millisecond value, so saving never depends on the clock.
     */
    private Visitor visitor(String name, int status, Person person) {
        Visitor visitor = new Visitor();
        visitor.setVisitorName(name);
        visitor.setVisitedName("host " + stamp);
        visitor.setVisitedOrgName("org " + stamp);
        visitor.setTel("555" + stamp.substring(stamp.length() - 4));
        visitor.setStatus(status);
        visitor.setExpectArrivalTimeUTC(1_700_000_000_000L);
        visitor.setPerson(person);
        return visitor;
    }

    @Test
    void visitorCheckedAddedUpdatedAndDeleted() {
        // Captures every event logged through LogProcessor's logger, so the operation-log lines
        // for add, update and delete can be checked at the end. The appender is detached in the
        // finally block so it does not outlive the test.
        ListAppender<ILoggingEvent> logs = new ListAppender<>();
        logs.start();
        Logger logLogger = (Logger) LoggerFactory.getLogger(LogProcessor.class);
        logLogger.addAppender(logs);
        String device = "vdev19" + stamp;
        String door = device + "$7$0$1";
        String vto = device + "$7$0$9";
        try {
            jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type) VALUES (?, ?, 8, 1)",
                device, "visitor door " + stamp);
            // Three default rights: the door (type 1) and door station (type 2) of the device
            // inserted above, plus a type-1 channel whose device has no adm_dev row. The
            // validVisitor call below is expected to drop that last one.
            jdbcTemplate.update("INSERT INTO obms_visitor_default_right (channel_id, type) VALUES (?, 1), (?, 2), (?, 1)",
                door, vto, "gone19" + stamp + "$7$0$1");
            config(161, "1");

            // the client's visitor without rights gets the default door; the door station goes (no SIP id), so does
            // the right of a device the platform no longer has
            VisitorXO xo = new VisitorXO();
            xo.setVisitorName("  Vic " + stamp + " ");
            xo.setVisitedName(" host ");
            xo.setStatus("1");
            // Null personId and userId and a false last argument stand for a new visitor entered
            // directly rather than through an app user. On success the XO is changed in place:
            // names trimmed, rights filled from the defaults.
            assertEquals(ReturnCode.Success, visitorService.validVisitor(xo, null, null, false));
            assertEquals("Vic " + stamp, xo.getVisitorName());
            assertTrue(xo.getRightInfo().getAcsChannelIds().contains(door));
            assertFalse(xo.getRightInfo().getAcsChannelIds().contains("gone19" + stamp + "$7$0$1"));
            assertTrue(xo.getRightInfo().getVtoChannelIds().isEmpty());
            // Both stored rows of the device are still returned here, although the door-station
            // channel was left out of the visitor's rights. The filtering only affects the XO, not
            // the default-right table.
            assertEquals(2, visitorService.getVisitorDefaultRightsByDeviceCode(device).size());

            String personId = "v19" + stamp;
            String cardNo = "A" + stamp.substring(stamp.length() - 7);
            // The door channel comes from the rights validVisitor just filled in. This ties the
            // saved door right to the default found in the table, which the door-right count below
            // then checks.
            Visitor visitor = visitor(xo.getVisitorName(), 1, person(personId, cardNo, xo.getRightInfo().getAcsChannelIds().get(0)));
            visitorService.saveVisitor(visitor);
            assertEquals(personId, visitor.getPersonId());
            assertEquals(1, count("SELECT COUNT(*) FROM obms_visitor WHERE person_id = ? AND visitor_name = ?", personId, visitor.getVisitorName()));
            assertEquals(1, count("SELECT COUNT(*) FROM obms_person WHERE person_id = ?", personId));
            assertEquals(1, count("SELECT COUNT(*) FROM obms_person_door_right WHERE person_id = ? AND node_code = ?", personId, door));
            // Saving registers the card in the card-number cache, mapping card number to person
            // id. The update and delete steps later check that this entry is removed.
            assertEquals(personId, CacheManager.getInstance().getCache(CacheName.ACCESS_CARD_NUM_PERSONID).get(cardNo));
            // the device's usage (asked before the device is deleted) names the visitor
            assertEquals(List.of(visitor.getVisitorName()), adminVisitorService.getVisitorUsageInfo(device).getVisitorNames());

            // a second visitor with the same card is refused
            VisitorXO same = new VisitorXO();
            same.setVisitorName("Other");
            same.setVisitedName("host");
            same.setStatus("0");
            VisitorAuthInfoXO auth = new VisitorAuthInfoXO();
            auth.setCardNo(cardNo);
            same.setAuthInfo(auth);
            assertEquals(ReturnCode.CARD_NUM_REPEAT, visitorService.validVisitor(same, null, null, false));
            // ... but the visitor's own card passes its update
            assertEquals(ReturnCode.Success, visitorService.validVisitor(same, personId, null, false));

            Visitor stored = visitorService.findByPersonId(personId);
            String newCard = "B" + stamp.substring(stamp.length() - 7);
            stored.setPerson(person(personId, newCard, door));
            // The update gets both the new person (with a replacement card) and the person as
            // loaded from the database by findPersonByIds. The assertions that follow show that
            // the old card row and its cache entry are removed.
            stored.setDbPerson(personService.findPersonByIds(List.of(personId), 1).get(0));
            stored.setTel("777");
            visitorService.updateVisitor(stored);
            assertEquals(1, count("SELECT COUNT(*) FROM obms_visitor WHERE person_id = ? AND tel = '777'", personId));
            assertEquals(1, count("SELECT COUNT(*) FROM obms_person_card WHERE person_id = ? AND card_no = ?", personId, newCard));
            assertNull(CacheManager.getInstance().getCache(CacheName.ACCESS_CARD_NUM_PERSONID).get(cardNo));

            // Deleting moves the visitor into obms_visitor_history_record with its last values:
            // the tel of 777 set by the update, the same visitor id, and a positive record time.
            // It also removes the person and the new card's cache entry.
            visitorService.deleteVisitor(visitorService.findByPersonId(personId));
            assertEquals(0, count("SELECT COUNT(*) FROM obms_visitor WHERE person_id = ?", personId));
            assertEquals(0, count("SELECT COUNT(*) FROM obms_person WHERE person_id = ?", personId));
            assertEquals(1, count("SELECT COUNT(*) FROM obms_visitor_history_record WHERE person_id = ? AND visitor_id = ?"
                + " AND tel = '777' AND record_time_utc > 0", personId, stored.getVisitorId()));
            assertNull(CacheManager.getInstance().getCache(CacheName.ACCESS_CARD_NUM_PERSONID).get(newCard));

            // Formatted messages from every captured event. The first anyMatch prints the whole
            // list on failure, to show which log line was missing.
            List<String> lines = logs.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList());
            assertTrue(lines.stream().anyMatch(l -> l.contains("VISITOR_ADD SUCCESS") && l.contains("add visitor Vic " + stamp)), lines.toString());
            assertTrue(lines.stream().anyMatch(l -> l.contains("VISITOR_UPDATE SUCCESS") && l.contains("Vic " + stamp)));
            assertTrue(lines.stream().anyMatch(l -> l.contains("VISITOR_DELETE SUCCESS") && l.contains("Vic " + stamp)));

            // Removes both default-right rows of the device, the door and the door station. The
            // row for the device with no adm_dev entry stays until the finally block.
            visitorService.deleteDefaultRightsByDeviceCode(device);
            assertEquals(0, visitorService.getVisitorDefaultRightsByChannelIds(List.of(door, vto)).size());
        } finally {
            logLogger.detachAppender(logs);
            jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code = ?", device);
            // The LIKE pattern matches any channel id containing "19", the stamp and a dollar
            // sign, so it catches the door, the door station and the row for the device with no
            // adm_dev entry. The dollar sign has no special meaning in LIKE.
            jdbcTemplate.update("DELETE FROM obms_visitor_default_right WHERE channel_id LIKE ?", "%19" + stamp + "$%");
        }
    }

    @Test
    void refusedVisitors() {
        // Each step fixes the previous failure and introduces or clears the next one. Changing the
        // order of these steps would make a different check report the error.
        VisitorXO xo = new VisitorXO();
        xo.setVisitorName("Eve");
        xo.setVisitedName("host");
        xo.setStatus("1");
        xo.setEmail("not-an-address");
        // A value with no @ is refused with PARAMETER_ILLEGAL before any card is looked at. The
        // next step sets a valid address with spaces around it, which the final assertion shows
        // being trimmed.
        assertEquals(ReturnCode.PARAMETER_ILLEGAL, visitorService.validVisitor(xo, null, null, false));
        xo.setEmail(" eve@example.com ");
        VisitorAuthInfoXO auth = new VisitorAuthInfoXO();
        auth.setSipId("room 1");
        xo.setAuthInfo(auth);
        assertEquals(ReturnCode.PARAMETER_ILLEGAL, visitorService.validVisitor(xo, null, null, false));
        // A SIP id with a space is refused, while one made of digits separated by # passes. The
        // card number and passport card number are then set equal, so the duplicate check fires
        // even though neither is stored anywhere.
        auth.setSipId("1#2#101");
        auth.setCardNo("C" + stamp);
        auth.setPassportCardNo("C" + stamp);
        assertEquals(ReturnCode.CARD_NUM_REPEAT, visitorService.validVisitor(xo, null, null, false));
        auth.setPassportCardNo(null);
        // With the card clash cleared, status "2" is refused but status "0" is accepted. In the
        // first test status "1" was accepted for a visitor entered directly.
        xo.setStatus("2");
        assertEquals(ReturnCode.PARAMETER_ILLEGAL, visitorService.validVisitor(xo, null, null, false));
        xo.setStatus("0");
        assertEquals(ReturnCode.Success, visitorService.validVisitor(xo, null, null, false));
        assertEquals("eve@example.com", xo.getEmail());
    }

    /** the QR code's content: the time (seconds UTC, hexadecimal) and the card number */
    private static String qrContent(String qrcode) throws Exception {
        // The key string's bytes are used directly as the AES key. The IV is their first 16 bytes,
        // so the key string must give at least 16 bytes.
        byte[] key = EncryptionUtils.getAesKey().getBytes();
        // OFB turns AES into a stream cipher, so with NoPadding the plaintext has exactly as many
        // bytes as the Base64-decoded ciphertext.
        Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        byte[] plain = cipher.doFinal(Base64.decodeBase64(qrcode));
        // Each byte becomes two uppercase hex digits. Because the card numbers here are themselves
        // hex digits, the dump of their raw bytes ends with the card number as written. Example:
        // the card bytes AC 12 34 56 dump as AC123456.
        StringBuilder hex = new StringBuilder();
        for (byte b : plain) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    void qrCodeIsTheAesOfTimeAndFreeCard() throws Exception {
        // Whole seconds, taken before the call, as the lower bound for the time inside the code.
        long before = System.currentTimeMillis() / 1000;
        Map<String, String> code = visitorService.generateQRCode();
        String cardNo = code.get("passportCardNo");
        // The free card number is "AC" followed by six uppercase hex digits, and no card row holds
        // it yet.
        assertTrue(cardNo.matches("AC[0-9A-F]{6}"), cardNo);
        assertEquals(0, count("SELECT COUNT(*) FROM obms_person_card WHERE card_no = ?", cardNo));
        String hex = qrContent(code.get("qrcode"));
        assertTrue(hex.endsWith(cardNo), hex);
        // Whatever precedes the card number is the time in hex seconds. Example: a prefix of
        // 6553F100 parses to 1700000000. The upper bound allows one extra second in case the clock
        // ticks past a second boundary during the call.
        long utc = Long.parseLong(hex.substring(0, hex.length() - cardNo.length()), 16);
        assertTrue(utc >= before && utc <= System.currentTimeMillis() / 1000 + 1);
    }

    /**
     * Runs one INSERT with positional arguments, bound from index 1, and returns the single
     * generated key. GeneratedKeyHolder.getKey fails when a statement returns more than one key.
     */
    private long insertKey(String sql, Object... args) {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbcTemplate.update(c -> {
            java.sql.PreparedStatement ps = c.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, key);
        return key.getKey().longValue();
    }

    /** a device stored as a row and cached by the program's cache build */
    private void putDevice(String code, int category) {
        // Every device gets the capability '101' and only the category varies. Each call rebuilds
        // the whole device cache, so after the second call both devices are cached.
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, capability) VALUES (?, ?, ?, '101')",
            code, "dev " + code, category);
        deviceManagerService.initDeviceCache();
    }

    @Test
    void appUserQrCodeAndAppointment() throws Exception {
        // The room number is "19" plus the last eight digits of the stamp. The app user's call
        // number is that room followed by "#1", and the assertions later expect the visitor's SIP
        // id to be just the room.
        String room = "19" + stamp.substring(stamp.length() - 8);
        String personId = "vh19" + stamp;
        String device = "vadev19" + stamp;
        String token = "tok19" + stamp;
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        // The same generated-key insert as insertKey, written out with explicit string parameters.
        // It gives the user id that validVisitor receives later.
        jdbcTemplate.update(c -> {
            java.sql.PreparedStatement ps = c.prepareStatement("INSERT INTO adm_user (login_name, call_number) VALUES (?, ?)",
                java.sql.Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, "app" + stamp);
            ps.setString(2, room + "#1");
            return ps;
        }, key);
        long userId = key.getKey().longValue();
        // the householder's rule: a door station and the 5th floor of a lift
        long numeric = 700000000L + System.nanoTime() % 100000000L;
        String vtoDevice = String.valueOf(numeric);
        String liftDevice = String.valueOf(numeric + 1);
        putDevice(vtoDevice, 9);
        putDevice(liftDevice, 50);
        // Channel ids for channel 1 of the door-station device and floor 5 of the lift device. The
        // point rows map these ids, and the final assertions expect them in the visitor's rights.
        String vtoChannel = com.lanlavo.commons.util.ChannelIdUtils.toAcChannelId(vtoDevice, 1);
        String liftChannel = com.lanlavo.commons.util.ChannelIdUtils.toLiftChannelId(liftDevice, 5);
        long ruleId;
        long vtoPoint;
        long liftPoint;
        // the rows written while the rule-cache rebuild is held off, so it never caches the rule without its doors
        try (AutoCloseable held = com.lanlavo.obms.passagerule.PassageRuleControllerTest.ruleCacheRebuildHeld()) {
            ruleId = insertKey("INSERT INTO obms_passage_rule (rule_name, rule_type, point_type, enable, status) VALUES (?, 1, 1, '1', '1')",
                "visit19 " + stamp);
            vtoPoint = insertKey("INSERT INTO obms_point (name, area_code, type) VALUES (?, '001', 1)", "vto19 " + stamp);
            liftPoint = insertKey("INSERT INTO obms_point (name, area_code, type) VALUES (?, '001', 2)", "floor19 " + stamp);
            jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?), (?, ?)",
                vtoPoint, vtoChannel, liftPoint, liftChannel);
            // Both points become resources of type '2' in the rule, so the rule reaches the two
            // channels through obms_point_channel.
            jdbcTemplate.update("INSERT INTO obms_passage_rule_resource (rule_id, resource_type, resource_code) VALUES (?, '2', ?), (?, '2', ?)",
                ruleId, String.valueOf(vtoPoint), ruleId, String.valueOf(liftPoint));
        }
        // The householder is created without a card, so the first person QR code has to give it
        // one. It gets a fingerprint, and a non-inherited relation to the rule whose own person
        // and owner are both this person.
        Person householder = bare(personId);
        householder.setSipId(room);
        householder.setHouseholder(1);
        com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation relation =
            new com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation(personId, personId, String.valueOf(ruleId));
        relation.setInherited("0");
        householder.setPersonPassageRuleRelations(new ArrayList<>(Collections.singletonList(relation)));
        Fingerprint fingerprint = new Fingerprint();
        fingerprint.setFingerprint("fp19" + stamp);
        householder.setFingerprints(Collections.singletonList(fingerprint));
        personBizService.addPerson(householder, null);
        // A Redis hash entry maps the token to JSON holding the user id, and the request carries
        // the token in X-Subject-Token. The request is bound to the current thread, which is how
        // generatePersonQrcode finds the user here.
        stringRedisTemplate.opsForHash().put("Token-TokenInfo", token, "{\"token\":\"" + token + "\",\"userId\":" + userId + "}");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Subject-Token", token);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            // the householder without a card gets one, kept by the next QR codes; the fingerprint stays
            String first = qrContent(visitorService.generatePersonQrcode());
            List<String> cards = jdbcTemplate.queryForList("SELECT card_no FROM obms_person_card WHERE person_id = ?",
                String.class, personId);
            assertEquals(1, cards.size());
            assertTrue(first.endsWith(cards.get(0)) && cards.get(0).startsWith("AC"), first);
            assertEquals(personId, CacheManager.getInstance().getCache(CacheName.ACCESS_CARD_NUM_PERSONID).get(cards.get(0)));
            // The second code carries the same card, and the count below stays at one, so the card
            // is reused rather than added again.
            assertTrue(qrContent(visitorService.generatePersonQrcode()).endsWith(cards.get(0)));
            assertEquals(1, count("SELECT COUNT(*) FROM obms_person_card WHERE person_id = ?", personId));
            assertEquals(1, count("SELECT COUNT(*) FROM obms_person_fingerprint WHERE person_id = ?", personId));
            // Adding the householder left exactly one passage-rule resource row of type '4' whose
            // code is the person id.
            assertEquals(1, count("SELECT COUNT(*) FROM obms_passage_rule_resource WHERE resource_type = '4' AND resource_code = ?",
                personId));

            // an app user's appointment: a QR code and pass card, the room's door station among the default rights
            jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type) VALUES (?, ?, 9, 1)",
                device, "vto " + stamp);
            jdbcTemplate.update("INSERT INTO obms_visitor_default_right (channel_id, type) VALUES (?, 2)", device + "$7$0$0");
            config(163, "0");
            VisitorXO xo = new VisitorXO();
            xo.setVisitorName("Guest");
            xo.setVisitedName("Host");
            xo.setStatus("1");
            // With the app-user flag set and a user id, status "1" is refused, while status "0"
            // succeeds. The same status "1" passed in the first test, where the flag was false.
            assertEquals(ReturnCode.PARAMETER_ILLEGAL, visitorService.validVisitor(xo, null, userId, true));
            xo.setStatus("0");
            assertEquals(ReturnCode.Success, visitorService.validVisitor(xo, null, userId, true));
            // The SIP id is the user's call number without its "#1" suffix.
            assertEquals(room, xo.getAuthInfo().getSipId());
            assertTrue(qrContent(xo.getAuthInfo().getQrcode()).endsWith(xo.getAuthInfo().getPassportCardNo()));
            // The visitor gets both the default door-station right and the householder's rule
            // channels. The lift floor is carried as the string "5" on a separate lift-channel
            // entry.
            assertTrue(xo.getRightInfo().getVtoChannelIds().contains(device + "$7$0$0"));
            // ... and the householder's door station and lift floor
            assertTrue(xo.getRightInfo().getVtoChannelIds().contains(vtoChannel), xo.getRightInfo().getVtoChannelIds().toString());
            assertEquals(1, xo.getRightInfo().getLiftChannels().size());
            assertEquals(liftChannel, xo.getRightInfo().getLiftChannels().get(0).getChannelId());
            assertEquals("5", xo.getRightInfo().getLiftChannels().get(0).getFloors());
        } finally {
            // The request binding is cleared first so it does not leak to later tests on this
            // thread. The token entry and the persons are removed next, then the rows written
            // directly, children before their parents.
            RequestContextHolder.resetRequestAttributes();
            stringRedisTemplate.opsForHash().delete("Token-TokenInfo", token);
            personBizService.batchDeletePersons(List.of(personId), com.lanlavo.common.enums.PersonOperateSourceEnum.PERSON_MANAGER);
            jdbcTemplate.update("DELETE FROM adm_user WHERE id = ?", userId);
            jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code = ?", device);
            jdbcTemplate.update("DELETE FROM obms_visitor_default_right WHERE channel_id = ?", device + "$7$0$0");
            // Removes the authority-task rows that person changes left for the two numeric
            // devices, so they do not stay behind after the devices are gone.
            jdbcTemplate.update("DELETE FROM obms_authority_task WHERE device_code IN (?, ?)", vtoDevice, liftDevice);
            jdbcTemplate.update("DELETE FROM obms_passage_rule_resource WHERE rule_id = ?", ruleId);
            jdbcTemplate.update("DELETE FROM obms_passage_rule WHERE rule_id = ?", ruleId);
            jdbcTemplate.update("DELETE FROM obms_point_channel WHERE point_id IN (?, ?)", vtoPoint, liftPoint);
            jdbcTemplate.update("DELETE FROM obms_point WHERE id IN (?, ?)", vtoPoint, liftPoint);
            jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code IN (?, ?)", vtoDevice, liftDevice);
        }
    }

    @Test
    void countsOverdueVisitorsAndAutoVisitChannels() {
        VisitorCountVo before = visitorService.getVisitorCount();
        long total = visitorService.getVisitorCountInDb();
        // An appointment (status 0) whose expected leave time is a minute in the past, and a
        // visitor on site (status 1) due to leave in an hour. Only the first should count as
        // overdue.
        Visitor appointment = visitor("Ann " + stamp, 0, bare("va19" + stamp));
        appointment.setExpectLeaveTimeUTC(System.currentTimeMillis() - 60_000);
        Visitor visiting = visitor("Bob " + stamp, 1, bare("vb19" + stamp));
        visiting.setExpectLeaveTimeUTC(System.currentTimeMillis() + 3_600_000);
        visitorService.saveVisitor(appointment);
        visitorService.saveVisitor(visiting);
        try {
            VisitorCountVo after = visitorService.getVisitorCount();
            // Each bucket grows by exactly one from the counts taken before saving. This holds
            // only if no other visitor changes status in between.
            assertEquals(before.getAppointmentsCount() + 1, after.getAppointmentsCount());
            assertEquals(before.getVisitingsCount() + 1, after.getVisitingsCount());
            assertEquals(total + 2, visitorService.getVisitorCountInDb());
            List<Long> overdue = visitorService.getOverDueVisitors();
            assertTrue(overdue.contains(appointment.getVisitorId()));
            assertFalse(overdue.contains(visiting.getVisitorId()));

            // One location of type 1 and one of type 2. With the settings rows 161 at 1 and 162 at
            // 0, the rebuilt cache lists only the type-1 location for visits and leaves the leave
            // list null.
            jdbcTemplate.update("INSERT INTO obms_visitor_location (location_id, type) VALUES (?, 1), (?, 2)",
                "in19" + stamp, "out19" + stamp);
            config(161, "1");
            config(162, "0");
            visitorService.initAutoVisitLeaveCache();
            // The parameters object is cached under the name of its own cache.
            VisitorParameters parameters = (VisitorParameters) CacheManager.getInstance()
                .getCache(CacheName.VISITOR_PARAMETERS).get(CacheName.VISITOR_PARAMETERS.getName());
            assertTrue(parameters.getAutoVisitChannels().contains("in19" + stamp));
            assertFalse(parameters.getAutoVisitChannels().contains("out19" + stamp));
            assertNull(parameters.getAutoLeaveChannels());
        } finally {
            // Batch deletion moves both visitors into the history table. The assertions after the
            // finally block check that the live count is back to its old value and that both names
            // now appear in history.
            visitorService.batchDeleteVisitors(List.of(appointment, visiting));
            jdbcTemplate.update("DELETE FROM obms_visitor_location WHERE location_id LIKE ?", "%19" + stamp);
        }
        assertEquals(total, visitorService.getVisitorCountInDb());
        assertEquals(2, count("SELECT COUNT(*) FROM obms_visitor_history_record WHERE visitor_name IN (?, ?)",
            "Ann " + stamp, "Bob " + stamp));
    }

    @Test
    void visitorRecordsExportedAsPasswordZip() throws Exception {
        List<Visitor> visitors = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Exp0 and Exp2 get status 0 and Exp1 gets status 1, because i % 2 alternates. All
            // three share one arrival time.
            Visitor visitor = visitor("Exp" + i + " " + stamp, i % 2, bare("ve" + i + stamp));
            visitor.setArrivalTimeUTC(1_700_000_360_000L);
            visitorService.saveVisitor(visitor);
            visitors.add(visitor);
        }
        String fileName = "visitors" + stamp;
        String date = "20261211";
        // The export is written under the project path, in a folder named after the date argument,
        // which the assertions read back.
        File folder = new File(Constants.projectPath + "upload/temp/" + date + "/obms/visitorRecordExport");
        try {
            ExportVisitorRecordsXO xo = new ExportVisitorRecordsXO();
            // Filtering on the stamp picks these three visitors, and an export start of "2" skips
            // the first one.
            xo.setVisitorName(stamp);
            xo.setExportStartNo("2");
            // The zip password is passed AES-CBC-encrypted with the shared key. The zip is then
            // opened with the plain password, so the service decrypts it before protecting the
            // archive.
            xo.setEncryptPass(EncryptionUtils.encryptByAesCbc("zip" + stamp, EncryptionUtils.getAesKey()));
            xo.setDisplayTimezoneOffset("0");
            com.lanlavo.obms.config.domain.Timezone zone = new com.lanlavo.obms.config.domain.Timezone();
            zone.setOffset("+01:00");
            visitorService.exportVisitorRecords(xo, "session" + stamp, fileName, date, "/upload/" + fileName + ".zip",
                Locale.ENGLISH, zone);

            File zip = new File(folder, fileName + ".zip");
            assertTrue(zip.isFile());
            // Only the zip is left in the folder; the folder of the same name that held the files
            // is gone.
            assertFalse(new File(folder, fileName).exists());
            File out = new File(folder, "unzipped" + stamp);
            try (ZipFile zipFile = new ZipFile(zip, ("zip" + stamp).toCharArray())) {
                zipFile.extractAll(out.getPath());
            }
            // Inside the archive the workbook sits in a folder named after the file, beside any
            // pictures.
            File xlsx = new File(out, fileName + "/" + fileName + ".xlsx");
            try (XSSFWorkbook workbook = new XSSFWorkbook(xlsx)) {
                XSSFSheet sheet = workbook.getSheetAt(0);
                assertEquals("Visitor Name", sheet.getRow(0).getCell(0).getStringCellValue());
                // from the second of the three: two rows
                assertEquals(2, sheet.getLastRowNum());
                assertEquals("Exp1 " + stamp, sheet.getRow(1).getCell(0).getStringCellValue());
                // The expected text is the arrival time one hour past UTC. So the +01:00 zone
                // argument decides the column, not the display offset of "0" in the XO.
                assertEquals("2023-11-14 23:19:20", sheet.getRow(1).getCell(6).getStringCellValue());
                assertEquals("On Visit", sheet.getRow(1).getCell(7).getStringCellValue());
                assertEquals("Exp2 " + stamp, sheet.getRow(2).getCell(0).getStringCellValue());
                assertEquals("Appointment", sheet.getRow(2).getCell(7).getStringCellValue());
            }
            org.apache.commons.io.FileUtils.deleteQuietly(out);
            zip.delete();

            // the selected visitor with its face picture
            File face = new File(Constants.projectPath + "upload/face19/" + stamp + ".jpg");
            org.apache.commons.io.FileUtils.writeStringToFile(face, "jpeg " + stamp, "UTF-8");
            // Exp2 gets a face picture written under the project path. Its person is cleared
            // before the update, so only the visitor row changes.
            Visitor selected = visitors.get(2);
            selected.setFacePicture("upload/face19/" + stamp + ".jpg");
            selected.setPerson(null);
            visitorService.updateVisitor(selected);
            ExportVisitorRecordsXO pictures = new ExportVisitorRecordsXO();
            // This export is limited to the selected visitor id, and data type "1" puts the face
            // picture into the archive, named by the picture file's own name.
            pictures.setExportRange("1");
            pictures.setSelectIds(List.of(selected.getVisitorId()));
            pictures.setDataType("1");
            pictures.setEncryptPass(xo.getEncryptPass());
            visitorService.exportVisitorRecords(pictures, "session" + stamp, fileName, date, "/upload/" + fileName + ".zip",
                Locale.ENGLISH, null);
            try (ZipFile zipFile = new ZipFile(zip, ("zip" + stamp).toCharArray())) {
                zipFile.extractAll(out.getPath());
            }
            assertEquals("jpeg " + stamp, org.apache.commons.io.FileUtils.readFileToString(
                new File(out, fileName + "/" + stamp + ".jpg"), "UTF-8"));
            try (XSSFWorkbook workbook = new XSSFWorkbook(new File(out, fileName + "/" + fileName + ".xlsx"))) {
                // A last row index of 1 means a header row plus one data row: the selected visitor
                // alone.
                assertEquals(1, workbook.getSheetAt(0).getLastRowNum());
                assertEquals("Exp2 " + stamp, workbook.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
            }
            org.apache.commons.io.FileUtils.deleteQuietly(out);
            org.apache.commons.io.FileUtils.deleteQuietly(face.getParentFile());
            zip.delete();
        } finally {
            // Deletes all three visitors, even when an assertion failed, which moves them into the
            // history table.
            visitorService.batchDeleteVisitors(visitors);
        }
    }
}
