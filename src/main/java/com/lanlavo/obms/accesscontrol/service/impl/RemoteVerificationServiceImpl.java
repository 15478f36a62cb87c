/*
 * Stores remote-verification settings per channel and sends them to a device. None of its methods
 * runs in a transaction, and each write is a single DAO call. invokeRemoteVerification builds the
 * parameters from the record and returns whether the device call succeeded.
 */
package com.lanlavo.obms.accesscontrol.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.obms.accesscontrol.dao.RemoteVerificationDao;
import com.lanlavo.obms.accesscontrol.domain.RemoteVerification;
import com.lanlavo.obms.accesscontrol.service.RemoteVerificationService;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.Collections;
import java.util.List;

/**
 * Remote-verification settings kept in obms_remote_verification, sent to the device's ACDG
 * (doorDeviceManage.setRemoteVerification).
 */
@Service
public class RemoteVerificationServiceImpl implements RemoteVerificationService {

    @Resource
    private RemoteVerificationDao remoteVerificationDao;

    @Override
    public RemoteVerification getByChannelId(String channelId) {
        // Looks up by channel id alone; the first row or null is returned.
        List<RemoteVerification> list = remoteVerificationDao.find(null, channelId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<RemoteVerification> findByIds(List<Long> ids) {
        // Null or empty ids give an empty list with no query.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        return remoteVerificationDao.find(ids, null);
    }

    @Override
    public Long insertRemoteVerification(RemoteVerification remoteVerification) {
        remoteVerificationDao.insertRemoteVerification(remoteVerification);
        // Returns the id as the insert left it on the object.
        return remoteVerification.getId();
    }

    @Override
    public void updateVerification(RemoteVerification remoteVerification) {
        remoteVerificationDao.updateVerification(remoteVerification);
    }

    @Override
    public void batchDeleteRemoteVerification(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        remoteVerificationDao.deleteRemoteVerifications(ids);
    }

    @Override
    public boolean invokeRemoteVerification(RemoteVerification remoteVerification) {
        JSONObject params = new JSONObject();
        // The channel is sent by its sequence number, with the enable flag and time template id;
        // the record's device code picks the device.
        params.put("channel", remoteVerification.getChannelSeq());
        params.put("enable", remoteVerification.getEnable());
        params.put("timeTemplateId", remoteVerification.getTimeTemplateId());
        return InterfacesUtil.invokeServiceWithResult(ACDGMethod.DOORDEVICEMANAGE_SETREMOTEVERIFICATION, remoteVerification.getDeviceCode(), params);
    }
}
