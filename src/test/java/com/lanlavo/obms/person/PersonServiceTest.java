/*
 * Drives the person services against the database and the shared caches, and checks each effect by
 * counting rows through JdbcTemplate and by reading cache entries. Persons come from the card and
 * person helpers. Their ids, card numbers, rooms and passwords all carry the per-instance stamp,
 * so rows left by other runs cannot match. The first test walks one person's life in a fixed
 * order, because each step reads the state the previous step left. The other tests cover export
 * rows and the template copy, a batch save with faces and passage rules that leads to an authority
 * task, and paged queries.
 */
package com.lanlavo.obms.person;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.obms.person.domain.PersonDoorRight;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.PersonCardBo;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.PersonChangeBo;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Fingerprint;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonBizService;
import com.lanlavo.obms.restapi.api.v1s1.person.service.impl.PersonServiceImpl;
import com.lanlavo.obms.restapi.api.v1s1.person.vo.CarVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Persons, called as the person REST layer calls the services: a person saved with cards, a fingerprint
 * and a door right, kept in the person caches (card, SIP id, open-door password); a duplicate card or password, or a
 * plate another person owns, refused; updated, cards assigned in a batch, moved to another organisation, read back and
 * deleted.
 */
class PersonServiceTest extends LanlavoTestBase {

    @Resource
    private PersonBizService personBizService;

    @Resource
    private PersonServiceImpl personService;

    /**
     * Used for direct inserts the services do not make, for the row counts asserted throughout and
     * for cleanup of those inserted rows.
     */
    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Needed only to rebuild the device cache after a device row is inserted by hand, so the
     * services can see that device.
     */
    @Resource
    private com.lanlavo.admin.biz.device.service.DeviceManagerService deviceManagerService;

    /**
     * Taken once per test instance. JUnit Jupiter creates a new instance for each test method by
     * default, so each test gets its own stamp.
     */
    private final String stamp = String.valueOf(System.nanoTime());

    /**
     * Sets only the card number and leaves every other card field at its default. Person id, start
     * time and the like stay unset unless a caller sets them.
     */
    private Card card(String cardNo) {
        Card card = new Card();
        card.setCardNo(cardNo);
        return card;
    }

    /**
     * The person defaults to organisation "org19a-"+stamp, householder 1 and access type 1. The
     * SIP id and password may be null. With no card numbers the card list is empty but not null,
     * so person(p2, null, pwd) saves a person with a password and no cards.
     */
    private Person person(String personId, String sipId, String password, String... cardNos) {
        Person person = new Person();
        person.setPersonId(personId);
        person.setPersonName("name " + personId);
        person.setOrgCode("org19a-" + stamp);
        person.setSipId(sipId);
        person.setHouseholder(1);
        person.setAccessType(1);
        person.setCombinationPassword(password);
        List<Card> cards = new ArrayList<>();
        for (String cardNo : cardNos) {
            cards.add(card(cardNo));
        }
        person.setCards(cards);
        return person;
    }

    @Test
    void personSavedUpdatedMovedAndDeleted() {
        // The four caches are read after each step to see what the services wrote: card number to
        // person id, SIP id to person id, a set of open-door passwords, and person id to
        // PersonInfo.
        Cache cardCache = CacheManager.getInstance().getCache(CacheName.ACCESS_CARD_NUM_PERSONID);
        Cache sipCache = CacheManager.getInstance().getCache(CacheName.ACCESS_SIPID_PERSONID);
        Cache passwords = CacheManager.getInstance().getCache(CacheName.OPEN_DOOR_PASSWORDS);
        Cache persons = CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE);
        String p1 = "p19a" + stamp;
        String p2 = "p19b" + stamp;
        String c1 = "C1" + stamp;
        String c2 = "C2" + stamp;
        String room = "room" + stamp;
        String pwd = "pwd" + stamp;

        // p1 gets the room as its SIP id, the password and two cards. The door right's node code
        // ends in "$7$0$1", which the access-right check below must match exactly.
        Person person = person(p1, room, pwd, c1, c2);
        Fingerprint fingerprint = new Fingerprint();
        fingerprint.setFingerprint("fp-" + stamp);
        person.setFingerprints(Collections.singletonList(fingerprint));
        PersonDoorRight right = new PersonDoorRight();
        right.setNodeCode("dev19" + stamp + "$7$0$1");
        right.setNodeType(1);
        person.setPersonDoorRights(Collections.singletonList(right));
        personBizService.addPerson(person, null);

        // The person row is expected to have card_num 1 even though two card rows follow. p2 is
        // checked the same way after its first card in the batch.
        assertEquals(1, count("SELECT COUNT(*) FROM obms_person WHERE person_id = ? AND card_num = 1", p1));
        assertEquals(2, count("SELECT COUNT(*) FROM obms_person_card WHERE person_id = ?", p1));
        assertEquals(1, count("SELECT COUNT(*) FROM obms_person_fingerprint WHERE person_id = ?", p1));
        assertEquals(1, count("SELECT COUNT(*) FROM obms_person_door_right WHERE person_id = ?", p1));
        assertEquals(p1, cardCache.get(c1));
        assertEquals(p1, cardCache.get(c2));
        assertEquals(p1, sipCache.get(room));
        assertTrue(passwords.containKey(pwd));
        assertEquals(p1, ((PersonInfo) persons.get(p1)).getPersonId());
        Person read = personService.findByPersonId(p1);
        assertEquals(room, read.getSipId());
        // When called with 1 as the second argument, the result carries both cards of p1.
        assertEquals(2, personService.findPersonByIds(Collections.singletonList(p1), 1).get(0).getCards().size());
        // The exact node code grants access. The same code with only the last segment changed to
        // "$2" does not.
        assertTrue(personService.validPersonIdsHaveAccessRight(Collections.singletonList(p1), null, null, "dev19" + stamp + "$7$0$1"));
        assertFalse(personService.validPersonIdsHaveAccessRight(Collections.singletonList(p1), null, null, "dev19" + stamp + "$7$0$2"));

        // a second person with a card or the password of the first is refused, and not kept
        BusinessException repeat = assertThrows(BusinessException.class,
            () -> personBizService.addPerson(person(p2, null, null, c2), null));
        // p2 brings c2, which p1 already holds, so the save is refused with the card-repeat code.
        assertEquals(ReturnCode.CARD_NUM_REPEAT, repeat.getReturnCode());
        BusinessException samePassword = assertThrows(BusinessException.class,
            () -> personBizService.addPerson(person(p2, null, pwd), null));
        // Here p2 has no cards but reuses p1's password, so the refusal comes from the password
        // check instead.
        assertEquals(ReturnCode.OPEN_DOOR_PASSWORD_EXIST, samePassword.getReturnCode());
        // The plate is written straight into ipms_car as p1's car. A new person who claims the
        // same plate must then be refused as a repeated car.
        jdbcTemplate.update("INSERT INTO ipms_car (car_num, owner_id) VALUES (?, ?)", "P" + stamp, p1);
        Person withPlate = person(p2, null, null);
        CarVo car = new CarVo();
        car.setPlateNo("P" + stamp);
        withPlate.setCars(Collections.singletonList(car));
        BusinessException samePlate = assertThrows(BusinessException.class, () -> personBizService.addPerson(withPlate, null));
        assertEquals(ReturnCode.ERROR_CAR_EXIST_REPEAT, samePlate.getReturnCode());
        // None of the three refused saves left a row for p2, which is why p2 can be saved under
        // the same id just below.
        assertEquals(0, count("SELECT COUNT(*) FROM obms_person WHERE person_id = ?", p2));

        // a second person of the room, not its householder: the room stays the householder's
        Person second = person(p2, room, null);
        // With householder 0 the second person shares the room but does not take over its SIP
        // cache entry, which still points to p1.
        second.setHouseholder(0);
        personBizService.addPerson(second, null);
        assertEquals(p1, sipCache.get(room));

        // updated: the old cards leave the card cache
        Person dbPerson = personService.findPersonByIds(Collections.singletonList(p1), 1).get(0);
        // c3 replaces both of p1's cards, and the password gains an "x".
        String c3 = "C3" + stamp;
        Person update = person(p1, room, pwd + "x", c3);
        // dbPerson is read back with its two cards before the call and passed beside the new data.
        // Afterwards c1 is gone from the card cache and c3 maps to p1. c2 is not checked.
        personBizService.updatePerson(update, dbPerson, null);
        assertNull(cardCache.get(c1));
        assertEquals(p1, cardCache.get(c3));
        // The old password leaves the password cache and the new one enters it, so a password
        // change never leaves both entries behind.
        assertFalse(passwords.containKey(pwd));
        assertTrue(passwords.containKey(pwd + "x"));

        // a batch of cards: the person without a card gets one; a card another person has is refused for all
        PersonCardBo bo = new PersonCardBo();
        // c3 now belongs to p1, so a batch that gives it to p2 is refused as a whole. The code
        // comes back in the ResponseInfo, not as a thrown exception.
        bo.setPersonCardList(Collections.singletonList(new PersonCardBo.PersonCard(p2, c3)));
        ResponseInfo refused = personService.batchAddCard(bo);
        assertEquals(ReturnCode.CARD_NUM_REPEAT.getCode(), refused.getCode());
        String c4 = "C4" + stamp;
        // Reusing the same bo, the list is swapped for a fresh card c4 and a start time is added.
        // The batch then succeeds and c4 maps to p2.
        bo.setPersonCardList(Collections.singletonList(new PersonCardBo.PersonCard(p2, c4)));
        bo.setStartTime(new Date());
        assertEquals(ReturnCode.Success.getCode(), personService.batchAddCard(bo).getCode());
        assertEquals(p2, cardCache.get(c4));
        // p2 had no card before the batch. One card gives it card_num 1, the same value p1 got.
        assertEquals(1, count("SELECT COUNT(*) FROM obms_person WHERE person_id = ? AND card_num = 1", p2));

        // moved to another organisation
        PersonChangeBo change = new PersonChangeBo();
        // Both persons move at once. The count for the new organisation is 2, and the cached
        // PersonInfo of p2 carries the new organisation code.
        change.setOrgCode("org19b-" + stamp);
        change.setPersonIds(new String[] {p1, p2});
        assertTrue(personService.batchMoveToGroup(change));
        assertEquals(2, personService.countPersonByOrgCodes(Collections.singletonList("org19b-" + stamp)));
        assertEquals("org19b-" + stamp, ((PersonInfo) persons.get(p2)).getOrgCode());

        // deleted: rows and cache entries go; the room falls to the person left in it
        personBizService.batchDeletePersons(Collections.singletonList(p1), null);
        // Removing p1 also removes its card and door-right rows, its card and person cache
        // entries, and its current password.
        assertEquals(0, count("SELECT COUNT(*) FROM obms_person WHERE person_id = ?", p1));
        assertEquals(0, count("SELECT COUNT(*) FROM obms_person_card WHERE person_id = ?", p1));
        assertEquals(0, count("SELECT COUNT(*) FROM obms_person_door_right WHERE person_id = ?", p1));
        assertNull(cardCache.get(c3));
        assertNull(persons.get(p1));
        assertFalse(passwords.containKey(pwd + "x"));
        // p2, the only person left in the room, now holds the room's SIP entry. Once p2 is deleted
        // too, the entry is gone.
        assertEquals(p2, sipCache.get(room));
        personBizService.batchDeletePersons(Arrays.asList(p2), null);
        assertNull(sipCache.get(room));
    }

    @Test
    void extractedPersonExportRows() {
        // the extracted persons as rows of the export sheet, written into a copy of the shipped template
        com.lanlavo.obms.accesscontrol.domain.ExtractPerson extracted = new com.lanlavo.obms.accesscontrol.domain.ExtractPerson();
        // The person id carries a leading and a trailing space. Column 3 of the row shows it
        // trimmed, "x19"+stamp.
        extracted.setPersonId(" x19" + stamp + " ");
        extracted.setFirstName("Ann");
        // In the English locale, gender "2" becomes "Female" in column 5, householder 1 becomes
        // "Yes" in column 11, and access type 1 becomes "General" in column 21.
        extracted.setGender("2");
        // With data type "1", column 1 keeps only the file name after the last slash:
        // "upload/face/a"+stamp+".jpg" gives "a"+stamp+".jpg".
        extracted.setFacePicture1("upload/face/a" + stamp + ".jpg");
        extracted.setHouseHolder(1);
        extracted.setCardNo1("AB12");
        extracted.setAccessType(1);
        // The epoch written with offset "+02:00" reads 1970-01-01 00:00 UTC plus two hours,
        // "1970-01-01 02:00:00", in column 12.
        extracted.setStartTime(new Date(0));
        List<List<String>> rows = personService.getExtractPersonExportData(Collections.singletonList(extracted),
            java.util.Locale.ENGLISH, "1", "+02:00", null);
        List<String> row = rows.get(0);
        assertEquals("Ann", row.get(0));
        assertEquals("a" + stamp + ".jpg", row.get(1));
        assertEquals("x19" + stamp, row.get(3));
        assertEquals("Female", row.get(5));
        assertEquals("Yes", row.get(11));
        assertEquals("1970-01-01 02:00:00", row.get(12));
        assertEquals("AB12", row.get(14));
        assertEquals("General", row.get(21));
        // without pictures (data type 0) the picture columns stay empty
        assertEquals("", personService.getExtractPersonExportData(Collections.singletonList(extracted),
            java.util.Locale.ENGLISH, "0", null, null).get(0).get(1));

        // the export: the shipped template copied, the persons written under its header row
        java.io.File copy = personService.getExportPersonTemplateFile("e19" + stamp, 0, 0, java.util.Locale.ENGLISH);
        // The rows start at row index 1, so the template's header row 0 is kept. Both the header
        // and the first data row are read back below.
        com.lanlavo.common.importExport.util.ExcelUtils.writeExcelBySingleSheet(copy, rows, 1);
        // The copy is reopened with POI as an xlsx workbook. Any read failure is rethrown
        // unchecked so the test fails.
        try (java.io.InputStream in = new java.io.FileInputStream(copy);
             org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook(in)) {
            org.apache.poi.ss.usermodel.Sheet sheet = book.getSheetAt(0);
            assertEquals("First Name", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("Person ID", sheet.getRow(0).getCell(3).getStringCellValue());
            assertEquals("x19" + stamp, sheet.getRow(1).getCell(3).getStringCellValue());
            assertEquals("General", sheet.getRow(1).getCell(21).getStringCellValue());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // The copy is deleted first, because File.delete removes a directory only when it is
            // empty. The parent then goes if nothing else is in it.
            copy.delete();
            copy.getParentFile().delete();
        }
        // a missing template is refused
        java.io.File template = new java.io.File(com.lanlavo.common.constants.Constants.TEMPLATE_PATH + "person-exportFail-zh.xlsx");
        // The Chinese fail template is renamed aside. The rename's result is asserted, so the test
        // cannot pass while the template is still in place.
        java.io.File aside = new java.io.File(template.getPath() + ".aside");
        assertTrue(template.renameTo(aside));
        try {
            BusinessException missing = assertThrows(BusinessException.class,
                () -> personService.getExportPersonTemplateFile("e19" + stamp, 1, 0, java.util.Locale.CHINA));
            // With arguments 1, 0 and Locale.CHINA, the missing template makes the call fail with
            // the export-failed code.
            assertEquals(ReturnCode.PERSON_INFO_EXPORT_FAILED, missing.getReturnCode());
        } finally {
            // The template is renamed back in finally, so later runs and other tests still find it
            // even if the assertion above failed.
            assertTrue(aside.renameTo(template));
        }
    }

    /**
     * Runs one insert with generated keys requested and binds args to the 1-based parameters in
     * order. It returns the single generated key as a long, so the statement must produce exactly
     * one key.
     */
    private long insertKey(String sql, Object... args) {
        org.springframework.jdbc.support.GeneratedKeyHolder key = new org.springframework.jdbc.support.GeneratedKeyHolder();
        jdbcTemplate.update(c -> {
            java.sql.PreparedStatement ps = c.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, key);
        return key.getKey().longValue();
    }

    /**
     * Builds a relation with the person id in both id arguments and the rule id as a string,
     * marked as not inherited ("0").
     */
    private com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation relation(String personId, long ruleId) {
        com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation relation =
            new com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation(personId, personId, String.valueOf(ruleId));
        relation.setInherited("0");
        return relation;
    }

    @Test
    void batchSavedWithFacesAndRulesAndAuthorityTasks() throws Exception {
        // the door device stored as a row and cached by the program's cache build
        String device = String.valueOf(600000000L + System.nanoTime() % 100000000L);
        // Category 8 and capability '101' are stored directly. The device cache is rebuilt right
        // after, so the rule's channel resolves to this device.
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, capability) VALUES (?, 'door', 8, '101')", device);
        deviceManagerService.initDeviceCache();
        long ruleId;
        long pointId;
        // the rows written while the rule-cache rebuild is held off, so it never caches the rule without its doors
        try (AutoCloseable held = com.lanlavo.obms.passagerule.PassageRuleControllerTest.ruleCacheRebuildHeld()) {
            // Each insert feeds the next. The rule id and point id come back from insertKey, the
            // point is tied to channel 3 of the device, and resource type '2' ties the rule to the
            // point.
            ruleId = insertKey("INSERT INTO obms_passage_rule (rule_name, rule_type, point_type, enable, status) VALUES (?, 1, 1, '1', '1')",
                "rule19 " + stamp);
            pointId = insertKey("INSERT INTO obms_point (name, area_code, type) VALUES (?, '001', 1)", "door19 " + stamp);
            jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?)", pointId,
                com.lanlavo.commons.util.ChannelIdUtils.toAcChannelId(device, 3));
            jdbcTemplate.update("INSERT INTO obms_passage_rule_resource (rule_id, resource_type, resource_code) VALUES (?, '2', ?)",
                ruleId, String.valueOf(pointId));
        }
        String pa = "p19c" + stamp;
        String pb = "p19d" + stamp;
        String pr = "p19r" + stamp;
        try {
            // batch save (as the person import saves): cards, faces and the persons' own rules
            List<Person> batch = new ArrayList<>();
            for (String personId : new String[] {pa, pb}) {
                // Unlike the addPerson path, the card and face are given the person id themselves.
                // The relation list is an ArrayList because a singletonList would refuse any add
                // or remove.
                Person person = person(personId, null, null, "K" + personId);
                person.getCards().get(0).setPersonId(personId);
                com.lanlavo.obms.restapi.api.v1s1.person.domain.FacePicture face =
                    new com.lanlavo.obms.restapi.api.v1s1.person.domain.FacePicture();
                face.setPersonId(personId);
                face.setFacePicture("upload/face/" + personId + ".jpg");
                person.setFacePictures(Collections.singletonList(face));
                person.setPersonPassageRuleRelations(new ArrayList<>(Collections.singletonList(relation(personId, ruleId))));
                batch.add(person);
            }
            // The persons are committed first and their cards, faces and rules saved second. Each
            // of the four tables then holds one row per person. The rule resources use type '4'
            // with the person ids as codes.
            assertTrue(personService.batchSavePersonWithCommit(batch, com.lanlavo.common.enums.PersonOperateSourceEnum.PERSON_MANAGER));
            personService.batchSavePersonOtherInfo(batch);
            assertEquals(2, count("SELECT COUNT(*) FROM obms_person WHERE person_id IN (?, ?)", pa, pb));
            assertEquals(2, count("SELECT COUNT(*) FROM obms_person_card WHERE person_id IN (?, ?)", pa, pb));
            assertEquals(2, count("SELECT COUNT(*) FROM obms_person_face_picture WHERE person_id IN (?, ?)", pa, pb));
            assertEquals(2, count("SELECT COUNT(*) FROM obms_passage_rule_resource WHERE rule_id = ? AND resource_type = '4'"
                + " AND resource_code IN (?, ?)", ruleId, pa, pb));

            // a person saved with the rule: an authority task for the rule's door on its device
            Person ruled = person(pr, null, null, "R" + stamp);
            ruled.setPersonPassageRuleRelations(new ArrayList<>(Collections.singletonList(relation(pr, ruleId))));
            // The single-person path also adds the person to the rule as a type '4' resource.
            personBizService.addPerson(ruled, null);
            assertEquals(1, count("SELECT COUNT(*) FROM obms_passage_rule_resource WHERE rule_id = ? AND resource_type = '4'"
                + " AND resource_code = ?", ruleId, pr));
            // The authority task may appear after the save returns, so the table is polled every
            // 200 ms for up to 20 seconds. If the wait ends with no task, the assertion below
            // fails.
            long end = System.currentTimeMillis() + 20000;
            while (count("SELECT COUNT(*) FROM obms_authority_task WHERE person_id = ?", pr) == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            assertEquals(1, count("SELECT COUNT(*) FROM obms_authority_task WHERE person_id = ? AND device_code = ? AND channel_seq = 3",
                pr, device));
        } finally {
            // Cleanup runs even when an assertion fails. Persons are deleted first, then the tasks
            // for the device, the rule's resources, the rule, the point's channel, the point and
            // the device row.
            personBizService.batchDeletePersons(Arrays.asList(pa, pb, pr), com.lanlavo.common.enums.PersonOperateSourceEnum.PERSON_MANAGER);
            jdbcTemplate.update("DELETE FROM obms_authority_task WHERE device_code = ?", device);
            jdbcTemplate.update("DELETE FROM obms_passage_rule_resource WHERE rule_id = ?", ruleId);
            jdbcTemplate.update("DELETE FROM obms_passage_rule WHERE rule_id = ?", ruleId);
            jdbcTemplate.update("DELETE FROM obms_point_channel WHERE point_id = ?", pointId);
            jdbcTemplate.update("DELETE FROM obms_point WHERE id = ?", pointId);
            jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code = ?", device);
        }
    }

    @Test
    void personQueries() {
        String org = "org19q-" + stamp;
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three persons share SIP id "q"+stamp and the organisation, each with one card
            // Q0..Q2. Only the second, i == 1, gets a picture.
            Person person = person("p19q" + i + stamp, "q" + stamp, null, "Q" + i + stamp);
            person.setPersonName("Query" + i + " " + stamp);
            person.setOrgCode(org);
            person.setHouseholder(0);
            person.setPersonPic(i == 1 ? "pic.jpg" : null);
            personBizService.addPerson(person, null);
            ids.add(person.getPersonId());
        }
        try {
            java.util.Map<String, Object> filters = new java.util.HashMap<>();
            filters.put("orgCode", org);
            // Page 2 with size 2 over three persons leaves one, the third added. This shows the
            // pages follow insertion order.
            com.lanlavo.base.page.PageRequest second = new com.lanlavo.base.page.PageRequest(2, 2, filters);
            List<Person> page = personService.findPersonByPage(second, 1);
            assertEquals(1, page.size());
            assertEquals(ids.get(2), page.get(0).getPersonId());
            assertEquals("Q2" + stamp, page.get(0).getCards().get(0).getCardNo());
            assertEquals(2, personService.getSummaryPage(new com.lanlavo.base.page.PageRequest(1, 2, filters)).size());
            // Only the person with a picture appears on the picture page. Asking for page 2 still
            // reports a total count of 1, so the total is independent of the page asked for.
            assertEquals(Collections.singletonList(ids.get(1)), personService.getPicPage(new com.lanlavo.base.page.PageRequest(1, 10, filters))
                .getResult().stream().map(Person::getPersonId).collect(java.util.stream.Collectors.toList()));
            assertEquals(1, personService.getPicPage(new com.lanlavo.base.page.PageRequest(2, 10, filters)).getTotalCount());
            assertEquals(3, personService.findPersonBySipIds(Collections.singletonList("q" + stamp)).size());
            assertEquals(org, personService.getPersonOrgRelation(new String[] {ids.get(0)}).get(0).getOrgCode());
            java.util.Map<String, Object> range = new java.util.HashMap<>();
            range.put("orgCodes", Collections.singletonList(org));
            // The range query by organisation list returns all three ids in the order they were
            // added.
            assertEquals(ids, personService.getPersonRange(range).stream().map(Person::getPersonId)
                .collect(java.util.stream.Collectors.toList()));
        } finally {
            // The three query persons are deleted whether or not the assertions passed.
            personBizService.batchDeletePersons(ids, null);
        }
    }
}
