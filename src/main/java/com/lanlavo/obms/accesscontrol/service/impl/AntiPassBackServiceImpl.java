/*
 * Keeps anti-passback rules with their routes and persons and pushes them to devices. Reads go
 * through withDetails, which fills each record's routes and person ids with two more queries per
 * record. Writes run in transactions that store the main row first and then its details under the
 * generated id. The invoke methods build a JSON parameter object, send it with the anti-submarine
 * rule method to the device and return whether the call succeeded. Moving a rule to another device
 * turns it off on the old device before it is set on the new one.
 */
package com.lanlavo.obms.accesscontrol.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.obms.accesscontrol.dao.AntiPassBackDao;
import com.lanlavo.obms.accesscontrol.domain.AntiPassBack;
import com.lanlavo.obms.accesscontrol.domain.AntiPassBackRoute;
import com.lanlavo.obms.accesscontrol.service.AntiPassBackService;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;
import com.lanlavo.obms.passagerule.domain.AntiPassBackInfo;
import com.lanlavo.obms.passagerule.domain.AntiPassBackRouteGroup;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Anti-passback settings kept in obms_anti_pass_back (routes and persons in their own tables), sent to the
 * device's ACDG as its anti-passback rule (centraMultiDoorCtrl.setAntiSubmarineRuleCfg).
 */
@Service
public class AntiPassBackServiceImpl implements AntiPassBackService {

    @Resource
    private AntiPassBackDao antiPassBackDao;

    @Override
    public List<AntiPassBack> getByIds(List<String> ids) {
        // Null or empty ids return an empty list without a query; each id must parse as a long, or
        // Long.valueOf throws NumberFormatException.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        return withDetails(antiPassBackDao.find(ids.stream().map(Long::valueOf).collect(Collectors.toList()), null));
    }

    @Override
    public AntiPassBack findById(Long id) {
        List<AntiPassBack> list = withDetails(antiPassBackDao.find(Collections.singletonList(id), null));
        // Only the first match is kept; null when none is found.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<AntiPassBack> getByDeviceCode(String deviceCode) {
        return withDetails(antiPassBackDao.find(null, deviceCode));
    }

    @Override
    public List<Integer> getRoutePositionsByDeviceCode(String deviceCode) {
        // Reads positions from the bare records without withDetails, so no route or person queries
        // are made.
        return antiPassBackDao.find(null, deviceCode).stream().map(AntiPassBack::getRoutePosition)
                .collect(Collectors.toList());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long insertAntiPassBack(AntiPassBack antiPassBack) {
        // saveDetails and the return value read getId after this insert, so they depend on the
        // insert having filled in the new id.
        antiPassBackDao.insertAntiPassBack(antiPassBack);
        saveDetails(antiPassBack);
        return antiPassBack.getId();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateAntiPassBack(AntiPassBack antiPassBack) {
        antiPassBackDao.updateAntiPassBack(antiPassBack);
        List<Long> ids = Collections.singletonList(antiPassBack.getId());
        // A null groups list leaves the stored routes as they are, while any non-null list, even
        // an empty one, replaces them; person ids follow the same rule below. Example: groups null
        // and personIds [] keep the routes and clear all persons.
        if (antiPassBack.getGroups() != null) {
            antiPassBackDao.deleteRoutes(ids);
        }
        if (antiPassBack.getPersonIds() != null) {
            antiPassBackDao.deletePersons(ids);
        }
        saveDetails(antiPassBack);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchDeleteAntiPassBack(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // Routes and persons go before the main rows, all in one transaction that rolls back on
        // any exception.
        antiPassBackDao.deleteRoutes(ids);
        antiPassBackDao.deletePersons(ids);
        antiPassBackDao.deleteAntiPassBacks(ids);
    }

    @Override
    public void forceDeleteAntiPassBacks(String deviceCode) {
        // Collects the ids of every rule on the device; when there are none,
        // batchDeleteAntiPassBack returns at once.
        batchDeleteAntiPassBack(antiPassBackDao.find(null, deviceCode).stream().map(AntiPassBack::getId)
                .collect(Collectors.toList()));
    }

    @Override
    public boolean validateAntiPassBackName(String name, Long id) {
        // Passes the id along with the name to the count; the name counts as free only when the
        // count is zero.
        return antiPassBackDao.countByName(name, id) == 0;
    }

    @Override
    public boolean invokeAntiPassBack(AntiPassBack antiPassBack, AntiPassBack oldAntiPassBack) {
        // When the rule moves to another device, the old device's position is first set to enable
        // 0; if that push fails, nothing is sent to the new device and false is returned. Example:
        // a rule at position 2 on device A moved to device B disables position 2 on A, then sets
        // the rule on B.
        if (oldAntiPassBack != null && !oldAntiPassBack.getDeviceCode().equals(antiPassBack.getDeviceCode())) {
            JSONObject off = new JSONObject();
            off.put("position", oldAntiPassBack.getRoutePosition());
            off.put("enable", 0);
            if (!InterfacesUtil.invokeServiceWithResult(ACDGMethod.CENTRAMULTIDOORCTRL_SETANTISUBMARINERULECFG,
                    oldAntiPassBack.getDeviceCode(), off)) {
                return false;
            }
        }
        JSONObject params = new JSONObject();
        params.put("position", antiPassBack.getRoutePosition());
        params.put("enable", antiPassBack.getEnable());
        params.put("mode", antiPassBack.getAntiPassBackMode());
        params.put("executionIntensity", antiPassBack.getExecutionIntensity());
        params.put("resetTime", antiPassBack.getResetTime());
        JSONArray routes = new JSONArray();
        // Each route adds its read route as one element; null groups or null person ids are sent
        // as empty arrays.
        if (antiPassBack.getGroups() != null) {
            for (AntiPassBackRoute route : antiPassBack.getGroups()) {
                routes.add(route.getReadRoute());
            }
        }
        params.put("routes", routes);
        params.put("persons", antiPassBack.getPersonIds() == null ? new JSONArray() : antiPassBack.getPersonIds());
        return InterfacesUtil.invokeServiceWithResult(ACDGMethod.CENTRAMULTIDOORCTRL_SETANTISUBMARINERULECFG,
                antiPassBack.getDeviceCode(), params);
    }

    @Override
    public boolean invokeGlobalAntiPassBack(AntiPassBackInfo antiPassBackInfo) {
        JSONObject params = new JSONObject();
        // The global rule carries "global": true and no position, enable flag or persons; its
        // routes come from each route group's reader ids.
        params.put("global", true);
        params.put("mode", antiPassBackInfo.getAntiPassBackMode());
        params.put("executionIntensity", antiPassBackInfo.getExecutionIntensity());
        params.put("resetTime", antiPassBackInfo.getResetTime());
        JSONArray routes = new JSONArray();
        if (antiPassBackInfo.getAntiPassBackRouteInfo() != null) {
            for (AntiPassBackRouteGroup group : antiPassBackInfo.getAntiPassBackRouteInfo()) {
                routes.add(group.getReaderIds());
            }
        }
        params.put("routes", routes);
        return InterfacesUtil.invokeServiceWithResult(ACDGMethod.CENTRAMULTIDOORCTRL_SETANTISUBMARINERULECFG,
                antiPassBackInfo.getDeviceCode(), params);
    }

    /**
     * Null or empty lists insert nothing, so after an update with an empty list those details stay
     * cleared.
     */
    private void saveDetails(AntiPassBack antiPassBack) {
        if (!CollectionUtils.isEmpty(antiPassBack.getGroups())) {
            antiPassBackDao.insertRoutes(antiPassBack.getId(), antiPassBack.getGroups());
        }
        if (!CollectionUtils.isEmpty(antiPassBack.getPersonIds())) {
            antiPassBackDao.insertPersons(antiPassBack.getId(), antiPassBack.getPersonIds());
        }
    }

    /**
     * Sets routes and person ids on the given records in place and returns the same list.
     */
    private List<AntiPassBack> withDetails(List<AntiPassBack> list) {
        for (AntiPassBack antiPassBack : list) {
            antiPassBack.setGroups(antiPassBackDao.getRoutes(antiPassBack.getId()));
            antiPassBack.setPersonIds(antiPassBackDao.getPersonIds(antiPassBack.getId()));
        }
        return list;
    }

    @Override
    public void batchDeleteByPersonIds(List<String> personIds) {
        // Removes only the person links for these persons; the rules and their routes are kept.
        antiPassBackDao.deletePersonsByPersonIds(personIds);
    }
}
