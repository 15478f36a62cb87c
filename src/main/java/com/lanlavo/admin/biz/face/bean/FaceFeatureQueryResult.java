/*
 * Result holder for a picture search task. It holds the taskId, the platform matches in list, the
 * device search results in deviceSearchResults, and a finished flag. finished is a primitive that
 * reads false until setFinished(true), so a result built with only a taskId reads as unfinished.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * The result of a face feature search task, known by its task id.
 */
public class FaceFeatureQueryResult {

    private String taskId;

    /**
     * The no-arg constructor leaves both lists null rather than empty, so callers must check them
     * before iterating.
     */
    public FaceFeatureQueryResult() {
    }

    /**
     * This constructor sets only taskId. The lists stay null and finished stays false.
     */
    public FaceFeatureQueryResult(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private java.util.List<FaceFeatureMatchBean> list;

    private java.util.List<com.lanlavo.admin.biz.personManager.pojo.FaceDetectionSearch> deviceSearchResults;

    private boolean finished;

    public java.util.List<FaceFeatureMatchBean> getList() {
        return list;
    }

    public void setList(java.util.List<FaceFeatureMatchBean> list) {
        this.list = list;
    }

    public java.util.List<com.lanlavo.admin.biz.personManager.pojo.FaceDetectionSearch> getDeviceSearchResults() {
        return deviceSearchResults;
    }

    public void setDeviceSearchResults(java.util.List<com.lanlavo.admin.biz.personManager.pojo.FaceDetectionSearch> deviceSearchResults) {
        this.deviceSearchResults = deviceSearchResults;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
