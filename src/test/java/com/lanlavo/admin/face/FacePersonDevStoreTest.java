/*
 * Checks that modelling results written back in one batch land on the right person row and that
 * the poller's lookups see them. The test adds a library membership and two rows for the same
 * person in MODELING status. One row is keyed by device code only and the other by channel id
 * only. It then updates both rows together and reads them back through the same mapper queries.
 * The repository id and codes come from System.nanoTime(), so rows left by earlier runs in the
 * shared tables are not matched.
 */
package com.lanlavo.admin.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.face.mapper.FacePersonDevMapper;
import com.lanlavo.admin.biz.face.mapper.FacePersonMapper;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonRepositoryBean;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDev;
import com.lanlavo.commons.enums.FaceNotifyEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Persons of a face library on devices and channels: the rows the modelling poller reads and writes back.
 */
class FacePersonDevStoreTest extends LanlavoTestBase {

    @Resource
    private FacePersonDevMapper facePersonDevMapper;

    @Resource
    private FacePersonMapper facePersonMapper;

    /**
     * Builds an unsaved row in MODELING status; callers pass either a device code or a channel id
     * and leave the other null, which is how the two row kinds below differ.
     */
    private static FacePersonDev personDev(long repositoryId, String personId, String deviceCode, String channelId) {
        FacePersonDev dev = new FacePersonDev();
        dev.setRepositoryId(repositoryId);
        dev.setPersonId(personId);
        dev.setDeviceCode(deviceCode);
        dev.setChannelId(channelId);
        dev.setStatus(FaceNotifyEnum.MODELING.getIntCode());
        return dev;
    }

    @Test
    void theModellingResultOfAPersonIsWrittenToItsDeviceOrChannelRowOnly() {
        // Taking nanoTime modulo 1e9 keeps the repository id to at most nine digits while still
        // differing between runs.
        long repositoryId = System.nanoTime() % 1000000000L;
        String code = "i6p" + System.nanoTime();
        String channelId = code + "$1$0$2";
        FacePersonRepositoryBean member = new FacePersonRepositoryBean();
        member.setPersonId(code + "a");
        member.setRepositoryId(repositoryId);
        facePersonMapper.insertPersonRepository(member);
        // Both rows belong to the same person and repository, so only the device-code/channel-id
        // pair tells them apart in findOne below.
        facePersonDevMapper.batchInsertFPDev(Arrays.asList(personDev(repositoryId, code + "a", code, null),
                personDev(repositoryId, code + "a", null, channelId)));

        // With a device code and a null channel, findOne picks the device row; the mirrored call
        // on the next lines picks the channel row.
        FacePersonDevBean onDevice = facePersonDevMapper.findOne(code + "a", code, null);
        onDevice.setDevPersonId("17");
        onDevice.setStatus(FaceNotifyEnum.FINISHED.getIntCode());
        FacePersonDevBean onChannel = facePersonDevMapper.findOne(code + "a", null, channelId);
        onChannel.setStatus(FaceNotifyEnum.ERROR.getIntCode());
        onChannel.setErrorCode("6101");
        // Both beans go in one batch; the checks after it show that the device row gets no error
        // code and the channel row gets no device person id.
        facePersonDevMapper.batchUpdatePersonDevs(Arrays.asList(onDevice, onChannel));

        FacePersonDevBean device = facePersonDevMapper.findOne(code + "a", code, null);
        assertEquals("17", device.getDevPersonId());
        assertEquals(FaceNotifyEnum.FINISHED.getIntCode(), device.getStatus());
        assertNull(device.getErrorCode());
        FacePersonDevBean channel = facePersonDevMapper.findOne(code + "a", null, channelId);
        assertEquals(FaceNotifyEnum.ERROR.getIntCode(), channel.getStatus());
        assertEquals("6101", channel.getErrorCode());
        assertNull(channel.getDevPersonId());

        // Asking for ERROR rows of this repository returns only the channel row, because the
        // device row was moved to FINISHED.
        List<FacePersonDevBean> failed = facePersonDevMapper.getLeftData(repositoryId,
                Collections.singletonList(FaceNotifyEnum.ERROR.getIntCode()), null);
        assertEquals(1, failed.size());
        assertEquals(channelId, failed.get(0).getChannelId());
        // Only the device row has a device code and FINISHED status, so the repository yields
        // exactly that one code.
        assertEquals(Collections.singletonList(code), facePersonDevMapper.findDeviceCodeByRepoId(repositoryId,
                FaceNotifyEnum.FINISHED.getIntCode()));
        assertEquals(Collections.singletonList(code + "a"), facePersonMapper.getPersonIdsByRepoId(repositoryId));
        assertEquals(1L, facePersonMapper.queryFacePersonTotalCount(repositoryId));
        // A wide first page is read and searched with anyMatch, because rows from other runs share
        // the table.
        assertTrue(facePersonDevMapper.getPageAllData(0, 100000).stream()
                .anyMatch(v -> (code + "a").equals(v.getPersonId()) && code.equals(v.getDeviceCode())));
    }
}
