/*
 * Inserts one multi-card setting for a channel through MultiCardService, reads it back by device
 * code and channel sequence, by person group and by id, replaces its groups, and force-deletes
 * everything on the device. The class-level @Transactional rolls each test's writes back when the
 * test ends.
 */
package com.lanlavo.obms.passagerule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.obms.accesscontrol.domain.MultiCard;
import com.lanlavo.obms.accesscontrol.domain.MultiCardPersonGroup;
import com.lanlavo.obms.accesscontrol.service.MultiCardService;

import java.util.Arrays;
import java.util.Collections;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.annotation.Transactional;

/**
 * A door channel's multi-card setting keeps its person groups in order; it is found by channel and by group.
 */
@Transactional
class MultiCardServiceTest extends LanlavoTestBase {

    @Resource
    private MultiCardService multiCardService;

    /**
     * Builds an unsaved group entry holding only the person group id and its valid count, for use
     * in a setting's group list.
     */
    private MultiCardPersonGroup group(long id, int count) {
        MultiCardPersonGroup group = new MultiCardPersonGroup();
        group.setPersonGroupId(id);
        group.setGroupValidCount(count);
        return group;
    }

    @Test
    void multiCardByChannelAndGroup() {
        MultiCard multiCard = new MultiCard();
        multiCard.setDeviceCode("dev17mc");
        multiCard.setChannelId("dev17mc$7$0$1");
        multiCard.setChannelSeq(1);
        multiCard.setEnable(1);
        // The groups go in as 917402 then 917401, so the get(0) check below shows the stored order
        // is kept rather than sorted by id.
        multiCard.setGroups(Arrays.asList(group(917402L, 2), group(917401L, 1)));
        Long id = multiCardService.insertMultiCard(multiCard);

        MultiCard found = multiCardService.getByChannelId("dev17mc", 1);
        assertEquals(id, found.getId());
        assertEquals(Long.valueOf(917402L), found.getGroups().get(0).getPersonGroupId());
        assertEquals(1, multiCardService.getCountByGroupIds(Collections.singletonList(917401L)));
        // No setting was made for sequence 2 on this device, so the lookup gives null rather than
        // the sequence-1 setting.
        assertNull(multiCardService.getByChannelId("dev17mc", 2));

        // The update replaces the whole group list, so afterwards 917401 is linked to no setting
        // and 917403 leads back to the same id.
        multiCard.setGroups(Collections.singletonList(group(917403L, 3)));
        multiCardService.updateMultiCard(multiCard);
        assertEquals(0, multiCardService.findByPersonGroupId(917401L).size());
        assertEquals(id, multiCardService.findByPersonGroupId(917403L).get(0).getId());

        multiCardService.forceDeleteMultiCards("dev17mc");
        assertEquals(0, multiCardService.findByIds(Collections.singletonList(id)).size());
    }
}
