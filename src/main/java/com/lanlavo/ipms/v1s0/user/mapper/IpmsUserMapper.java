/*
 * Reads the role ids of a user, then the distinct channel codes those roles grant. Each code joins
 * device code, unit type, unit sequence and channel sequence with '$'.
 */
package com.lanlavo.ipms.v1s0.user.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * The roles of the users (adm_user_role, written by the user REST).
 */
public interface IpmsUserMapper {

    @Select("SELECT role_id FROM adm_user_role WHERE user_id = #{userId}")
    List<Long> getRoleIds(@Param("userId") Long userId);

    /**
     * Example: device D1, unit type 1, unit seq 0 and channel seq 3 give D1$1$0$3. DISTINCT keeps
     * just one copy of a code that several roles grant.
     */
    @Select("<script>SELECT DISTINCT CONCAT(device_code, '$', unit_type, '$', unit_seq, '$', channel_seq) FROM adm_role_channel"
            + " WHERE role_id IN <foreach collection='roleIds' item='r' open='(' separator=',' close=')'>#{r}</foreach></script>")
    List<String> getUserChannelCodes(@Param("roleIds") List<Long> roleIds);
}
