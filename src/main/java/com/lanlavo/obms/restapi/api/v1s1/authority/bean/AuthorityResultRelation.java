/*
 * Carries one device's answer to one task: the person ids that succeeded, failure records keyed by
 * person id, and unlocking password changes to apply. Every field is null until set, so readers
 * must check each list and the map.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.bean;

import com.lanlavo.obms.accesscontrol.domain.PublicPasswordRecno;
import java.util.List;
import java.util.Map;

/**
 * What a device answered to one authority task: persons that succeeded, failure records and unlocking password numbers.
 */
public class AuthorityResultRelation {

    /**
     * taskId and deviceCode name the task and device the answer belongs to; nothing checks them
     * against the lists.
     */
    private Long taskId;

    private String deviceCode;

    private List<String> succeedPersonIds;

    /**
     * Keyed by person id; nothing here stops a person from appearing both here and in
     * succeedPersonIds.
     */
    private Map<String, AuthorityFailureRecord> failurePersonRecords;

    /**
     * Additions carry PublicPasswordRecno objects, while removals carry only person ids.
     */
    private List<PublicPasswordRecno> addUnlockingPwdRecNos;

    private List<String> delUnlockingPwdRecNoPersonIds;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public List<String> getSucceedPersonIds() {
        return succeedPersonIds;
    }

    public void setSucceedPersonIds(List<String> succeedPersonIds) {
        this.succeedPersonIds = succeedPersonIds;
    }

    public Map<String, AuthorityFailureRecord> getFailurePersonRecords() {
        return failurePersonRecords;
    }

    public void setFailurePersonRecords(Map<String, AuthorityFailureRecord> failurePersonRecords) {
        this.failurePersonRecords = failurePersonRecords;
    }

    public List<PublicPasswordRecno> getAddUnlockingPwdRecNos() {
        return addUnlockingPwdRecNos;
    }

    public void setAddUnlockingPwdRecNos(List<PublicPasswordRecno> addUnlockingPwdRecNos) {
        this.addUnlockingPwdRecNos = addUnlockingPwdRecNos;
    }

    public List<String> getDelUnlockingPwdRecNoPersonIds() {
        return delUnlockingPwdRecNoPersonIds;
    }

    public void setDelUnlockingPwdRecNoPersonIds(List<String> delUnlockingPwdRecNoPersonIds) {
        this.delUnlockingPwdRecNoPersonIds = delUnlockingPwdRecNoPersonIds;
    }
}
