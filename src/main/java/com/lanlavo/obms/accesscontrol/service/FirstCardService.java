package com.lanlavo.obms.accesscontrol.service;

import com.lanlavo.obms.accesscontrol.domain.FirstCard;

import java.util.List;

/**
 * First-card settings of door channels and their issuing to ACDG.
 */
public interface FirstCardService {

    FirstCard getByChannelId(String deviceCode, Integer channelSeq);

    List<FirstCard> findByIds(List<Long> ids);

    Long insertFirstCard(FirstCard firstCard);

    int updateFirstCard(FirstCard firstCard);

    void batchDeleteFirstCard(List<Long> ids);

    void forceDeleteFirstCards(String deviceCode);

    /** Sends the setting (replacing the old one) to the ACDG of the device; true when it took it. */
    boolean invokeFirstCard(FirstCard firstCard, FirstCard oldFirstCard);

    String getDeviceChannelName(String deviceCode, Integer channelSeq);

    /** The first-card settings of the device's channels, with their persons. */
    List<FirstCard> getFirstCardList(String deviceCode);

    /** the ids of the first-card settings the persons are in */
    List<Long> selectFirstCardByPersonIds(List<String> personIds);
}
