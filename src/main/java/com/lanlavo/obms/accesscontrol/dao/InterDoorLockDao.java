package com.lanlavo.obms.accesscontrol.dao;

import com.lanlavo.obms.accesscontrol.domain.InterDoorLock;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * Interlock settings of access controllers (obms_inter_door_lock) and their groups (obms_inter_door_lock_group).
 */
public interface InterDoorLockDao {

    /** The settings of the given ids, or of the device. */
    List<InterDoorLock> find(@Param("ids") List<Long> ids, @Param("deviceCode") String deviceCode);

    InterDoorLock getInterDoorLockWithRuleId(@Param("ruleId") String ruleId);

    void insertInterDoorLock(InterDoorLock interDoorLock);

    void updateInterDoorLock(InterDoorLock interDoorLock);

    void insertGroups(@Param("id") Long interDoorLockId, @Param("groups") List<com.lanlavo.obms.accesscontrol.domain.InterDoorLockGroupInfo> groups);

    void deleteGroups(@Param("ids") List<Long> ids);

    void deleteInterDoorLocks(@Param("ids") List<Long> ids);

    void updateEnable(@Param("enable") String enable, @Param("ids") List<Long> ids);
}
