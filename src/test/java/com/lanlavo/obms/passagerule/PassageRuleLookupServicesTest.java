/*
 * Seeds rows straight into the tables through JdbcTemplate, then asks the services to filter them
 * by point, by user or by resource type. The class-level transaction rolls the seeded rows back
 * after each test. The 917xxx ids keep these rows apart from any other data.
 */
package com.lanlavo.obms.passagerule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.common.constants.ResourceTypeEnum;
import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.acp.service.PointChannelService;
import com.lanlavo.obms.resourcerole.service.ResourceRoleService;
import com.lanlavo.obms.role.service.RolePrivilegeService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * The look-ups the passage-rule controller makes: point channels, and the areas and channels a user's roles grant.
 */
@Transactional
class PassageRuleLookupServicesTest extends LanlavoTestBase {

    @Resource
    private PointChannelService pointChannelService;

    @Resource
    private ResourceRoleService resourceRoleService;

    @Resource
    private RolePrivilegeService rolePrivilegeService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Test
    void pointChannelsOfTheGivenPointsOnly() {
        // There are two points with one channel each. Asking for 917101 alone must return only its
        // channel, so the lookup filters by point id rather than returning every row.
        jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (917101, 'd17a$7$0$0'), (917102, 'd17a$7$0$1')");
        List<PointChannel> channels = pointChannelService.getChannelInfosByPointIds(Collections.singletonList("917101"));
        assertEquals(1, channels.size());
        assertEquals("d17a$7$0$0", channels.get(0).getChannelId());
    }

    @Test
    void resourcesAndChannelsOfTheUsersRoles() {
        // User 917201 holds only role 917301. Role 917302 also owns area17b and channel seq 1, but
        // the user does not hold that role, so none of its rows may appear.
        jdbcTemplate.update("INSERT INTO adm_user_role (user_id, role_id) VALUES (917201, 917301)");
        jdbcTemplate.update("INSERT INTO obms_role_resource (role_id, resource_type, resource_id) VALUES "
            + "(917301, 'area', 'area17a'), (917301, 'person-organization', 'org17a'), (917302, 'area', 'area17b')");
        jdbcTemplate.update("INSERT INTO adm_role_channel (role_id, device_code, unit_type, unit_seq, channel_seq) VALUES "
            + "(917301, 'd17b', 7, 0, 0), (917302, 'd17b', 7, 0, 1)");
        // Role 917301 has two resources, and only the one typed 'area' comes back for the
        // AREA_MANAGER type id.
        assertEquals(Collections.singletonList("area17a"), resourceRoleService.filterResourceIdsByUserIdAndType(917201L, ResourceTypeEnum.AREA_MANAGER.getTypeId()));
        // The channel comes back as device_code, unit_type, unit_seq and channel_seq joined by
        // '$', so ('d17b', 7, 0, 0) gives "d17b$7$0$0".
        assertEquals(Collections.singleton("d17b$7$0$0"), rolePrivilegeService.getUserAuthChannel(917201L));
        // User 917209 has no role rows and gets an empty list, not null.
        assertEquals(Arrays.asList(), resourceRoleService.filterResourceIdsByUserIdAndType(917209L, ResourceTypeEnum.AREA_MANAGER.getTypeId()));
    }
}
