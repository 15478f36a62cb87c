/*
 * Holds a task's id and progress as boxed values, so a field left null can be told apart from
 * zero. PassageTaskInfo keeps the id and status as strings and the issued count as an int. Here
 * the id and issued count are Long, and the status and failure flag are Integer.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * The fields of a passage task that PassageTaskMapper.updateByTaskId changes; the others stay null.
 */
public class PassageTask {

    private Long taskId;

    private Long subTaskIssued;

    private Integer hasFailed;

    private Integer taskStatus;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getSubTaskIssued() {
        return subTaskIssued;
    }

    public void setSubTaskIssued(Long subTaskIssued) {
        this.subTaskIssued = subTaskIssued;
    }

    public Integer getHasFailed() {
        return hasFailed;
    }

    public void setHasFailed(Integer hasFailed) {
        this.hasFailed = hasFailed;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }
}
