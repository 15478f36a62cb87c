/*
 * Describes one alarm source of a plan. It extends AlarmSourceCombination with a config string and
 * an AlarmSourceConfig object, integer actions and status, time and vacation template ids, plan
 * and node names, a list of source infos, and vehicle groups keyed by string. Every field starts
 * null. Setters store references without copying, so changing a list or map after setting it also
 * changes what this object holds.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import com.lanlavo.admin.biz.alarm.bean.AlarmSourceCombination;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceConfig;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceInfo;
import com.lanlavo.admin.biz.alarm.bean.AlarmVehicleGroup;

import java.util.List;
import java.util.Map;

/**
 * An alarm source of a plan: an alarm type at a node (channel, device, entrance, combination...).
 */
public class AlarmSource extends AlarmSourceCombination {

    /**
     * The raw config string and alarmSourceConfig are separate fields; setting one does not update
     * the other.
     */
    private String config;
    private Integer actions;
    /**
     * stat is an Integer with no values defined here;
     * AlarmPlanService.updateAlarmSourceStatusBySourceIds changes status through a separate
     * AlarmSourceStatus argument.
     */
    private Integer stat;
    private Long timeTemplateId;
    private Long vacationTempId;
    /**
     * A copy of the plan's name kept on the source, not linked to AlarmPlan.planName; renaming a
     * plan leaves this value unchanged unless it is set again.
     */
    private String planName;
    private String nodeName;
    /**
     * Stays null until set, so callers must check before iterating.
     */
    private List<AlarmSourceInfo> sources;
    private AlarmSourceConfig alarmSourceConfig;
    /**
     * The map's keys are plain strings and each value is a list of AlarmVehicleGroup. The map is
     * stored by reference, and null means no groups were set.
     */
    private Map<String, List<AlarmVehicleGroup>> alarmVehicleGroups;

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public Integer getActions() {
        return actions;
    }

    public void setActions(Integer actions) {
        this.actions = actions;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }

    public Long getTimeTemplateId() {
        return timeTemplateId;
    }

    public void setTimeTemplateId(Long timeTemplateId) {
        this.timeTemplateId = timeTemplateId;
    }

    public Long getVacationTempId() {
        return vacationTempId;
    }

    public void setVacationTempId(Long vacationTempId) {
        this.vacationTempId = vacationTempId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public List<AlarmSourceInfo> getSources() {
        return sources;
    }

    public void setSources(List<AlarmSourceInfo> sources) {
        this.sources = sources;
    }

    public AlarmSourceConfig getAlarmSourceConfig() {
        return alarmSourceConfig;
    }

    public void setAlarmSourceConfig(AlarmSourceConfig alarmSourceConfig) {
        this.alarmSourceConfig = alarmSourceConfig;
    }

    public Map<String, List<AlarmVehicleGroup>> getAlarmVehicleGroups() {
        return alarmVehicleGroups;
    }

    public void setAlarmVehicleGroups(Map<String, List<AlarmVehicleGroup>> alarmVehicleGroups) {
        this.alarmVehicleGroups = alarmVehicleGroups;
    }
}
