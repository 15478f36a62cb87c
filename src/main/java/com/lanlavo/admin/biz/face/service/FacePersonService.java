/*
 * Service contract for library persons, their per-device and per-channel state and the pending
 * change tasks, extending BaseQueryService keyed by Long. Many calls mirror FacePersonDevMapper
 * and FacePersonDevTaskMapper signatures. Calls that take a single resource list or FaceIssueBean
 * list stand where the mappers split into device-code and channel variants. The findByConditions
 * overloads differ in argument order and type, so the overload picked depends on the argument
 * types.
 */
package com.lanlavo.admin.biz.face.service;

import com.lanlavo.admin.base.service.BaseQueryService;
import com.lanlavo.admin.biz.face.bean.FaceIssueBean;
import com.lanlavo.admin.biz.face.bean.FacePersonControlBean;
import com.lanlavo.admin.biz.personManager.bean.FaceAbnormalBean;
import com.lanlavo.admin.biz.personManager.bean.FaceDevTaskBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevTaskBean;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDev;
import com.lanlavo.commons.bean.PersonInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Persons of face libraries and their state on devices and channels (the calls FacePersonServiceImpl serves).
 */
public interface FacePersonService extends BaseQueryService<FacePersonBean, Long> {

    Long getCountByRepositoryId(Long repositoryId);

    List<String> getPersonIdsByRepoId(Long repositoryId);

    List<FacePersonBean> findPersonCodesList(Long repositoryId, String deviceCode, String channelId);

    /**
     * Takes one combined resourceIds list and no change type, while the task mapper's
     * findDbStockTaskByResource takes separate device and channel lists and an operType.
     */
    List<FacePersonDevTaskBean> getDbStockTaskByResource(Long repositoryId, String batchNo, Integer stat, List<String> resourceIds);

    /**
     * One list of delta tasks stands for the mapper's separate person-and-channel and
     * person-and-device lookups.
     */
    List<FacePersonDevTaskBean> getDbStockTaskByPersonAndResource(Long repositoryId, String batchNo, Integer stat, List<FacePersonDevTaskBean> deltaList);

    List<FacePersonDevTaskBean> getDbDelTask(Long repositoryId, Integer operType);

    boolean isHaveDeltaTask(Long repositoryId);

    /**
     * Single entry for what the mapper splits into deleteDeltaRecordsByDeviceCodes and
     * deleteDeltaRecordsByChannels.
     */
    void deleteDeltaRecords(Long repositoryId, List<FacePersonDevTaskBean> list);

    void saveAndDelFaceTask(List<FacePersonDevTaskBean> saveList, List<FacePersonDevTaskBean> dbStockList);

    void batchUpdateStatus(List<FacePersonDevTaskBean> saveList);

    /**
     * Same arguments, in the same order, as FacePersonDevMapper.batchUpdateToError.
     */
    void batchUpdateToError(Integer stat, Integer errorCode, Long repositoryId);

    void updateLeftByIds(Integer stat, Integer errorCode, List<Long> list);

    /**
     * Takes FaceIssueBean resources, while the mapper's restart updates take plain device-code or
     * channel-id lists.
     */
    void UpdateAbnormalToZero(Long repositoryId, List<Integer> statList, List<FaceIssueBean> list);

    List<FaceAbnormalBean> getModelingData(Long repositoryId);

    List<FacePersonDevTaskBean> getDataByStat(Long repositoryId, List<Integer> statList);

    void batchDeletePendingRecords(List<FacePersonDevTaskBean> beanList);

    void deleteDeltaByIds(List<FacePersonDevBean> beanList);

    /**
     * Page and pageSize come as Integer, and stat as a String.
     */
    List<FacePersonControlBean> getPersons(Long repositoryId, String deviceCode, String channelId, String id, String stat, String keyword, Integer page, Integer pageSize, HttpServletRequest request);

    List<FacePersonBean> getFailedPersons(Long repositoryId);

    void updateFacePersonDevBeans(List<FacePersonDevBean> beans);

    void updateFaceByIds(Integer stat, List<Long> list);

    List<FacePersonDevBean> getTasksByIds(Integer stat, List<Long> ids);

    void updateFaceDevTaskBean(FaceDevTaskBean faceDevTaskBean);

    /**
     * Mapper counterparts are batchUpdateDeltaStatWithDeviceCodes and WithChannels, with the same
     * library, state, bean list and dbStat.
     */
    void batchUpdateDeltaStat(Long repositoryId, Integer stat, List<FacePersonDevBean> beans, Integer dbStat);

    /**
     * Single person with the library last. The next overload takes the library first and a list of
     * persons.
     */
    List<FacePersonDevBean> findByConditions(String personId, String deviceCode, String channelId, Long repositoryId);

    List<FacePersonDevBean> findByConditions(Long reposirotyId, List<String> personIds, String deviceCode, String channelId);

    /**
     * Mapper counterparts are findListByDeltaAndDeviceCodes and findListByDeltaAndChannels.
     */
    List<FacePersonDevBean> findListByDelta(Long repositoryId, Integer stat, List<FacePersonDevBean> beans);

    /**
     * Persons first, then library, device, channel and state list, matching
     * FacePersonDevMapper.findByConditions.
     */
    List<FacePersonDevBean> findByConditions(List<String> personIds, Long repositoryId, String deviceCode, String channelId, List<Integer> statList);

    List<String> findDeviceCodeByRepoId(Long repositoryId, Integer stat);

    List<String> findChannelIdByRepoId(Long repositoryId, Integer stat);

    /**
     * Same person, device and channel arguments as FacePersonDevMapper.findOne.
     */
    FacePersonDevBean findOneFromDB(String personId, String deviceCode, String channelId);

    List<Long> getRepoIds();

    /**
     * No device or channel filter, unlike the five-argument overload.
     */
    List<FacePersonDevBean> findByConditions(List<String> personIds, Long repositoryId, List<Integer> statList);

    /**
     * Same batch and resource arguments as FacePersonDevTaskMapper.findRecordsByBachNo.
     */
    List<FacePersonDevTaskBean> lockAndGetDeltaRecords(String batchNo, List<String> resourceIds);

    void batchSavePersonDev(List<FacePersonDev> personDevList);

    List<FacePersonDevBean> getLeftData(Long repositoryId, List<Integer> statList, List<String> list);

    void updateFaceImageSize(PersonInfo facePersonBean);

    FacePersonBean findByRepositoryIdAndId(Long repositoryId, String id);

    /**
     * Library is the last argument here but the first in deleteByConditions below, which takes no
     * person.
     */
    void deleteByPersonId(String personId, String deviceCode, String channelId, Long repositoryId);

    void deleteByConditions(Long repositoryId, String deviceCode, String channelId);
}
