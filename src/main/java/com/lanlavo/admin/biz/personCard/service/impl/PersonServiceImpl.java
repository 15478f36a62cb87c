/*
 * Filters a set of person ids down to the ones the person mapper reports as existing, and returns
 * them in a new mutable set.
 */
package com.lanlavo.admin.biz.personCard.service.impl;

import com.lanlavo.admin.biz.personCard.mapper.PersonCardMapper;
import com.lanlavo.admin.biz.personCard.service.PersonService;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The platform's persons (obms_person), as the face records see them.
 */
@Service("adminPersonService")
public class PersonServiceImpl implements PersonService {

    @Resource
    private PersonCardMapper personCardMapper;

    @Override
    public Set<String> getValidPersonIds(Set<String> personIds) {
        // An empty input returns a fresh empty set without querying; a null input is not accepted,
        // since isEmpty is called on it directly.
        if (personIds.isEmpty()) {
            return new HashSet<>();
        }
        // Copying the query result into a HashSet drops any duplicate ids it holds.
        return new HashSet<>(personCardMapper.findExistingPersonIds(personIds));
    }
}
