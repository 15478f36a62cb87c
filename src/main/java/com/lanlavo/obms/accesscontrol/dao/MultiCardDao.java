package com.lanlavo.obms.accesscontrol.dao;

import com.lanlavo.obms.accesscontrol.domain.MultiCard;
import com.lanlavo.obms.accesscontrol.domain.MultiCardPersonGroup;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * Multi-card settings of door channels (obms_multi_card) and their person groups (obms_multi_card_group).
 */
public interface MultiCardDao {

    /** The settings of the given ids, or of the given person group, or of the device (and channel). */
    List<MultiCard> find(@Param("ids") List<Long> ids, @Param("personGroupId") Long personGroupId,
                         @Param("deviceCode") String deviceCode, @Param("channelSeq") Integer channelSeq);

    List<MultiCardPersonGroup> getGroups(@Param("multiCardId") Long multiCardId);

    int getCountByGroupIds(@Param("groupIds") List<Long> personGroupIds);

    void insertMultiCard(MultiCard multiCard);

    int updateMultiCard(MultiCard multiCard);

    void insertGroups(@Param("multiCardId") Long multiCardId, @Param("groups") List<MultiCardPersonGroup> groups);

    void deleteGroups(@Param("ids") List<Long> multiCardIds);

    void deleteMultiCards(@Param("ids") List<Long> ids);

    void updateEnable(@Param("enable") String enable, @Param("ids") List<Long> ids);
}
