/*
 * Read model of one combination event source, built once from the business object and then only
 * read through getters. Ids become decimal text, for example 42 becomes "42". Each target is
 * turned into an AlarmCombinationSourceTargetVo in the source's own order.
 */
package com.lanlavo.admin.restapi.api.v1s1.alarm.vo;

import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A combination event source with its members as the client reads it.
 */
public class AlarmCombinationSourceInfoVo {

    private String id;
    private String sourceName;
    private String ruleId;
    private List<AlarmCombinationSourceTargetVo> targets = new ArrayList<>();

    public AlarmCombinationSourceInfoVo(AlarmCombinationSource source) {
        this.id = String.valueOf(source.getId());
        this.sourceName = source.getSourceName();
        this.ruleId = String.valueOf(source.getRuleId());
        // A null target list leaves targets as the empty list it starts as, so the client always
        // gets a list and never null.
        if (source.getTargets() != null) {
            source.getTargets().forEach(t -> targets.add(new AlarmCombinationSourceTargetVo(t)));
        }
    }

    public String getId() {
        return id;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getRuleId() {
        return ruleId;
    }

    /**
     * Returns the list itself rather than a copy, so changes made by the caller change this object
     * too.
     */
    public List<AlarmCombinationSourceTargetVo> getTargets() {
        return targets;
    }
}
