/*
 * Keeps multi-card settings of door channels with their person groups. Reads attach groups through
 * withGroups, one query per card; writes store the main row, then its groups, inside transactions
 * that roll back on unchecked exceptions. findByPersonGroupIds merges the cards of several person
 * groups without duplicates.
 */
package com.lanlavo.obms.accesscontrol.service.impl;

import com.lanlavo.obms.accesscontrol.dao.MultiCardDao;
import com.lanlavo.obms.accesscontrol.domain.MultiCard;
import com.lanlavo.obms.accesscontrol.service.MultiCardService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

/**
 * Multi-card settings of door channels with their person groups, kept in obms_multi_card(_group).
 */
@Service
public class MultiCardServiceImpl implements MultiCardService {

    @Resource
    private MultiCardDao multiCardDao;

    @Override
    public List<MultiCard> findByPersonGroupId(Long personGroupId) {
        return withGroups(multiCardDao.find(null, personGroupId, null, null));
    }

    @Override
    public List<MultiCard> findByPersonGroupIds(List<Long> personGroupIds) {
        Map<Long, MultiCard> multiCards = new LinkedHashMap<>();
        // Queries once per person group and keeps the first card seen for each id, in insertion
        // order. Example: groups [3, 4] that both hold card 10 yield card 10 once, where it first
        // appeared. A null list throws NullPointerException.
        for (Long personGroupId : personGroupIds) {
            for (MultiCard multiCard : multiCardDao.find(null, personGroupId, null, null)) {
                multiCards.putIfAbsent(multiCard.getId(), multiCard);
            }
        }
        return withGroups(new ArrayList<>(multiCards.values()));
    }

    @Override
    public int getCountByGroupIds(List<Long> personGroupIds) {
        // Null or empty ids give 0 without a query.
        if (CollectionUtils.isEmpty(personGroupIds)) {
            return 0;
        }
        return multiCardDao.getCountByGroupIds(personGroupIds);
    }

    @Override
    public List<MultiCard> findByIds(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            // Returns a new mutable list here, not an immutable empty one.
            return new ArrayList<>();
        }
        return withGroups(multiCardDao.find(ids, null, null, null));
    }

    @Override
    public MultiCard getByChannelId(String deviceCode, Integer channelSeq) {
        List<MultiCard> multiCards = withGroups(multiCardDao.find(null, null, deviceCode, channelSeq));
        return multiCards.isEmpty() ? null : multiCards.get(0);
    }

    @Override
    @Transactional
    public Long insertMultiCard(MultiCard multiCard) {
        multiCardDao.insertMultiCard(multiCard);
        if (!CollectionUtils.isEmpty(multiCard.getGroups())) {
            multiCardDao.insertGroups(multiCard.getId(), multiCard.getGroups());
        }
        return multiCard.getId();
    }

    @Override
    @Transactional
    public int updateMultiCard(MultiCard multiCard) {
        int count = multiCardDao.updateMultiCard(multiCard);
        // Groups are always deleted first, so null or empty groups clear the card's groups; the
        // returned count covers the main update only.
        multiCardDao.deleteGroups(Collections.singletonList(multiCard.getId()));
        if (!CollectionUtils.isEmpty(multiCard.getGroups())) {
            multiCardDao.insertGroups(multiCard.getId(), multiCard.getGroups());
        }
        return count;
    }

    @Override
    @Transactional
    public void batchDeleteMultiCard(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // Groups go before cards, in one transaction.
        multiCardDao.deleteGroups(ids);
        multiCardDao.deleteMultiCards(ids);
    }

    @Override
    public void forceDeleteMultiCards(String deviceCode) {
        batchDeleteMultiCard(multiCardDao.find(null, null, deviceCode, null).stream().map(MultiCard::getId)
                .collect(Collectors.toList()));
    }

    private List<MultiCard> withGroups(List<MultiCard> multiCards) {
        for (MultiCard multiCard : multiCards) {
            // One group query per card, with the groups set on the cards in place.
            multiCard.setGroups(multiCardDao.getGroups(multiCard.getId()));
        }
        return multiCards;
    }
}
