/*
 * Mirrors face-repository data from the database into Redis through BaseCache, and keeps
 * short-lived bookkeeping for pushing repositories to devices and channels. refresh rebuilds four
 * structures: a hash of repositories by id, a hash of person-device records keyed
 * "personId@resourceId" with a reverse hash from "resourceId@devPersonId" to person id, one set of
 * person ids per repository, and one set of failed person ids per repository. The other methods
 * read or update these structures one entry at a time. They also manage expiring progress
 * counters, lock and relation sets, latch, delta and beacon sets, import progress and
 * picture-search sessions. Wherever both a device code and a channel id are accepted, the device
 * code is used when non-empty and the channel id otherwise, so each resource has one key form.
 */
package com.lanlavo.admin.cache.business;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.dictionary.bean.Dictionary;
import com.lanlavo.admin.biz.dictionary.bean.DictionaryBean;
import com.lanlavo.admin.biz.dictionary.mapper.DictionaryMapper;
import com.lanlavo.admin.biz.face.bean.FacePersonImportProcessBean;
import com.lanlavo.admin.biz.face.bean.FacePersonTypeBean;
import com.lanlavo.admin.biz.face.mapper.FacePersonDevMapper;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryChnMapper;
import com.lanlavo.admin.biz.face.service.FacePersonService;
import com.lanlavo.admin.biz.face.service.FaceRepositoryService;
import com.lanlavo.admin.biz.personManager.bean.FacePersonBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryChnBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDev;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.handler.face.FacePersonHandler;
import com.lanlavo.admin.restapi.api.v1s1.face.enums.FaceDeviceTypeEnum;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.FaceNotifyEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.stereotype.Component;

/**
 * Spring singleton with no state of its own beyond the injected collaborators, so all shared state
 * lives in Redis and is visible to every instance using the same store.
 */
@Component
public class FaceCache {
	private final EnhancedLogger logger = EnhancedLogger.getFaceLogger();
	/**
	 * Set key prefix with the repository id appended; for example, repository 7 gives
	 * Face::RepositoryId-PersonId:7, whose members are person id strings.
	 */
	private static final String REPOSITORYID_PERSONID = "Face::RepositoryId-PersonId:";
	/**
	 * Set key prefix per repository holding person ids whose push failed; filled by
	 * addFailPersonId, addFailPersonIdSet and refreshFailPersons.
	 */
	private static final String FAILED_PERSON_IDS = "Face::Repository-Id-FailFaceIds::";
	/**
	 * String key prefix with the import token appended; entries expire 30 minutes after the latest
	 * setImportProcess.
	 */
	private static final String IMPORT_FACE_PROCESS = "Face::Token-ProcessBean::";
	// 代表当前的任务中该[进度,成功,失败]进度备份
	private static final String CONTROL_FACE_ROPE_DEVICE_PROCESS = "Face::RepositoryId-DeviceCode-processType::%s::%s-%s";
	/**
	 * Formatted with a batch number and one of the three counter names below; batch B1 with
	 * finishedCount gives Face::Auth::Process::B1-finishedCount.
	 */
	private static final String AUTH_FACE_2_DEV_PROCESS = "Face::Auth::Process::%s-%s";
	/**
	 * These counter names are public, non-final statics used to build keys, so changing one at run
	 * time changes the key every caller builds.
	 */
	public static String AUTH_FACE_FINISHED_COUNT = "finishedCount";
	public static String AUTH_FACE_TOTAL_COUNT = "totalCount";
	public static String AUTH_FACE_PROCESS = "process";

	/**
	 * Set key prefix per repository whose members are resource ids taking part in a push; the
	 * 12-hour expiry is restarted on each addFaceRepoDeviceRelation.
	 */
	private static final String CONTROL_FACE_ROPE_DEVICES = "Face::RepositoryId-DeviceCodes::";
	/**
	 * Lock set per repository, read by getControllingDeviceCodes and isDeviceControlling to decide
	 * which devices are busy.
	 */
	private static final String CONTROL_FACE_ROPE_DEVICES_LOCK = "Face::RepositoryId-DeviceCodes-Lock::";
	/**
	 * Formatted with a repository id; members are resource ids whose delete is awaiting
	 * confirmation, and the whole set expires 30 seconds after the last add.
	 */
	private static final String DEL_FACE_REPO_DEV = "Face::Del-Repo-RepositoryId-Devicecode::%s";
	/**
	 * Set key prefix per repository of channel ids; addControlChannel gives the whole set a
	 * 20-second life.
	 */
	private static final String CONTROL_CHANNELS = "Face::RepositoryId-Control-Channels::";
	/**
	 * The three country keys cache nationality dictionary lookups: code to param1, code to
	 * untranslated dictionary name, and displayed localized name to code.
	 */
	private static final String COUNTRY_DICT_FS = "Face::CountryCode::DictFS::";
	private static final String COUNTRY_DICT_NAME = "Face::CountryCode::DictName::";
	private static final String COUNTRY_DICT_NAME_CODE = "Face::DictName::CountryCode::";
	/**
	 * A single global set, not one per repository; each member is "repositoryId@resourceId", and
	 * one expiry covers the members of every repository.
	 */
	private static final String CONTROL_FACE_ROPE_LATCH = "Face::RepositoryId-DeviceCodeSet"; // 前缀为人脸库，后面接的是设备
	private static final String CONTROL_FACE_DELTA_PROGRESS = "Face::RepositoryId-DeltaProgress"; // 前缀为人脸库，后面接的是设备
	private static final String CONTROL_FACE_DELTA_BEACON = "Face::RepositoryId-DeltaBeacon"; // 前缀为人脸库，后面接的是设备
	/**
	 * Formatted with a batch number; the set holds the task keys of that batch, each added by
	 * addAuthTourTask.
	 */
	private static final String AUTH_FACE_TOUR_TASK = "Face::Auth-Task-%s"; // 某一批次一键下发中的初始授权任务
	/**
	 * Type suffixes for CONTROL_FACE_ROPE_DEVICE_PROCESS; delFaceRepoControlProcessCacheAll
	 * deletes exactly these five counters for a resource.
	 */
	public static String FACE_CONTROL_REPO_DEVICE_PROCESS = "process"; // 该人脸库在该设备上的总进度
	public static String FACE_CONTROL_REPO_DEVICE_SUCCESS_COUNT = "successCount"; // 该人脸库在该设备上布控成功的数量
	public static String FACE_CONTROL_REPO_DEVICE_FAILED_COUNT = "failedCount";// 该人脸库在该设备上布控失败的数量
	public static String FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT = "finishedCount"; // 该人脸库在该设备上布控已完成的数量
	public static String FACE_CONTROL_REPO_DEVICE_TOTAL_COUNT = "totalCount"; // 该人脸库在该设备上布控需要完成的数量
	/**
	 * Used as a plain prefix, with the repository id concatenated directly, for example
	 * processTaskServerCode7.
	 */
	public static String FACE_PROCESS_TASK_SERVER_FLAG = "processTaskServerCode";
	// 用于分批查数,分批更新
	private static final int BATCH_SIZE = 10000;
	/**
	 * SECTION_SIZE is the database page size in refreshPersonDevRelation; BATCH_SIZE then splits
	 * each page or input list into separate Redis putAll calls.
	 */
	private static final int SECTION_SIZE = 100000;

	/**
	 * Three independent one-hour keys per picture-search session: the resource, the search number
	 * and the user id.
	 */
	private static final String HUNMAN_SEARCH_PIC_SESSION_DEV = "Hunman::SearchSession-DeviceCode::";
	private static final String HUNMAN_SEARCH_PIC_SESSION_NUM = "Hunman::SearchSession-Number::";
	private static final String HUNMAN_SEARCH_PIC_SESSION_USERID = "Hunman::SearchSession-UserId::";

	@Resource
	private FacePersonService facePersonService;

	@Resource
	private FaceRepositoryService faceRepositoryService;

	@Resource
	private FacePersonDevMapper facePersonDevMapper;

	@Resource
	private DictionaryMapper dictionaryMapper;

	@Resource
	private FaceRepositoryChnMapper faceRepositoryChnMapper;

	/**
	 * All Redis reads and writes go through this wrapper except the pattern scan in
	 * removePersonDevRelation(Long), which uses the RedisTemplate bean directly.
	 */
	@Resource
	private BaseCache baseCache;

	/**
	 * 初始化缓存
	 */
	public void init() {
		// Startup simply runs a full refresh.
		refresh();
	}

	/**
	 * 缓存数据
	 */
	public void refresh() {
		// Each step deletes and rebuilds its own keys, except refreshFailPersons, which only adds
		// to the existing failed-id sets and never clears old members.
		refreshFaceRepository();
		refreshPersonDevRelation();
		refreshPerson();
		refreshFailPersons();
	}

	/**
	 * 国籍转换
	 *
	 * @param countryValue
	 * @param locale
	 * @return
	 */
	public String getCountryCodeByCountryName(String countryValue, Locale locale) {
		// Resolves a displayed country name to its dictionary code: cache first, then a linear
		// scan of every nationality entry, comparing the value with each entry's name localized
		// through ResourceBundleUtil. Empty input returns null without touching Redis.
		if (StringUtils.isEmpty(countryValue)) {
			return null;
		}
		// The cache key is the displayed name, so each locale's spelling gets its own entry
		// pointing at the same code.
		String codeCache = baseCache.get(COUNTRY_DICT_NAME_CODE + countryValue, String.class);
		if (StringUtils.isNotEmpty(codeCache)) {
			return codeCache;
		}
		// On a miss the full nationality list is queried; names that match nothing are not cached,
		// so each lookup of an unknown name repeats this query and scan.
		List<DictionaryBean> results = dictionaryMapper.getNationalityByCode(Constants.DICT_TYPE_NATIONALITY);
		String name = null;
		String localName = null;
		for (DictionaryBean dictionaryBean : results) {
			name = dictionaryBean.getName();
			String code = dictionaryBean.getCode();
			localName = ResourceBundleUtil.get(name, locale);
			if (localName.equals(countryValue)) {
				baseCache.add(COUNTRY_DICT_NAME_CODE + localName, code);
				return code;
			} else {
				// Second try: the localized string's ISO-8859-1 bytes are decoded as UTF-8, which
				// matches when UTF-8 bundle text was read as Latin-1; the cache entry is then
				// keyed by the re-decoded string.
				localName = new String(localName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				if (localName.equals(countryValue)) {
					baseCache.add(COUNTRY_DICT_NAME_CODE + localName, code);
					return code;
				}
			}
		}

		// Null when no entry matches in either form.
		return null;
	}

	/**
	 * 国籍转换
	 *
	 * @param code
	 * @param locale
	 * @return
	 */
	public String getCountryNameByCode(String code, Locale locale) {
		// The cache stores the untranslated dictionary name per code, so one entry serves every
		// locale and translation happens on each read.
		if (StringUtils.isBlank(code)) {
			return null;
		}
		String value = baseCache.get(COUNTRY_DICT_NAME + code, String.class);
		if (StringUtils.isNotEmpty(value)) {
			// 需要解析字典
			return ResourceBundleUtil.get(value, locale);
		}
		Set<String> codes = new HashSet<>(1);
		codes.add(code);
		// On a miss, a single code is queried and only the first row is used.
		List<Dictionary> results = dictionaryMapper.getDictionaryByCodes(codes, Constants.DICT_TYPE_NATIONALITY);
		if (results == null || results.isEmpty() || null == results.get(0)) {
			return null;
		}
		Dictionary dict = results.get(0);
		String itemCode = dict.getCode();
		String itemValue = dict.getName();
		// Rows missing a code or a name are not cached and yield null.
		if (itemCode == null || itemValue == null) {
			return null;
		}
		baseCache.add(COUNTRY_DICT_NAME + itemCode, itemValue);

		return ResourceBundleUtil.get(itemValue, locale);
	}

	/**
	 * 国籍映射id
	 *
	 * @param code
	 * @return
	 */
	public String getCountryFS(String code) {
		// Returns the param1 column of the nationality entry for the code, cached per code under
		// COUNTRY_DICT_FS.
		String value = baseCache.get(COUNTRY_DICT_FS + code, String.class);
		if (StringUtils.isEmpty(value)) {
			Set<String> codes = new HashSet<>(1);
			codes.add(code);
			List<Dictionary> results = dictionaryMapper.getDictionaryByCodes(codes, Constants.DICT_TYPE_NATIONALITY);
			if (results == null || results.isEmpty() || null == results.get(0)) {
				return null;
			}
			Dictionary dict = results.get(0);
			String itemCode = dict.getCode();
			String itemValue = dict.getParam1();
			if (itemCode == null || itemValue == null) {
				// Returns the empty cache read from above; nothing is cached for a dictionary row
				// lacking code or param1.
				return value;
			}
			baseCache.add(COUNTRY_DICT_FS + itemCode, itemValue);
			return itemValue;
		}
		return value;
	}

	/**
	 * 获取某一个人员类型
	 * 
	 * @param personTypeId
	 * @return
	 */
	public FacePersonTypeBean getPersonTypeById(Long personTypeId) {
		// Hash fields are ids in decimal string form, so a null id skips straight to the fallback.
		if (null != personTypeId
				&& baseCache.hashHasKey(CacheName.PersonTypes.getName(), String.valueOf(personTypeId))) {
			return baseCache.hashGet(CacheName.PersonTypes.getName(), String.valueOf(personTypeId),
					FacePersonTypeBean.class);
		}

		// 默认人员类型
		AtomicReference<FacePersonTypeBean> result = new AtomicReference<FacePersonTypeBean>();
		List<FacePersonTypeBean> list = baseCache.hashScan(CacheName.PersonTypes.getName(),
				ScanOptions.scanOptions().count(16).build(), FacePersonTypeBean.class);
		if (list != null) {
			list.forEach(v -> {
				if (null == result.get() || v.getId() < result.get().getId()) {
					result.set(v);
				}
			});
		}
		return result.get();
	}

	/**
	 * 获取所有人员类型（id -> 名称）
	 * 
	 * @return
	 */
	public Map<String, String> getPersonTypes() {
		// Maps id strings to type names; the map is empty when the PersonTypes hash key does not
		// exist.
		Map<String, String> map = new HashMap<>();
		if (baseCache.hasKey(CacheName.PersonTypes.getName())) {
			List<FacePersonTypeBean> list = baseCache.hashScan(CacheName.PersonTypes.getName(),
					ScanOptions.scanOptions().count(16).build(), FacePersonTypeBean.class);
			if (list != null) {
				list.forEach(v -> {
					String s = map.put(String.valueOf(v.getId()), v.getPersonTypeName());
				});
			}
		}
		return map;
	}

	/**
	 * 刷新人脸库缓存
	 */
	public void refreshFaceRepository() {
		// The hash is deleted before rebuilding, so repositories removed from the database
		// disappear; when the service returns none, the key stays absent.
		baseCache.delete(CacheName.FaceRepositorys.getName());
		List<FaceRepositoryBean> repositoryList = faceRepositoryService.findByIds(null);
		if (null != repositoryList && !repositoryList.isEmpty()) {
			// Keyed by id string; two beans with the same id would make toMap throw
			// IllegalStateException.
			Map<String, FaceRepositoryBean> map = repositoryList.stream()
					.collect(Collectors.toMap(v -> String.valueOf(v.getId()), v -> v));
			baseCache.putAll(CacheName.FaceRepositorys.getName(), map);
		}
	}

	/**
	 * 批量写入 hash 缓存
	 * 
	 * @param key
	 * @param maps
	 */
	public void putAll(String key, Map maps) {
		// Thin pass-through that lets callers write any hash through this class.
		baseCache.putAll(key, maps);
	}

	/**
	 * 获取人脸库
	 * 
	 * @param repositoryId
	 */
	public FaceRepositoryBean getFaceRepository(Long repositoryId) {
		// A null id returns null without querying Redis.
		if (null == repositoryId) {
			return null;
		}
		return baseCache.hashGet(CacheName.FaceRepositorys.getName(), String.valueOf(repositoryId),
				FaceRepositoryBean.class);
	}

	/**
	 * 新增或更新人脸库
	 * 
	 * @param source
	 */
	public void addOrUpdateRepository(FaceRepositoryBean source) {
		// A copy made with copyTo is stored rather than the caller's object, under the id string
		// as the field.
		FaceRepositoryBean repository = new FaceRepositoryBean();
		source.copyTo(repository);
		baseCache.addMap(CacheName.FaceRepositorys.getName(), String.valueOf(source.getId()), repository);
	}

	/**
	 * 删除人脸库
	 * 
	 * @param repositoryId
	 */
	public void removeRepository(Long repositoryId) {
		// Acts only when the repository is cached: it first clears the group id on its persons and
		// drops its person set, then deletes the repository field.
		if (baseCache.hashHasKey(CacheName.FaceRepositorys.getName(), String.valueOf(repositoryId))) {
			// 清除人员组 ID 缓存
			removePersonGroupId(repositoryId);
			baseCache.hashDelete(CacheName.FaceRepositorys.getName(), String.valueOf(repositoryId));
		}
	}

	/**
	 * 更新 redis 中人员信息中的人脸比对组 ID
	 * 
	 * @param repositoryId
	 * @param personIds
	 */
	public void updateMultiPersonInfoCache(Long repositoryId, Set<String> personIds) {
		// Sets faceComparisonGroupId on the cached PersonInfo of each given id and writes them
		// back; ids with no cached PersonInfo are not created.
		if (CollectionUtils.isEmpty(personIds) || null == repositoryId) {
			return;
		}
		// 查询人员信息
		List<PersonInfo> personInfos = baseCache.hashMultiGet(CacheName.ACCESS_PERSONID_PERSON_INFO.getName(),
				personIds, PersonInfo.class);
		if (CollectionUtils.isEmpty(personInfos)) {
			return;
		}
		// 设置人脸比对组 ID
		personInfos.forEach(personInfo -> {
			personInfo.setFaceComparisonGroupId(repositoryId);
		});
		// 重新覆盖更新
		Map<String, PersonInfo> map = personInfos.stream()
				.collect(Collectors.toMap(PersonInfo::getPersonId, (v -> v)));
		baseCache.putAll(CacheName.ACCESS_PERSONID_PERSON_INFO.getName(), map);

	}

	/**
	 * 删除 redis 中人员信息中的人脸比对组 ID
	 * 
	 * @param repositoryId
	 */
	public void removePersonGroupId(Long repositoryId) {
		if (null == repositoryId) {
			return;
		}

		// 根据人脸库 ID 查询人员
		Set<String> personIds = baseCache.sMembers(REPOSITORYID_PERSONID + repositoryId, String.class);
		if (CollectionUtils.isEmpty(personIds)) {
			return;
		}
		// 查询人员信息
		List<PersonInfo> personInfos = new ArrayList<>();
		if (!CollectionUtils.isEmpty(personIds)) {
			personInfos = baseCache.hashMultiGet(CacheName.ACCESS_PERSONID_PERSON_INFO.getName(), personIds,
					PersonInfo.class);
		}

		// 删缓存
		baseCache.delete(REPOSITORYID_PERSONID + repositoryId);

		if (CollectionUtils.isEmpty(personInfos)) {
			return;
		}
		// 设置人员的人脸比对组 ID 为 Null
		personInfos.forEach(t -> {
			t.setFaceComparisonGroupId(null);
		});

		// 修改人员信息
		Map<String, PersonInfo> map = personInfos.stream().collect(Collectors.toMap(k -> k.getPersonId() + "", v -> v));
		baseCache.putAll(CacheName.ACCESS_PERSONID_PERSON_INFO.getName(), map);
	}

	/**
	 * 删除人脸库
	 * 
	 * @param keys
	 */
	public void removeRepository(List<Long> keys) {
		// Delegates to the single-id overload, so each repository gets the same cached-only check.
		for (Long key : keys) {
			removeRepository(key);
		}
	}

	/**
	 * 人员类型名称查询人员类型
	 * 
	 * @param personTypeName
	 * @return
	 */
	public FacePersonTypeBean findPersonTypeByName(String personTypeName) {
		// Blank names return null without scanning.
		if (StringUtils.isBlank(personTypeName)) {
			return null;
		}
		AtomicReference<FacePersonTypeBean> result = new AtomicReference<FacePersonTypeBean>();
		List<FacePersonTypeBean> list = baseCache.hashScan(CacheName.PersonTypes.getName(),
				ScanOptions.scanOptions().count(16).build(), FacePersonTypeBean.class);
		if (list != null) {
			list.forEach(v -> {
				// The input is trimmed while stored names are compared exactly; when several types
				// share a name, the last one in scan order wins.
				if (v.getPersonTypeName().equals(personTypeName.trim())) {
					result.set(v);
				}
			});
		}
		return result.get();
	}

	/**
	 * 新增或修改某一个人脸库里的人员
	 * 
	 * @param source
	 */
	public void addOrUpdatePerson(FacePersonBean source) {
		// Only the repository's person set changes; the person's PersonInfo and group id are left
		// as they are.
		baseCache.sAdd(REPOSITORYID_PERSONID + source.getRepositoryId(), source.getPersonId());
	}

	/**
	 * 添加或修改某一个人脸库里的人员-用于导入
	 * 
	 * @param repositoryId
	 * @param personList
	 */
	public void saveRepoPersonRelation(Long repositoryId, List<FacePersonBean> personList) {
		if (CollectionUtils.isEmpty(personList)) {
			return;
		}
		// All ids go into one sAdd call, and repeated ids collapse into one set member.
		Object[] PersonIdArray = personList.stream().map(FacePersonBean::getPersonId).toArray();
		baseCache.sAdd(REPOSITORYID_PERSONID + repositoryId, PersonIdArray);
	}

	/**
	 * 移除一个人
	 * 
	 * @param repositoryId
	 * @param personId
	 */
	public void removePerson(Long repositoryId, String personId) {
		// Clears the group id on the cached PersonInfo, removes the id from the repository set,
		// then deletes the FacePersonDevs field whose key is the person id string itself through
		// the String overload.
		PersonInfo personInfo = getFacePerson(personId);
		if (personInfo != null) {
			personInfo.setFaceComparisonGroupId(null);
			addOrUpdatePersonInfo(personInfo);
		}
		baseCache.sRemove(REPOSITORYID_PERSONID + repositoryId, personId);
		// 移除人脸库人员SMAP
		removePersonDevRelation(personId);
	}

	/**
	 * 人脸下发设备异常删除缓存
	 * 
	 * @param deviceCode
	 * @param channelId
	 * @param devPersonId
	 */
	public void removeDevPersonCache(String deviceCode, String channelId, String devPersonId) {
		// Uses the same "resourceId@devPersonId" field as the reverse mapping; with an empty
		// device code and channel C1, device person 9 gives C1@9. Nothing happens if either part
		// is null.
		String resourceId = StringUtil.isEmpty(deviceCode) ? channelId : deviceCode;
		if (resourceId != null && devPersonId != null) {
			baseCache.hashDelete(CacheName.DevPersonIdRalation.getName(), resourceId + "@" + devPersonId);
		}
	}

	/**
	 * 人脸批量删除设备人员信息缓存
	 * 
	 * @param keys
	 */
	public void batchRemoveDevPersonCache(Set<String> keys) {
		if (CollectionUtils.isEmpty(keys)) {
			return;
		}
		// An empty or null set returns early, so no empty delete is sent.
		baseCache.hashDelete(CacheName.DevPersonIdRalation.getName(), keys);
	}

	/**
	 * 新增或修改人员类型
	 * 
	 * @param source
	 */
	public void addOrUpdatePersonType(FacePersonTypeBean source) {
		// The clone is stored under the id string, so later changes to the source don't reach the
		// cache.
		FacePersonTypeBean personType = source.clone();
		baseCache.addMap(CacheName.PersonTypes.getName(), String.valueOf(source.getId()), personType);
	}

	/**
	 * 删除人员类型
	 */
	public void removePersonType(Long personTypeId) {
		// Removes a single type; getPersonTypeById then falls back to the smallest remaining id
		// for this one.
		baseCache.hashDelete(CacheName.PersonTypes.getName(), String.valueOf(personTypeId));
	}

	/**
	 * 更新所有人和通道关系
	 */
	public void refreshPersonDevRelation() {
		// Rebuilds FacePersonDevs and DevPersonIdRalation from the database in pages of
		// SECTION_SIZE rows, each page written in BATCH_SIZE chunks.
		int page = 1;
		List<FacePersonDevBean> facePersonDevBeans = null;
		// Both hashes are deleted first, so readers see missing or partial data until the rebuild
		// finishes.
		baseCache.delete(CacheName.FacePersonDevs.getName());
		// 删除设备与人员id关系
		baseCache.delete(CacheName.DevPersonIdRalation.getName());
		try {
			do {
				// The offset is (page - 1) * SECTION_SIZE; page 3 reads rows 200000 to 299999.
				facePersonDevBeans = facePersonDevMapper.getPageAllData((page - 1) * SECTION_SIZE, SECTION_SIZE);
				if (null == facePersonDevBeans || facePersonDevBeans.isEmpty()) {
					break;
				}
				int size = facePersonDevBeans.size();
				// Ceiling division; a page of 25000 rows gives 3 chunks: [0,10000), [10000,20000)
				// and [20000,25000).
				int loop = size % BATCH_SIZE == 0 ? size / BATCH_SIZE : size / BATCH_SIZE + 1;
				for (int i = 0; i < loop; i++) {
					int fromIndex = i * BATCH_SIZE;
					int toIndex = (i + 1) * BATCH_SIZE;
					if (toIndex > size) {
						toIndex = size;
					}
					// 设备与人员id关系
					Map<String, String> devPersonRelation = new ConcurrentHashMap<>();
					// Keys are "personId@resourceId". A repeated key within a chunk makes toMap
					// throw IllegalStateException, which the catch below logs, ending the refresh
					// with earlier chunks already written.
					Map<String, FacePersonDevBean> map = facePersonDevBeans.subList(fromIndex, toIndex).parallelStream()
							.collect(Collectors.toMap(
									v -> v.getPersonId() + "@"
											+ FacePersonHandler.getResourceId(v.getDeviceCode(), v.getChannelId()),
									v -> {
										// 放入映射关系
										if (StringUtils.isNotBlank(v.getDevPersonId()) && (v.getStatus() == TrueFalse.TRUE.getIntCode()
												|| v.getStatus() == FaceNotifyEnum.REMOTING.getIntCode())) {
											devPersonRelation.put(
													FacePersonHandler.getResourceId(v.getDeviceCode(), v.getChannelId())
															+ "@" + v.getDevPersonId(),
													String.valueOf(v.getPersonId()));
										}
										return v;
									}));
					baseCache.putAll(CacheName.FacePersonDevs.getName(), map);
					baseCache.putAll(CacheName.DevPersonIdRalation.getName(), devPersonRelation);
					// Cleared after writing; the map is also recreated for each chunk.
					devPersonRelation.clear();
				}
				// The check runs after processing, so pages 1 to 201 can be read, up to 20,100,000
				// rows. A short page does not end the loop; the next empty page does.
				if (page > 200) {
					break;
				}
				page++;
			} while (true);
		} catch (Exception e) {
			// Any failure is logged, not rethrown, leaving the hashes partly rebuilt.
			logger.error("refresh person dev relation error.", e);
		}
	}

	/**
	 * 更新所有人员人和人脸库关系
	 */
	public void refreshPerson() {
		// For each repository the service returns, its person set is deleted and refilled; sets of
		// repositories no longer returned are left as they are.
		List<FaceRepositoryBean> repositoryList = faceRepositoryService.findByIds(null);
		if (null != repositoryList) {
			for (FaceRepositoryBean faceRepositoryBean : repositoryList) {
				Long repositoryId = faceRepositoryBean.getId();
				baseCache.delete(REPOSITORYID_PERSONID + repositoryId);
				List<String> personIdList = facePersonService.getPersonIdsByRepoId(repositoryId);
				if (null != personIdList && !personIdList.isEmpty()) {
					baseCache.sAdd(REPOSITORYID_PERSONID + repositoryId, personIdList.toArray());
				}
			}
		}
	}

	/**
	 * 刷新下发失败人员的缓存
	 */
	public void refreshFailPersons() {
		// Passing null fetches failed persons across all repositories, which are then grouped by
		// repository id.
		List<FacePersonBean> failedPersons = facePersonService.getFailedPersons(null);
		if(!CollectionUtils.isEmpty(failedPersons)) {
			// groupingBy with an identity mapping yields one list of failed persons per repository
			// id.
			Map<Long, List<FacePersonBean>> taskMap = failedPersons.stream().collect(Collectors.groupingBy(FacePersonBean::getRepositoryId,
						Collectors.mapping(e -> e, Collectors.toList())));
			Iterator<Entry<Long, List<FacePersonBean>>> iterator = taskMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<Long, List<FacePersonBean>> entry = iterator.next();
				Long repositoryId = entry.getKey();
				// 获取该人脸比对库下的失败人员
	            List<FacePersonBean> failedBeans = entry.getValue();
	            if (CollectionUtils.isEmpty(failedBeans)){
	            	continue;
	            }
	            Set<String> personIds = failedBeans.stream().map(FacePersonBean::getPersonId).
						collect(Collectors.toSet());
	            //添加到缓存中即可
	            this.addFailPersonIdSet(repositoryId,personIds);
			}
		}
	}

	/**
	 * 整批修改设备内人员信息
	 * 
	 * @param list
	 */
	public void addOrUpdatePersonDevRelation(List<FacePersonDev> list) {
		// Same chunking as the refresh, but each FacePersonDev is copied into a new
		// FacePersonDevBean and no reverse mapping is written. An empty list gives zero chunks and
		// no calls.
		int size = list.size();
		int loop = size % BATCH_SIZE == 0 ? size / BATCH_SIZE : size / BATCH_SIZE + 1;
		for (int i = 0; i < loop; i++) {
			int fromIndex = i * BATCH_SIZE;
			int toIndex = (i + 1) * BATCH_SIZE;
			if (toIndex > size) {
				toIndex = size;
			}
			Map<String, FacePersonDevBean> map = list.subList(fromIndex, toIndex).parallelStream()
					.collect(Collectors.toMap(
							v -> v.getPersonId() + "@"
									+ FacePersonHandler.getResourceId(v.getDeviceCode(), v.getChannelId()),
							v -> {
								FacePersonDevBean personDev = new FacePersonDevBean();
								v.copyTo(personDev);
								return personDev;
							}));
			baseCache.putAll(CacheName.FacePersonDevs.getName(), map);
		}
	}

	/**
	 * 批量修改设备内人员信息(有id)
	 * 
	 * @param list
	 */
	public void addOrUpdatePersonDev(List<FacePersonDevBean> list) {
		// Stores the beans as given, without copying and without reverse mappings; repeated keys
		// in a chunk make toMap throw.
		int size = list.size();
		int loop = size % BATCH_SIZE == 0 ? size / BATCH_SIZE : size / BATCH_SIZE + 1;
		for (int i = 0; i < loop; i++) {
			int fromIndex = i * BATCH_SIZE;
			int toIndex = (i + 1) * BATCH_SIZE;
			if (toIndex > size) {
				toIndex = size;
			}
			Map<String, FacePersonDevBean> map = list.subList(fromIndex, toIndex).parallelStream()
					.collect(Collectors.toMap(
							v -> v.getPersonId() + "@"
									+ FacePersonHandler.getResourceId(v.getDeviceCode(), v.getChannelId()),
							v -> v));
			baseCache.putAll(CacheName.FacePersonDevs.getName(), map);
		}
	}

	/**
	 * 将设备内人员记录标记为失败（子服务器离线），并同步更新缓存
	 * 
	 * @param list
	 */
	public void updateDbAndPersonDev(List<FacePersonDevBean> list) {
		// Works in chunks of 999, e.g. 2500 rows give 999, 999 and 502. Each chunk is first marked
		// ERROR with SUB_SERVER_OFFLINE in the database by id and then written to the cache. The
		// beans are cached with their own fields as given. A failing database call stops before
		// that chunk's cache write.
		int size = list.size();
		int loop = size % 999 == 0 ? size / 999 : size / 999 + 1;
		for (int i = 0; i < loop; i++) {
			int fromIndex = i * 999;
			int toIndex = (i + 1) * 999;
			if (toIndex > size) {
				toIndex = size;
			}
			Map<String, FacePersonDevBean> map = list.subList(fromIndex, toIndex).parallelStream()
					.collect(Collectors.toMap(
							v -> v.getPersonId() + "@"
									+ FacePersonHandler.getResourceId(v.getDeviceCode(), v.getChannelId()),
							v -> v));
			// A separate list of the chunk is used to collect the ids for the database update.
			List<FacePersonDevBean> dataTemp = new ArrayList<>(list.subList(fromIndex, toIndex));
			facePersonService.updateLeftByIds(FaceNotifyEnum.ERROR.getIntCode(),
					ReturnCode.SUB_SERVER_OFFLINE.getCode(),
					dataTemp.stream().map(FacePersonDevBean::getId).collect(Collectors.toList()));
			baseCache.putAll(CacheName.FacePersonDevs.getName(), map);
		}
	}

	/**
	 * 单个修改设备内人员信息
	 * 
	 * @param source
	 */
	public void addOrUpdatePersonDevRelation(FacePersonDevBean source) {
		// Writes the copied record and, under the same status rule as the refresh, the reverse
		// mapping; when the status does not qualify, nothing is written to or removed from
		// DevPersonIdRalation.
		String key = source.getPersonId() + "@"
				+ FacePersonHandler.getResourceId(source.getDeviceCode(), source.getChannelId());
		FacePersonDevBean personDev = new FacePersonDevBean();
		source.copyTo(personDev);
		baseCache.addMap(CacheName.FacePersonDevs.getName(), key, personDev);
		// 放入映射关系
		if(StringUtils.isNotBlank(personDev.getDevPersonId()) && (personDev.getStatus() == TrueFalse.TRUE.getIntCode()
				|| personDev.getStatus() == FaceNotifyEnum.REMOTING.getIntCode())) {
			baseCache.addMap(CacheName.DevPersonIdRalation.getName(),
					FacePersonHandler.getResourceId(source.getDeviceCode(), source.getChannelId()) + "@"
							+ personDev.getDevPersonId(),
					String.valueOf(source.getPersonId()));
		}
	}

	/**
	 * 单个获取设备内人员信息
	 * 
	 * @param key
	 */
	public FacePersonDevBean getPersonDevRelation(String key) {
		// The key must be in the "personId@resourceId" form used when writing.
		return baseCache.hashGet(CacheName.FacePersonDevs.getName(), key, FacePersonDevBean.class);
	}

	/**
	 * 批量获取设备内人员信息
	 * 
	 * @param keys
	 */
	public List<FacePersonDevBean> batchGetPersonDevRelations(Set<String> keys) {
		// An empty or null set returns a new empty list without a Redis call.
		if (CollectionUtils.isEmpty(keys)) {
			return new ArrayList<>();
		}
		return baseCache.hashMultiGet(CacheName.FacePersonDevs.getName(), keys, FacePersonDevBean.class);
	}

	/**
	 * 删除设备中的人员
	 * 
	 * @param key
	 */
	public void removePersonDevRelation(String key) {
		// Deletes one field by its full key.
		baseCache.hashDelete(CacheName.FacePersonDevs.getName(), key);
	}

	/**
	 * 批量删除设备中的人员
	 * 
	 * @param keys
	 */
	public void removePersonDevRelation(Set<String> keys) {
		// The set is converted to an array, so it must not be null.
		baseCache.hashDelete(CacheName.FacePersonDevs.getName(), keys.toArray());
	}

	/**
	 * 移除人脸库下所有设备的某个人
	 * 
	 * @param personId
	 */
	public void removePersonDevRelation(Long personId) {
		// Finds every FacePersonDevs field starting with "personId@" through a hash scan with a
		// batch hint of 100. Person 42 gives 42@*, which cannot match fields of person 421 because
		// the @ follows the id. The cursor is closed by try-with-resources.
		Set<String> deleteKeys = new HashSet<>();
		String pattern = personId + "@";
		RedisTemplate redisTemplate = (RedisTemplate) SpringContextUtils.getBean("redisTemplate");
		try (Cursor<Entry<String, Object>> cursor = redisTemplate.opsForHash().scan(
				CacheName.FacePersonDevs.getName(), ScanOptions.scanOptions().match(pattern + "*").count(100).build())) {
			if (null != cursor) {
				cursor.forEachRemaining((c) -> {
					deleteKeys.add(c.getKey());
				});
			}
			if (!deleteKeys.isEmpty()) {
				// Collected fields are deleted in one call after the scan ends, not while
				// iterating.
				baseCache.hashDelete(CacheName.FacePersonDevs.getName(), deleteKeys.toArray());
			}
		} catch (Exception e) {
			// Any scan or delete failure is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据设备通道找到person
	 * 
	 * @param deviceCode
	 * @param channelSeq
	 * @param devPersonId
	 * @return
	 */
	public PersonInfo getPersonDetail(String deviceCode, int channelSeq, String devPersonId) {
	    // Two lookups: DevPersonIdRalation maps "resourceId@devPersonId" to a person id, then
	    // ACCESS_PERSONID_PERSON_INFO gives the PersonInfo. Empty input or any miss returns null.
	    PersonInfo result = null;
		if (StringUtil.isEmpty(deviceCode) || StringUtil.isEmpty(devPersonId))
			return result;
		// 查 通道id与人员id映射关系
		String resourceId = deviceCode;
		// Builds an encoder channel id at unit 0 with the given sequence; if that channel is a
		// front-end device, the channel id becomes the resource id, otherwise the device code is
		// kept.
		String channelId = ChannelIdUtils.toChannelId(deviceCode, UnitType.Encoder.getType(), 0,channelSeq);
		DeviceCacheService deviceCacheService = SpringContextUtils.getBean(DeviceCacheService.class);
        FaceDeviceTypeEnum fbResult = DeviceInfoUtil.frontOrBackEnd(channelId, deviceCacheService::getDeviceInfo);
        if (FaceDeviceTypeEnum.FRONT_END == fbResult) {
            resourceId = channelId;
        }
		String personId = baseCache.hashGet(
				CacheName.DevPersonIdRalation.getName(), resourceId + "@" + devPersonId,
				String.class);
		if (StringUtil.isEmpty(personId))
			return result;
		PersonInfo person = baseCache.hashGet(
				CacheName.ACCESS_PERSONID_PERSON_INFO.getName(), personId,
				PersonInfo.class);
		if (null == person)
			return result;
		else
			return person;
	}

	/**
	 * 查询人脸库下人员
	 * 
	 * @param repositoryId,下发人脸库id
	 * @return List<PersonInfo> 返回人员信息
	 */
	public List<PersonInfo> getPersonByRepository(Long repositoryId) {
		// Returns an empty list for a null id or an empty person set; otherwise the person ids are
		// resolved to cached PersonInfo objects.
		List<PersonInfo> list = new ArrayList<>();
		if (null == repositoryId) {
			return list;
		}
		Set<String> personIds = baseCache.sMembers(REPOSITORYID_PERSONID + repositoryId, String.class);
		if (!CollectionUtils.isEmpty(personIds)) {
			list = baseCache.hashMultiGet(CacheName.ACCESS_PERSONID_PERSON_INFO.getName(), personIds,
					PersonInfo.class);
		}
		return list;
	}

	/**
	 * 根据 personId 获取 person
	 * 
	 * @param personId
	 * @return
	 */
	public PersonInfo getFacePerson(String personId) {
		// Empty ids return null without querying Redis.
		if (StringUtil.isEmpty(personId)) {
			return null;
		}
		return baseCache.hashGet(CacheName.ACCESS_PERSONID_PERSON_INFO.getName(), personId, PersonInfo.class);
	}

	/**
	 * 新增或更新人员信息
	 * 
	 * @param personInfo
	 */
	public void addOrUpdatePersonInfo(PersonInfo personInfo) {
		// The field is the person id, and the whole value is replaced.
		baseCache.addMap(CacheName.ACCESS_PERSONID_PERSON_INFO.getName(), personInfo.getPersonId(), personInfo);
	}

	/**
	 * 检测人员是否已加入人脸比对组
	 * 
	 * @param personId
	 * @return
	 */
	public boolean existCardId(String personId) {
		// True only when the cached person exists and its group id is greater than zero.
		if (StringUtils.isBlank(personId)) {
			return false;
		}
		PersonInfo person = baseCache.hashGet(CacheName.ACCESS_PERSONID_PERSON_INFO.getName(), personId,
				PersonInfo.class);
		return null != person && null != person.getFaceComparisonGroupId() && person.getFaceComparisonGroupId() > 0;
	}

	/**
	 * 人员类型数量
	 * 
	 * @return
	 */
	public int countFacePersonType() {
		// The hash size as an int; the PersonTypes hash has one field per type id.
		return baseCache.hashLength(CacheName.PersonTypes.getName()).intValue();
	}

	// 加FailPersonId
	public void addFailPersonId(Long repositoryId, String personId) {
		// Each add is logged at info level with the repository and person id.
		logger.info("add fail repositoryId[" + repositoryId + "] personId[" + personId + "]. ");
		baseCache.sAdd(FAILED_PERSON_IDS + repositoryId, personId);
	}

	// 加FailPersonIdSet
	public void addFailPersonIdSet(Long repositoryId, Set<String> personIds) {
		logger.info("add fail repositoryId[" + repositoryId + "] personId[" + personIds + "]. ");
		// The set becomes an array for one sAdd, and the whole set is logged.
		baseCache.sAdd(FAILED_PERSON_IDS + repositoryId, personIds.toArray());
	}

	// 获取FailPersonId
	public Set<String> getFailPersonId(Long repositoryId) {
		// Returns the members of the repository's failed-id set.
		return baseCache.sMembers(FAILED_PERSON_IDS + repositoryId, String.class);
	}

	// 删除FailPersonId
	public boolean delFailPersonId(Long repositoryId, String personId) {
		logger.info("del fail repositoryId[" + repositoryId + "] personId[" + personId + "]. ");
		// Returns true whenever sRemove gives a non-null result.
		return null != baseCache.sRemove(FAILED_PERSON_IDS + repositoryId, personId);
	}

	// 删除FailPersonIds
	public void delFailPersonIds(Long repositoryId) {
		// Drops the whole failed set of the repository.
		baseCache.delete(FAILED_PERSON_IDS + repositoryId);
	}

	/**
	 * 设置导入进度信息
	 * 
	 * @param token
	 * @param processBean
	 */
	public void setImportProcess(String token, FacePersonImportProcessBean processBean) {
		// The 30-minute expiry restarts on each set, so an import that keeps reporting stays
		// readable.
		baseCache.add(IMPORT_FACE_PROCESS + token, processBean, 30, TimeUnit.MINUTES);
	}

	/**
	 * Removes an import's progress before its 30-minute expiry.
	 */
	public void delImportProcess(String token) {
		baseCache.delete(IMPORT_FACE_PROCESS + token);
	}

	/**
	 * 根据 token 获取导入进度信息
	 * 
	 * @param token
	 * @return
	 */
	public FacePersonImportProcessBean getImportProcess(String token) {
		// Null once the entry has expired or been deleted.
		return baseCache.get(IMPORT_FACE_PROCESS + token, FacePersonImportProcessBean.class);
	}

	/**
	 * 添加人脸布控单个设备进度缓存，保留12小时
	 * 
	 * @param repositoryId
	 * @param deviceCode
	 * @param channelId
	 * @param type
	 * @param value
	 */
	public void addFaceRepoControlProcessCache(String repositoryId, String deviceCode, String channelId, String type,
			int value) {
		// Overwrites the counter and restarts its 12-hour expiry. For repository 7, device D1 and
		// type successCount, the key is
		// Face::RepositoryId-DeviceCode-processType::7::D1-successCount.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		String key = String.format(CONTROL_FACE_ROPE_DEVICE_PROCESS, repositoryId, resourceId, type);
		baseCache.add(key, value, 12, TimeUnit.HOURS);
	}

	/**
	 * 添加人脸布控一键下发进度
	 * 
	 * @param batchNo
	 * @param type
	 * @param value
	 */
	public void addAuthProcessCache(String batchNo, String type, int value) {
		// Overwrites the batch counter and restarts its 12-hour expiry.
		String key = String.format(AUTH_FACE_2_DEV_PROCESS, batchNo, type);
		baseCache.add(key, value, 12, TimeUnit.HOURS);
	}

	/**
	 * 删除一键下发进度缓存
	 * 
	 * @param batchNo
	 */
	public void delAuthProcessCacheAll(String batchNo) {
		// Deletes the three batch counters, then removes each member of the batch's tour-task set
		// one by one, leaving the set key to expire on its own.
		baseCache.delete(String.format(AUTH_FACE_2_DEV_PROCESS, batchNo, AUTH_FACE_PROCESS));
		baseCache.delete(String.format(AUTH_FACE_2_DEV_PROCESS, batchNo, AUTH_FACE_FINISHED_COUNT));
		baseCache.delete(String.format(AUTH_FACE_2_DEV_PROCESS, batchNo, AUTH_FACE_TOTAL_COUNT));
		// 同时删除该批次的初始授权任务
		logger.info("delete auth process cache all batchNo=[" + batchNo + "]");
		Set<String> sets = this.getAuthTourTask(batchNo);
		if (!CollectionUtils.isEmpty(sets))
			sets.forEach(t -> this.delAuthTourTask(batchNo, t));
	}

	/**
	 * 一键下发进度缓存增加指定值
	 * 
	 * @param batchNo
	 * @param type
	 * @param value
	 */
	public void plusAuthFaceProcessCache(String batchNo, String type, int value) {
		String key = String.format(AUTH_FACE_2_DEV_PROCESS, batchNo, type);
		// Adds value to the counter whose base is set by addAuthProcessCache.
		baseCache.increment(key, value);
	}

	/**
	 * 
	 * 获取一键下发进度缓存
	 * 
	 * @param batchNo
	 * @param type
	 * @return
	 */
	public Integer getAuthFaceProcessCache(String batchNo, String type) {
		String key = String.format(AUTH_FACE_2_DEV_PROCESS, batchNo, type);
		Integer value = baseCache.get(key, Integer.class);
		// A missing counter reads as 0, so callers cannot tell an unset counter from zero.
		return null == value ? 0 : value;
	}

	/**
	 * 人脸布控单个设备进度缓存增加指定值
	 * 
	 * @param repositoryId
	 * @param deviceCode
	 * @param channelId
	 * @param type
	 * @param value
	 */
	public void plusFaceRepoControlProcessCache(String repositoryId, String deviceCode, String channelId, String type,
			int value) {
		// Adds to the counter under the same key form that addFaceRepoControlProcessCache writes.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		String key = String.format(CONTROL_FACE_ROPE_DEVICE_PROCESS, repositoryId, resourceId, type);
		baseCache.increment(key, value);
	}

	/**
	 * 获取人脸布控单个设备进度
	 * 
	 * @param repositoryId
	 * @param deviceCode
	 * @param channelId
	 * @param type
	 * @return
	 */
	public Integer getFaceRepoControlProcessCache(String repositoryId, String deviceCode, String channelId,
			String type) {
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		String key = String.format(CONTROL_FACE_ROPE_DEVICE_PROCESS, repositoryId, resourceId, type);
		// A missing or expired counter reads as 0.
		Integer value = baseCache.get(key, Integer.class);
		return null == value ? 0 : value;
	}

	/**
	 * 获取人脸库下发进度
	 * 
	 * @param repositoryId
	 * @param resourceIds
	 * @param type
	 * @return
	 */
	public Integer getFaceRepoControlProcessAllCache(String repositoryId, Set<String> resourceIds, String type) {
		// Builds one key per resource and sums them in a single mGet, counting missing values as
		// 0; counters 3 and missing give 3.
		List<String> keys = new ArrayList<>();
		resourceIds.forEach(resourceId -> keys
				.add(String.format(CONTROL_FACE_ROPE_DEVICE_PROCESS, repositoryId, resourceId, type)));
		List<Integer> values = baseCache.mGet(keys, Integer.class);
		int processAll = values.stream().map(process -> null == process ? 0 : process).mapToInt(process -> process)
				.sum();
		return processAll;
	}

	/**
	 * 批量获取人脸布控单个设备进度
	 * 
	 * @param repositoryId
	 * @param resourceIds
	 * @param type
	 * @return
	 */
	public Map<String, Integer> getFaceRepoControlProcess(String repositoryId, Set<String> resourceIds, String type) {
		// Pairs values with ids by position, which depends on mGet returning values in key order
		// and on both loops walking resourceIds in the same order; missing counters stay null
		// here, unlike in the sum.
		List<String> keys = new ArrayList<>();
		resourceIds.forEach(resourceId -> keys
				.add(String.format(CONTROL_FACE_ROPE_DEVICE_PROCESS, repositoryId, resourceId, type)));
		List<Integer> values = baseCache.mGet(keys, Integer.class);
		Map<String, Integer> result = new HashMap<>();
		int index = 0;
		for (String resourceId : resourceIds) {
			result.put(resourceId, values.get(index++));
		}
		return result;
	}

	/**
	 * 删除人脸布控单个设备进度
	 * 
	 * @param repositoryId
	 * @param deviceCode
	 * @param channelId
	 */
	public void delFaceRepoControlProcessCacheAll(String repositoryId, String deviceCode, String channelId) {
		// Deletes the five counters and drops the resource from the relation set; the lock set is
		// not touched.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		baseCache.delete(String.format(CONTROL_FACE_ROPE_DEVICE_PROCESS, repositoryId, resourceId,
				FACE_CONTROL_REPO_DEVICE_PROCESS));
		baseCache.delete(String.format(CONTROL_FACE_ROPE_DEVICE_PROCESS, repositoryId, resourceId,
				FACE_CONTROL_REPO_DEVICE_SUCCESS_COUNT));
		baseCache.delete(String.format(CONTROL_FACE_ROPE_DEVICE_PROCESS, repositoryId, resourceId,
				FACE_CONTROL_REPO_DEVICE_FAILED_COUNT));
		baseCache.delete(String.format(CONTROL_FACE_ROPE_DEVICE_PROCESS, repositoryId, resourceId,
				FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT));
		baseCache.delete(String.format(CONTROL_FACE_ROPE_DEVICE_PROCESS, repositoryId, resourceId,
				FACE_CONTROL_REPO_DEVICE_TOTAL_COUNT));
		baseCache.sRemove(CONTROL_FACE_ROPE_DEVICES + repositoryId, resourceId);
	}

	/**
	 * 添加人脸库布控通道，保留20秒
	 * 
	 * @param faceReposId
	 * @param channelIds
	 */
	public void addControlChannel(String faceReposId, Object[] channelIds) {
		// sAdd and then expire, so the 20-second window restarts with each add and covers the
		// whole set.
		baseCache.sAdd(CONTROL_CHANNELS + faceReposId, channelIds);
		baseCache.expire(CONTROL_CHANNELS + faceReposId, 20, TimeUnit.SECONDS);
	}

	/**
	 * 获取人脸库布控通道
	 * 
	 * @param faceReposId
	 * @return
	 */
	public Set<String> getControlChannel(String faceReposId) {
		return baseCache.sMembers(CONTROL_CHANNELS + faceReposId, String.class);
	}

	/**
	 * 移除人脸库布控通道
	 * 
	 * @param faceReposId
	 * @param channelId
	 */
	public void delControlChannel(String faceReposId, String channelId) {
		// Removes a single channel from the repository's channel set.
		baseCache.sRemove(CONTROL_CHANNELS + faceReposId, channelId);
	}

	/**
	 * 删除人脸库的所有布控通道
	 * 
	 * @param faceReposId
	 */
	public void delControlRepo(String faceReposId) {
		// Deletes the whole channel set of the repository.
		baseCache.delete(CONTROL_CHANNELS + faceReposId);
	}

	/**
	 * 添加人脸布控处理中加锁设备
	 * 
	 * @param faceReposId
	 * @param resourceIds
	 */
	public void addFaceRepoDeviceLock(String faceReposId, Object... resourceIds) {
		// The 12-hour expiry restarts on each add and covers every lock in the repository's set.
		baseCache.sAdd(CONTROL_FACE_ROPE_DEVICES_LOCK + faceReposId, resourceIds);
		baseCache.expire(CONTROL_FACE_ROPE_DEVICES_LOCK + faceReposId, 12, TimeUnit.HOURS);
	}

	/**
	 * 获取人脸布控处理中加锁设备
	 * 
	 * @param faceReposId
	 */
	public Set<String> getFaceRepoDeviceLock(String faceReposId) {
		// The members are the resource ids locked for the repository.
		return baseCache.sMembers(CONTROL_FACE_ROPE_DEVICES_LOCK + faceReposId, String.class);
	}

	/**
	 * 删除人脸布控处理中定义的所有的锁
	 * 
	 * @param repositoryId
	 */
	public void delFaceRepoControlProcessLock(String repositoryId) {
		// Deletes the repository's whole lock set.
		baseCache.delete(CONTROL_FACE_ROPE_DEVICES_LOCK + repositoryId);
	}

	/**
	 * 删除人脸布控处理中定义的单个锁
	 * 
	 * @param repositoryId
	 * @param deviceCode
	 * @param channelId
	 */
	public void removeFaceRepoControlProcessLock(String repositoryId, String deviceCode, String channelId) {

		// Removes a single resource's lock from the repository's set.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		baseCache.sRemove(CONTROL_FACE_ROPE_DEVICES_LOCK + repositoryId, resourceId);
	}

	/**
	 * 添加人脸布控与设备的直接关系
	 * 
	 * @param faceReposId
	 * @param resourceIds
	 */
	public void addFaceRepoDeviceRelation(String faceReposId, Object... resourceIds) {
		// The 12-hour expiry restarts on each add and covers the whole relation set.
		baseCache.sAdd(CONTROL_FACE_ROPE_DEVICES + faceReposId, resourceIds);
		baseCache.expire(CONTROL_FACE_ROPE_DEVICES + faceReposId, 12, TimeUnit.HOURS);
	}

	/**
	 * 获取人脸布控与设备的直接关系
	 * 
	 * @param faceReposId
	 */
	public Set<String> getFaceRepoDeviceRelations(String faceReposId) {
		// The members are the resource ids related to the repository.
		return baseCache.sMembers(CONTROL_FACE_ROPE_DEVICES + faceReposId, String.class);
	}

	/**
	 * 删除人脸布控中所有设备的进度以及人脸库与设备的关系
	 * 
	 * @param repositoryId
	 */
	public void delFaceRepoControlProcess(String repositoryId) {
		// For each related resource, its counters are deleted and its membership removed, and then
		// the whole relation set is deleted; with no members it returns early.
		Set<String> resourceIds = this.getFaceRepoDeviceRelations(repositoryId);
		if (CollectionUtils.isEmpty(resourceIds))
			return;
		resourceIds.forEach(t -> {
			String deviceCode = null;
			String channelId = null;
			if (StringUtils.isEmpty(t)) {
				channelId = t;
			} else {
				deviceCode = t;
			}
			this.delFaceRepoControlProcessCacheAll(repositoryId, deviceCode, channelId);
		});
		this.baseCache.delete(CONTROL_FACE_ROPE_DEVICES + repositoryId);
	}

	/**
	 * 删除人脸布控与设备关系的缓存
	 * 
	 * @param repositoryId
	 * @param deviceCode
	 * @param channelId
	 */
	public void removeFaceRepoControlProcess(String repositoryId, String deviceCode, String channelId) {
		// Removes only the resource's membership; its counters are left in place.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		baseCache.sRemove(CONTROL_FACE_ROPE_DEVICES + repositoryId, resourceId);
	}

	/**
	 * 获取当前正在布控的所有设备
	 * 
	 * @return
	 */
	public Set<String> getControllingDeviceCodes() {
		// Queries all repositories on each call and builds the union of their lock sets. Channel
		// ids are reduced to their device-code part through splitChannelNodeCode()[0], while
		// device codes are kept as they are.
		Set<String> res = new HashSet<>();
		List<FaceRepositoryBean> repositoryList = faceRepositoryService.findByIds(null);
		for (FaceRepositoryBean bean : repositoryList) {
			Set<String> resourceIds = this.getFaceRepoDeviceLock(bean.getId() + "");
			if (CollectionUtils.isEmpty(resourceIds))
				continue;
			List<String> collections = resourceIds.stream().map(t -> {
				if (!DeviceInfoUtil.isDevice(t)) {
					return ChannelIdUtils.splitChannelNodeCode(t)[0];
				} else {
					return t;
				}
			}).collect(Collectors.toList());
			res.addAll(collections);
		}
		return res;
	}

	/**
	 * 判断当前设备是否正在布控
	 * 
	 * @param deviceCode
	 * @return
	 */
	public boolean isDeviceControlling(String deviceCode) {
		boolean isControlling = false;
		// Same mapping as getControllingDeviceCodes, but it stops at the first repository whose
		// locks include the device; an empty repository list gives false.
		List<FaceRepositoryBean> repositoryList = faceRepositoryService.findByIds(null);
		if (CollectionUtils.isEmpty(repositoryList))
			return isControlling;
		for (FaceRepositoryBean bean : repositoryList) {
			Set<String> resourceIds = this.getFaceRepoDeviceLock(bean.getId() + "");
			if (CollectionUtils.isEmpty(resourceIds))
				continue;
			List<String> collections = resourceIds.stream().map(t -> {
				if (!DeviceInfoUtil.isDevice(t)) {
					return ChannelIdUtils.splitChannelNodeCode(t)[0];
				} else {
					return t;
				}
			}).collect(Collectors.toList());
			if (CollectionUtils.isEmpty(collections)) {
				continue;
			}
			if(collections.contains(deviceCode)) {
				isControlling = true;
				break;
			}
		}
		return isControlling;
	}

	/**
	 * 移除针对人脸库的主动删除的的下发，用于确认删除任务已经删除
	 * 
	 * @param faceReposId
	 * @param deviceCode
	 * @param channelId
	 */
	public void removDelFaceRepoDev(String faceReposId, String deviceCode, String channelId) {
		// Removes a resource once its delete has been confirmed.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		baseCache.sRemove(String.format(DEL_FACE_REPO_DEV, faceReposId), resourceId);
	}

	/**
	 * 增加针对人脸库的主动删除的的下发，用于确认删除任务已经删除
	 * 
	 * @param faceReposId
	 * @param deviceCode
	 * @param channelId
	 */
	public void addDelFaceRepoDev(String faceReposId, String deviceCode, String channelId) {
		// The 30-second expiry restarts on each add.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		baseCache.sAdd(String.format(DEL_FACE_REPO_DEV, faceReposId), resourceId);
		baseCache.expire(String.format(DEL_FACE_REPO_DEV, faceReposId), 30, TimeUnit.SECONDS);
	}

	/**
	 * 是否完成初始布控，用于確認布控任務是否完成初始布控；同时记录增量进度标记
	 * 
	 * @param faceReposId
	 * @param deviceCode
	 * @param channelId
	 */
	public void addFaceRepoLatch(String faceReposId, String deviceCode, String channelId) {
		// Adds the same "repositoryId@resourceId" member to both the latch and the delta-progress
		// sets; both expiries restart and are shared by every repository.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		baseCache.sAdd(CONTROL_FACE_ROPE_LATCH, faceReposId + "@" + resourceId);
		baseCache.expire(CONTROL_FACE_ROPE_LATCH, 12, TimeUnit.HOURS);
		baseCache.sAdd(CONTROL_FACE_DELTA_PROGRESS, faceReposId + "@" + resourceId);
		baseCache.expire(CONTROL_FACE_DELTA_PROGRESS, 12, TimeUnit.HOURS);
	}

	/**
	 * 将初始授权任务的标志增加到缓存中
	 * 
	 * @param batchNo
	 * @param key
	 */
	public void addAuthTourTask(String batchNo, String key) {
		// The 12-hour expiry restarts on each add and covers the whole batch set.
		baseCache.sAdd(String.format(AUTH_FACE_TOUR_TASK, batchNo), key);
		baseCache.expire(String.format(AUTH_FACE_TOUR_TASK, batchNo), 12, TimeUnit.HOURS);
		logger.info("add auth tour task, batchNo[" + batchNo + "], expire 12 hours");
	}

	/**
	 * 获取指定批次的所有的初始授权任务存储的key
	 * 
	 * @param batchNo
	 * @return
	 */
	public Set<String> getAuthTourTask(String batchNo) {
		// Returns the task keys of the batch.
		return baseCache.sMembers(String.format(AUTH_FACE_TOUR_TASK, batchNo), String.class);
	}

	/**
	 * 删除该批次的某个key
	 * 
	 * @param batchNo
	 * @param key
	 */
	public void delAuthTourTask(String batchNo, String key) {
		// Removes one task key from the batch.
		logger.debug("delete  auth tour task, batchNo[" + batchNo + "] key=[" + key + "]");
		baseCache.sRemove(String.format(AUTH_FACE_TOUR_TASK, batchNo), key);
	}

	/**
	 * 添加增量任务的触发标记
	 * 
	 * @param faceReposId
	 * @param deviceCode
	 * @param channelId
	 */
	public void addDeltaBeacon(String faceReposId, String deviceCode, String channelId) {
		// The beacon set is global; its 12-hour expiry restarts with each add.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		logger.info("add delta beacon, repositoryId[" + faceReposId + "], expire 12 hours");
		baseCache.sAdd(CONTROL_FACE_DELTA_BEACON, faceReposId + "@" + resourceId);
		baseCache.expire(CONTROL_FACE_DELTA_BEACON, 12, TimeUnit.HOURS);
	}

	/**
	 * 获取所有的delta的beacon
	 * 
	 * @return
	 */
	public Set<String> getDeltaBeacon() {
		// Returns the members of the global beacon set, each in the form
		// "repositoryId@resourceId".
		return baseCache.sMembers(CONTROL_FACE_DELTA_BEACON, String.class);
	}

	/**
	 * 删除该beacon
	 * 
	 * @param faceReposId
	 * @param deviceCode
	 * @param channelId
	 */
	public void removeDeltaBeacon(String faceReposId, String deviceCode, String channelId) {
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		// Removes one "repositoryId@resourceId" beacon.
		baseCache.sRemove(CONTROL_FACE_DELTA_BEACON, faceReposId + "@" + resourceId);
	}

	/**
	 * 删除指定库下面的所有的delta beacon
	 * 
	 * @param repositoryId
	 */
	public void delDeltaBeacon(String repositoryId) {
		// Reads the global set and removes members starting with "repositoryId@"; repository 1
		// gives the prefix "1@", which does not match "12@D3".
		logger.info("delete delta beacon, repositoryId[" + repositoryId + "]");
		Set<String> sets = this.getDeltaBeacon();
		if (CollectionUtils.isEmpty(sets))
			return;
		sets.forEach(beaconKey -> {
			if (beaconKey.startsWith(repositoryId + "@")) {
				baseCache.sRemove(CONTROL_FACE_DELTA_BEACON, beaconKey);
			}
		});
	}

	/**
	 * 移除设备的初始布控状态
	 * 
	 * @param faceReposId
	 * @param deviceCode
	 * @param channelId
	 */
	public void removFaceLatch(String faceReposId, String deviceCode, String channelId) {
		// Removes one "repositoryId@resourceId" member from the global latch set.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		baseCache.sRemove(CONTROL_FACE_ROPE_LATCH, faceReposId + "@" + resourceId);
	}

	/**
	 * 删除指定库下面的所有的初始布控状态
	 * 
	 * @param faceReposId
	 */
	public void delFaceLatch(String faceReposId) {
		// Removes latch members by the "repositoryId@" prefix, in the same way as delDeltaBeacon.
		logger.info("del repo latch repositoryId[" + faceReposId + "]");
		Set<String> latchSets = this.getFaceLatch();
		if (CollectionUtils.isEmpty(latchSets))
			return;
		latchSets.forEach(faceLatch -> {
			if (faceLatch.startsWith(faceReposId + "@")) {
				baseCache.sRemove(CONTROL_FACE_ROPE_LATCH, faceLatch);
			}
		});
	}

	/**
	 * 获取库的初始布控信息
	 * 
	 * @return
	 */
	public Set<String> getFaceLatch() {
		// Returns the latch members of all repositories, as "repositoryId@resourceId".
		return baseCache.sMembers(CONTROL_FACE_ROPE_LATCH, String.class);
	}

	/**
	 * 移除设备的增量进度标记
	 * 
	 * @param faceReposId
	 * @param deviceCode
	 * @param channelId
	 */
	public void removFaceDelta(String faceReposId, String deviceCode, String channelId) {
		// Removes one member from the global delta-progress set.
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		baseCache.sRemove(CONTROL_FACE_DELTA_PROGRESS, faceReposId + "@" + resourceId);
	}

	/**
	 * 删除指定库下面的所有的增量进度标记
	 * 
	 * @param faceReposId
	 */
	public void delFaceDelta(String faceReposId) {
		// Removes delta-progress members by the "repositoryId@" prefix.
		logger.info("del repo delta progress repositoryId[" + faceReposId + "]");
		Set<String> deltaSets = this.getFaceDelta();
		if (CollectionUtils.isEmpty(deltaSets))
			return;
		deltaSets.forEach(deltaProcessKey -> {
			if (deltaProcessKey.startsWith(faceReposId + "@")) {
				baseCache.sRemove(CONTROL_FACE_DELTA_PROGRESS, deltaProcessKey);
			}
		});
	}

	/**
	 * 获取所有的缓存的增量进度
	 * 
	 * @return
	 */
	public Set<String> getFaceDelta() {
		// Returns the delta-progress members of all repositories.
		return baseCache.sMembers(CONTROL_FACE_DELTA_PROGRESS, String.class);
	}

	/**
	 * 删除人脸库内需要删除的设备
	 * 
	 * @param faceReposId
	 */
	public void delDelFaceRepoDev(String faceReposId) {
		// Deletes the repository's whole pending-delete set.
		baseCache.delete(String.format(DEL_FACE_REPO_DEV, faceReposId));
	}

	/**
	 * 获取人脸库内需要删除的设备
	 * 
	 * @param faceReposId
	 */
	public Set<String> getDelFaceRepoDev(String faceReposId) {
		// Empty once the 30-second window has passed without new adds.
		return baseCache.sMembers(String.format(DEL_FACE_REPO_DEV, faceReposId), String.class);
	}

	/**
	 * 记录处理该人脸库布控任务的服务器编码
	 * 
	 * @param repositoryId
	 */
	public void setProcessTaskServerCode(String repositoryId) {
		// Stores this server's code under the concatenated key, for example
		// processTaskServerCode7.
		baseCache.add(String.format(FACE_PROCESS_TASK_SERVER_FLAG + repositoryId), HotDataConsts.CURRENT_VIDEO_CODE);
	}

	/**
	 * 获取处理任务的服务器编码
	 * 
	 * @param repositoryId
	 * @return
	 */
	public String getProcessTaskServerCode(String repositoryId) {
		// Reads back the server code under the same concatenated key.
		return baseCache.get(String.format(FACE_PROCESS_TASK_SERVER_FLAG + repositoryId), String.class);
	}

	/**
	 * 添加Session对应的设备
	 * 
	 * @param session
	 * @param deviceCode
	 * @param channelId
	 */
	public void setHumanPicSesion(String session, String deviceCode, String channelId) {
		// The resource id is stored for one hour (3600 seconds).
		String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
		//一个小时
		baseCache.add(HUNMAN_SEARCH_PIC_SESSION_DEV + session, resourceId, 3600, TimeUnit.SECONDS);
	}

	/**
	 * 获取指定Session对应的设备
	 * 
	 * @param session
	 * @return
	 */
	public String getHumanPicSesion(String session) {
		// Null once the session key has expired or been deleted.
		return baseCache.get(HUNMAN_SEARCH_PIC_SESSION_DEV + session, String.class);
	}

	/**
	 * 删除指定Session对应的设备
	 * 
	 */
	public void delHumanPicSesion(String session) {
		// Deletes only the resource key; the number and user keys of the session remain.
		baseCache.delete(HUNMAN_SEARCH_PIC_SESSION_DEV + session);
	}

	/**
	 * 添加Session对应的搜索编号
	 * 
	 * @param session
	 * @param number
	 */
	public void setHumanPicNumber(String session, Integer number) {
		//一个小时
		baseCache.add(HUNMAN_SEARCH_PIC_SESSION_NUM + session, number, 3600, TimeUnit.SECONDS);
	}

	/**
	 * 获取指定Session对应的搜索编号
	 * 
	 * @param session
	 * @return
	 */
	public Integer getHumanPicNumber(String session) {
		// Null once expired or deleted.
		return baseCache.get(HUNMAN_SEARCH_PIC_SESSION_NUM + session, Integer.class);
	}

	/**
	 * 删除指定Session对应的搜索编号
	 * 
	 */
	public void delHumanPicNumber(String session) {
		// Deletes only the number key of the session.
		baseCache.delete(HUNMAN_SEARCH_PIC_SESSION_NUM + session);
	}

	/**
	 * 添加Session对应的用户
	 * 
	 * @param session
	 * @param userId
	 */
	public void setHumanPicUser(String session, Long userId) {
		//一个小时
		baseCache.add(HUNMAN_SEARCH_PIC_SESSION_USERID + session, userId, 3600, TimeUnit.SECONDS);
	}

	/**
	 * 获取指定Session对应的用户
	 * 
	 * @param session
	 * @return
	 */
	public Long getHumanPicUser(String session) {
		// Null once expired or deleted.
		return baseCache.get(HUNMAN_SEARCH_PIC_SESSION_USERID + session, Long.class);
	}

	/**
	 * 删除指定Session对应的用户
	 * 
	 */
	public void delHumanPicUser(String session) {
		// Deletes only the user key of the session.
		baseCache.delete(HUNMAN_SEARCH_PIC_SESSION_USERID + session);
	}
	
	/**
	 * 批量获取对象
	 * 
	 * @param keyName
	 * @param hashKeys
	 * @param type
	 * @return
	 */
	public <T> List<T> getList(String keyName, Set<String> hashKeys, Class<T> type) {
		// An empty or null key set returns an empty list without a Redis call.
		List<T> list = new ArrayList<>();
		if (CollectionUtils.isEmpty(hashKeys)) {
			return list;
		}
		return baseCache.hashMultiGet(keyName, hashKeys, type);
	}

	
	/**
	 * 将布控阶段的任务主动失败掉
	 * @param repositoryId
	 * @param resourceIds
	 * @param map
	 */
	public void setProcessToError(String repositoryId, List<String> resourceIds, Map<String, Integer> map) {
		// For each resource, reads the four counters, with missing counters as 0, and the expected
		// count from map under getResourceId, then pushes the resource's progress to a failed
		// state through FacePersonHandler.
		if(CollectionUtils.isEmpty(resourceIds)){
			return;
		}
		resourceIds.forEach(resourceId->{
			String deviceCode = null;
			String channelId = null;
			if (StringUtils.isEmpty(resourceId)) {
				channelId = resourceId;
			} else {
				deviceCode = resourceId;
			}
			//获取Redis入库的结果值
			Integer successfulCount = this.getFaceRepoControlProcessCache(repositoryId, deviceCode, channelId, FaceCache.FACE_CONTROL_REPO_DEVICE_SUCCESS_COUNT);
			Integer failedCount = this.getFaceRepoControlProcessCache(repositoryId, deviceCode, channelId, FaceCache.FACE_CONTROL_REPO_DEVICE_FAILED_COUNT);
			Integer finshedCount = this.getFaceRepoControlProcessCache(repositoryId, deviceCode, channelId, FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT);
			Integer totalCount = this.getFaceRepoControlProcessCache(repositoryId, deviceCode, channelId, FaceCache.FACE_CONTROL_REPO_DEVICE_TOTAL_COUNT);
			// When all counters are 0 and count is positive, progress is initialised with count
			// and then refreshed with 2 * count and count; count 10 gives refreshProcess(…, 20, 0,
			// 10, 0).
			Integer count = map.get(FacePersonHandler.getResourceId(deviceCode, channelId));
			//重置后进度
			if(successfulCount == 0 && failedCount == 0 && finshedCount == 0 && totalCount == 0 && count > 0) {
				//重置
				FacePersonHandler.initProcess(NumberUtils.toLong(repositoryId), deviceCode,channelId, count);
				//直接主动失败掉
				FacePersonHandler.refreshProcess(NumberUtils.toLong(repositoryId), deviceCode, channelId, 2 * count, 0, count, 0);
			} else {
				// Otherwise total - finished and total/2 - (success + failed) are passed; total
				// 100, finished 40, success 15 and failed 5 give 60, 0, 30, 0. Integer division
				// means total 7 halves to 3.
				FacePersonHandler.refreshProcess(NumberUtils.toLong(repositoryId), deviceCode, channelId, totalCount - finshedCount, 0, totalCount/2 - (successfulCount+ failedCount), 0);
			}
		});
	}

	/**
	 * 获取人脸比对库的所有的绑定设备的信息
	 * @param faceDevs
	 * @param faceChannels
	 */
	public void getFaceBindingInfos(Set<String> faceDevs, Set<String> faceChannels) {
		// Fills the caller's two sets rather than returning a result, passing a null device code
		// to both repository queries.
		String deviceCode = null;
		List<FaceRepositoryDevBean> repositoryDevList = this.faceRepositoryService.findRepoDevByDeviceCode(deviceCode);
        List<FaceRepositoryChnBean> repositoryChnList = this.faceRepositoryService.findChnByConditions(deviceCode);
		
        // Device-level rows with an empty channel id add their device code; other rows add their
        // channel id.
        repositoryDevList.stream().forEach(x -> {
        	if(StringUtil.isEmpty(x.getChannelId())) {
        		faceDevs.add(x.getDeviceCode());
        	} else {
        		faceChannels.add(x.getChannelId());
        	}
        });
        // Every channel-level row's channel id is added.
        faceChannels.addAll(repositoryChnList.stream().map(x->{
            return x.getChannelId();
        }).collect(Collectors.toList()));
	}

}
