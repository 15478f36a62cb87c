/*
 * Body of a combination event source sent by the client. The constraints require a name, a rule
 * and at least one target, and they cascade into each target. convertXoToObj builds the business
 * object and one AlarmCombinationSourceTarget per target item, in the same order. Every built
 * target gets this object's id as its sourceId.
 */
package com.lanlavo.admin.restapi.api.v1s1.alarm.xo;

import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSource;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * A combination event source as the client sends it.
 */
public class AlarmCombinationSourceXo {

    /**
     * Has no constraint. It is copied both to the source and to each target's sourceId, so a null
     * id leaves all of those null.
     */
    private Long id;

    @NotEmpty
    private String sourceName;

    @NotNull
    private Long ruleId;

    @Valid
    @NotEmpty
    private List<AlarmCombinationSourceTargetXo> targets;

    public AlarmCombinationSource convertXoToObj() {
        AlarmCombinationSource source = new AlarmCombinationSource();
        source.setId(id);
        source.setSourceName(sourceName);
        source.setRuleId(ruleId);
        source.setTargets(targets.stream().map(t -> {
            AlarmCombinationSourceTarget target = new AlarmCombinationSourceTarget();
            // Uses this request's id, so id 7 gives every target sourceId 7, and a null id gives
            // null.
            target.setSourceId(id);
            target.setSourceCode(t.getSourceCode());
            target.setAlarmTypeId(t.getAlarmTypeId());
            return target;
        }).collect(Collectors.toList()));
        return source;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public List<AlarmCombinationSourceTargetXo> getTargets() {
        return targets;
    }

    public void setTargets(List<AlarmCombinationSourceTargetXo> targets) {
        this.targets = targets;
    }
}
