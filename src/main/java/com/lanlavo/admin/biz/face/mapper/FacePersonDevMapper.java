package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.face.bean.FacePersonControlBean;
import com.lanlavo.admin.biz.personManager.bean.FaceAbnormalBean;
import com.lanlavo.admin.biz.personManager.bean.FaceDevTaskBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevTaskBean;
import com.lanlavo.admin.biz.personManager.bean.FaceStatisticsBean;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDev;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Persons of face libraries on devices and channels, with their modelling state (adm_face_person_dev.stat,
 * FaceNotifyEnum).
 */
public interface FacePersonDevMapper {

    int batchInsertFPDev(@Param("list") List<FacePersonDev> list);

    /** Writes the state, the device's person id and the error of each row (by person and resource). */
    int batchUpdatePersonDevs(@Param("list") List<FacePersonDevBean> list);

    FacePersonDevBean findOne(@Param("personId") String personId, @Param("deviceCode") String deviceCode,
            @Param("channelId") String channelId);

    List<FacePersonDevBean> getPageAllData(@Param("offset") int offset, @Param("limit") int limit);

    /** Rows of the library in the states, on the resources (any when empty). */
    List<FacePersonDevBean> getLeftData(@Param("repositoryId") Long repositoryId,
            @Param("statList") List<Integer> statList, @Param("resourceIds") List<String> resourceIds);

    List<FacePersonDevBean> getFewNotifyTasks(@Param("repositoryId") Long repositoryId,
            @Param("deviceCode") String deviceCode, @Param("channelId") String channelId, @Param("stat") Integer stat,
            @Param("pageSize") Integer pageSize);

    List<String> findDeviceCodeByRepoId(@Param("repositoryId") Long repositoryId, @Param("stat") Integer stat);

    List<String> findChannelIdByRepoId(@Param("repositoryId") Long repositoryId, @Param("stat") Integer stat);

    int batchUpdateByIds(@Param("stat") Integer stat, @Param("ids") List<Long> ids);

    /** Rows of the library in the state dbStat (of the persons on the devices given) take the state stat. */
    int batchUpdateDeltaStatWithDeviceCodes(@Param("repositoryId") Long repositoryId, @Param("stat") Integer stat,
            @Param("list") List<FacePersonDevBean> list, @Param("dbStat") Integer dbStat);

    int batchUpdateDeltaStatWithChannels(@Param("repositoryId") Long repositoryId, @Param("stat") Integer stat,
            @Param("list") List<FacePersonDevBean> list, @Param("dbStat") Integer dbStat);

    /** The library's rows not finished take the state and the error. */
    int batchUpdateToError(@Param("stat") Integer stat, @Param("errorCode") Integer errorCode,
            @Param("repositoryId") Long repositoryId);

    int deleteByConditions(@Param("repositoryId") Long repositoryId, @Param("deviceCode") String deviceCode,
            @Param("channelId") String channelId, @Param("personId") String personId);

    int deleteDeltaByIds(@Param("list") List<FacePersonDevBean> list);

    /** The library's rows of the tasks' persons on their devices (all the library's rows without tasks). */
    int deleteDeltaRecordsByDeviceCodes(@Param("repositoryId") Long repositoryId,
            @Param("list") List<FacePersonDevTaskBean> list);

    int deleteDeltaRecordsByChannels(@Param("repositoryId") Long repositoryId,
            @Param("list") List<FacePersonDevTaskBean> list);

    List<FacePersonDevBean> findByConditions(@Param("personIds") List<String> personIds,
            @Param("repositoryId") Long repositoryId, @Param("deviceCode") String deviceCode,
            @Param("channelId") String channelId, @Param("statList") List<Integer> statList);

    List<FacePersonDevBean> findListByDeltaAndDeviceCodes(@Param("repositoryId") Long repositoryId,
            @Param("stat") Integer stat, @Param("list") List<FacePersonDevBean> list);

    List<FacePersonDevBean> findListByDeltaAndChannels(@Param("repositoryId") Long repositoryId,
            @Param("stat") Integer stat, @Param("list") List<FacePersonDevBean> list);

    /** The persons of the library on devices and channels with their state, by name keyword (Chinese or other). */
    List<FacePersonControlBean> getControlPersons(@Param("repositoryId") Long repositoryId,
            @Param("deviceCode") String deviceCode, @Param("channelId") String channelId, @Param("id") String id,
            @Param("statList") List<Integer> statList, @Param("zhKeyword") String zhKeyword,
            @Param("enKeyword") String enKeyword, @Param("offset") int offset, @Param("limit") int limit);

    /** Persons that failed on a device or channel, with their library (all libraries when null). */
    List<FacePersonBean> getFaildPersons(@Param("repositoryId") Long repositoryId);

    /** The devices and channels where persons of the library are still being modelled. */
    List<FaceAbnormalBean> getModelingCodes(@Param("repositoryId") Long repositoryId);

    Integer getPersonDevsCount(@Param("repositoryId") Long repositoryId, @Param("deviceCode") String deviceCode,
            @Param("channelId") String channelId, @Param("stat") Integer stat);

    /** Per device or channel of the library: the persons finished and the persons failed. */
    List<FaceStatisticsBean> getSucAndFailCount(@Param("repositoryId") Long repositoryId);

    List<FacePersonDevBean> getTasksByIds(@Param("stat") Integer stat, @Param("ids") List<Long> ids);

    /** The library's rows in the states on the devices (all the library's when none) start again (state 0). */
    int updateAbnormalToZeroWithDeviceCodes(@Param("repositoryId") Long repositoryId,
            @Param("statList") List<Integer> statList, @Param("deviceCodes") List<String> deviceCodes);

    int updateAbnormalToZeroWithChannels(@Param("repositoryId") Long repositoryId,
            @Param("statList") List<Integer> statList, @Param("channelIds") List<String> channelIds);

    /** The library's unfinished rows on the resource take the task's state and error. */
    int updateFaceOfflineDev(FaceDevTaskBean bean);

    int updateLeftByIds(@Param("stat") Integer stat, @Param("errorCode") Integer errorCode, @Param("ids") List<Long> ids);
}
