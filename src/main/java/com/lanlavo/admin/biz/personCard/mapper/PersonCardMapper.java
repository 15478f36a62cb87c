package com.lanlavo.admin.biz.personCard.mapper;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * The platform's persons (obms_person), as the face records see them.
 */
public interface PersonCardMapper {

    List<String> findExistingPersonIds(@Param("personIds") Set<String> personIds);
}
