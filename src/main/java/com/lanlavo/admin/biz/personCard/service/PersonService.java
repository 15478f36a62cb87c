package com.lanlavo.admin.biz.personCard.service;

import java.util.Set;

/**
 * The platform's persons, as the face records see them.
 */
public interface PersonService {

    /** those of the person ids that still name a person */
    Set<String> getValidPersonIds(Set<String> personIds);
}
