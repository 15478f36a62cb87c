/*
 * Spring service that passes a card list straight to CardDao.batchInsert; the row count the mapper
 * returns is dropped.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.service.impl;

import com.lanlavo.obms.restapi.api.v1s1.person.dao.CardDao;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;
import com.lanlavo.obms.restapi.api.v1s1.person.service.CardService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The persons' cards in obms_person_card.
 */
@Service
public class CardServiceImpl implements CardService {

    @Resource
    private CardDao cardDao;

    @Override
    public void batchInsert(List<Card> cards) {
        // Callers own any null or empty-list handling, because the list reaches the mapper
        // unchanged.
        cardDao.batchInsert(cards);
    }
}
