/*
 * MyBatis mapper over pending person change tasks per device and channel. Tasks are
 * batch-inserted, looked up by library, batch, state, change type and resource, and have their
 * state rewritten by id or by batch. They are deleted by id or by condition. Arguments reach the
 * SQL under their @Param names, so renaming an annotation breaks the statement that reads it.
 */
package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.personManager.bean.FacePersonDevTaskBean;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDevTask;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Pending person changes per device and channel (adm_face_person_dev_task).
 */
public interface FacePersonDevTaskMapper {

    /**
     * Removes the tasks with these ids and returns how many rows went.
     */
    int batchDeleteStockTask(@Param("ids") List<Long> ids);

    int batchInsertDevTask(@Param("list") List<FacePersonDevTask> list);

    /**
     * Sets one state on the tasks with these ids, with no batch or resource filter, unlike
     * batchUpdateTask.
     */
    int batchUpdateById(@Param("stat") int stat, @Param("ids") List<Long> ids);

    /** The tasks of the batch on the resources take the state. */
    int batchUpdateTask(@Param("stat") int stat, @Param("batchNo") String batchNo,
            @Param("resourceIds") List<String> resourceIds);

    /**
     * Argument order is library, device, person, channel. FacePersonDevMapper.deleteByConditions
     * puts channel before person, so callers must not swap the two strings when moving between
     * them.
     */
    int deleteDeltaByConditions(@Param("repositoryId") Long repositoryId, @Param("deviceCode") String deviceCode,
            @Param("personId") String personId, @Param("channelId") String channelId);

    /** Tasks of the library (of the batch, in the state, of the change when given) of the persons on their channels. */
    List<FacePersonDevTaskBean> findDbStockTaskByPersonAndChannels(@Param("repositoryId") Long repositoryId,
            @Param("batchNo") String batchNo, @Param("stat") Integer stat, @Param("operType") Integer operType,
            @Param("list") List<FacePersonDevTaskBean> list);

    /**
     * Device-keyed twin of findDbStockTaskByPersonAndChannels, taking the same library, batch,
     * state and change-type filters.
     */
    List<FacePersonDevTaskBean> findDbStockTaskByPersonAndDeviceCodes(@Param("repositoryId") Long repositoryId,
            @Param("batchNo") String batchNo, @Param("stat") Integer stat, @Param("operType") Integer operType,
            @Param("list") List<FacePersonDevTaskBean> list);

    /**
     * Filters by resource lists rather than by person pairs, with device codes and channel ids
     * passed as separate lists.
     */
    List<FacePersonDevTaskBean> findDbStockTaskByResource(@Param("repositoryId") Long repositoryId,
            @Param("batchNo") String batchNo, @Param("stat") Integer stat, @Param("operType") Integer operType,
            @Param("deviceCodes") List<String> deviceCodes, @Param("channelIds") List<String> channelIds);

    /**
     * Takes the batch number and a flat list of resource ids, with no library, state or change
     * type.
     */
    List<FacePersonDevTaskBean> findRecordsByBachNo(@Param("batchNo") String batchNo,
            @Param("resourceIds") List<String> resourceIds);

    Integer getCount(@Param("repositoryId") Long repositoryId);

    /**
     * Tasks of the library whose state is one of statList.
     */
    List<FacePersonDevTaskBean> getDataByStat(@Param("repositoryId") Long repositoryId,
            @Param("statList") List<Integer> statList);
}
