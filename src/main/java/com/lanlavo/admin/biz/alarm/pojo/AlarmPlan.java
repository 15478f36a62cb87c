/*
 * Gathers a whole alarm plan: id and name, time and vacation template ids, the list of its alarm
 * sources, and one configuration object for each link kind. Each link field holds a single config
 * whose target list carries the individual channels, users or windows. So a plan holds at most one
 * config of each kind. All fields start null, and the setters store references as given.
 * AlarmPlanService.setLinkConfigs takes a plan, and findAlarmPlanWithLinksById returns one.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.List;

/**
 * An alarm plan: its sources and the link configurations they share.
 */
public class AlarmPlan {

    private Long id;
    private String planName;
    /**
     * The plan-level template ids are named timeTempId and vacationTemplateId. AlarmSource calls
     * its own fields timeTemplateId and vacationTempId, so copying between the two types must map
     * the fields by hand.
     */
    private Long timeTempId;
    private Long vacationTemplateId;
    /**
     * Has no default, unlike the target lists inside the link configs, so callers must handle null
     * before iterating.
     */
    private List<AlarmSource> alarmSources;
    /**
     * Each link config is null when the plan has no link of that kind; reading its targets needs a
     * null check first.
     */
    private AlarmLinkAccessConfig alarmLinkAccess;
    private AlarmLinkNoticeConfig alarmLinkNotice;
    private AlarmLinkOutputConfig alarmLinkOutput;
    private AlarmLinkPTZConfig alarmLinkPTZ;
    /**
     * The name is plural, but the field holds one AlarmLinkRecordConfig; the recorded channels are
     * in its target list. The getter and setter carry the same plural name, so the bean property
     * is alarmLinkRecords.
     */
    private AlarmLinkRecordConfig alarmLinkRecords;
    /**
     * The pushed users are the AlarmLinkUserTarget entries in this config's target list.
     */
    private AlarmLinkUserConfig alarmLinkUser;
    /**
     * The wall config carries its own wall and wall plan ids, and its window targets carry copies
     * of them.
     */
    private AlarmLinkWallConfig alarmLinkWall;
    /**
     * The snapshot config and the record config both hold AlarmLinkTarget lists but keep separate
     * lists, so one channel may appear in both.
     */
    private AlarmLinkSnapshotConfig alarmLinkSnapshot;
    private AlarmLinkAudioLightConfig alarmLinkAudioLight;
    private AlarmLinkHttpUrlConfig alarmLinkHttpUrl;
    private AlarmLinkAudioConfig alarmLinkAudio;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public Long getTimeTempId() {
        return timeTempId;
    }

    public void setTimeTempId(Long timeTempId) {
        this.timeTempId = timeTempId;
    }

    public Long getVacationTemplateId() {
        return vacationTemplateId;
    }

    public void setVacationTemplateId(Long vacationTemplateId) {
        this.vacationTemplateId = vacationTemplateId;
    }

    public List<AlarmSource> getAlarmSources() {
        return alarmSources;
    }

    public void setAlarmSources(List<AlarmSource> alarmSources) {
        this.alarmSources = alarmSources;
    }

    public AlarmLinkAccessConfig getAlarmLinkAccess() {
        return alarmLinkAccess;
    }

    public void setAlarmLinkAccess(AlarmLinkAccessConfig alarmLinkAccess) {
        this.alarmLinkAccess = alarmLinkAccess;
    }

    public AlarmLinkNoticeConfig getAlarmLinkNotice() {
        return alarmLinkNotice;
    }

    public void setAlarmLinkNotice(AlarmLinkNoticeConfig alarmLinkNotice) {
        this.alarmLinkNotice = alarmLinkNotice;
    }

    public AlarmLinkOutputConfig getAlarmLinkOutput() {
        return alarmLinkOutput;
    }

    public void setAlarmLinkOutput(AlarmLinkOutputConfig alarmLinkOutput) {
        this.alarmLinkOutput = alarmLinkOutput;
    }

    public AlarmLinkPTZConfig getAlarmLinkPTZ() {
        return alarmLinkPTZ;
    }

    public void setAlarmLinkPTZ(AlarmLinkPTZConfig alarmLinkPTZ) {
        this.alarmLinkPTZ = alarmLinkPTZ;
    }

    public AlarmLinkRecordConfig getAlarmLinkRecords() {
        return alarmLinkRecords;
    }

    public void setAlarmLinkRecords(AlarmLinkRecordConfig alarmLinkRecords) {
        this.alarmLinkRecords = alarmLinkRecords;
    }

    public AlarmLinkUserConfig getAlarmLinkUser() {
        return alarmLinkUser;
    }

    public void setAlarmLinkUser(AlarmLinkUserConfig alarmLinkUser) {
        this.alarmLinkUser = alarmLinkUser;
    }

    public AlarmLinkWallConfig getAlarmLinkWall() {
        return alarmLinkWall;
    }

    public void setAlarmLinkWall(AlarmLinkWallConfig alarmLinkWall) {
        this.alarmLinkWall = alarmLinkWall;
    }

    public AlarmLinkSnapshotConfig getAlarmLinkSnapshot() {
        return alarmLinkSnapshot;
    }

    public void setAlarmLinkSnapshot(AlarmLinkSnapshotConfig alarmLinkSnapshot) {
        this.alarmLinkSnapshot = alarmLinkSnapshot;
    }

    public AlarmLinkAudioLightConfig getAlarmLinkAudioLight() {
        return alarmLinkAudioLight;
    }

    public void setAlarmLinkAudioLight(AlarmLinkAudioLightConfig alarmLinkAudioLight) {
        this.alarmLinkAudioLight = alarmLinkAudioLight;
    }

    public AlarmLinkHttpUrlConfig getAlarmLinkHttpUrl() {
        return alarmLinkHttpUrl;
    }

    public void setAlarmLinkHttpUrl(AlarmLinkHttpUrlConfig alarmLinkHttpUrl) {
        this.alarmLinkHttpUrl = alarmLinkHttpUrl;
    }

    public AlarmLinkAudioConfig getAlarmLinkAudio() {
        return alarmLinkAudio;
    }

    public void setAlarmLinkAudio(AlarmLinkAudioConfig alarmLinkAudio) {
        this.alarmLinkAudio = alarmLinkAudio;
    }
}
