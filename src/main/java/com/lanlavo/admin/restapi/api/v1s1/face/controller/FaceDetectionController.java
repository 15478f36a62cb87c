/*
 * Serves the picture-search, feature-search, export and delete endpoints for face capture records
 * under /v1.1/face/detection. A picture search is started as a task that returns a session id, and
 * its results are then read from the cache entry "FaceFeatureTaskResult::" plus that session by
 * the paging, device-picture download, export and cache-delete endpoints. Those results take one
 * of two shapes, chosen by faceFeatureService.isSearchFromPlat(): platform match beans that are
 * joined back to database records, or device search rows that carry their own attributes and
 * picture URLs. A per-client-IP cache marker, set under a distributed lock, lets each client
 * address run only one picture search at a time. Feature search pages and exports query stored
 * records directly and do not use a session.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.controller;

import com.lanlavo.admin.base.bean.TimeEnum;
import com.lanlavo.admin.biz.config.bean.Timezone;
import com.lanlavo.admin.biz.face.bean.FaceDetectionRecord;
import com.lanlavo.admin.biz.face.bean.FaceDetectionRecordFeatureExport;
import com.lanlavo.admin.biz.face.bean.FaceDetectionRecordSessionExport;
import com.lanlavo.admin.biz.face.bean.FaceDetectionSearchBean;
import com.lanlavo.admin.biz.face.bean.FaceDetectionTimeRangeQuery;
import com.lanlavo.admin.biz.face.bean.FaceFeature;
import com.lanlavo.admin.biz.face.bean.FaceFeatureMatchBean;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryBean;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryResult;
import com.lanlavo.admin.biz.face.bean.FaceRecognitionRecord;
import com.lanlavo.admin.biz.face.service.FaceDetectionSearchService;
import com.lanlavo.admin.biz.face.service.FaceDetectionService;
import com.lanlavo.admin.biz.face.service.FaceFeatureService;
import com.lanlavo.admin.biz.face.service.FaceRecognitionService;
import com.lanlavo.admin.biz.log.LogProcessor;
import com.lanlavo.admin.biz.personCard.service.PersonService;
import com.lanlavo.admin.biz.personManager.pojo.FaceDetectionSearch;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.aop.annotation.LogIgnore;
import com.lanlavo.admin.common.aop.type.LogContentEnum;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.commucation.server.handler.PicturePathHandler;
import com.lanlavo.admin.config.AuthCheckWebConfig;
import com.lanlavo.admin.configuration.springcachemanager.CacheKeys;
import com.lanlavo.admin.constants.TreeNodeTypeEnum;
import com.lanlavo.admin.restapi.api.v1s1.base.controller.BaseController;
import com.lanlavo.admin.restapi.api.v1s1.base.xo.DeleteIdsXo;
import com.lanlavo.admin.restapi.api.v1s1.common.vo.ListVo;
import com.lanlavo.admin.restapi.api.v1s1.face.enums.FaceImageTypeEnum;
import com.lanlavo.admin.restapi.api.v1s1.face.vo.DownloadDevicePicturesVo;
import com.lanlavo.admin.restapi.api.v1s1.face.vo.PageFaceRecordsSearchByFeatureVo;
import com.lanlavo.admin.restapi.api.v1s1.face.vo.PageFaceRecordsSearchByPictureVo;
import com.lanlavo.admin.restapi.api.v1s1.face.vo.StartFaceRecordsSearchByPictureVo;
import com.lanlavo.admin.restapi.api.v1s1.face.xo.DevicePictureInfoXo;
import com.lanlavo.admin.restapi.api.v1s1.face.xo.DownloadDetectionRecordPicturesXo;
import com.lanlavo.admin.restapi.api.v1s1.face.xo.FaceDetectionRecordSearchXo;
import com.lanlavo.admin.restapi.api.v1s1.face.xo.FaceFeatureRecordExportXo;
import com.lanlavo.admin.restapi.api.v1s1.face.xo.FaceSessionRecordExportXo;
import com.lanlavo.admin.restapi.api.v1s1.face.xo.SearchFaceDetectionBySessionXo;
import com.lanlavo.admin.restapi.api.v1s1.face.xo.SearchFaceRecordByPictureXo;
import com.lanlavo.admin.restapi.api.v1s1.face.xo.StopSearchFaceRecordByPictureXo;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.Constant;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.admin.restapi.common.exception.SearchExclusiveException;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.admin.util.DistributeLockUtils;
import com.lanlavo.admin.util.comparator.DeviceCaptureTimeComparator;
import com.lanlavo.admin.util.comparator.DeviceSimilarityComparator;
import com.lanlavo.admin.util.comparator.PlatformCaptureTimeComparator;
import com.lanlavo.admin.util.comparator.PlatformSimilarityComparator;
import com.lanlavo.commons.annotations.AuthCheck;
import com.lanlavo.commons.api.common.vo.ExportFileVo;
import com.lanlavo.commons.api.common.vo.PageVo;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.enums.ExportTypeEnum;
import com.lanlavo.commons.enums.MenuCodeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.ExportFileUtils;
import com.lanlavo.commons.util.NginxUtils;
import com.lanlavo.commons.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("v1s1FaceDetectionController")
@RequestMapping("/v1.1/face/detection")
public class FaceDetectionController extends BaseController implements CacheKeys {

    /**
     * Used only to pull full pictures from a device for the cached device search rows.
     */
    @Resource
    private FaceDetectionSearchService faceDetectionSearchService;

    @Resource
    private FaceDetectionService faceDetectionService;

    @Resource
    private FaceRecognitionService faceRecognitionService;

    @Resource
    private PersonService personService;

    @Autowired
    private FaceFeatureService faceFeatureService;

    /**
     * Holds the per-session search results and the per-client-IP search marker, both read and
     * rewritten by several endpoints here.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * Consulted only when deleting platform search results, which also deletes the underlying
     * database records.
     */
    @Resource
    private AuthCheckWebConfig authCheckWebConfig;

    /**
     * Starts a picture search and returns its session id. The client-IP marker is reserved first;
     * if any step after that fails with an error other than SearchExclusiveException, the marker
     * is removed so the client can try again.
     */
    @AuthCheck(menuCode = MenuCodeEnum.INTELLIGENT_SEARCH)
    @RequestMapping(value = "/record/search-by-picture/start", method = RequestMethod.POST)
    @ResponseBody
    @LogIgnore(isLogParam = false)
    public ResponseInfo getRecordPicture(@RequestBody @Validated SearchFaceRecordByPictureXo startSearchXo) throws ExecutionException {
        Long userId = getCurrentUserId();
        // The client IP may be blank, and in that case no exclusivity marker is set or cleared.
        final String clientIP = NginxUtils.getRemoteAddr(request);
        try {
            // Throws SearchExclusiveException when this IP already holds a marker. It must run
            // before the task starts so that two searches from one client cannot overlap.
            checkClientIsSearching(clientIP, userId);

            // check auth between user and channel
            Set<String> channelIds = new HashSet<>(startSearchXo.getChannelIds());
            // Throws BusinessException if the user lacks rights to any channel or if the channels
            // span too many devices. Either error reaches the generic catch, which releases the
            // marker.
            checkValid(channelIds, userId);

            FaceFeatureQueryBean faceFeatureQueryBean = new FaceFeatureQueryBean();
            // A non-numeric similarity throws NumberFormatException, which also releases the
            // marker.
            faceFeatureQueryBean.setSimilarityThreshold(Integer.valueOf(startSearchXo.getSimilarity()));
            // Times arrive in seconds and are stored in milliseconds, so "60" becomes 60000.
            faceFeatureQueryBean.setBeginTime(Long.parseLong(startSearchXo.getBeginTime()) * 1000);
            faceFeatureQueryBean.setEndTime(Long.parseLong(startSearchXo.getEndTime()) * 1000);
            faceFeatureQueryBean.setFaceImageData(startSearchXo.getFaceImageData());
            faceFeatureQueryBean.setChannelIds(channelIds);
            faceFeatureQueryBean.setDesc(true);
            faceFeatureQueryBean.setUserId(userId);
            faceFeatureQueryBean.setClientIP(clientIP);

            // The returned id is the session key the page, export, download and delete endpoints
            // use to find the cached results.
            String uuid = faceFeatureService.startFaceFeatureTask(faceFeatureQueryBean);
            StartFaceRecordsSearchByPictureVo vo = new StartFaceRecordsSearchByPictureVo();
            vo.setSession(uuid);
            return ResponseUtil.build(vo);
        } catch (SearchExclusiveException e) {
            // The marker belongs to the search already running, so it is left in place here.
            return ResponseUtil.build(ReturnCode.PIC_SEARCH_TIME_LIMIT);
        } catch (Exception e) {
            // On success the marker stays set until it expires, so the client cannot start another
            // search in the meantime.
            if (StringUtils.isNotBlank(clientIP)) {
                baseCache.delete("Face::ClientIP::" + clientIP);
            }
            throw e;
        }
    }

    /**
     * Returns one page of cached picture-search results for a session. Results are sorted by
     * similarity or capture time, then sliced. Platform matches are joined to their database
     * records, while device rows are converted directly.
     */
    @AuthCheck(menuCode = MenuCodeEnum.INTELLIGENT_SEARCH)
    @RequestMapping(value = "/record/search-by-picture/{session}/page", method = RequestMethod.POST)
    @ResponseBody
    @LogIgnore
    public ResponseInfo getRecordPictureBySession(@PathVariable String session, @RequestBody @Validated SearchFaceDetectionBySessionXo sessionSearchXo) {

        // Only "0" means ascending; any other value, including null, sorts descending.
        boolean asc = "0".equals(sessionSearchXo.getOrderDirection());

        int searchResult = 0;
        int pageSize = Integer.parseInt(sessionSearchXo.getPageSize());
        // Converts the 1-based page number to a 0-based offset. With page 3 and pageSize 10, the
        // offset is 20, endIndex is 30 and fakeIndex is 20 + 70 = 90, which is seven pages past
        // the offset.
        int page = (Integer.parseInt(sessionSearchXo.getPage()) - 1) * pageSize;
        int endIndex = page + pageSize;
        int fakeIndex = page + pageSize * 7;

        List<PageFaceRecordsSearchByPictureVo> voList = new ArrayList<>();
        PageVo<PageFaceRecordsSearchByPictureVo> result = new PageVo<>();
        // Both branches read the same cache key but use different lists in it: getList() for
        // platform matches, getDeviceSearchResults() for device rows.
        if (faceFeatureService.isSearchFromPlat()) {
            FaceFeatureQueryResult faceFeatureQueryResult = baseCache.get("FaceFeatureTaskResult::" + session, FaceFeatureQueryResult.class);
            if (null != faceFeatureQueryResult && faceFeatureQueryResult.getList() != null) {
                List<FaceFeatureMatchBean> list = faceFeatureQueryResult.getList();
                // Order type "2" sorts by similarity; anything else sorts by capture time.
                if ("2".equals(sessionSearchXo.getOrderType())) {
                    list.sort(new PlatformSimilarityComparator(asc));
                } else {
                    list.sort(new PlatformCaptureTimeComparator(asc));
                }

                searchResult = list.size();
                // Clamps all three indexes to the result size. With 25 results and offset 20,
                // endIndex becomes 25 and fakeIndex becomes 25. With offset 30, the offset is
                // clamped to 25 and the page is empty.
                page = page >= searchResult ? searchResult : page;
                fakeIndex = searchResult < fakeIndex ? searchResult : fakeIndex;
                endIndex = searchResult < endIndex ? searchResult : endIndex;
                list = page == searchResult ? Collections.emptyList() : list.subList(page, endIndex);
                if (!list.isEmpty()) {
                    Set<String> codes = new HashSet<>();
                    Set<Long> beginTimes = new HashSet<>();
                    Set<String> channelIds = new HashSet<>();
                    for (FaceFeatureMatchBean bean : list) {
                        // Collects code, capture time and channel sets so the database lookup
                        // covers the page in one query.
                        codes.add(bean.getCode());
                        beginTimes.add(bean.getCaptureTime());
                        channelIds.add(bean.getChannelId());
                    }
                    List<FaceDetectionRecord> records = faceDetectionService.findRecordsByCodes(codes, beginTimes, channelIds);
                    // Collectors.toMap throws IllegalStateException if two returned records share
                    // a code.
                    Map<String, FaceDetectionRecord> recordMap = records.stream().collect(Collectors.toMap(FaceDetectionRecord::getCode, f -> f));
                    List<String> urlList = new ArrayList<>(records.size() * 2);
                    Set<String> personIdSet = new HashSet<>();
                    // Both URLs of every record are gathered so that one call can resolve them all
                    // to client-facing addresses.
                    records.stream().forEach(record -> {
                        urlList.add(record.getFaceImageUrl());
                        urlList.add(record.getPictureUrl());
                        String personId = record.getPersonId();
                        if(StringUtil.isNotEmpty(personId)){
                            personIdSet.add(personId);
                        }
                    });
                    // Person ids that are not in this set are dropped from the output below.
                    Set<String> validPersonIds = personService.getValidPersonIds(personIdSet);
                    Map<String, String> map = PicturePathHandler.handlePicturePath(NginxUtils.getUrlWithScheme(request), urlList);
                    for (FaceFeatureMatchBean matchBean : list) {
                        PageFaceRecordsSearchByPictureVo vo = new PageFaceRecordsSearchByPictureVo();
                        FaceDetectionRecord record = recordMap.get(matchBean.getCode());
                        // A match with no database record is skipped, so a page can hold fewer
                        // than pageSize entries.
                        if(null == record){
                            continue;
                        }
                        vo.setId(StringUtil.convertToString(matchBean.getId()));
                        vo.setChannelId(matchBean.getChannelId());
                        // Capture time is held in milliseconds and returned in seconds.
                        vo.setCaptureTime(String.valueOf(matchBean.getCaptureTime() / 1000));
                        vo.setChannelName(record.getChannelName() == null ? "" : record.getChannelName());
                        vo.setFaceImageUrl(map.get(record.getFaceImageUrl()));
                        vo.setPictureUrl(map.get(record.getPictureUrl()));
                        vo.setGender(record.getGender() == null ? "0" : record.getGender().toString());
                        // A missing age or an age below 1 is reported as "-1", and a missing
                        // gender as "0".
                        vo.setAge(record.getAge() == null || record.getAge() < 1 ? "-1" : record.getAge().toString());
                        vo.setEmotion(StringUtil.convertToNullString(record.getEmotion()));
                        vo.setGlasses(StringUtil.convertToNullString(record.getGlasses()));
                        vo.setSimilarity(StringUtil.convertToString(matchBean.getSimilarity()));
                        vo.setBeard(StringUtil.convertToNullString(record.getBeard()));
                        vo.setMask(StringUtil.convertToNullString(record.getMask()));
                        vo.setFringe(StringUtil.convertToNullString(record.getFringe()));
                        vo.setEye(StringUtil.convertToNullString(record.getEye()));
                        vo.setMouth(StringUtil.convertToNullString(record.getMouth()));
                        String personId = matchBean.getPersonId();
                        Integer personSimilarity = record.getPersonSimilarity();
                        // The person id comes from the match bean, but the person similarity comes
                        // from the database record. Both are left unset when the person is no
                        // longer valid.
                        if (StringUtil.isNotEmpty(personId) && !validPersonIds.contains(personId)) {
                            personId = null;
                        }
                        if (StringUtil.isNotEmpty(personId)) {
                            vo.setPersonId(personId);
                            vo.setPersonSimilarity(StringUtil.convertToNullString(personSimilarity));
                        }
                        // Marks the row's source: "2" for platform results, "1" for device results
                        // below.
                        vo.setDataSource("2");
                        voList.add(vo);
                    }
                }
            }
        } else {
            FaceFeatureQueryResult faceFeatureQueryResult = baseCache.get("FaceFeatureTaskResult::" + session, FaceFeatureQueryResult.class);

            if (faceFeatureQueryResult != null && faceFeatureQueryResult.getDeviceSearchResults() != null) {
                List<FaceDetectionSearch> list1 = faceFeatureQueryResult.getDeviceSearchResults();
                if ("2".equals(sessionSearchXo.getOrderType())) {
                    list1.sort(new DeviceSimilarityComparator(asc));
                } else {
                    list1.sort(new DeviceCaptureTimeComparator(asc));
                }

                searchResult = list1.size();
                page = page >= searchResult ? searchResult : page;
                fakeIndex = searchResult < fakeIndex ? searchResult : fakeIndex;
                endIndex = searchResult < endIndex ? searchResult : endIndex;
                // Unlike the platform branch, this uses >=, but after the clamp above both tests
                // behave the same.
                List<FaceDetectionSearch> beans = page >= searchResult ? Collections.emptyList() : list1.subList(page, endIndex);
                if (!CollectionUtils.isEmpty(beans)) {
                    List<String> channelIds = beans.stream().map(FaceDetectionSearch::getChannelId).collect(Collectors.toList());
                    // Channel names are looked up by channel id, because device rows carry no name
                    // of their own.
                    Map<String, String> channelNames = channelPropertyService.getNamesByPrimaryKeys(channelIds, UnitType.Encoder);
                    List<String> urlList = new ArrayList<>(beans.size() * 2);
                    beans.stream().forEach(record -> {
                        String faceImageUrl = record.getFaceImageUrl();
                        String pictureUrl = record.getPictureUrl();
                        // Blank URLs are normalised to "" and left out of path resolution, so the
                        // fallback below returns "" for them.
                        if (StringUtils.isBlank(faceImageUrl)) {
                            record.setFaceImageUrl("");
                        } else {
                            urlList.add(record.getFaceImageUrl());
                        }
                        if (StringUtils.isBlank(pictureUrl)) {
                            record.setPictureUrl("");
                        } else {
                            urlList.add(record.getPictureUrl());
                        }
                    });

                    Map<String, String> map = PicturePathHandler.handlePicturePath(NginxUtils.getUrlWithScheme(request), urlList);
                    String faceImageUrl = null;
                    String pictureUrl = null;
                    for (FaceDetectionSearch person : beans) {
                        PageFaceRecordsSearchByPictureVo vo = new PageFaceRecordsSearchByPictureVo();
                        vo.setId(StringUtil.convertToString(person.getId()));
                        vo.setChannelId(person.getChannelId());
                        vo.setCaptureTime(String.valueOf(person.getBeginTimeUtc() / 1000));
                        vo.setChannelName(channelNames.get(person.getChannelId()));
                        faceImageUrl = map.get(person.getFaceImageUrl());
                        pictureUrl = map.get(person.getPictureUrl());
                        // When a URL has no resolved form, the raw device URL is returned
                        // unchanged.
                        vo.setFaceImageUrl(StringUtils.isBlank(faceImageUrl) ? person.getFaceImageUrl() : faceImageUrl);
                        vo.setPictureUrl(StringUtils.isBlank(pictureUrl) ? person.getPictureUrl() : pictureUrl);
                        vo.setGender(person.getGender() == null ? "0" : person.getGender().toString());
                        vo.setAge(person.getAge() == null || person.getAge() < 1 ? "-1" : person.getAge().toString());
                        vo.setEmotion(StringUtil.convertToNullString(person.getEmotion()));
                        vo.setGlasses(StringUtil.convertToNullString(person.getGlasses()));
                        vo.setSimilarity(StringUtil.convertToString(person.getSimilarity()));
                        vo.setBeard(StringUtil.convertToNullString(person.getBeard()));
                        vo.setMask(StringUtil.convertToNullString(person.getMask()));
                        vo.setDataSource("1");
                        voList.add(vo);
                    }
                }
            }
        }

        // The count is negated: with 100 results, offset 20 and pageSize 10, the total is 20 - 90
        // = -70, which means at least 70 results remain from this page onward. With no results, it
        // is 0.
        int total = page - fakeIndex;
        result.setTotalCount(String.valueOf(total));
        result.setPageData(voList);
        return ResponseUtil.build(result);
    }

    /**
     * Pulls full pictures from a device for chosen rows of a device search session. It returns a
     * resolved URL for each requested picture and stores the new URLs back into the session cache.
     */
    @AuthCheck(menuCode = MenuCodeEnum.INTELLIGENT_SEARCH)
    @RequestMapping(value = "/record/device/picture/download", method = RequestMethod.POST)
    @ResponseBody
    @LogIgnore
    public ResponseInfo downloadPictureFromDevice(@RequestBody @Valid DownloadDetectionRecordPicturesXo xo) {
        String session = xo.getSession();
        FaceFeatureQueryResult faceFeatureQueryResult = baseCache.get("FaceFeatureTaskResult::" + session, FaceFeatureQueryResult.class);
        // Only sessions that have device search rows can be served; platform sessions also fail
        // here.
        if (faceFeatureQueryResult == null || faceFeatureQueryResult.getDeviceSearchResults() == null || faceFeatureQueryResult.getDeviceSearchResults().isEmpty()) {
            logger.error("Invalid session: " + session);
            return ResponseUtil.build(ReturnCode.Failed);
        }
        List<FaceDetectionSearch> faceList = faceFeatureQueryResult.getDeviceSearchResults();
        String deviceCode = xo.getDeviceCode();
        List<DevicePictureInfoXo> pictures = xo.getUrls();
        // group requested pictures by record id
        Map<Long, FaceDetectionSearchBean> beanMap = convertRequest2SearchBean(pictures);
        // check id, faceImageUrl, picUrl valid
        checkParamsValid(beanMap, faceList);

        // pull device pictures
        List<FaceDetectionSearchBean> beanList = new ArrayList<>(beanMap.values());
        // The URLs read from the beans below are the ones this call leaves on them.
        this.faceDetectionSearchService.handlerDevicePicture(beanList, deviceCode);

        List<DownloadDevicePicturesVo> voUrlList = new ArrayList<>();
        String urlWithScheme = NginxUtils.getUrlWithScheme(request);
        Map<String, List<String>> deviceCodePicsMap = new HashMap<>();
        // All pictures belong to the single requested device, so one list keyed by its code is
        // resolved at once.
        deviceCodePicsMap.put(deviceCode, new ArrayList<>());
        for (FaceDetectionSearchBean bean : beanList) {
            String faceUrl = bean.getFaceImageUrl();
            String pictureUrl = bean.getPictureUrl();
            if(StringUtils.isNotBlank(faceUrl)){
                deviceCodePicsMap.get(deviceCode).add(faceUrl);
            }
            if(StringUtils.isNotBlank(pictureUrl)){
                deviceCodePicsMap.get(deviceCode).add(pictureUrl);
            }
        }

        Map<String, String> urlMap = PicturePathHandler.getInstance().handlePicturePaths(urlWithScheme, deviceCodePicsMap, false);
        // Iterates the original request rather than the merged beans, so the response keeps the
        // request's order and has one entry per requested picture.
        for (DevicePictureInfoXo picture : pictures) {
            String id = picture.getId();
            String type = picture.getType();
            String pictureUrl = null;
            FaceDetectionSearchBean bean = beanMap.get(Long.parseLong(id));
            if (bean != null) {
                if (FaceImageTypeEnum.FACE_IMAGE.getType().equals(type)) {
                    pictureUrl = bean.getFaceImageUrl();
                } else if (FaceImageTypeEnum.SCENE_IMAGE.getType().equals(type)) {
                    pictureUrl = bean.getPictureUrl();
                }
            }

            DownloadDevicePicturesVo vo = new DownloadDevicePicturesVo();
            vo.setId(id);
            // Defaults to "" when the type is unknown or the URL did not resolve.
            vo.setUrl("");
            if (StringUtils.isNotBlank(pictureUrl) && urlMap.containsKey(pictureUrl) ) {
                vo.setUrl(urlMap.get(pictureUrl));
            }
            vo.setType(type);
            voUrlList.add(vo);
        }

        // Writes the new URLs into the cached rows so that later page requests return them.
        updatePicture2Redis(beanMap, session, faceFeatureQueryResult);
        ListVo<DownloadDevicePicturesVo> listVo = new ListVo<>();
        listVo.setResults(voUrlList);
        return ResponseUtil.build(listVo);
    }

    @AuthCheck(menuCode = MenuCodeEnum.INTELLIGENT_SEARCH)
    @RequestMapping(value = "/record/search-by-picture/stop", method = RequestMethod.POST)
    @ResponseBody
    public ResponseInfo stopSearchRecordPicture(@RequestBody @Validated StopSearchFaceRecordByPictureXo stopXo) {
        // Stops the search task for the given session.
        faceFeatureService.stopFaceFeatureTask(stopXo.getSession());
        return success();
    }

    /**
     * Starts an export of a finished picture-search session into a zipped spreadsheet. It returns
     * the export session and file URL straight away.
     */
    @AuthCheck(menuCode = MenuCodeEnum.INTELLIGENT_SEARCH)
    @RequestMapping(value = "/record/search-by-picture/{session}/export", method = RequestMethod.POST)
    @ResponseBody
    public ResponseInfo exportRecordsBySession(@PathVariable String session, @RequestBody @Valid FaceSessionRecordExportXo xo) {
        // The export range picks the validation group, so fields needed by one range are checked
        // only for that range.
        ExportTypeEnum modeEnum = ExportTypeEnum.getGroupTypeByType(Integer.valueOf(xo.getExportRange()));
        super.validate(xo, modeEnum.getGroup());

        // Presence of the encryption password must match the compression-password setting. An
        // empty password while the setting is on, or a password while it is off, means the
        // client's view of the config is stale.
        if (StringUtils.isEmpty(xo.getEncryptPass()) == configService.getExportFileCompressPasswordEnable()) {
            return ResponseUtil.build(ReturnCode.EXPORT_FILE_FAIL_CONFIG_CHANGE);
        }

        FaceFeatureQueryResult faceFeatureQueryResult = baseCache.get("FaceFeatureTaskResult::" + session, FaceFeatureQueryResult.class);
        if (null == faceFeatureQueryResult) {
            return ResponseUtil.build(ReturnCode.FACE_PIC_SEARCH_SESSION_NOT_EXIST);
        }

        // Exporting a search that has not finished would write partial results, so it is refused.
        if (!faceFeatureQueryResult.isFinished()) {
            return ResponseUtil.build(ReturnCode.FACE_PIC_SEARCH_IVSS_NOT_FINISH);
        }

        Locale locale = getLocale();
        // Narrows the request locale to Chinese or English for the exported file's text.
        locale = ExportFileUtils.getZhOrEnLocal(locale);
        FaceDetectionRecordSessionExport bean = xo.convertXoToObj();

        // get TimeZone in Http Head
        Timezone clientTimeZone = this.getClientTimeZoneFormHead();

        // get User
        TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
        long userId = tokenInfo.getUserId();

        // build export file names and paths
        Date current = new java.util.Date();
        String excelFileName = ExportFileUtils.getExportExcelFileName("FaceCaptureRecords");
        excelFileName = removeSuffix(excelFileName);
        String zipFileName = ExportFileUtils.getExportZipFileName("FaceCaptureRecords");
        String tomcatPath = System.getProperty("catalina.home");
        // The path has the form upload/temp/<date>/faceDetection/<millis>/. The millisecond folder
        // keeps exports started on the same day in separate directories.
        String relativePath = File.separator + "upload" + File.separator + "temp" + File.separator + DateUtil.getDate(current)
                + File.separator + "faceDetection" + File.separator + current.getTime() + File.separator;
        // Files are written under Tomcat's webapps folder so the same relative path can be served
        // back as the download URL.
        String absoluteFileDir = tomcatPath + File.separator + "webapps" + relativePath;
        // A random UUID without dashes, giving 32 hex characters, identifies this export to the
        // client.
        String exportSession = UUID.randomUUID().toString().replaceAll("-", "");
        String returnFileUrl = getExportAddrPre() + relativePath + zipFileName;
        // Converts Windows separators so the returned URL uses forward slashes only.
        returnFileUrl = returnFileUrl.replaceAll("\\\\", "/");

        bean.setLocale(locale);
        bean.setTimezone(clientTimeZone);
        bean.setUserId(userId);
        bean.setExportSession(exportSession);
        bean.setExportDir(absoluteFileDir);
        bean.setExcelFileName(excelFileName);
        bean.setZipFileName(zipFileName);
        bean.setFileUrl(returnFileUrl);

        String requestAddr = NginxUtils.getUrlWithScheme(request);
        // The response is built from the session and URL set above, not from anything this call
        // returns.
        faceDetectionService.exportRecordsBySession(bean, faceFeatureQueryResult, requestAddr);

        ExportFileVo vo = new ExportFileVo();
        vo.setSession(exportSession);
        vo.setFileUrl(returnFileUrl);
        ResponseInfo responseInfo = ResponseUtil.build(vo);
        LogProcessor.getInstance().addLog(LogContentEnum.FACE_CAPTURE_SEARCH_RECORD_EXPORT, getLocale());
        return responseInfo;
    }

    /**
     * Pages capture records that match feature filters over the chosen channels, using the same
     * negative look-ahead count as the picture-search pages.
     */
    @AuthCheck(menuCode = MenuCodeEnum.INTELLIGENT_SEARCH)
    @RequestMapping(value = "/record/search-by-feature/page", method = RequestMethod.POST)
    @ResponseBody
    @LogIgnore
    public ResponseInfo getRecordFeatures(@RequestBody @Validated FaceDetectionRecordSearchXo searchByFeatureXo) throws Exception {
        // Rejects channels the user has no tree-node rights to before any query runs.
        super.checkTreeNodeAuthFilter(searchByFeatureXo.getChannelIds(), TreeNodeTypeEnum.CHANNEL);
        FaceDetectionTimeRangeQuery faceDetectionTimeRangeQuery = searchByFeatureXo.convertXoToObj();
        PageVo<PageFaceRecordsSearchByFeatureVo> vo = new PageVo<>();
        List<PageFaceRecordsSearchByFeatureVo> voList = new ArrayList<>();
        Integer pageSize = searchByFeatureXo.getPageSize();
        Integer page = searchByFeatureXo.getPage();
        Integer currentPageNo = searchByFeatureXo.getCurrentPageNo();
        // Requests up to seven pages' worth of records from the current position, so the result
        // size is the look-ahead count.
        List<FaceDetectionRecord> beanList =
                faceDetectionService.turnPage(faceDetectionTimeRangeQuery, page, currentPageNo, 7 * pageSize);
        if (null == beanList || beanList.isEmpty()) {
            vo.setTotalCount("0");
            vo.setPageData(voList);
            return ResponseUtil.build(vo);
        }

        Integer totalCount = beanList.size();
        // With pageSize 20 and 140 records fetched, the total is -140 and only the first 20
        // records are returned.
        vo.setTotalCount(String.valueOf(0 - totalCount));

        if (pageSize < totalCount) {
            beanList = beanList.subList(0, pageSize);
        }

        List<String> list = new ArrayList<>(beanList.size() * 2);
        Set<String> personIdSet = new HashSet<>();
        beanList.stream().forEach(record -> {
            list.add(record.getFaceImageUrl());
            list.add(record.getPictureUrl());
            String personId = record.getPersonId();
            if(StringUtil.isNotEmpty(personId)){
                personIdSet.add(personId);
            }
        });
        Set<String> validPersonIds = personService.getValidPersonIds(personIdSet);
        Map<String, String> map = PicturePathHandler.handlePicturePath(NginxUtils.getUrlWithScheme(request), list);
        for (FaceDetectionRecord bean : beanList) {
            PageFaceRecordsSearchByFeatureVo featureVo = new PageFaceRecordsSearchByFeatureVo();
            // Copies the record's fields, after which gender, age, channel name, URLs and capture
            // time are overwritten with defaulted or resolved values.
            featureVo.convertObjToVO(bean);
            featureVo.setGender(bean.getGender() == null ? 0 : bean.getGender());
            featureVo.setAge(bean.getAge() == null || bean.getAge() < 1 ? -1 : bean.getAge());
            featureVo.setChannelName(bean.getChannelName() == null ? "" : bean.getChannelName());
            featureVo.setFaceImageUrl(map.get(bean.getFaceImageUrl()));
            featureVo.setPictureUrl(map.get(bean.getPictureUrl()));
            featureVo.setCaptureTime(bean.getBeginTime());
            String personId = bean.getPersonId();
            // Clears the person id and person similarity copied from the record when the person is
            // no longer valid.
            if (StringUtil.isNotEmpty(personId) && !validPersonIds.contains(personId)) {
                featureVo.setPersonId(null);
                featureVo.setPersonSimilarity(null);
            }
            voList.add(featureVo);
        }

        vo.setPageData(voList);
        return ResponseUtil.build(vo);
    }

    /**
     * Starts an export of capture records that match feature filters, after checking the channels,
     * the time range and the age range.
     */
    @AuthCheck(menuCode = MenuCodeEnum.INTELLIGENT_SEARCH)
    @RequestMapping(value = "/record/search-by-feature/export", method = RequestMethod.POST)
    @ResponseBody
    public ResponseInfo exportRecordsByFeature(@RequestBody @Valid FaceFeatureRecordExportXo xo) {
        ExportTypeEnum modeEnum = ExportTypeEnum.getGroupTypeByType(Integer.valueOf(xo.getExportRange()));
        super.validate(xo, modeEnum.getGroup());
        FaceDetectionRecordFeatureExport exportBean = xo.convertXoToObj();

        List<String> channelIdList = exportBean.getChannelIds();
        Long beginTime = exportBean.getBeginTime();
        Long endTime = exportBean.getEndTime();
        Integer beginAge = exportBean.getBeginAge();
        Integer endAge = exportBean.getEndAge();

        // At least one channel is required.
        if (channelIdList.isEmpty()) {
            return ResponseUtil.build(ReturnCode.Param_Error);
        }

        // The begin time must be strictly earlier than the end time; equal times are rejected.
        if (beginTime >= endTime) {
            return ResponseUtil.build(ReturnCode.Param_Error);
        }

        // If only one age bound is given, the age filter is dropped entirely rather than treated
        // as open-ended.
        if (beginAge == null || endAge == null) {
            exportBean.setBeginAge(null);
            exportBean.setEndAge(null);
        } else {
            // Equal age bounds are rejected, just as equal times are.
            if (beginAge >= endAge) {
                return ResponseUtil.build(ReturnCode.Param_Error);
            }
        }

        Locale locale = getLocale();
        locale = ExportFileUtils.getZhOrEnLocal(locale);
        // get TimeZone in Http Head
        Timezone clientTimeZone = this.getClientTimeZoneFormHead();

        // get User
        TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
        long userId = tokenInfo.getUserId();

        // build export file names and paths
        Date current = new java.util.Date();
        String excelFileName = ExportFileUtils.getExportExcelFileName("FaceCaptureRecords");
        excelFileName = removeSuffix(excelFileName);
        String zipFileName = ExportFileUtils.getExportZipFileName("FaceCaptureRecords");
        String tomcatPath = System.getProperty("catalina.home");
        String relativePath = File.separator + "upload" + File.separator + "temp" + File.separator + DateUtil.getDate(current)
                + File.separator + "faceDetection" + File.separator + current.getTime() + File.separator;
        String absoluteFileDir = tomcatPath + File.separator + "webapps" + relativePath;
        String exportSession = UUID.randomUUID().toString().replaceAll("-", "");
        String returnFileUrl = getExportAddrPre() + relativePath + zipFileName;
        returnFileUrl = returnFileUrl.replaceAll("\\\\", "/");

        exportBean.setLocale(locale);
        exportBean.setTimezone(clientTimeZone);
        exportBean.setUserId(userId);
        exportBean.setExportSession(exportSession);
        exportBean.setExportDir(absoluteFileDir);
        exportBean.setExcelFileName(excelFileName);
        exportBean.setZipFileName(zipFileName);
        exportBean.setFileUrl(returnFileUrl);

        String requestAddr = NginxUtils.getUrlWithScheme(request);
        // The response is built from the session and URL set here, not from anything this call
        // returns.
        faceDetectionService.exportRecordsByFeature(exportBean, requestAddr);

        ExportFileVo vo = new ExportFileVo();
        vo.setSession(exportSession);
        vo.setFileUrl(returnFileUrl);
        ResponseInfo responseInfo = ResponseUtil.build(vo);
        LogProcessor.getInstance().addLog(LogContentEnum.FACE_CAPTURE_SEARCH_RECORD_EXPORT, getLocale());
        return responseInfo;
    }

    /**
     * Deletes detection records by id, along with their features and recognition records. The
     * annotation restricts this endpoint to the super administrator.
     */
    @AuthCheck(menuCode = MenuCodeEnum.INTELLIGENT_SEARCH, onlySuperAdminUser = true)
    @RequestMapping(value = "/record/delete/batch", method = RequestMethod.POST)
    @ResponseBody
    public ResponseInfo deleteDetectionRecords(@RequestBody @Validated DeleteIdsXo xo) {
        Set<Long> idSet = new HashSet<>(xo.convertXoToObj());
        // Records are loaded before deletion because their codes and begin times are needed to
        // find the related features and recognition records afterwards.
        List<FaceDetectionRecord> faceDetectionRecords = this.faceDetectionService.findRecordsByIds(idSet, null);
        // If none of the ids exist, nothing is deleted and the request still succeeds.
        if (CollectionUtils.isEmpty(faceDetectionRecords)) {
            return success();
        }
        this.faceDetectionService.deleteRecordsByIds(idSet);

        List<FaceRecognitionRecord> recognitionRecords = new ArrayList<>(faceDetectionRecords.size());
        List<FaceFeature> features = new ArrayList<>(faceDetectionRecords.size());
        // Related rows are matched by code plus capture or begin time, not by detection id.
        for (FaceDetectionRecord faceDetectionRecord : faceDetectionRecords) {
            FaceRecognitionRecord recognitionRecord = new FaceRecognitionRecord();
            recognitionRecord.setCode(faceDetectionRecord.getCode());
            recognitionRecord.setChannelId(faceDetectionRecord.getChannelId());
            recognitionRecord.setBeginTime(faceDetectionRecord.getBeginTime());

            recognitionRecords.add(recognitionRecord);

            FaceFeature feature = new FaceFeature();
            feature.setCode(faceDetectionRecord.getCode());
            feature.setCaptureTime(faceDetectionRecord.getBeginTime());
            features.add(feature);
        }
        faceFeatureService.deleteFeatureByDetectionCodes(features);
        this.faceRecognitionService.deleteRecordsByCodes(recognitionRecords);

        LogProcessor.getInstance().addLog(LogContentEnum.FACE_DETECTION_RECORD_DELETE, getLocale());
        return success();
    }

    /**
     * Removes chosen ids from a finished picture-search session cache. For platform sessions, the
     * matching database records are deleted too.
     */
    @AuthCheck(menuCode = MenuCodeEnum.INTELLIGENT_SEARCH)
    @RequestMapping(value = "/record/search-by-picture/{session}/delete/batch", method = RequestMethod.POST)
    @ResponseBody
    public ResponseInfo deleteCacheDetectionRecords(@PathVariable String session, @RequestBody @Validated DeleteIdsXo xo) {
        // retrieve result from redis
        FaceFeatureQueryResult faceFeatureQueryResult = baseCache.get("FaceFeatureTaskResult::" + session, FaceFeatureQueryResult.class);
        // A session that has expired or never existed is treated as already emptied.
        if (faceFeatureQueryResult == null) {
            logger.info("Remove cache records, no data cached any more, session=" + session);
            return success();
        }

        if (!faceFeatureQueryResult.isFinished()) {
            return ResponseUtil.build(ReturnCode.FACE_PIC_SEARCH_IVSS_NOT_FINISH);
        }

        Set<Long> idSet = new HashSet<>(xo.convertXoToObj());
        List<FaceFeatureMatchBean> list;
        if (faceFeatureService.isSearchFromPlat()) {
            // the results' records are deleted too, which only a super administrator may (as /record/delete/batch)
            if (!authCheckWebConfig.isSuperAdmin(request)) {
                return ResponseUtil.build(ReturnCode.No_Function_Right);
            }
            list = faceFeatureQueryResult.getList();
            if (list == null || list.isEmpty()) {
                logger.info("Remove cache records, no data cached any more, session=" + session);
                return success();
            }

            // only remove the specify id elements
            List<FaceFeatureMatchBean> deleteBeans = list.stream().filter(o -> idSet.contains(o.getId())).collect(Collectors.toList());
            if (!deleteBeans.isEmpty()) {
                // remove element
                list.removeAll(deleteBeans);

                // add to redis
                faceFeatureQueryResult.setList(list);
                // Rewrites the session with a one-day expiry, which restarts its lifetime.
                baseCache.add("FaceFeatureTaskResult::" + session, faceFeatureQueryResult, TimeEnum.A_DAY.getSecondSeperator(), TimeUnit.SECONDS);

                // remove data from db
                Set<String> codes = new HashSet<>();
                Set<Long> beginTimes = new HashSet<>();
                Set<String> channelIds = new HashSet<>();
                for (FaceFeatureMatchBean bean : deleteBeans) {
                    codes.add(bean.getCode());
                    beginTimes.add(bean.getCaptureTime());
                    channelIds.add(bean.getChannelId());
                }

                // Resolves the database ids from code, capture time and channel, because the
                // session ids are not database record ids.
                List<Long> recordIdDbs = faceDetectionService.findRecordIdsByCodes(codes, beginTimes, channelIds);
                if (!recordIdDbs.isEmpty()) {
                    DeleteIdsXo deleteIdsXo = new DeleteIdsXo();
                    List<String> ids = recordIdDbs.stream().map(o -> String.valueOf(o)).collect(Collectors.toList());
                    deleteIdsXo.setIds(ids);
                    // Also deletes features and recognition records and writes the delete log
                    // entry.
                    this.deleteDetectionRecords(deleteIdsXo);
                }
            }
        } else {
            // Device rows are removed from the cache only; nothing is deleted from the database.
            List<FaceDetectionSearch> list1 = faceFeatureQueryResult.getDeviceSearchResults();
            if (list1 == null || list1.isEmpty()) {
                logger.info("Remove cache records, no data cached any more, session=" + session);
                return success();
            }

            // remove the specify id elements
            list1 = list1.stream().filter(o -> !idSet.contains(o.getId())).collect(Collectors.toList());

            // add to redis
            faceFeatureQueryResult.setDeviceSearchResults(list1);
            baseCache.add("FaceFeatureTaskResult::" + session, faceFeatureQueryResult, TimeEnum.A_DAY.getSecondSeperator(), TimeUnit.SECONDS);
        }

        return success();
    }

    /**
     * convert pictures to bean, map<id, bean>
     */
    private Map<Long, FaceDetectionSearchBean> convertRequest2SearchBean(List<DevicePictureInfoXo> pictures) {
        Map<Long, FaceDetectionSearchBean> beanMap = new HashMap<>();
        for (DevicePictureInfoXo picture : pictures) {
            Long id = Long.parseLong(picture.getId());
            String type = picture.getType();
            String url = picture.getUrl();
            FaceDetectionSearchBean bean = null;
            // map has same id
            if (beanMap.containsKey(id)) {
                bean = beanMap.get(id);
            } else {
                bean = new FaceDetectionSearchBean();
                bean.setId(id);
                bean.setFaceImageUrl("");
                bean.setPictureUrl("");

                beanMap.put(id, bean);
            }

            if (FaceImageTypeEnum.FACE_IMAGE.getType().equals(type)) {
                bean.setFaceImageUrl(url);
            } else if (FaceImageTypeEnum.SCENE_IMAGE.getType().equals(type)) {
                bean.setPictureUrl(url);
            }
        }
        return beanMap;
    }

    /**
     * check whether id、faceImageUrl、picUrl valid
     */
    private void checkParamsValid(Map<Long, FaceDetectionSearchBean> beanMap, List<FaceDetectionSearch> dbBeans) {
        for (FaceDetectionSearch bean : dbBeans) {
            if (beanMap.containsKey(bean.getId())) {
                FaceDetectionSearchBean vBean = beanMap.get(bean.getId());
                // compare faceImageUrl
                if (StringUtils.isNotBlank(vBean.getFaceImageUrl()) && !vBean.getFaceImageUrl().equals(bean.getFaceImageUrl())) {
                    logger.error("Download device picture error, invalid face url, request: " + vBean.getFaceImageUrl() + ", record: " + bean.getFaceImageUrl());
                    throw new BusinessException(ReturnCode.Param_Error);
                }

                // compare pictureUrl
                if (StringUtils.isNotBlank(vBean.getPictureUrl()) && !vBean.getPictureUrl().equals(bean.getPictureUrl())) {
                    logger.error("Download device picture error, invalid picture url, request: " + vBean.getPictureUrl() + ", record: " + bean.getPictureUrl());
                    throw new BusinessException(ReturnCode.Param_Error);
                }
            }
        }
    }

    /**
     * update to new picture url to redis
     */
    private void updatePicture2Redis(Map<Long, FaceDetectionSearchBean> beanMap, String session, FaceFeatureQueryResult result) {
        List<FaceDetectionSearch> faceList = result.getDeviceSearchResults();
        for (FaceDetectionSearch bean : faceList) {
            FaceDetectionSearchBean vBean = beanMap.get(bean.getId());
            if (vBean != null) {
                if (StringUtils.isNotBlank(vBean.getFaceImageUrl())) {
                    bean.setFaceImageUrl(vBean.getFaceImageUrl());
                }
                if (StringUtils.isNotBlank(vBean.getPictureUrl())) {
                    bean.setPictureUrl(vBean.getPictureUrl());
                }
            }
        }
        baseCache.add("FaceFeatureTaskResult::" + session, result, TimeEnum.A_DAY.getSecondSeperator(), TimeUnit.SECONDS);
    }

    /**
     * Reserves a one-hour marker for the client IP, or throws SearchExclusiveException if the lock
     * is not obtained or a marker already exists. The lock makes the check and the add happen
     * together, so two concurrent requests cannot both pass.
     */
    private void checkClientIsSearching(String clientIP, Long userId) {
        if (StringUtils.isNotBlank(clientIP)) {
            String keyName = "Face::ClientIP::" + clientIP;
            // only one picture search per client at a time
            try{
                if (!DistributeLockUtils.lock(keyName)) {
                    throw new SearchExclusiveException();
                }
                if (baseCache.hasKey(keyName)) {
                    throw new SearchExclusiveException();
                }else {
                    this.baseCache.add(keyName, TrueFalse.TRUE.getStrCode(), TimeEnum.A_HOUR.getSecondSeperator(),TimeUnit.SECONDS);
                }
            }finally {
                DistributeLockUtils.unlock();
            }
        } else {
            logger.info("Can not get remote ip from request, user: " + userId);
        }
    }

    /**
     * Every channel must pass the user's channel rights check. The channels' distinct device codes
     * are then counted, and more devices than Constant.IVSS_OVER_LIMIT are rejected.
     */
    private void checkValid(Set<String> channelIds, Long userId) {
        // check auth
        Set<String> deviceSet = new HashSet<>();
        for (String channelId : channelIds) {
            if (!checkChannelAuth(channelId)) {
                logger.error(String.format("user{%s} has no auth with channel{%s}", userId, channelId));
                throw new BusinessException(ReturnCode.User_No_Authorization);
            }

            deviceSet.add(ChannelIdUtils.getDeviceCode(channelId));
        }

        // check device size
        if (deviceSet.size() > Constant.IVSS_OVER_LIMIT.intValue()) {
            throw new BusinessException(ReturnCode.FACE_PIC_SEARCH_IVSS_OVER_LIMIT);
        }
    }
}
