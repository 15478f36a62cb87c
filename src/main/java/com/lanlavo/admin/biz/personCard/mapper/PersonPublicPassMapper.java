package com.lanlavo.admin.biz.personCard.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Public passwords of door channels (adm_person_public_pass); status 1 is in use.
 */
public interface PersonPublicPassMapper {

    List<String> getUsingPublicPasswords(@Param("deviceCode") String deviceCode);

    List<String> getUsingPublicPasswordsByChannelId(@Param("channelIds") List<String> channelIds);
}
