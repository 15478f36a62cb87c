/*
 * Keeps interlock settings with their channel groups and pushes them to a device. Its reads return
 * rows as the DAO gives them, with no separate group query. Writes store the main row and then its
 * groups within a transaction, and invokeInterDoorLock sends the route position, enable flag and
 * group info to the device's interlock method, returning whether the call succeeded.
 */
package com.lanlavo.obms.accesscontrol.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.obms.accesscontrol.dao.InterDoorLockDao;
import com.lanlavo.obms.accesscontrol.domain.InterDoorLock;
import com.lanlavo.obms.accesscontrol.domain.InterDoorLockGroupInfo;
import com.lanlavo.obms.accesscontrol.service.InterDoorLockService;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Interlock settings kept in obms_inter_door_lock (channel groups in obms_inter_door_lock_group), sent to the
 * device's ACDG (doorDeviceManage.setInterDoorLock).
 */
@Service
public class InterDoorLockServiceImpl implements InterDoorLockService {

    @Resource
    private InterDoorLockDao interDoorLockDao;

    @Override
    public InterDoorLock getById(Long id) {
        List<InterDoorLock> list = interDoorLockDao.find(Collections.singletonList(id), null);
        // First match, or null when none is found.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<InterDoorLock> findByIds(List<Long> ids) {
        // Null or empty ids return an empty list without a query.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        return interDoorLockDao.find(ids, null);
    }

    @Override
    public List<InterDoorLock> getByDeviceCode(String deviceCode) {
        return interDoorLockDao.find(null, deviceCode);
    }

    @Override
    public List<Integer> getRoutePositionsByDeviceCode(String deviceCode) {
        // Collects the positions of all interlocks on the device, in the DAO's order.
        return interDoorLockDao.find(null, deviceCode).stream().map(InterDoorLock::getRoutePosition)
                .collect(Collectors.toList());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long insertInterDoorLock(InterDoorLock interDoorLock) {
        interDoorLockDao.insertInterDoorLock(interDoorLock);
        // Groups are inserted only when present, under the id the insert left on the object.
        if (!CollectionUtils.isEmpty(interDoorLock.getGroups())) {
            interDoorLockDao.insertGroups(interDoorLock.getId(), interDoorLock.getGroups());
        }
        return interDoorLock.getId();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateInterDoorLock(InterDoorLock interDoorLock) {
        interDoorLockDao.updateInterDoorLock(interDoorLock);
        // Groups are always deleted before any reinsert, so a null or empty groups list clears
        // them all, unlike anti-passback where null keeps them.
        interDoorLockDao.deleteGroups(Collections.singletonList(interDoorLock.getId()));
        if (!CollectionUtils.isEmpty(interDoorLock.getGroups())) {
            interDoorLockDao.insertGroups(interDoorLock.getId(), interDoorLock.getGroups());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchDeleteInterDoorLock(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // Groups go before the interlock rows, in one transaction.
        interDoorLockDao.deleteGroups(ids);
        interDoorLockDao.deleteInterDoorLocks(ids);
    }

    @Override
    public void forceDeleteInterDoorLocks(String deviceCode) {
        // Deletes every interlock found for the device; when none is found, nothing is deleted.
        batchDeleteInterDoorLock(interDoorLockDao.find(null, deviceCode).stream().map(InterDoorLock::getId)
                .collect(Collectors.toList()));
    }

    @Override
    public boolean invokeInterDoorLock(InterDoorLock interDoorLock) {
        JSONObject params = new JSONObject();
        // The position key is "routePosition" here; each group adds its group info as one element,
        // and null groups are sent as an empty array.
        params.put("routePosition", interDoorLock.getRoutePosition());
        params.put("enable", interDoorLock.getEnable());
        JSONArray groups = new JSONArray();
        if (interDoorLock.getGroups() != null) {
            for (InterDoorLockGroupInfo group : interDoorLock.getGroups()) {
                groups.add(group.getGroupInfo());
            }
        }
        params.put("groups", groups);
        return InterfacesUtil.invokeServiceWithResult(ACDGMethod.DOORDEVICEMANAGE_SETINTERDOORLOCK, interDoorLock.getDeviceCode(), params);
    }
}
