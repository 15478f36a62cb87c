/*
 * Collects the time template ids and vacation template ids of all plans on one alarm type at one
 * node; addTemplate merges in one more plan's pair. Equality and hashing use only the type and the
 * node, so in a set or map a second period for the same pair counts as a duplicate, whatever
 * templates it holds.
 */
package com.lanlavo.admin.biz.property.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An alarm type at a node with the time templates it is armed in; equal when type and node are.
 */
public class AlarmPeriod {

    private String alarmType;
    private String nodeCode;
    /**
     * The lists start out empty and no setter replaces them, so the getters never return null;
     * they return the live lists, and changes made through them change this object.
     */
    private List<Long> timeTemplateIds = new ArrayList<>();
    /**
     * vacationTemplateId holds the first non-null vacation template seen; later ones only join the
     * list.
     */
    private Long vacationTemplateId;
    private List<Long> vacationTemplateIds = new ArrayList<>();

    public AlarmPeriod() {
    }

    public AlarmPeriod(String alarmType, String nodeCode, List<Long> timeTemplateIds, Long vacationTemplateId) {
        this.alarmType = alarmType;
        this.nodeCode = nodeCode;
        // A list passed in is kept by reference, not copied, so later addTimeTemplate calls also
        // change the caller's list; a null list becomes a new empty one.
        this.timeTemplateIds = timeTemplateIds == null ? new ArrayList<>() : timeTemplateIds;
        this.vacationTemplateId = vacationTemplateId;
        if (vacationTemplateId != null) {
            this.vacationTemplateIds.add(vacationTemplateId);
        }
    }

    /**
     * Adds the time template and the vacation template of one more plan on this type and node.
     */
    public void addTemplate(Long timeTemplateId, Long vacationTemplateId) {
        addTimeTemplate(timeTemplateId);
        if (vacationTemplateId != null) {
            // Duplicates are not filtered: adding vacation template 5 twice leaves [5, 5] in the
            // list.
            vacationTemplateIds.add(vacationTemplateId);
            if (this.vacationTemplateId == null) {
                this.vacationTemplateId = vacationTemplateId;
            }
        }
    }

    public void addTimeTemplate(Long timeTemplateId) {
        if (timeTemplateId != null) {
            timeTemplateIds.add(timeTemplateId);
        }
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public List<Long> getTimeTemplateIds() {
        return timeTemplateIds;
    }

    public Long getVacationTemplateId() {
        return vacationTemplateId;
    }

    public List<Long> getVacationTemplateIds() {
        return vacationTemplateIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlarmPeriod)) {
            return false;
        }
        AlarmPeriod that = (AlarmPeriod) o;
        // The template lists play no part here, so a period holding [1] equals one holding [2] for
        // the same type and node.
        return Objects.equals(alarmType, that.alarmType) && Objects.equals(nodeCode, that.nodeCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(alarmType, nodeCode);
    }
}
