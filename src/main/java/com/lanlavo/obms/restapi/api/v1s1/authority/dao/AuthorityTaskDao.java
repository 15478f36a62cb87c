/*
 * MyBatis mapper for authority task rows. Most changes come in two steps: a query returning row
 * ids by task, device and persons, then an update or delete taking such an id list, e.g.
 * getFailureTasks then updateFailureTasksByIds. Other methods pick the devices a server should
 * issue for, load the waiting tasks of a device, move device ownership between servers, and count
 * remaining or failed tasks per rule.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.dao;

import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTask;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Authority tasks per person and device channel (obms_authority_task; state 0 waits, 1 is in issue, 2 failed).
 */
public interface AuthorityTaskDao {

    void addAuthorityTasks(@Param("tasks") List<AuthorityTask> tasks);

    /**
     * Unlike the other task-id parameters, taskIds is a list of strings, so Long ids must be
     * converted first.
     */
    List<Long> getFailureTaskWithTaskIds(@Param("taskIds") List<String> taskIds, @Param("deviceCode") String deviceCode,
                                         @Param("personIds") List<String> personIds);

    List<Long> getFailureTaskWithDeviceCode(@Param("deviceCode") String deviceCode, @Param("personIds") List<String> personIds);

    void deleteFailureTaskWithIds(@Param("ids") List<Long> ids);

    List<Long> getSucceedTaskWithTaskId(@Param("deviceCode") String deviceCode, @Param("personIds") List<String> personIds);

    void deleteSucceedTaskWithoutTaskIdWithIds(@Param("ids") List<Long> ids);

    /**
     * Returns a boxed Long, so callers that unbox it must handle null.
     */
    Long getFailedTaskCountWithTaskId(@Param("taskId") Long taskId);

    /** A failed task of the rule (its id), null when the rule has none. */
    Long getFailedTaskCountWithRuleId(@Param("ruleId") Long ruleId);

    List<Long> getDeleteTaskWithTaskIds(@Param("taskId") Long taskId, @Param("deviceCode") String deviceCode,
                                        @Param("personIds") List<String> personIds);

    void deleteTaskWithIds(@Param("ids") List<Long> ids);

    List<Long> getFailureTasks(@Param("taskId") Long taskId, @Param("deviceCode") String deviceCode,
                               @Param("personIds") List<String> personIds);

    void updateFailureTasksByIds(@Param("ids") List<Long> ids);

    /**
     * personCount goes to the SQL as is; this interface sets no range for it.
     */
    List<AuthorityTask> getNeedIssueTasksWithDeviceCode(@Param("deviceCode") String deviceCode,
                                                        @Param("personCount") int personCount);

    /**
     * excludedDeviceCodes is passed with the server code so the SQL can leave those devices out.
     */
    List<String> getNeedIssuedDeviceCode(@Param("serverCode") String serverCode,
                                         @Param("excludedDeviceCodes") List<String> excludedDeviceCodes);

    void updateServerCode(@Param("deviceCode") String deviceCode, @Param("serverCode") String serverCode);

    void updateIssuingTasks(@Param("taskId") Long taskId, @Param("deviceCode") String deviceCode,
                            @Param("personIds") List<String> personIds);

    List<Long> getIssuingTasks(@Param("taskId") Long taskId, @Param("deviceCode") String deviceCode,
                               @Param("personIds") List<String> personIds);

    void updateIssuingTasksByIds(@Param("ids") List<Long> ids);

    void deleteTasksByDeviceCode(@Param("deviceCode") String deviceCode);

    /**
     * Takes no parameters, so which rows it changes is fixed by the SQL alone; the same holds for
     * updateTaskServerCodeToRight.
     */
    void updateIssuingTaskToWait();

    void updateTaskServerCodeToRight();

    Long getRemainTaskCount(@Param("ruleIds") List<String> ruleIds);

    Long getFailureTaskCount(@Param("ruleIds") List<String> ruleIds);

    List<String> findUnFinishedTaskPersonIds(@Param("deviceCode") String deviceCode);

    List<String> findUnFinishedTaskPersonIdsBySeq(@Param("deviceCode") String deviceCode, @Param("seqs") List<Integer> seqs);

    /**
     * Filters by a channel id string, while the task rows carry a device code and channel number;
     * returns a primitive int.
     */
    int findRuningTaskCountByPersonIds(@Param("personIds") List<String> personIds, @Param("channelId") String channelId);

    /**
     * Returns one string, the same type as AuthorityTask.liftGroupIds.
     */
    String getPersonLiftGroupIds(@Param("personId") String personId, @Param("deviceCode") String deviceCode);

    List<String> getDeviceTaskPersonIds(@Param("deviceCode") String deviceCode, @Param("personIds") List<String> personIds);

    List<Long> getRelatedTaskIdWithDeviceCode(@Param("deviceCode") String deviceCode);

    Long getOneFailedIdWithTaskId(@Param("taskId") Long taskId);
}
