/*
 * Keeps first-card settings per device channel together with their persons and hands pushes to the
 * shared ACDG invoker. Reads attach persons through withPersons, which loads the persons of all
 * found cards in one query and groups them by card id. Inserts and updates store the main row,
 * then its persons under the card's id, within one transaction.
 */
package com.lanlavo.obms.accesscontrol.service.impl;

import com.lanlavo.obms.accesscontrol.dao.FirstCardDao;
import com.lanlavo.obms.accesscontrol.domain.FirstCard;
import com.lanlavo.obms.accesscontrol.domain.FirstCardPerson;
import com.lanlavo.obms.accesscontrol.service.FirstCardService;
import com.lanlavo.obms.interfaces.AccessControlACDGServiceInvoker;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * First-card settings kept in obms_first_card (persons in obms_first_card_person), sent to the device's ACDG.
 */
@Service
public class FirstCardServiceImpl implements FirstCardService {

    @Resource
    private FirstCardDao firstCardDao;

    @Override
    public FirstCard getByChannelId(String deviceCode, Integer channelSeq) {
        List<FirstCard> firstCards = withPersons(firstCardDao.find(null, deviceCode, channelSeq));
        // Only the first card for the channel is returned, or null when there is none.
        return firstCards.isEmpty() ? null : firstCards.get(0);
    }

    @Override
    public List<FirstCard> findByIds(List<Long> ids) {
        // Null or empty ids give an empty list with no query.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        return withPersons(firstCardDao.find(ids, null, null));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long insertFirstCard(FirstCard firstCard) {
        firstCardDao.insertFirstCard(firstCard);
        if (!CollectionUtils.isEmpty(firstCard.getPersons())) {
            firstCardDao.insertPersons(firstCard.getId(), firstCard.getPersons());
        }
        return firstCard.getId();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int updateFirstCard(FirstCard firstCard) {
        int count = firstCardDao.updateFirstCard(firstCard);
        // A null persons list keeps the stored persons; a non-null list replaces them, and an
        // empty one only clears them. The returned count comes from the main update and leaves out
        // person rows.
        if (firstCard.getPersons() != null) {
            firstCardDao.deletePersons(Collections.singletonList(firstCard.getId()));
            if (!firstCard.getPersons().isEmpty()) {
                firstCardDao.insertPersons(firstCard.getId(), firstCard.getPersons());
            }
        }
        return count;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchDeleteFirstCard(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // Persons are removed before the cards, in one transaction.
        firstCardDao.deletePersons(ids);
        firstCardDao.deleteFirstCards(ids);
    }

    @Override
    public void forceDeleteFirstCards(String deviceCode) {
        batchDeleteFirstCard(firstCardDao.find(null, deviceCode, null).stream().map(FirstCard::getId)
                .collect(Collectors.toList()));
    }

    @Override
    public boolean invokeFirstCard(FirstCard firstCard, FirstCard oldFirstCard) {
        // Delegates to the singleton invoker, which gets both the new and the previous card.
        return AccessControlACDGServiceInvoker.getInstance().invokeFirstCard(firstCard, oldFirstCard);
    }

    @Override
    public String getDeviceChannelName(String deviceCode, Integer channelSeq) {
        return firstCardDao.getChannelName(deviceCode, channelSeq);
    }

    @Override
    public List<FirstCard> getFirstCardList(String deviceCode) {
        return withPersons(firstCardDao.find(null, deviceCode, null));
    }

    private List<FirstCard> withPersons(List<FirstCard> firstCards) {
        // Returning early avoids a person query with an empty id list.
        if (firstCards.isEmpty()) {
            return firstCards;
        }
        Map<Long, List<FirstCardPerson>> persons = firstCardDao.getPersons(firstCards.stream().map(FirstCard::getId)
                .collect(Collectors.toList())).stream().collect(Collectors.groupingBy(FirstCardPerson::getFirstCardId));
        for (FirstCard firstCard : firstCards) {
            // Cards without persons get an immutable empty list. Example: cards 5 and 8 with
            // person rows for card 5 only give card 5 its persons and card 8 an empty list.
            firstCard.setPersons(persons.getOrDefault(firstCard.getId(), Collections.emptyList()));
        }
        return firstCards;
    }

    @Override
    public List<Long> selectFirstCardByPersonIds(List<String> personIds) {
        return firstCardDao.selectFirstCardIdsByPersonIds(personIds);
    }
}
