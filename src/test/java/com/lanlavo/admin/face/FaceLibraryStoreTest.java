/*
 * Checks the face library queries and the Redis cache helpers directly through the services, the
 * mappers and the JDBC template, without an HTTP layer. Each test makes its codes unique with
 * System.nanoTime and removes none of its database rows, so no test relies on an empty table. A
 * library is inserted first, then its device or channel rows, and the queries are checked as rows
 * are added, updated and removed. The cache test uses keys under its own unique prefix and deletes
 * them at the end.
 */
package com.lanlavo.admin.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.face.bean.FacePersonTypeBean;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryChnMapper;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryDevMapper;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryMapper;
import com.lanlavo.admin.biz.face.service.FacePersonTypeService;
import com.lanlavo.admin.biz.face.service.FaceRepositoryService;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryChnBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.pojo.FaceRepositoryChn;
import com.lanlavo.admin.biz.personManager.pojo.FaceRepositoryDev;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.constants.FaceRepositoryNotifyEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Where face libraries are issued (devices, channels) and the Redis members the face cache keeps them with.
 */
class FaceLibraryStoreTest extends LanlavoTestBase {

    @Resource
    private FaceRepositoryService faceRepositoryService;

    @Resource
    private FaceRepositoryMapper faceRepositoryMapper;

    @Resource
    private FaceRepositoryDevMapper faceRepositoryDevMapper;

    @Resource
    private FaceRepositoryChnMapper faceRepositoryChnMapper;

    @Resource
    private BaseCache baseCache;

    @Resource
    private FacePersonTypeService facePersonTypeService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * A null channel id gives a device-level row with resource type "1"; a channel id gives a
     * channel-level row with type "2" and no device code.
     */
    private static FaceRepositoryDev dev(Long repositoryId, String deviceCode, String channelId, int status) {
        FaceRepositoryDev dev = new FaceRepositoryDev();
        dev.setRepositoryId(repositoryId);
        dev.setDeviceCode(deviceCode);
        dev.setChannelId(channelId);
        dev.setResourceType(null == channelId ? "1" : "2");
        dev.setStatus(status);
        return dev;
    }

    /**
     * Returns the id the insert sets on the bean, which the mapper writes back after the insert.
     */
    private Long newLibrary(String name) {
        FaceRepositoryBean bean = new FaceRepositoryBean();
        bean.setName(name);
        faceRepositoryMapper.insert(bean);
        return bean.getId();
    }

    @Test
    void aLibraryIsFoundOnItsDeviceAndChannelsAndFailsWhereItsIssueFailed() {
        String code = "i6d" + System.nanoTime();
        // The channel id is the device code, then unit type 1, unit sequence 0 and channel 3, each
        // after a "$".
        String channelId = code + "$1$0$3";
        Long repositoryId = newLibrary("lib " + code);
        // Two persons are linked to the library, which gives the person count of 2 checked below.
        jdbcTemplate.update("INSERT INTO adm_face_person_repository (person_id, repository_id) VALUES (?, ?), (?, ?)",
                code + "a", repositoryId, code + "b", repositoryId);
        // The library is issued to the device (SUCCESS) and to one of its channels (INIT).
        faceRepositoryDevMapper.batchInsertFRDev(Arrays.asList(
                dev(repositoryId, code, null, FaceRepositoryNotifyEnum.SUCCESS.getStatus()),
                dev(repositoryId, null, channelId, FaceRepositoryNotifyEnum.INIT.getStatus())));

        assertEquals(Long.valueOf(2), faceRepositoryService.findById(repositoryId).getPersonCount());
        assertEquals(Long.valueOf(2), faceRepositoryService.findByIds(Collections.singletonList(repositoryId)).get(0).getPersonCount());
        // The two-argument lookup matches a row by device code or by channel id.
        assertEquals(code, faceRepositoryService.findDevByConditions(repositoryId, code).getDeviceCode());
        assertEquals(channelId, faceRepositoryService.findDevByConditions(repositoryId, channelId).getChannelId());
        assertNull(faceRepositoryService.findDevByConditions(repositoryId, code + "x"));
        // Both rows are returned, though the channel row carries the device code only inside its
        // channel id.
        assertEquals(2, faceRepositoryService.findRepoDevByDeviceCode(code).size());
        // SUCCESS and INIT rows do not count as a failed issue.
        assertFalse(faceRepositoryService.hasControlFailed(repositoryId));

        // A third row for another device has status FAILED, which makes hasControlFailed true.
        faceRepositoryDevMapper.batchInsertFRDev(Collections.singletonList(
                dev(repositoryId, code + "f", null, FaceRepositoryNotifyEnum.FAILED.getStatus())));
        assertTrue(faceRepositoryService.hasControlFailed(repositoryId));
        // Filters by status with a null third argument; only the new row has FAILED.
        List<FaceRepositoryDevBean> failed = faceRepositoryService.findDevByConditions(repositoryId,
                FaceRepositoryNotifyEnum.FAILED.getStatus(), null);
        assertEquals(1, failed.size());
        assertEquals(code + "f", failed.get(0).getDeviceCode());

        // The keyword matches the library name "lib " plus the unique code, so exactly one library
        // is counted.
        assertEquals(Long.valueOf(1), faceRepositoryMapper.getTotalCountByKeyword(code, null));
        assertEquals(repositoryId, faceRepositoryMapper.findByConditions(code, 0, 10, null).get(0).getId());
        assertEquals(Long.valueOf(2), faceRepositoryMapper.getFacePersonCount(Collections.singletonList(repositoryId)).get(0)
                .getPersonCount());

        // Removes only the channel row. Of the three rows, the device's SUCCESS row and the FAILED
        // row remain, so two are left.
        faceRepositoryService.deleteDevRelation(repositoryId, null, channelId);
        assertEquals(2, faceRepositoryService.findDevByConditions(repositoryId).size());
        assertNull(faceRepositoryService.findDevByConditions(repositoryId, channelId));
    }

    @Test
    void armedChannelsAreFoundByLibraryAndByDevice() {
        String code = "i6c" + System.nanoTime();
        Long repositoryId = newLibrary("arm " + code);
        FaceRepositoryChn chn = new FaceRepositoryChn();
        chn.setRepositoryId(repositoryId);
        chn.setDeviceCode(code);
        chn.setChannelId(code + "$1$0$0");
        chn.setChannelSeq(0);
        chn.setMiniSimilarity(80);
        // Status 0, so getSuccessChannel below finds nothing for this library.
        chn.setStatus(0);
        faceRepositoryChnMapper.batchInsertRepoChn(Collections.singletonList(chn));

        assertEquals(80, faceRepositoryService.findChnByConditions(code).get(0).getMiniSimilarity());
        assertTrue(faceRepositoryChnMapper.getSuccessChannel(Collections.singletonList(repositoryId)).isEmpty());
        // Updates the row found by library, device code and channel sequence.
        FaceRepositoryChnBean similarity = new FaceRepositoryChnBean();
        similarity.setRepositoryId(repositoryId);
        similarity.setDeviceCode(code);
        similarity.setChannelSeq(0);
        similarity.setMiniSimilarity(70);
        faceRepositoryChnMapper.updateByConditions(similarity);
        // Updates by library and channel id, setting the device-side library id and a similarity
        // of 75. The later read shows 75, the value this second update wrote.
        FaceRepositoryChnBean devLibrary = new FaceRepositoryChnBean();
        devLibrary.setRepositoryId(repositoryId);
        devLibrary.setChannelId(code + "$1$0$0");
        devLibrary.setDevRepositoryId("9");
        devLibrary.setMiniSimilarity(75);
        faceRepositoryChnMapper.batchUpdateRepoChn(Collections.singletonList(devLibrary));
        assertEquals(75, faceRepositoryService.findChnByConditions(code).get(0).getMiniSimilarity());
        assertEquals("9", faceRepositoryService.findChnByConditions(code).get(0).getDevRepositoryId());
        assertEquals(1, faceRepositoryService.findChnByChannelIds(repositoryId, Collections.singletonList(code + "$1$0$0")).size());
        // Channel 9 was never armed, so the lookup is empty.
        assertEquals(0, faceRepositoryService.findChnByChannelIds(repositoryId, Collections.singletonList(code + "$1$0$9")).size());
        faceRepositoryChnMapper.deleteByChannelIds(repositoryId, Collections.singletonList(code + "$1$0$0"));
        assertTrue(faceRepositoryService.findChnByConditions(code).isEmpty());
    }

    @Test
    void aNewPersonTypeGetsItsId() {
        FacePersonTypeBean type = new FacePersonTypeBean();
        type.setPersonTypeName("i6type" + System.nanoTime());
        // insert both returns the new id and sets it on the bean, which the next line checks.
        long id = facePersonTypeService.insert(type);
        assertEquals(Long.valueOf(id), type.getId());
        assertEquals(type.getPersonTypeName(), jdbcTemplate.queryForObject(
                "SELECT person_type_name FROM adm_face_person_type WHERE id = ?", String.class, id));
    }

    @Test
    void faceKeysRoundTripThroughTheBaseCache() {
        String key = "i6face" + System.nanoTime();
        FacePersonDevBean a = new FacePersonDevBean();
        a.setPersonId("p1");
        a.setStatus(1);
        Map<String, FacePersonDevBean> map = new HashMap<>();
        map.put("p1@dev", a);
        baseCache.putAll(key + ":devs", map);
        // hashMultiGet returns one entry per field asked for, in order; the missing field "none"
        // gives null at index 1.
        assertEquals(1, baseCache.hashMultiGet(key + ":devs", Arrays.asList("p1@dev", "none"), FacePersonDevBean.class)
                .get(0).getStatus());
        assertNull(baseCache.hashMultiGet(key + ":devs", Arrays.asList("p1@dev", "none"), FacePersonDevBean.class).get(1));
        // Scans the hash with a count hint of 16 and turns each value back into a bean.
        assertEquals("p1", baseCache.hashScan(key + ":devs", ScanOptions.scanOptions().count(16).build(),
                FacePersonDevBean.class).get(0).getPersonId());
        assertEquals(1L, baseCache.hashLength(key + ":devs"));
        Set<String> fields = Collections.singleton("p1@dev");
        baseCache.hashDelete(key + ":devs", fields);
        // Deleting the only field leaves the hash empty, and Redis drops an empty hash, so the key
        // is gone.
        assertFalse(baseCache.hasKey(key + ":devs"));

        baseCache.sAdd(key + ":ids", "a", "b");
        baseCache.sRemove(key + ":ids", "a");
        assertEquals(Collections.singleton("b"), baseCache.sMembers(key + ":ids", String.class));

        // Stores 2 with a one-minute expiry, so the key cannot outlive a failed run for long. The
        // increment by 3 makes it 5.
        baseCache.add(key + ":n", 2, 1, TimeUnit.MINUTES);
        baseCache.increment(key + ":n", 3);
        // mGet returns values in key order, with null for a key that does not exist.
        assertEquals(Arrays.asList(5, null), baseCache.mGet(Arrays.asList(key + ":n", key + ":none"), Integer.class));
        baseCache.delete(key + ":n");
        baseCache.delete(key + ":ids");
        assertNull(baseCache.get(key + ":n", Integer.class));
    }
}
