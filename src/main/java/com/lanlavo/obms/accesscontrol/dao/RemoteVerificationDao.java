package com.lanlavo.obms.accesscontrol.dao;

import com.lanlavo.obms.accesscontrol.domain.RemoteVerification;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * Remote-verification settings of door channels (obms_remote_verification).
 */
public interface RemoteVerificationDao {

    /** The settings of the given ids, or of the channel. */
    List<RemoteVerification> find(@Param("ids") List<Long> ids, @Param("channelId") String channelId);

    void insertRemoteVerification(RemoteVerification remoteVerification);

    void updateVerification(RemoteVerification remoteVerification);

    void deleteRemoteVerifications(@Param("ids") List<Long> ids);

    void updateEnable(@Param("enable") String enable, @Param("ids") List<Long> ids);
}
