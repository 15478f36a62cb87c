/*
 * Declares the contract for per-channel multi-card settings. They can be found by id, through the
 * person groups they hold, or by device code and channel sequence, and counted by group ids.
 * Inserts return the new id; updates and deletions complete the set.
 */
package com.lanlavo.obms.accesscontrol.service;

import com.lanlavo.obms.accesscontrol.domain.MultiCard;
import java.util.List;

/**
 * Multi-card settings of door channels.
 */
public interface MultiCardService {

    List<MultiCard> findByPersonGroupId(Long personGroupId);

    int getCountByGroupIds(List<Long> personGroupIds);

    List<MultiCard> findByIds(List<Long> ids);

    /** The settings holding any of the person groups. */
    List<MultiCard> findByPersonGroupIds(List<Long> personGroupIds);

    MultiCard getByChannelId(String deviceCode, Integer channelSeq);

    Long insertMultiCard(MultiCard multiCard);

    int updateMultiCard(MultiCard multiCard);

    void batchDeleteMultiCard(List<Long> ids);

    void forceDeleteMultiCards(String deviceCode);
}
