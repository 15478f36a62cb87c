/*
 * MyBatis mapper over VTalkAppDeviceToken rows that adds lookups by user, by MAC address and by
 * intercom device to BaseMapper's operations. It also has batch deletes by row id, by user id and
 * by MAC address. Arguments bind by their @Param names.
 */
package com.lanlavo.admin.biz.app.mapper;

import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.biz.vtalk.bean.VTalkAppDeviceToken;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The app users' phone push tokens (adm_app_device_token) and the VDP users of intercom devices.
 */
public interface AppDeviceTokenMapper extends BaseMapper<VTalkAppDeviceToken, Long> {

    List<VTalkAppDeviceToken> findByUserIdOrMac(@Param("userId") Long userId, @Param("macAddress") String macAddress);

    int insertDeviceToken(VTalkAppDeviceToken token);

    int batchDeleteByIds(@Param("ids") List<Long> ids);

    /**
     * User ids are passed as strings and narrowed to one push service value.
     */
    List<VTalkAppDeviceToken> findByUserIds(@Param("userIds") Collection<String> userIds, @Param("pushService") Integer pushService);

    int updateVDPUserSubscribeStatById(@Param("userId") long userId, @Param("stat") int stat);

    /**
     * Two lookups give the users linked to an intercom device code; getUsersByDeviceCode chooses
     * between them.
     */
    List<Long> getUsersByVthDeviceCode(@Param("deviceCode") String deviceCode);

    List<Long> getUsersByVtoDeviceCode(@Param("deviceCode") String deviceCode);

    int batchDeleteByUserId(@Param("userIds") List<Long> userIds);

    int batchDeleteByMacs(@Param("macs") List<String> macs);
}
