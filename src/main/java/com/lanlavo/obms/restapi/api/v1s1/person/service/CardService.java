/*
 * Service boundary for writing persons' cards in batches; CardServiceImpl implements it.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.service;

import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;

import java.util.List;

/**
 * The persons' cards.
 */
public interface CardService {

    void batchInsert(List<Card> cards);
}
