package com.lanlavo.obms.accesscontrol.dao;

import com.lanlavo.obms.accesscontrol.domain.AntiPassBack;
import com.lanlavo.obms.accesscontrol.domain.AntiPassBackRoute;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Anti-passback settings of devices (obms_anti_pass_back), their routes (obms_anti_pass_back_route) and persons
 * (obms_anti_pass_back_person).
 */
public interface AntiPassBackDao {

    /** The settings of the given ids, or of the device. */
    List<AntiPassBack> find(@Param("ids") List<Long> ids, @Param("deviceCode") String deviceCode);

    List<AntiPassBackRoute> getRoutes(@Param("id") Long antiPassBackId);

    List<String> getPersonIds(@Param("id") Long antiPassBackId);

    int countByName(@Param("name") String name, @Param("id") Long id);

    void insertAntiPassBack(AntiPassBack antiPassBack);

    void updateAntiPassBack(AntiPassBack antiPassBack);

    void insertRoutes(@Param("id") Long antiPassBackId, @Param("routes") List<AntiPassBackRoute> routes);

    void insertPersons(@Param("id") Long antiPassBackId, @Param("personIds") List<String> personIds);

    void deleteRoutes(@Param("ids") List<Long> ids);

    void deletePersons(@Param("ids") List<Long> ids);

    void deleteAntiPassBacks(@Param("ids") List<Long> ids);

    void deletePersonsByPersonIds(@Param("personIds") List<String> personIds);

    void updateEnable(@Param("enable") String enable, @Param("ids") List<Long> ids);

    /** the global (mode 2) settings, of the given enable */
    List<AntiPassBack> getAllGlobal(@Param("enable") int enable);

    /** the enabled global settings but the given ones */
    List<AntiPassBack> getExcludedGlobal(@Param("ids") List<Long> ids);

    /** the setting of the rule (anti-passback rules, type 6) with its routes */
    AntiPassBack findAntiPassBackInfoByRuleId(@Param("ruleId") Long ruleId);

    /** the global settings whose routes hold a reader of the device */
    List<AntiPassBack> findGlobalByDeviceCode(@Param("deviceCode") String deviceCode);
}
