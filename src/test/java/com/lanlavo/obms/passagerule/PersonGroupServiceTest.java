/*
 * Walks one group through save, lookup by name, edit and delete. After each step it checks the
 * person links as getCountByPersonIds and the detail reads see them. The class transaction rolls
 * everything back. The name carries System.nanoTime() so the lookup by name finds only this group.
 */
package com.lanlavo.obms.passagerule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.obms.person.domain.PersonGroup;
import com.lanlavo.obms.person.service.PersonGroupService;

import java.util.Arrays;
import java.util.Collections;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.annotation.Transactional;

/**
 * Multi-card person groups: saved with their persons, found by name and person, edited and deleted with their persons.
 */
@Transactional
class PersonGroupServiceTest extends LanlavoTestBase {

    @Resource
    private PersonGroupService personGroupService;

    @Test
    void groupSavedEditedDeleted() {
        String name = "group17-" + System.nanoTime();
        PersonGroup group = new PersonGroup();
        group.setName(name);
        // The save returns the new group id, which every later call uses.
        long id = personGroupService.savePersonGroup(group, Arrays.asList("p17g1", "p17g2"));
        assertEquals(id, personGroupService.getPersonGroupByName(name).getId());
        // Of p17g2 and p17g9 only p17g2 is in this group, and the count comes out as 1.
        assertEquals(1, personGroupService.getCountByPersonIds(Arrays.asList("p17g2", "p17g9")));
        assertEquals(2, personGroupService.getPersonGroupAndDetail(id).getDetails().size());

        group.setName(name + "-b");
        // The update replaces the group's persons: p17g3 comes in and p17g1 drops out, as the two
        // checks below confirm.
        personGroupService.updatePersonGroupAndDetails(group, Collections.singletonList("p17g3"));
        assertEquals(Collections.singletonList("p17g3"), personGroupService.getPersonIdsByPersonGroupId(id));
        assertEquals(0, personGroupService.getCountByPersonIds(Collections.singletonList("p17g1")));

        // Deleting the group also removes its person links, so p17g3 then counts 0.
        personGroupService.deletePersonGroupAndDetails(Collections.singletonList(id));
        assertNull(personGroupService.getPersonGroupAndDetail(id));
        assertEquals(0, personGroupService.getCountByPersonIds(Collections.singletonList("p17g3")));
    }
}
