/*
 * Holds one passage task with its progress: how many sub tasks are issued out of subTaskCount,
 * whether any failed, its status and its update time. The eight-argument constructor builds a task
 * without an id. The two-argument constructor sets only the id and the failure flag. taskType and
 * pointType have no getters or setters, so outside the constructor this class exposes them only
 * through toString.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A passage task (issuing passage rules to the access points), a row of obms_passage_task.
 * taskType: 0 delete, 1 add, 2 edit; taskStatus: 1 issuing, 2 issued; hasFailed: TrueFalse code.
 */
public class PassageTaskInfo {

    private String taskId;

    private String taskType;

    private String pointType;

    private String remark;

    private String taskStatus;

    /**
     * Primitive ints default to 0, so a task built with the two-argument or empty constructor
     * shows 0 of 0 sub tasks issued.
     */
    private int subTaskIssued;

    private int subTaskCount;

    private String hasFailed;

    private Long updateTime;

    public PassageTaskInfo() {
    }

    public PassageTaskInfo(String taskId, String hasFailed) {
        this.taskId = taskId;
        this.hasFailed = hasFailed;
    }

    public PassageTaskInfo(String taskType, String pointType, String remark, String taskStatus, int subTaskIssued,
                           int subTaskCount, String hasFailed, Long updateTime) {
        this.taskType = taskType;
        this.pointType = pointType;
        this.remark = remark;
        this.taskStatus = taskStatus;
        this.subTaskIssued = subTaskIssued;
        this.subTaskCount = subTaskCount;
        this.hasFailed = hasFailed;
        this.updateTime = updateTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getSubTaskIssued() {
        return subTaskIssued;
    }

    public void setSubTaskIssued(int subTaskIssued) {
        this.subTaskIssued = subTaskIssued;
    }

    public int getSubTaskCount() {
        return subTaskCount;
    }

    public String getHasFailed() {
        return hasFailed;
    }

    public void setHasFailed(String hasFailed) {
        this.hasFailed = hasFailed;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Lists every field, taskType and pointType included; a null prints as the word null, so a
        // task built with the eight-argument constructor starts PassageTaskInfo{taskId=null.
        return "PassageTaskInfo{taskId=" + taskId + ", taskType=" + taskType + ", pointType=" + pointType
                + ", remark=" + remark + ", taskStatus=" + taskStatus + ", subTaskIssued=" + subTaskIssued
                + ", subTaskCount=" + subTaskCount + ", hasFailed=" + hasFailed + ", updateTime=" + updateTime + "}";
    }
}
