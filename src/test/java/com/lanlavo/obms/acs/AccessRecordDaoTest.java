/*
 * Stores extracted device logs through the DAO in two overlapping batches, then checks the row
 * count, the person name, the channel ids and which record counts as the device's latest. The
 * device code is "9" plus a nanoTime part, so each run writes fresh rows. The person is added
 * through the person service so the DAO can fill in its platform name.
 */
package com.lanlavo.obms.acs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.obms.restapi.api.v1s0.acs.domain.ExtractAccessLogInfo;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.dao.AccessRecordDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.domain.AccessRecord;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonBizService;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Access records stored from extracted device logs: a record the device gave before is not stored twice, the
 * channel is the device's door channel, the person's name is the platform's; the device's latest record.
 */
class AccessRecordDaoTest extends LanlavoTestBase {

    @Autowired
    private AccessRecordDao accessRecordDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private PersonBizService personBizService;

    /**
     * Open type and direction are fixed at 1, and time is in epoch seconds.
     */
    private static ExtractAccessLogInfo log(long recNo, int door, String userId, long time) {
        ExtractAccessLogInfo log = new ExtractAccessLogInfo();
        log.setRecNo(recNo);
        log.setDoor(door);
        log.setUserId(userId);
        log.setOpenType(1);
        log.setEnterOrExit(1);
        log.setSwipeTime(time);
        return log;
    }

    @Test
    void extractedLogsAreStoredOnceWithTheirChannelAndPerson() {
        String dev = "9" + (System.nanoTime() % 100000000L);
        String person = "p" + dev;
        // Only door 1 gets a channel row, so doors 1 and 3 reach their channel ids by different
        // paths.
        jdbcTemplate.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name) VALUES (?, 7, 2, 1, 'door')", dev);
        Person ann = new Person();
        ann.setPersonId(person);
        ann.setPersonName("Ann");
        ann.setOrgCode("001");
        personBizService.addPerson(ann, null);

        assertEquals(2, accessRecordDao.batchInsertExtractLogs(dev, Arrays.asList(log(1, 1, person, 1700000000L), log(2, 3, "", 1700000500L))));
        // Rec 2 repeats the first batch, so only rec 3 is new and the returned count is 1.
        assertEquals(1, accessRecordDao.batchInsertExtractLogs(dev, Arrays.asList(log(2, 3, "", 1700000500L), log(3, 1, person, 1700000100L))));

        assertEquals(3, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_access_record WHERE device_code = ?", Integer.class, dev));
        assertEquals("Ann", jdbcTemplate.queryForObject("SELECT person_name FROM obms_access_record WHERE device_code = ? AND rec_no = 1", String.class, dev));
        assertEquals(dev + "$7$2$1", jdbcTemplate.queryForObject("SELECT channel_id FROM obms_access_record WHERE device_code = ? AND rec_no = 3", String.class, dev));
        // Door 3 has no channel row, so the expected id falls back to the device code with 7, 0
        // and the door number.
        assertEquals(dev + "$7$0$3", jdbcTemplate.queryForObject("SELECT channel_id FROM obms_access_record WHERE device_code = ? AND rec_no = 2", String.class, dev));

        AccessRecord latest = accessRecordDao.getLastestRecordWithDevice(dev);
        // Rec 3 has the highest rec number but the earlier time (1700000100), so the latest is rec
        // 2, chosen by swipe time and stored in milliseconds: 1700000500 * 1000.
        assertEquals(1700000500000L, latest.getSwipeTimeUTC());
        assertTrue(accessRecordDao.getExistRecordChannelIds().contains(dev + "$7$2$1"));
    }
}
