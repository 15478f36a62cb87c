package com.lanlavo.obms.accesscontrol.domain;

/**
 * A failed access-control push kept so that it can be resumed: its type, the code of what it pushed (e.g. a super
 * password id) and the failure details (JSON): a row of obms_ac_common_task.
 */
public class ACCommonTask {

    private Long id;

    private String taskType;

    private String businessCode;

    private String param;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
