/*
 * MyBatis mapper for passage tasks, their links to rules, and the status and count queries that
 * follow a task's sub-task issuing. Every named argument is bound under its @Param name for the
 * mapped SQL. Most task ids are passed as Long for lookups and as String for status and count
 * queries.
 */
package com.lanlavo.obms.passagerule.mapper;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.base.page.PageRequest;
import com.lanlavo.obms.passagerule.domain.DevicePointInfo;
import com.lanlavo.obms.passagerule.domain.PassageTask;
import com.lanlavo.obms.passagerule.domain.PassageTaskInfo;
import com.lanlavo.obms.passagerule.domain.TaskIdRuleIdRelation;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Registers the interface as a Spring repository bean so services can inject it.
 */
@Repository
public interface PassageTaskMapper extends MyBatisDao<PassageTaskInfo, String> {
    /**
     * Paged query; the PageRequest carries the filter and paging values to the SQL.
     */
    List<PassageTaskInfo> getPageWithPassageTask(PageRequest request);

    /**
     * 初始化首页显示，异常人员统计
     * @return
     */

    List<String> getAnomalyPersonCount();

    /**
     * 初始化首页显示，访客人员统计
     * @return
     */
    List<String> getVisitorPersonCount();


    List<DevicePointInfo> getAnomalyPointCount();

    /**
     * 获取与设备相关任务信息
     * @return
     */
    List<DevicePointInfo> getAnomalyPointCountWithNormal();

    /**
     * 获取与设备有关的所有访客人员的记录
     * @return
     */
    List<DevicePointInfo> getVisotorCountWithNormal();

    /**
     * The returned int is the affected row count from MyBatis.
     */
    int insertPassageTask(@Param("passageTaskInfo") PassageTaskInfo passageTaskInfo);

    /**
     * Inserts many task-to-rule links in one call, taken from the "relations" list.
     */
    int insertPassageRuleTaskRelation(@Param("relations")List<TaskIdRuleIdRelation> relations);

    int updatePassageTask(@Param("passageTaskInfo") PassageTaskInfo passageTaskInfo);

    int updatePassageTaskHasFailed(@Param("passageTaskInfo") PassageTaskInfo passageTaskInfo);

    int updatePassageTaskStatus(@Param("passageTaskInfo") PassageTaskInfo passageTaskInfo);

    /**
     * 当任务全部下发完毕之后将任务的subTaskIssued设置为TRUE
     * @param passageTaskInfo
     * @return
     */
    int updatePassageTaskSubTaskIssued(@Param("passageTaskInfo") PassageTaskInfo passageTaskInfo);

    PassageTaskInfo getPassageTaskByTaskId(@Param("taskId") Long taskId);

    List<PassageTaskInfo> getPassageTasksByTaskIds(@Param("taskIds") List<Long> taskIds);


    int deletePassageTask(@Param("taskId") Long taskId);

    int deletePassageRuleTaskRelation(String taskId);


    int isTaskIdInPassageTask(@Param("taskId") Long taskId);

    List<PassageTaskInfo> getPassageTaskInfoWithTaskStatus(@Param("taskStatus") String taskStatus);

    List<PassageTaskInfo> getPassageTaskInfoWithHasFailed(@Param("hasFailed") String hasFailed);

    /**
     * Returns a count, so a task with no failed sub-tasks gives zero.
     */
    int getFailedSubTaskCountWithTaskId(@Param("taskId") String taskId);

    void updatePassageRuleStatusWithTaskId(@Param("taskId") String taskId,
                                           @Param("taskState") String taskState);

    int getNeedIssuedSubTaskCountWithTaskId(@Param("taskId")String taskId);

    /**
     * Returns the count as a String, unlike the int counts around it.
     */
    String getDeviceNeedIssuedCountWithTaskId(@Param("taskId") String taskId);

    int getDeviceIssuingCountWithTaskId(@Param("taskId")String taskId);

    /**
     * Takes a PassageTask rather than the PassageTaskInfo the mapper is typed for.
     */
    int updateByTaskId(PassageTask passageTask);

    List<String> getDeviceCodeWithoutIssuing();

    List<String> getRelationTaskIdWithTaskId(@Param("taskId") String taskId);

    List<String> getRelationRuleIdsWithTaskId(@Param("taskId") String taskId);

    List<Long> getTaskHasFailed();

    /**
     * Takes the rule id as a String, while other lookups in this mapper take Long ids.
     */
    void updateHasFailedByRuleId(@Param("ruleId") String ruleId);
}
