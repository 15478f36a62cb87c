/*
 * MyBatis mapper for links between rules and advanced rules of one advanced-rule type. It looks
 * links up by rule id or advanced-rule id, and deletes them in bulk. Each @Param name is what the
 * mapped SQL refers to: the Java parameter advRuleType is bound as "ruleType".
 */
package com.lanlavo.obms.passagerule.mapper;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.obms.passagerule.domain.AdvancedPassageRuleRelation;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AdvancedPassageRuleRelationMapper extends MyBatisDao<AdvancedPassageRuleRelation, String> {
    Long getRuleByRuleId(@Param("ruleId") Long ruleId,
                         @Param("ruleType") Integer advRuleType);

     /**
      * Takes rule ids as strings but returns the matching ids as Long values.
      */
     List<Long> getRuleByRuleIds(@Param("ruleIds") List<String> ruleIds,
                         @Param("ruleType") Integer advRuleType);

    List<AdvancedPassageRuleRelation> getRuleByAdvancedRuleIds(@Param("advRuleIds") List<Long> advRuleIds,
                                                                      @Param("ruleType") Integer advRuleType);

    /**
     * The parameter order here is type then ids, the reverse of the lookup methods, so check it
     * when calling.
     */
    void batchDeleteByAdvTypeAndId(@Param("ruleType") int advRuleType,
                                    @Param("advRuleIds") List<Long> advRuleIds);
}
