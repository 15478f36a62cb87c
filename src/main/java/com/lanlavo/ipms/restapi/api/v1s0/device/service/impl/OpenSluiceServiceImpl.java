/*
 * Handles remote barrier opening for a camera channel. remoteOpen validates the request and the
 * cached camera and enforces a minimum gap between openings on the main channel. It then passes
 * that channel to OpenOperate, sends the open command over HTTP and publishes the result.
 * OpenOperate takes the channel's pending unpassed vehicle data out of its cache and does one of
 * three things: triggers a manual snapshot, corrects the record and forwards it to the enter or
 * exit handler, or only adjusts free-space counts. idleHandlerByRemote changes the lot's idle
 * count in Redis under a per-lot lock, then persists, publishes and pushes it to LED displays.
 * checkPositionAuth separately verifies that a user's role channels cover every channel of the
 * camera's position.
 */
package com.lanlavo.ipms.restapi.api.v1s0.device.service.impl;

import com.lanlavo.common.cache.redis.BaseCache;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.device.common.RemoteOpenCorrectParams;
import com.lanlavo.ipms.restapi.api.v1s0.device.service.OpenSluiceService;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.PointUnPassDataRedisCache;
import com.lanlavo.ipms.v1s0.log.OperateResultEnum;
import com.lanlavo.ipms.v1s0.log.type.LogContentEnum;
import com.lanlavo.ipms.v1s0.log.util.LogProcessor;
import com.lanlavo.ipms.v1s0.owner.domain.OwnerCard;
import com.lanlavo.ipms.v1s0.user.service.UserService;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.capturemsg.bean.ManualSnapCacheParams;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CameraInfoRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.ManualSnapRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.constant.OpenSluiceModeEnum;
import com.lanlavo.ipms.v1s1.capturemsg.handler.EnterRecordHandler;
import com.lanlavo.ipms.v1s1.capturemsg.handler.ExitRecordHandler;
import com.lanlavo.ipms.v1s1.capturemsg.producer.CaptureMsgEventProducer;
import com.lanlavo.ipms.v1s1.capturemsg.producer.DeviceOperateProducer;
import com.lanlavo.ipms.v1s1.capturemsg.service.CarCaptureMsgService;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleUnPassData;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;
import com.lanlavo.ipms.v1s1.parkinglot.producer.ParkingLotCommonEventProducer;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Description:抬杆
 */
@Service
public class OpenSluiceServiceImpl implements OpenSluiceService {

    private EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Autowired
    private CameraInfoRedisCache cameraInfoRedisCache;

    @Autowired
    private DeviceOperateProducer deviceOperateProducer;

    @Autowired
    private EnterRecordHandler enterRecordHandler;

    @Autowired
    private ExitRecordHandler exitRecordHandler;

    @Autowired
    private ParkingLotRedisCache parkingLotRedisCache;

    @Autowired
    private ParkingLotService parkingLotService;

    @Autowired
    private CaptureMsgEventProducer captureMsgEventProducer;

    @Autowired
    private ParkingLotMapper  parkingLotMapper;

    @Autowired
    private ParkingLotCommonEventProducer parkingLotCommonEventProducer;

    @Autowired
    private BaseCache redisCache;

    @Autowired
    private ManualSnapRedisCache manualSnapRedisCache;

    @Autowired
    private UserService userService;

    @Autowired
    private ParkPointRelChannelMapper parkPointRelChannelMapper;

    @Resource
    private CarCaptureMsgService carCaptureMsgService;

    @Resource
    private PointUnPassDataRedisCache pointUnPassDataRedisCache;

    /**
     * Minimum milliseconds (5,000) between two openings of the same main channel, checked in
     * remoteOpen.
     */
    private final long intervalTime = 5*1000L;

    /**
     * A user id equal to this value skips the position check in checkPositionAuth.
     */
    private final Long systemId = 1L;

    /**
     * 远程开闸
     *
     * @param channelId
     * @param remoteOpenCorrectParams
     * @return
     */
    public boolean remoteOpen(String channelId,RemoteOpenCorrectParams remoteOpenCorrectParams,
                              OpenSluiceModeEnum model, Long userId,OwnerCard ownerCard) {
        // Every exception inside, including the specific BusinessExceptions thrown for validation,
        // is logged, written as a failed operation log and rethrown as the generic Failed code, so
        // callers only ever see that code.
        try {
            if(null == remoteOpenCorrectParams) {
                throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
            }
            // 1. channelId缓存中摄像机信息
            CameraInfo cameraInfo = cameraInfoRedisCache.getCacheByChannelId(channelId);
            if(cameraInfo == null) {
                throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
            }
            // 2. 确认设备在线状态
            if(!cameraInfo.getIsOnline()){
                throw new BusinessException(ReturnCode.DEVICE_IS_OFFLINE);
            }
            //3. 校验车牌号
            if(!StringUtil.isMatchCarNum(remoteOpenCorrectParams.getCorrectCarNo())) {
                // The plate must pass the format check even when saveRecord is false, before
                // anything is cached or sent.
                throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
            }
            //4. 主通道
            String mainChannelId = cameraInfo.getCameraFlag() ?
                channelId:cameraInfo.getAnotherChannelId();
            // The main channel is the given channel when cameraFlag is true, otherwise its paired
            // channel; the throttle timestamp and all later steps use it, so both cameras of a
            // pair share one interval.
            CameraInfo mainCameraInfo = cameraInfoRedisCache.getCacheByChannelId(mainChannelId);
            //5. 获取上次开闸时间
            Long nowTime = System.currentTimeMillis();
            // A missing last-open time counts as 0, so the first opening always passes the
            // interval check.
            Long lastOpenTime = (mainCameraInfo.getLastOpenSluiceTime() == null) ?
                0 : mainCameraInfo.getLastOpenSluiceTime();
            //6. 判断间隔时间
            if(nowTime-lastOpenTime < intervalTime) {
                // Example: last opening at t=10,000 and a request at t=13,000 gives 3,000 < 5,000
                // and is rejected; at t=15,000 it passes.
                throw new BusinessException(ReturnCode.UN_ENOUGH_INTERVAL_TIME);
            }
            //7. 更新上次开闸时间
            mainCameraInfo.setLastOpenSluiceTime(nowTime);
            // The timestamp is stored before the record handling and the device command, so a
            // failure after this point still blocks another attempt for 5 seconds.
            cameraInfoRedisCache.putCache(mainChannelId, mainCameraInfo);
            //8. 操作记录
            if(cameraInfo.getMultipleCameraFlag()) {
                //9.1 双摄像头
                OpenOperate(mainChannelId,remoteOpenCorrectParams,true,ownerCard);
            }else{
                //9.2 单摄像头
                OpenOperate(mainChannelId,remoteOpenCorrectParams,false,ownerCard);
            }
            // 19. 向相机发送开闸指令
            boolean openRes = deviceOperateProducer.openSluiceByHttp(mainChannelId);
            // 20. 异步发送开闸结果
            String notifyRes = StringUtil.convertToString(openRes?1:0);
            // The HTTP result becomes "1" or "0" and is published as a string together with the
            // mode and the user id as a string.
            String openUserId = StringUtil.convertToString(userId);
            captureMsgEventProducer.notifyOpenSluiceResult(mainChannelId, notifyRes, model, openUserId);
            // SUCCESS is logged whenever no exception occurred, even when openRes is false; the
            // boolean itself is returned to the caller.
            LogProcessor.getInstance().addLog(LogContentEnum.ENTRANCE_OPEN_SLUICE,
                RequestContextHolder.getRequestContext().getLocale(), OperateResultEnum.SUCCESS);
            return openRes;
        } catch(Exception e) {
            logger.error(e);
            LogProcessor.getInstance().addLog(LogContentEnum.ENTRANCE_OPEN_SLUICE,
                RequestContextHolder.getRequestContext().getLocale(), OperateResultEnum.FAIL);
            throw new BusinessException(ReturnCode.Failed);
        }
    }

    /**
     * 校验账户-路口权限
     * @param channelId
     * @param userId
     */
    public void checkPositionAuth(String channelId, Long userId){
        // 1、超级管理员用户直接返回成功
        if(systemId.equals(userId)){
            return;
        }
        // 2、获取账户下所有摄像机channeId
        List<Long> roleIds = userService.getRoleIds(userId);
        // Collects the channel codes granted through all of the user's roles.
        List<String> userChannelCodes = userService.getUserChannelCodes(roleIds);
        // The position comes from the cached camera of the given channel, and every channel linked
        // to that position is then checked.
        Long positionId = this.cameraInfoRedisCache.getCacheByChannelId(channelId).getPositionId();
        // 3、获取路口下所有摄像机channeId
        List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.findByPositionIds(Arrays.asList(positionId));
        List<String> relChannelCodes = relChannels.stream().map(x-> x.getChannelId()).collect(Collectors.toList());
        // 4、校验路口关联摄像机是否都在账户下,不在返回路口权限不足
        if(!userChannelCodes.containsAll(relChannelCodes)){
            // Access requires every channel of the position to be in the user's list: with
            // channels A and B at the position and only A granted, the check fails; a position
            // with no linked channels passes because containsAll of an empty list is true.
            throw new BusinessException(ReturnCode.POSITION_AUTH_FAILED);
        }
    }

    /**
     * 开闸操作
     * @param channelId
     * @param remoteOpenCorrectParams
     * @param isMulti 是否双摄像头
     */
    private void OpenOperate(String channelId,RemoteOpenCorrectParams remoteOpenCorrectParams,boolean isMulti,OwnerCard ownerCard){
        //15. 从缓存中取出记录
        EntranceVehicleUnPassData unPassCache = pointUnPassDataRedisCache.getCache(channelId);
        // The pending data is removed as soon as it is read, so each pending record is handled by
        // at most one opening; a repeated call finds none and takes the manual snapshot path.
        pointUnPassDataRedisCache.removeCache(channelId);

        EntranceVehicleRecord record= null;
        if(unPassCache != null){
            record = unPassCache.getRecord();
        }
        // This is the main channel's camera, so its carDirect and anotherChannelId decide the
        // direction and the second camera.
        CameraInfo cameraInfo = cameraInfoRedisCache.getCacheByChannelId(channelId);

        // When saveRecord equals the false code no record is kept, and the pending record just
        // removed is dropped; only statistics type "1" then changes the idle count.
        if(TrueFalse.FALSE.getStrCode().equals(remoteOpenCorrectParams.getSaveRecord())) {
            if("1".equals(remoteOpenCorrectParams.getParkingSpaceStatisticsType())) {
                //16.1 更新车位空余数
                this.idleHandlerByRemote(cameraInfo);
            }
        }else {
            //16.3 车辆号码有值则修改车牌
            String correctCarNum = "";
            // A non-empty corrected plate clears the fuzzy-match flag on the pending record, since
            // the plate now comes from the request.
            if(StringUtil.isNotEmpty(remoteOpenCorrectParams.getCorrectCarNo())) {
                correctCarNum = remoteOpenCorrectParams.getCorrectCarNo();
                if(record != null){
                    record.setIsFuzzyMatched(TrueFalse.FALSE.getIntCode());
                }
            }
            // Without a pending record a snapshot is requested; its parameters are cached under a
            // fresh sequence id so the later capture handling can pick up the plate, statistics
            // type and owner card.
            if(record == null) {
                //16.4 手动抓拍
                String snapSequenceId = StringUtil.getUniqueSequence(null);
                ManualSnapCacheParams cacheParams = new ManualSnapCacheParams(correctCarNum, remoteOpenCorrectParams.getParkingSpaceStatisticsType(), null ,ownerCard);
                this.manualSnapRedisCache.putCache(snapSequenceId,cacheParams);
                deviceOperateProducer.reCapture(channelId, snapSequenceId);
                // For dual-camera channels both cameras capture under the same sequence id.
                if(isMulti) {
                    deviceOperateProducer.reCapture(cameraInfo.getAnotherChannelId(), snapSequenceId);
                }
            }else{
                //绑定名单关联信息
                if(null != ownerCard) {
                    // Owner card data is copied onto the record only when a card was supplied.
                    record.setCardOwnerId(ownerCard.getPersonId());
                    record.setCardOwnerName(ownerCard.getPersonName());
                    record.setCardNumber(ownerCard.getCardNumber());
                }
                // A rewrite happens only when a corrected plate is given and differs from the
                // recorded one; a record with plate X corrected to X is not rewritten.
                boolean isCarNumReWrite = !StringUtil.isEmpty(correctCarNum) && !correctCarNum.equals(record.getCarNum());
                if(isCarNumReWrite) {
                    record.setCarNum(correctCarNum);
                    // On a rewrite the record goes to the capture service with the statistics
                    // type, and needCount is not set in this method.
                    carCaptureMsgService.updateEntranceVehicleRecord(record,channelId,remoteOpenCorrectParams.getParkingSpaceStatisticsType(),true);
                }else {
                    // Without a rewrite, type "1" sets needCount true and "2" sets it false; any
                    // other value keeps the record's existing flag.
                    if("1".equals(remoteOpenCorrectParams.getParkingSpaceStatisticsType())) {
                        record.setNeedCount(true);
                    }
                    if("2".equals(remoteOpenCorrectParams.getParkingSpaceStatisticsType())) {
                        record.setNeedCount(false);
                    }
                }
                // 强制重新抓拍
                if(remoteOpenCorrectParams.getForceRecapture().equals(TrueFalse.TRUE.getStrCode())) {
                    // Forced recapture caches the current record with the snapshot parameters and
                    // returns early, so neither the idle count nor the enter or exit handler is
                    // touched here.
                    String snapSequenceId = StringUtil.getUniqueSequence(null);
                    ManualSnapCacheParams cacheParams = new ManualSnapCacheParams(correctCarNum, remoteOpenCorrectParams.getParkingSpaceStatisticsType(), record ,ownerCard);
                    this.manualSnapRedisCache.putCache(snapSequenceId,cacheParams);
                    deviceOperateProducer.reCapture(channelId, snapSequenceId);
                    if(isMulti) {
                        deviceOperateProducer.reCapture(cameraInfo.getAnotherChannelId(), snapSequenceId);
                    }
                    return;
                }
                // Only records flagged for counting change the idle count before being saved.
                if(record.getNeedCount()) {
                    this.idleHandlerByRemote(cameraInfo);
                }
                // 进出场保存数据操作
                if("8".equals(cameraInfo.getCarDirect())){
                    enterRecordHandler.put(record);
                }else{
                    exitRecordHandler.put(record);
                }
            }
        }
    }
    /**
     * 空余车位增加/减少
     * @param cameraInfo
     */
    private void idleHandlerByRemote(CameraInfo cameraInfo){
        String prefix = CacheName.PARKING_LOT_IDLE_LOCK.getName() + cameraInfo.getParkingLotId();
        // Locks the parking lot for one second around the read-modify-write; the returned key is
        // needed to unlock.
        String key = redisCache.lock(prefix, null, 1L, TimeUnit.SECONDS);
        ParkingLot parkingLot =this.parkingLotRedisCache.getCache(cameraInfo.getParkingLotId());
        // Missing or non-numeric counts become 0.
        int totalCount = NumberUtils.toInt(parkingLot.getTotalParkingSpaceCount(), 0);
        int idleCount = NumberUtils.toInt(parkingLot.getIdleParkingSpaceCount(), 0);
        if("8".equals(cameraInfo.getCarDirect())){
            // carDirect "8" lowers the idle count by one but not below zero: 5 becomes 4, 0 stays
            // 0.
            parkingLot.setIdleParkingSpaceCount(StringUtil.convertToString(Math.max(idleCount-1, 0)));
        }else if("9".equals(cameraInfo.getCarDirect())){
            // "9" raises it only while below the total: total 100 and idle 99 gives 100, idle 100
            // stays; other directions leave the count unchanged but still save and notify.
            if(totalCount > idleCount) {
                parkingLot.setIdleParkingSpaceCount(StringUtil.convertToString(idleCount+1));
            }
        }
        parkingLotRedisCache.putCache(cameraInfo.getParkingLotId(), parkingLot);
        // The lock covers only the cache update; the database write, event and LED pushes run
        // after it is released.
        redisCache.unlock(prefix, key);

        //20、同步数据库
        if(idleCount < 0){
            parkingLot.setIdleParkingSpaceCount("0");
        }
        // The updated lot is persisted, then published to other nodes, then pushed to LED screens
        // by two separate calls.
        parkingLotMapper.updateIdleLot(parkingLot);
        //21、数据同步分布式
        parkingLotCommonEventProducer.notifyUpdateIdle(parkingLot);
        //22、LED
        parkingLotService.issueIdleToLed(parkingLot);
        deviceOperateProducer.notifyItcLedNormalIdleInfo(parkingLot, null);
    }
}
