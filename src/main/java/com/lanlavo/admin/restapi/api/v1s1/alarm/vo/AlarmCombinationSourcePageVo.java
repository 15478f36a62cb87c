/*
 * Page row for a combination event source. It carries the same id, name and rule as the detail
 * view but only the number of targets, not the targets themselves.
 */
package com.lanlavo.admin.restapi.api.v1s1.alarm.vo;

import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSource;

/**
 * A row of the page of combination event sources.
 */
public class AlarmCombinationSourcePageVo {

    private String id;
    private String sourceName;
    private String ruleId;
    /**
     * A primitive int, so it is never null.
     */
    private int targetCount;

    public AlarmCombinationSourcePageVo(AlarmCombinationSource source) {
        this.id = String.valueOf(source.getId());
        this.sourceName = source.getSourceName();
        this.ruleId = String.valueOf(source.getRuleId());
        // A null target list counts as 0; a source with three targets gives 3.
        this.targetCount = source.getTargets() == null ? 0 : source.getTargets().size();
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

    public int getTargetCount() {
        return targetCount;
    }
}
