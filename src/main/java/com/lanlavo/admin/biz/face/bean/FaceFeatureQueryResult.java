package com.lanlavo.admin.biz.face.bean;

/**
 * The result of a face feature search task, known by its task id.
 */
public class FaceFeatureQueryResult {

    private String taskId;

    public FaceFeatureQueryResult() {
    }

    public FaceFeatureQueryResult(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
