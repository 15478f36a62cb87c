/*
 * Declares the parking lot service contract: adding, validating, updating and deleting ParkingLot
 * records; finding devices and channels not yet bound to a lot; per-user trees and permissions;
 * cache refreshes; idle-count updates for LEDs; and statistics with report export. Many methods
 * take a user id. Lists of channel codes returned by one method have the type that other methods
 * accept for filtering devices or positions. Several methods return nothing, so their effect shows
 * only through side effects or exceptions.
 */
package com.lanlavo.ipms.v1s1.parkinglot.service;

import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.enmus.device.ChannelCapability;
import com.lanlavo.common.enmus.device.DeviceCapability;
import com.lanlavo.common.enmus.device.DeviceCategory;
import com.lanlavo.common.enmus.device.DeviceType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.CenterServerInvoker;
import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s0.admconfig.service.ConfigService;
import com.lanlavo.ipms.v1s0.message.producer.AlarmPlanMsgProducer;
import com.lanlavo.ipms.v1s0.message.producer.CommonEventMsgProducer;
import com.lanlavo.ipms.v1s0.message.producer.IpmsToMainQueueProducer;
import com.lanlavo.ipms.v1s0.user.service.UserService;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CameraInfoRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.LedPartitionRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.ParkingSpaceRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.producer.DeviceOperateProducer;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.mapper.DetectorRecordMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterTempMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleExitMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleForceExitMapper;
import com.lanlavo.ipms.v1s1.layer.bean.Layer;
import com.lanlavo.ipms.v1s1.layer.mapper.LayerMapper;
import com.lanlavo.ipms.v1s1.layer.mapper.LayerResourceMapper;
import com.lanlavo.ipms.v1s1.layer.producer.LayerCommonEventProducer;
import com.lanlavo.ipms.v1s1.parkinglot.bean.Device;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceQueryParam;
import com.lanlavo.ipms.v1s1.parkinglot.bean.NotifyParkingBean;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingEntranceVehicleRecordCondition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.DeviceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.DeviceRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.LedPartitionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkIdleRuleMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionRuleMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDevMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDeviceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelLedChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotDayStatisticsMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotEventMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotHourStatisticsMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.PartitionRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.producer.ParkingLotCommonEventProducer;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkPositionService;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.parkingspace.mapper.ParkingSpaceMapper;
import com.lanlavo.ipms.v1s1.specialspace.mapper.SpecialSpaceMapper;
import com.lanlavo.ipms.v1s1.vehicle.mapper.CarRelPositionMapper;
import com.lanlavo.ipms.v1s1.vehiclesearch.mapper.RuleRelParkMapper;
import com.lanlavo.ipms.v1s1.vehicletask.handler.FilterVehicleTaskHandler;
import com.lanlavo.ipms.v1s1.vehicletask.mapper.VehicleTaskMapper;
import java.util.ArrayList;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import javax.annotation.Resource;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.lanlavo.common.enmus.PointRelChannelType;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkRuleTypeEnum;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkingSpaceStatisticsRuleTypeEnum;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkingSpaceStatisticsTypeEnum1;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartitionRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDev;
import com.lanlavo.ipms.v1s1.parkinglot.constant.ParkRelDevTypeEnum;
import java.util.Iterator;
import com.lanlavo.common.enmus.alarm.AlarmType;
import com.lanlavo.common.enmus.parking.CarDirectType;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.PointUnPassDataRedisCache;
import com.lanlavo.ipms.v1s0.message.bean.LedMsg;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartitionBaseInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkEventConfig;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkIdleRule;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelLedChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingSpaceBaseInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.PartitionRelSpace;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LedInfo;
import com.lanlavo.ipms.v1s1.vehicletask.bean.OriginalBigVehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.constant.VehicleTaskOperateEnum;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import com.lanlavo.common.util.DateUtils;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotResourceInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import com.lanlavo.ipms.v1s1.parkingspace.bean.DetectorCapture;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Collection;
import java.util.TreeMap;
import com.lanlavo.common.constants.Constants;
import java.text.SimpleDateFormat;
import org.springframework.transaction.annotation.Transactional;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.common.auth.AuthManager;
import com.lanlavo.common.enmus.LayerResourceFlagEnum;
import com.lanlavo.common.util.PropertiesUtil;
import com.lanlavo.common.util.pdf.ExportPdfExtractor;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.ipms.v1s0.log.OperateResultEnum;
import com.lanlavo.ipms.v1s0.log.type.LogContentEnum;
import com.lanlavo.ipms.v1s0.log.util.LogProcessor;
import com.lanlavo.ipms.v1s0.message.constants.MessageTypeEnum;
import com.lanlavo.ipms.v1s0.message.constants.SubSystemMessageTypeEnum;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleEnterExitRecord;
import com.lanlavo.ipms.v1s1.parkinglot.bean.BaseRelDevice;
import java.io.File;
import java.util.Locale;
import org.apache.commons.lang3.StringUtils;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotAuthTree;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotTree;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LayerLedIdlemessage;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LedPartitionCount;
import com.lanlavo.ipms.v1s1.parkingspace.bean.ParkingSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DetectorSpacesInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDevice;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingSpaceTree;
import com.lanlavo.ipms.v1s1.parkinglot.constant.PositionRuleTypeEnum;
import com.lanlavo.ipms.v1s1.vehicletask.constant.ParkIssueStatusEnum;
import java.util.Comparator;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.ipms.restapi.api.v1s0.device.domain.RoleChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedIdleParkingSpaceCount;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkBindDev;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;

import java.util.List;

/**
 * The parking lots.
 */
public interface ParkingLotService {

    /**
     * The parking lots (configType "1") or lots with their positions ("2") the user may see, of those given (all
     * when null).
     */
    ParkingPermission getParkingLotIds(Long userId, String configType, List<Long> parkingLotIds);

    /**
     * Same condition type and result as the ParkingLotMapper query of this name. The next four
     * entrance and vehicle group lookups likewise match their mapper namesakes.
     */
    List<EntranceVehicleRecord> findParkingOvertimeVehicleRecord(ParkingEntranceVehicleRecordCondition condition);

    /**
     * Returns a Set, so each string appears at most once however many records match.
     */
    Set<String> findVehicleGroupRelation(ParkingEntranceVehicleRecordCondition condition);

    /**
     * Takes a single group name string instead of a condition object, yet returns the same
     * Set<String> shape as findVehicleGroupRelation.
     */
    Set<String> findDefaultVehicleGroupRelationByGroupName(String entranceGroupKey);

    List<EntranceVehicleRecord> findParkingNoExitVehicleRecord(ParkingEntranceVehicleRecordCondition condition);

    List<EntranceVehicleRecord> findParkingNoEntryVehicleRecord(ParkingEntranceVehicleRecordCondition condition);

    /**
     * The user id is a primitive long, so passing a null Long throws NullPointerException on
     * unboxing before the method runs. The returned codes have the List<String> type that
     * getDeviceList and getAuthPosition accept as userChannelCodes.
     */
    List<String> getUserChannelCodes(long userId);

    /**
     * Takes only a user id, as do the other channel searches below. getUnbindingLeds and the
     * detector searches, by contrast, also take an org code and a keyword.
     */
    List<Device> getUnbindingItcChannelList(long userId);

    /**
     * Its NotifyParkingBean result is the input that sendParkingLotNotify takes, so building a
     * notice and sending it are separate calls.
     */
    NotifyParkingBean getParkingLotNotify(List<String> deviceCodes);

    void sendParkingLotNotify(NotifyParkingBean bean);

    List<Device> getUnbindingVtoChannelList(long userId);

    /**
     * Keyed by one device code string, with no user id among its arguments.
     */
    List<Device> getVtoBindingItcChannel(String vtoDeviceCode);

    List<Device> getUnbindingRemainLedChannel(long userId);

    /**
     * Both inputs come from the caller, so it can be applied to any device list. For example, it
     * can take a list returned by getUnbindingLeds together with codes from getUserChannelCodes.
     */
    List<Device> getDeviceList(List<Device> deviceList, List<String> userChannelCodes);

    List<Device> getUnbindingCommonLedChannel(long userId);

    /**
     * Returns nothing, so a rejected lot can only be reported by throwing. The boolean tells an
     * add from an update.
     */
    void validate(ParkingLot parkingLot, boolean isAdd);

    void addParkingLot(ParkingLot parkingLot);

    void updateParkingLot(ParkingLot parkingLot);

    /**
     * Takes device codes, while the LED counterpart takes a set of lot ids, so the two cache
     * updates need different keys from the caller.
     */
    void updateDetectorCacheByDeviceCode(List<String> deviceCodes);

    /**
     * Takes a Set, so a given lot id can appear in the argument only once.
     */
    void updateLedCacheByParkingLotId(Set<Long> parkingLotIds);

    /**
     * Takes no arguments and returns the same ParkingLotResourceInfo type as the no-argument
     * ParkingLotMapper query getParkingLotResourceInfo.
     */
    ParkingLotResourceInfo getParkingLotUsedResourceInfo();

    /**
     * The user id is a boxed Long here, unlike the primitive long taken by the device and tree
     * lookups, so null can reach the implementation.
     */
    ParkingLotStatistics getParkingLotRealTimeStatistics(ParkingLotStatistics parkingLotStatictics, Long userId);

    ParkingLotStatistics getParkingLotHistoryStatistics(ParkingLotStatistics parkingLotStatictics, Long userId);

    /**
     * The time bounds are passed as strings and the index bounds as boxed Integer values, so
     * either index may be null.
     */
    ParkingLotStatistics getParkingLotCountResult(ParkingLotStatistics paramter, String startTime, String endTime, Integer startIndex, Integer endIndex);

    /**
     * Returns void, so anything it computes must be written into the statistics object passed in
     * or kept elsewhere.
     */
    void getParkingLotDurationStatistics(ParkingLotStatistics statistics);

    ExportFileBean exportParkingLotStatisticsReport(ParkingLotStatistics parkingLotStatistics);

    void rebuildParkingLotStatistics();

    /**
     * Takes the same List<Long> of ids that ParkingLotCommonEventProducer.notifyDelete publishes.
     */
    void deleteParkingLots(List<Long> ids);

    /**
     * getParkingLot and getBaseParkingLotInfo share the signature Long to ParkingLot, and nothing
     * in this interface says how their results differ.
     */
    ParkingLot getParkingLot(Long id);

    /**
     * The idle count arrives as a String, not a number, so any parsing is left to the
     * implementation.
     */
    void updateParkingLotIdleCount(Long id, String idleCount);

    List<ParkingLotTree> getParkingLotTree();

    /**
     * Returns the same ParkingLotTree list as getParkingLotTree, with a list of lot ids as its
     * only argument.
     */
    List<ParkingLotTree> getParkingLotTreeByIds(List<Long> parkingLotIds);

    List<ParkingLotAuthTree> getParkingLotAuthTree(Long userId);

    /**
     * Works from inputs the caller prepares: the user's channel codes and two Long-keyed maps, one
     * of ParkPoint lists and one of ParkPointRelChannel lists. This lets one set of maps be reused
     * across many positions.
     */
    ParkingLotAuthTree.ParkPositionAuthTree getAuthPosition(ParkPosition y, List<String> userChannelCodes, Map<Long, List<ParkPoint>> pointMap, Map<Long, List<ParkPointRelChannel>> channelMap);

    ParkingLot getBaseParkingLotInfo(Long id);

    /**
     * Takes a whole ParkingLot rather than an id, the same argument type that the producer's
     * notifyUpdateIdle serializes.
     */
    void issueIdleToLed(ParkingLot parkinglot);

    void initParkingLotCache();

    /**
     * Returns the three-level ParkingSpaceTree: lots, their detectors, and each detector's spaces.
     * The type argument is a plain String, and parkingLotId is boxed, so it may be null.
     */
    List<ParkingSpaceTree> getParkingSpaceTree(Long userId, String type, Long parkingLotId);

    /**
     * Same arguments as the two detector searches: a primitive long user id plus org code and
     * keyword strings.
     */
    List<Device> getUnbindingLeds(long userId, String orgCode, String keyword);

    /**
     * Shares the exact signature of getUnbindingDetectors, so only the name separates the two at
     * this level.
     */
    List<Device> getUnbindingDetectors2(long userId, String orgCode, String keyword);

    List<Device> getUnbindingDetectors(long userId, String orgCode, String keyword);

    List<Device> getBindingLeds(Long parkingLotId);

    /**
     * Keyed by one device code but returning a list, so a single device can yield several
     * idle-count entries.
     */
    List<LedIdleParkingSpaceCount> getLedIdleParkingSpaceCount(String deviceCode);

    /**
     * This and the next two tree reads share the (long userId, Long parkingLotId) shape, so the
     * lot id may be null while the user id may not.
     */
    List<ParkingLotTree> getParkingLotConfigTree(long userId, Long parkingLotId);

    List<ParkingLotTree> getParkingLotUseTree(long userId, Long parkingLotId);

    List<ParkingLotTree> getParkingLotRecordTree(long userId, Long parkingLotId);

    /**
     * Overload of getParkingLotConfigTree that takes a configType string and a list of lot ids,
     * matching the arguments of the permission lookup getParkingLotIds.
     */
    List<ParkingLotTree> getParkingLotConfigTree(long userId, String configType,List<Long> parkingLotIdList);

    /**
     * Takes role ids in the List<Long> form that DeviceMapper.getUserRoles returns, and yields a
     * HashMap from String keys to sets of strings.
     */
    HashMap<String,Set<String>> initUserChannel(List<Long> roleIds, boolean multiUser);

    /**
     * For the given lot ids, returns two levels of Long keys ending in sets of strings, declared
     * as a concrete HashMap at the outer level.
     */
    HashMap<Long, Map<Long, Set<String>>> initParkingLotChannel(List<Long> parkingLotIds);
}
