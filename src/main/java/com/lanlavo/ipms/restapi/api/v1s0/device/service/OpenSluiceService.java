/*
 * Declares the two operations behind opening a lane barrier from the client. remoteOpen takes the
 * target channel, the correction options, the opening mode, the acting user and an owner card.
 * checkPositionAuth takes a channel and a user. Only signatures live here, so every rule about
 * order, failure and return value belongs to the implementing bean.
 */
package com.lanlavo.ipms.restapi.api.v1s0.device.service;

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
 * Opening a lane barrier from the client.
 */
public interface OpenSluiceService {

    /**
     * The options arrive bundled in one RemoteOpenCorrectParams and the mode as an
     * OpenSluiceModeEnum value. userId and ownerCard are reference types, so the implementation
     * decides how null is treated. The boolean is the only outcome reported back to the caller.
     */
    boolean remoteOpen(String channelId,RemoteOpenCorrectParams remoteOpenCorrectParams, OpenSluiceModeEnum model, Long userId,OwnerCard ownerCard);

    /**
     * With a void result, a refusal can only surface as an exception, so a caller relying on this
     * check must let that exception propagate.
     */
    void checkPositionAuth(String channelId, Long userId);
}
