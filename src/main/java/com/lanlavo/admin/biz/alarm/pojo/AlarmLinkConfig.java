/*
 * Base of the link configs. Each subclass keeps its own target list and exposes it through
 * getTargets and setTargets. The shared code stamps this config's id and each target's position
 * onto those targets and makes copies through clone.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.List;

/**
 * A link configuration of an alarm source (what an alarm of the source sets off) with its targets.
 */
public abstract class AlarmLinkConfig implements Cloneable {

    private Long id;
    private Long planId;
    private Long sourceId;

    /**
     * Generic in the element type, so a subclass can narrow it, as the HTTP and notice configs do.
     */
    public abstract <T extends AlarmLinkTarget> List<T> getTargets();

    public abstract void setTargets(List targets);

    /**
     * Call this after id is set, typically once the config row has an id. Each target gets linkId
     * = id and sort = its index, so targets [a, b, c] get sort 0, 1 and 2. A null id gives every
     * target a null linkId, and a null list throws NullPointerException.
     */
    public void setLinkIdToTargets() {
        List<AlarmLinkTarget> targets = getTargets();
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).setLinkId(id);
            targets.get(i).setSort(i);
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares its target list with the original
     * until setTargets is called on one of them.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this exception does not arise here; the catch
            // only meets the checked signature.
            throw new IllegalStateException(e);
        }
    }
}
