package com.lanlavo.obms.accesscontrol.service;

import com.lanlavo.obms.accesscontrol.domain.RemoteVerification;

import java.util.List;

/**
 * Remote-verification settings of door channels and their issuing to ACDG.
 */
public interface RemoteVerificationService {

    RemoteVerification getByChannelId(String channelId);

    List<RemoteVerification> findByIds(List<Long> ids);

    Long insertRemoteVerification(RemoteVerification remoteVerification);

    void updateVerification(RemoteVerification remoteVerification);

    void batchDeleteRemoteVerification(List<Long> ids);

    /** Sends the setting to the ACDG of the device; true when it took it. */
    boolean invokeRemoteVerification(RemoteVerification remoteVerification);
}
