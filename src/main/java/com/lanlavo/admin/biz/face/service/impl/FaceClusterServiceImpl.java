/*
 * Sends face library work to the DMS that owns each device and writes each outcome back to the
 * issue rows, the person rows, the face cache and the issue progress. Every public method builds
 * its parameters with resourceParams, adds its own keys and sends one JSON method per device or
 * channel through call. notifyClusterToIssue creates the library on each resource and can pass its
 * persons on to addOrUpdateFacePerson. addFaceDelta and addFaceAbnormal also end in
 * addOrUpdateFacePerson, and addFaceDelta can end in delFacePersons too. When call returns null,
 * every caller that reads the reply treats it as a failure; delFacePersons does not read the
 * reply.
 */
package com.lanlavo.admin.biz.face.service.impl;

import com.lanlavo.admin.biz.face.bean.FaceClusterAddFacePersonBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterCancelControlBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterDelFacePersonBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterDelRepositoryBean;
import com.lanlavo.admin.biz.face.bean.FaceIssueBean;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryChnMapper;
import com.lanlavo.admin.biz.face.service.FaceClusterService;
import com.lanlavo.admin.biz.face.service.FacePersonService;
import com.lanlavo.admin.biz.face.service.FaceRepositoryService;
import com.lanlavo.admin.biz.personManager.bean.FacePersonBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevTaskBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryChnBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDev;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.handler.face.FacePersonHandler;
import com.lanlavo.admin.commucation.server.notify.face.NotifyFacePerson;
import com.lanlavo.admin.commucation.server.notify.face.NotifyFaceRepository;
import com.lanlavo.admin.commucation.server.response.base.GeneralJsonResponse;
import com.lanlavo.admin.constants.FaceRepositoryNotifyEnum;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.commons.enums.FaceNotifyEnum;
import com.lanlavo.commons.enums.OperTypeEnum;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Face library work sent to the DMS that owns each device: libraries (cms.createGroup / cms.deleteGroup), persons
 * (cms.addPerson / cms.deletePerson), arming of channels (cms.putDisposition / cms.cancelDisposition); the results
 * are written to the issue rows, the person rows and the issue progress.
 */
@Service
public class FaceClusterServiceImpl implements FaceClusterService {

    /**
     * These are the method names passed to call as the DMS request method; the public method that
     * sends each one builds its parameter map.
     */
    private static final String CREATE_GROUP = "cms.createGroup";
    private static final String DELETE_GROUP = "cms.deleteGroup";
    private static final String ADD_PERSON = "cms.addPerson";
    private static final String DELETE_PERSON = "cms.deletePerson";
    private static final String PUT_DISPOSITION = "cms.putDisposition";
    private static final String CANCEL_DISPOSITION = "cms.cancelDisposition";

    private final EnhancedLogger logger = EnhancedLogger.getFaceLogger();

    @Resource
    private FacePersonService facePersonService;

    @Resource
    private FaceRepositoryService faceRepositoryService;

    @Resource
    private FaceRepositoryChnMapper faceRepositoryChnMapper;

    /**
     * The cache holds the person-to-resource relations, the armed channels waiting for a result,
     * the authorise batch tasks and the pending library removals; each method here adds or clears
     * only its own entries.
     */
    @Resource
    private FaceCache faceCache;

    /**
     * Each resource in paramsList is tried in turn, and a failure on one does not stop the rest.
     * Persons are issued only when issuePerson is "1". The client hears about progress once, after
     * every resource has been tried.
     */
    @Override
    public void notifyClusterToIssue(long repositoryId, List<FaceIssueBean> paramsList, String issuePerson) {
        // A missing library does not stop the issue; the group is then created with a null
        // groupName.
        FaceRepositoryBean repository = faceRepositoryService.findById(repositoryId);
        NotifyFaceRepository notifyFaceRepository = new NotifyFaceRepository();
        List<String> resourceIds = new ArrayList<>();
        for (FaceIssueBean bean : paramsList) {
            // Every resource joins the list reported to the client at the end, whether or not its
            // create succeeded.
            String resourceId = FacePersonHandler.getResourceId(bean.getDeviceCode(), bean.getChannelId());
            resourceIds.add(resourceId);
            Map<String, Object> params = resourceParams(bean.getDeviceCode(), bean.getChannelId());
            // The platform library id goes as a string groupId, and the device's own library id is
            // read back from the reply as devRepositoryId.
            params.put("groupId", String.valueOf(repositoryId));
            params.put("groupName", null == repository ? null : repository.getName());
            GeneralJsonResponse<Map<String, Object>> reply = call(bean.getDeviceCode(), bean.getChannelId(), CREATE_GROUP,
                    params);
            // A null reply (no DMS or no answer), a false result or a reply without params all
            // mark the issue row failed with the create-failed code; that resource's persons are
            // then skipped.
            if (null == reply || !Boolean.TRUE.equals(reply.getResult()) || null == reply.getParams()) {
                notifyFaceRepository.updateFaceRepoDevResult(repositoryId, bean.getDeviceCode(), bean.getChannelId(),
                        null, FaceRepositoryNotifyEnum.FAILED.getStatus(), ReturnCode.FACE_REPOSITORY_CREATE_FAILED.getCodeStr());
                continue;
            }
            // String.valueOf turns a missing devRepositoryId into the text "null" rather than a
            // null value, and that text is what gets stored on the issue row.
            String devRepositoryId = String.valueOf(reply.getParams().get("devRepositoryId"));
            notifyFaceRepository.updateFaceRepoDevResult(repositoryId, bean.getDeviceCode(), bean.getChannelId(),
                    devRepositoryId, FaceRepositoryNotifyEnum.SUCCESS.getStatus(), null);
            // Any other value, null included, stops here: the library exists on the resource, but
            // none of its persons are sent.
            if (!"1".equals(issuePerson)) {
                continue;
            }
            List<FacePersonBean> persons = facePersonService.findPersonCodesList(repositoryId, bean.getDeviceCode(),
                    bean.getChannelId());
            // The resource's progress is started with the person count before any person is sent;
            // the per-person results from addOrUpdateFacePerson are then counted into it.
            FacePersonHandler.initProcess(repositoryId, bean.getDeviceCode(), bean.getChannelId(), persons.size());
            List<FacePersonDev> personDevs = new ArrayList<>();
            List<FaceClusterAddFacePersonBean> adds = new ArrayList<>();
            for (FacePersonBean person : persons) {
                FacePersonDev personDev = new FacePersonDev();
                personDev.setRepositoryId(repositoryId);
                personDev.setPersonId(person.getPersonId());
                personDev.setDeviceCode(bean.getDeviceCode());
                personDev.setChannelId(bean.getChannelId());
                // Rows start in INIT; addOrUpdateFacePerson later writes MODELING or ERROR to each
                // one through updateResult.
                personDev.setStatus(FaceNotifyEnum.INIT.getIntCode());
                personDevs.add(personDev);
                adds.add(new FaceClusterAddFacePersonBean(person.getPersonId(), bean.getDeviceCode(), bean.getChannelId(),
                        String.valueOf(bean.getResourceType()), repositoryId, null));
            }
            // The rows are saved and cached before the persons are sent, so they exist when
            // addOrUpdateFacePerson writes each result. With no persons, nothing is saved or sent.
            if (!personDevs.isEmpty()) {
                facePersonService.batchSavePersonDev(personDevs);
                faceCache.addOrUpdatePersonDevRelation(personDevs);
                addOrUpdateFacePerson(adds);
            }
        }
        FacePersonHandler.notifyFaceIssueProcessToClient(String.valueOf(repositoryId), resourceIds);
    }

    /**
     * Arms channels one device at a time. A single cms.putDisposition per device carries the
     * channel sequence numbers of the library's channel rows and the similarity of the first row.
     * The outcome is written to those rows as stat 1 for a true result and 0 otherwise.
     */
    @Override
    public void addControlChannels(Long repositoryId, List<String> deviceCodes, Map<String, List<String>> devToChannelIds,
            Map<String, Integer> devToType) {
        for (String deviceCode : deviceCodes) {
            List<String> channelIds = devToChannelIds.get(deviceCode);
            // Only channels that already have a row for this library are sent. devToChannelIds
            // must hold a list for every device in deviceCodes, because that list is also walked
            // below.
            List<FaceRepositoryChnBean> rows = faceRepositoryChnMapper.findByChannelIds(repositoryId, channelIds);
            // This is the issue on the device itself (the resource id is the device code); it
            // supplies the device's library id, and it is null when the library is not issued
            // there.
            FaceRepositoryDevBean issue = faceRepositoryService.findDevByConditions(repositoryId, deviceCode);
            Map<String, Object> params = resourceParams(deviceCode, null);
            params.put("devRepositoryId", null == issue ? null : issue.getDevRepositoryId());
            params.put("channels", rows.stream().map(FaceRepositoryChnBean::getChannelSeq).collect(Collectors.toList()));
            // One similarity is sent for the whole call, taken from the first row. When no rows
            // match, it is null and the call still goes with an empty channel list.
            params.put("similarity", rows.isEmpty() ? null : rows.get(0).getMiniSimilarity());
            GeneralJsonResponse<Map<String, Object>> reply = call(deviceCode, null, PUT_DISPOSITION, params);
            // No DMS, no answer and a false result all give 0.
            int stat = null != reply && Boolean.TRUE.equals(reply.getResult()) ? 1 : 0;
            // updateStat is skipped when no rows matched, but the cached armed-channel entries
            // below are cleared either way.
            if (!rows.isEmpty()) {
                faceRepositoryChnMapper.updateStat(repositoryId, channelIds, stat);
            }
            // the channels' results are in: the arming waits no longer for them
            channelIds.forEach(channelId -> faceCache.delControlChannel(String.valueOf(repositoryId), channelId));
        }
    }

    /**
     * Disarms one channel per bean. The channel row is deleted only on a true result, but the
     * cached armed-channel entry is dropped in every case, so a failed cancel leaves the row in
     * place with no cache entry.
     */
    @Override
    public void cancelFaceControl(List<FaceClusterCancelControlBean> beans) {
        for (FaceClusterCancelControlBean bean : beans) {
            Map<String, Object> params = resourceParams(bean.getDeviceCode(), bean.getChannelId());
            params.put("groupId", String.valueOf(bean.getRepositoryId()));
            // The channel goes twice: as channelId (added by resourceParams) and as a one-element
            // channels list holding its sequence number.
            params.put("channels", Collections.singletonList(bean.getChannelSeq()));
            GeneralJsonResponse<Map<String, Object>> reply = call(bean.getDeviceCode(), bean.getChannelId(),
                    CANCEL_DISPOSITION, params);
            if (null != reply && Boolean.TRUE.equals(reply.getResult())) {
                faceRepositoryChnMapper.deleteByChannelIds(bean.getRepositoryId(),
                        Collections.singletonList(bean.getChannelId()));
            }
            faceCache.delControlChannel(String.valueOf(bean.getRepositoryId()), bean.getChannelId());
        }
    }

    /**
     * Sends each person to its device or channel; the device's person id it answers is written to the person's row,
     * which then waits for its modelling (FacePersonHandler's poller); a refused person is marked failed.
     */
    @Override
    public void addOrUpdateFacePerson(List<FaceClusterAddFacePersonBean> beans) {
        NotifyFacePerson notifyFacePerson = new NotifyFacePerson();
        for (FaceClusterAddFacePersonBean bean : beans) {
            // resourceId names the device or channel in the progress and failure calls; the person
            // keys below take the form personId@resourceId.
            String resourceId = FacePersonHandler.getResourceId(bean.getDeviceCode(), bean.getChannelId());
            if (StringUtils.isNotEmpty(bean.getServerCode())) {
                // a person of an authorise batch (its number rides in serverCode): the batch's progress follows it
                faceCache.addAuthTourTask(bean.getServerCode(), bean.getPersonId() + "@" + resourceId);
            }
            // The issue supplies the device library id and the person row supplies the name and
            // picture. If either one is missing, no call is made and the person is marked failed
            // below, just like a refused person.
            FaceRepositoryDevBean issue = faceRepositoryService.findDevByConditions(bean.getRepositoryId(), resourceId);
            FacePersonBean person = facePersonService.findByRepositoryIdAndId(bean.getRepositoryId(), bean.getPersonId());
            Map<String, Object> params = resourceParams(bean.getDeviceCode(), bean.getChannelId());
            params.put("devRepositoryId", null == issue ? null : issue.getDevRepositoryId());
            // uid carries the device person id the caller already knows (null when it knows none),
            // while personId is the platform id.
            params.put("uid", bean.getDevPersonId());
            params.put("personId", bean.getPersonId());
            params.put("name", null == person ? null : person.getFirstName());
            params.put("picUrl", null == person ? null : person.getImageUrl());
            GeneralJsonResponse<Map<String, Object>> reply = null == issue || null == person ? null
                    : call(bean.getDeviceCode(), bean.getChannelId(), ADD_PERSON, params);
            // On failure, the row goes to ERROR with the unknown-error code, the person joins the
            // failed list for the resource and the resource's progress is updated; the loop then
            // moves on to the next person.
            if (null == reply || !Boolean.TRUE.equals(reply.getResult()) || null == reply.getParams()) {
                notifyFacePerson.updateResult(bean.getRepositoryId(), bean.getPersonId(), bean.getDeviceCode(),
                        bean.getChannelId(), bean.getDevPersonId(), FaceNotifyEnum.ERROR.getIntCode(),
                        String.valueOf(ReturnCode.Notify_Face_Unknown.getCode()));
                FacePersonHandler.modifyFailedPersonIds(bean.getRepositoryId(), bean.getPersonId(),
                        Collections.singletonList(resourceId), 1);
                FacePersonHandler.refreshProcess(bean.getRepositoryId(), bean.getDeviceCode(), bean.getChannelId(), 2, 0,
                        1, 0);
                continue;
            }
            // The device's answer replaces the uid that was sent; as with devRepositoryId, a
            // missing value becomes the text "null".
            String devPersonId = String.valueOf(reply.getParams().get("devPersonId"));
            notifyFacePerson.updateResult(bean.getRepositoryId(), bean.getPersonId(), bean.getDeviceCode(),
                    bean.getChannelId(), devPersonId, FaceNotifyEnum.MODELING.getIntCode(), null);
            FacePersonHandler.refreshProcess(bean.getRepositoryId(), bean.getDeviceCode(), bean.getChannelId(), 1, 0, 0, 0);
            // The key queued for modelling has the same personId@resourceId form as the batch task
            // key above.
            FacePersonHandler.modelBuildingQueue.offer(bean.getPersonId() + "@" + resourceId);
        }
    }

    /**
     * Removes each person from its device by device library id and device person id. The answer is
     * not read, so no failure is recorded and no platform row is changed here.
     */
    @Override
    public void delFacePersons(List<FaceClusterDelFacePersonBean> beans) {
        for (FaceClusterDelFacePersonBean bean : beans) {
            Map<String, Object> params = resourceParams(bean.getDeviceCode(), bean.getChannelId());
            params.put("devRepositoryId", bean.getDevRepositoryId());
            params.put("uid", bean.getDevPersonId());
            call(bean.getDeviceCode(), bean.getChannelId(), DELETE_PERSON, params);
        }
    }

    /**
     * Deletes the library from each resource. On a true result, the issue row and that resource's
     * person rows are deleted; otherwise the reason is cached and the rows stay. The
     * pending-removal cache entry is cleared either way.
     */
    @Override
    public void deleteFaceRepository(List<FaceClusterDelRepositoryBean> beans) {
        for (FaceClusterDelRepositoryBean bean : beans) {
            Map<String, Object> params = resourceParams(bean.getDeviceCode(), bean.getChannelId());
            params.put("devRepositoryId", bean.getDevRepositoryId());
            GeneralJsonResponse<Map<String, Object>> reply = call(bean.getDeviceCode(), bean.getChannelId(),
                    DELETE_GROUP, params);
            String resourceId = FacePersonHandler.getResourceId(bean.getDeviceCode(), bean.getChannelId());
            if (null != reply && Boolean.TRUE.equals(reply.getResult())) {
                faceRepositoryService.deleteDevRelation(bean.getRepositoryId(), bean.getDeviceCode(), bean.getChannelId());
                facePersonService.deleteByConditions(bean.getRepositoryId(), bean.getDeviceCode(), bean.getChannelId());
            } else {
                // why the library stays on the resource: "<library>@<resource>_<error code>", read by the cancel
                String key = bean.getRepositoryId() + "@" + resourceId;
                CacheManager.getInstance().getCache(CacheName.FACE_MOVE_FAILED_REASON.getName()).put(key,
                        key + "_" + ReturnCode.FACE_REPOSITORY_DELETE_FAILED.getCode());
            }
            faceCache.removDelFaceRepoDev(String.valueOf(bean.getRepositoryId()), bean.getDeviceCode(),
                    bean.getChannelId());
        }
    }

    /**
     * Takes the batch's pending tasks on the resources: additions are sent as persons, deletions as removals (their
     * person rows go); the tasks are then dropped.
     */
    @Override
    public void addFaceDelta(Long repositoryId, List<FaceIssueBean> resources, String batchNo) {
        List<String> resourceIds = resources.stream()
                .map(t -> FacePersonHandler.getResourceId(t.getDeviceCode(), t.getChannelId())).collect(Collectors.toList());
        // lockAndGetDeltaRecords takes this batch's tasks for these resources, and every task
        // taken is deleted at the end, whatever the outcome of its send.
        List<FacePersonDevTaskBean> tasks = facePersonService.lockAndGetDeltaRecords(batchNo, resourceIds);
        List<FaceClusterAddFacePersonBean> adds = new ArrayList<>();
        List<FaceClusterDelFacePersonBean> deletes = new ArrayList<>();
        List<FacePersonDev> newRows = new ArrayList<>();
        for (FacePersonDevTaskBean task : tasks) {
            String resourceId = FacePersonHandler.getResourceId(task.getDeviceCode(), task.getChannelId());
            // The existing person row drives both cases: a delete needs its device person id to
            // reach the device, and an add reuses that id as uid.
            FacePersonDevBean row = facePersonService.findOneFromDB(task.getPersonId(), task.getDeviceCode(),
                    task.getChannelId());
            if (OperTypeEnum.DELETE.getCode().equals(task.getOperType())) {
                FaceRepositoryDevBean issue = faceRepositoryService.findDevByConditions(task.getRepositoryId(),
                        resourceId);
                // Without a row or a device person id, nothing is sent to the device, but the
                // platform row is still deleted below.
                if (null != row && StringUtils.isNotEmpty(row.getDevPersonId())) {
                    deletes.add(new FaceClusterDelFacePersonBean(null == issue ? null : issue.getDevRepositoryId(),
                            task.getDeviceCode(), task.getChannelId(), row.getDevPersonId()));
                }
                facePersonService.deleteByPersonId(task.getPersonId(), task.getDeviceCode(), task.getChannelId(),
                        task.getRepositoryId());
                continue;
            }
            // A new INIT row is made only when none exists; an existing row keeps its status until
            // addOrUpdateFacePerson writes the result.
            if (null == row) {
                FacePersonDev personDev = new FacePersonDev();
                personDev.setRepositoryId(task.getRepositoryId());
                personDev.setPersonId(task.getPersonId());
                personDev.setDeviceCode(task.getDeviceCode());
                personDev.setChannelId(task.getChannelId());
                personDev.setStatus(FaceNotifyEnum.INIT.getIntCode());
                newRows.add(personDev);
            }
            // Only this method gives a batch number to the add bean; the other callers here pass
            // null in that place.
            adds.add(new FaceClusterAddFacePersonBean(task.getPersonId(), task.getDeviceCode(), task.getChannelId(),
                    FacePersonHandler.getResourceType(task.getDeviceCode()), null == row ? null : row.getDevPersonId(),
                    task.getRepositoryId(), batchNo));
        }
        // New rows are saved before anything is sent, so every person sent has a row. Deletes go
        // out before adds.
        if (!newRows.isEmpty()) {
            facePersonService.batchSavePersonDev(newRows);
        }
        if (!deletes.isEmpty()) {
            delFacePersons(deletes);
        }
        if (!adds.isEmpty()) {
            addOrUpdateFacePerson(adds);
        }
        if (!tasks.isEmpty()) {
            facePersonService.batchDeletePendingRecords(tasks);
        }
    }

    /**
     * Sends again the library's persons that failed on the resources.
     */
    @Override
    public void addFaceAbnormal(Long repositoryId, List<FaceIssueBean> resources) {
        List<FaceClusterAddFacePersonBean> adds = new ArrayList<>();
        for (FaceIssueBean resource : resources) {
            // Only the library's ERROR rows on this resource are taken. Each row's device person
            // id is reused as uid, and the resource type comes from the request rather than the
            // row.
            List<FacePersonDevBean> failed = facePersonService.findByConditions(null, repositoryId,
                    resource.getDeviceCode(), resource.getChannelId(),
                    Collections.singletonList(FaceNotifyEnum.ERROR.getIntCode()));
            for (FacePersonDevBean row : failed) {
                adds.add(new FaceClusterAddFacePersonBean(row.getPersonId(), row.getDeviceCode(), row.getChannelId(),
                        String.valueOf(resource.getResourceType()), row.getDevPersonId(), repositoryId, null));
            }
        }
        // With no failed persons, nothing is sent.
        if (!adds.isEmpty()) {
            addOrUpdateFacePerson(adds);
        }
    }

    /**
     * Starts the parameters of every request. DevID is the device to address, resolved from the
     * device code and channel, and channelId is added only when it is non-empty. The LinkedHashMap
     * keeps the keys in the order they are put.
     */
    private Map<String, Object> resourceParams(String deviceCode, String channelId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("DevID", FacePersonHandler.getAcutallyDeviceCode(deviceCode, channelId));
        if (StringUtils.isNotEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        return params;
    }

    /**
     * Sends the JSON method to the DMS of the device and reads its answer; null when there is no DMS or no answer.
     */
    @SuppressWarnings("unchecked")
    private GeneralJsonResponse<Map<String, Object>> call(String deviceCode, String channelId, String method,
            Map<String, Object> params) {
        // The DMS is looked up by the resolved device code, the same value resourceParams puts in
        // DevID.
        String actualDeviceCode = FacePersonHandler.getAcutallyDeviceCode(deviceCode, channelId);
        HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(),
                actualDeviceCode);
        if (null == dmsService) {
            logger.error(method + ": no DMS for device[" + actualDeviceCode + "]");
            return null;
        }
        HttpResult httpResult = dmsService.sendRequest(method, params, true, 10, null);
        if (null == httpResult) {
            logger.error(method + ": no answer from the DMS of device[" + actualDeviceCode + "]");
            return null;
        }
        // The reply body is parsed as a generic response whose params is a string-keyed map. The
        // cast is unchecked, so the values hold whatever types the JSON converter produces.
        return (GeneralJsonResponse<Map<String, Object>>) JsonToObjectConvert.getInstance().convert(httpResult.getData(),
                new TypeToken<GeneralJsonResponse<Map<String, Object>>>() {
                }.getType());
    }
}
