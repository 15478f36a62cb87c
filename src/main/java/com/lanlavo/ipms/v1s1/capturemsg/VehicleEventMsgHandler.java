/*
 * Receives vehicle event messages wrapped in JSON, takes the XML body and passes it to three
 * handlers. Each handler acts only if the body contains its message type string. Entrance barrier
 * records are normalized and fed back into CarCaptureMsgHandler as JSON, and ANPR records become
 * VehicleCapture objects. Indoor parking status records are enriched and passed to the detector
 * plate-mode handler. Non-motor records are sent to the non-motor capture handler unless their car
 * type is a motor type, and survey alarms are pushed before each hand-off.
 */
package com.lanlavo.ipms.v1s1.capturemsg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s0.car.common.CarHelper;
import com.lanlavo.ipms.v1s0.message.constants.MessageTypeEnum;
import com.lanlavo.ipms.v1s0.message.consumer.handler.MessageHandler;
import com.lanlavo.ipms.v1s1.capturemsg.bean.PassingRecordInfo;
import com.lanlavo.ipms.v1s1.capturemsg.util.DeviceInfoUtil;
import com.lanlavo.admin.commucation.convert.XmlToObjectConvert;
import com.lanlavo.ipms.v1s1.parkingspace.bean.ParkingStatusInfo;
import com.lanlavo.ipms.v1s1.parkingspace.message.DetectorPlateModeMsgHandler;
import com.lanlavo.ipms.v1s1.traffic.bean.BayCarInfo;
import com.lanlavo.ipms.v1s1.traffic.handle.SurveyAlarmHandler;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.NonVehicleRecord;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.VehicleCapture;
import com.lanlavo.ipms.v1s1.vehiclecapture.handler.NonMotorVehicleCaptureHandler;
import com.lanlavo.ipms.v1s1.vehiclecapture.handler.VehicleCaptureHandler;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VehicleEventMsgHandler implements MessageHandler {

    private EnhancedLogger logger = EnhancedLogger.getMultCameraLogger();

    @Resource
    private SurveyAlarmHandler surveyAlarmHandler;

    @Resource
    CarCaptureMsgHandler carCaptureMsgHandler;
    
    @Autowired
	private VehicleCaptureHandler vehicleCaptureHandler;
    
    @Resource
    private DetectorPlateModeMsgHandler detectorPlateModeMsgHandler;
    
    @Resource 
    private NonMotorVehicleCaptureHandler nonMotorVehicleCaptureHandler;

    /**
     * All three handlers always get the same body; the type checks inside decide which of them
     * act, so a body matching several types is handled by each.
     */
    @Override
    public void handle(String message) {
    	logger.debug("vehicle capture message:" + JSON.toJSONString(message));
        if(StringUtil.isEmpty(message)){
        	logger.debug("vehicle capture message is null");
            return;
        }
        JSONObject object = JSONObject.parseObject(message);
        String body = (String)object.get("body");
        //进场入口 处理
        handleEntranceInfo(body);
        //ANPR 处理
        handleANPRInfo(body);
        //ParkingStatusNotify 处理
        handleParkingStatus(body);
    }

	/**
	 * 进场入口道闸
	 * 
	 * @param body
	 */
    private void handleEntranceInfo(String body) {
        // Invalid records (null conversion, missing channel number or missing non-motor flag) are
        // logged and dropped.
        if (body.contains(MessageTypeEnum.PCS_BAY_CAR_INFO.getType())) {
                BayCarInfo bayCarInfo = (BayCarInfo) XmlToObjectConvert.getInstance().convert(body, BayCarInfo.class);
                if (logger.isDebugAble()) {
                    logger.info("entrance capture BlockPortBlockPort " + JSONObject.toJSONString(bayCarInfo));
                }
                if(null == bayCarInfo){
                    logger.error("convert to BayCarInfo failed: illegal params");
                    return;
                }
                if(null == bayCarInfo.getChnlNo()){
                    logger.error("ChnlNo is null");
                    return;
                }
                if(StringUtil.isEmpty(bayCarInfo.getIsNonMotor())){
                    logger.error("IsNonMotor is null");
                    return;
                }
                // A record flagged non-motor but with a motor car type still takes the motor path
                // below, where converVehicleInfo sets its type to "18".
                if(TrueFalse.TRUE.getStrCode().equals(bayCarInfo.getIsNonMotor()) && !CarHelper.motorTypeList.contains(bayCarInfo.getCarType())){
                    NonVehicleRecord nonVehicleRecord = new NonVehicleRecord(bayCarInfo);
                    nonMotorVehicleCaptureHandler.put(nonVehicleRecord);
                }else{
                    // Capture time is replaced with the current epoch second. The normalized
                    // record is then serialized and queued in CarCaptureMsgHandler, which parses
                    // carType, carLogo and carColor as shorts.
                    bayCarInfo.setCapTime(System.currentTimeMillis()/1000 + "");
                    converVehicleInfo(bayCarInfo);
                    //推送入口布控告警
                    surveyAlarmHandler.pushEntranceSurveyAlarm(bayCarInfo);
                    carCaptureMsgHandler.handle(JSONObject.toJSONString(bayCarInfo));
                }
        }
    }
    
	/**
	 * Rewrites color, logo and type in place into numeric codes. An empty color becomes "99", and
	 * a color not in the matching list becomes "100". Non-motor colors in the list are mapped to
	 * motor color codes, and motor colors in the list are kept.
	 */
	private void converVehicleInfo(BayCarInfo info) {
		if (TrueFalse.TRUE.getStrCode().equals(info.getIsNonMotor())) {
			if (StringUtil.isEmpty(info.getCarColor())) {
				info.setCarColor("99");
			} else if (!CarHelper.nonMotorCarColorList.contains(info.getCarColor())) {
				info.setCarColor("100");
			} else {
				info.setCarColor(CarHelper.nonMotorColor2MotorColor(info.getCarColor()));
			}
		} else {
			if (StringUtil.isEmpty(info.getCarColor())) {
				info.setCarColor("99");
			} else if (!CarHelper.carColorList.contains(info.getCarColor())) {
				info.setCarColor("100");
			}
		}
		
		// An empty logo, or any non-motor record, gets "-1". Otherwise the logo is parsed as an
		// Integer and converted to the platform brand, so a non-numeric logo throws out of handle.
		if (StringUtils.isEmpty(info.getCarLogo()) || TrueFalse.TRUE.getStrCode().equals(info.getIsNonMotor()) ) {
			info.setCarLogo("-1");
		} else {
			info.setCarLogo(StringUtil.convertToString(CarHelper.convertPlatformCarBrand(Integer.valueOf(info.getCarLogo()))));
		}
		
		if (TrueFalse.TRUE.getStrCode().equals(info.getIsNonMotor())) {
			if (CarHelper.motorTypeList.contains(info.getCarType())) {
				info.setCarType("18");
			}
		} else {
			// For motor records an empty type becomes "0" and a type missing from carModellist
			// becomes "-1"; listed types are kept.
			if (StringUtils.isEmpty(info.getCarType())) {
				info.setCarType("0");
			} else if (!CarHelper.carModellist.contains(info.getCarType())) {
				info.setCarType("-1");
			}
		}
	}

	/**
	 * 电子警察
	 * @param body
	 */
    private void handleANPRInfo(String body){
        // Same checks as the entrance path. Motor records are wrapped as VehicleCapture, checked
        // for survey alarms, then queued to vehicleCaptureHandler.
        if(body.contains(MessageTypeEnum.ANPR.getType())) {
                PassingRecordInfo passingRecordInfo = (PassingRecordInfo) XmlToObjectConvert.getInstance().convert(body, PassingRecordInfo.class);
                if (logger.isDebugAble()) {
                    logger.info("ANPR capture BlockPortBlockPort " + JSONObject.toJSONString(passingRecordInfo));
                }
                if(null == passingRecordInfo){
                    logger.error("convert to PassingRecordInfo failed: illegal params");
                    return;
                }
                if(null == passingRecordInfo.getChnlNo()){
                    logger.error("PassingRecordInfo err: ChnlNo is null");
                    return;
                }
                if(StringUtil.isEmpty(passingRecordInfo.getIsNonMotor())){
                    logger.error("PassingRecordInfo err: IsNonMotor is null");
                    return;
                }
                if(TrueFalse.TRUE.getStrCode().equals(passingRecordInfo.getIsNonMotor()) && !CarHelper.motorTypeList.contains(passingRecordInfo.getCarType())){
                    NonVehicleRecord nonVehicleRecord = new NonVehicleRecord(passingRecordInfo);
                    nonMotorVehicleCaptureHandler.put(nonVehicleRecord);
                }else{
                    VehicleCapture vehicleCapture = new VehicleCapture(passingRecordInfo);
                    surveyAlarmHandler.pushVehicleCaptureSurveyAlarm(vehicleCapture);
                    vehicleCaptureHandler.put(vehicleCapture);
                }
        }
    }

	/**
	 * 室内车位状态
	 * @param body
	 */
    private void handleParkingStatus(String body){
        // Records without a channel ID or that fail conversion are only logged.
        if(!body.contains(MessageTypeEnum.INDOOR_SPACE_INFO.getType())){
            return;
        }
        ParkingStatusInfo info = (ParkingStatusInfo)XmlToObjectConvert.getInstance().convert(body,ParkingStatusInfo.class);
        if(null != info &&!StringUtil.isEmpty(info.getChannelId())){
            info.setDeviceName(DeviceInfoUtil.getDeviceName(info.getDeviceCode()));
            info.setChannelName(DeviceInfoUtil.getChannelName(info.getChannelId()));
            // The space sequence is normalized by parsing it as an integer, so "007" becomes "7"
            // and an empty value becomes "". A non-numeric value throws.
            info.setParkingSpaceSeq(StringUtil.isEmpty(info.getParkingSpaceSeq()) ? "" :Integer.valueOf(info.getParkingSpaceSeq())+"");
            if("101".equals(info.getCarBrand())){
                info.setCarBrand("30");
            }
            // The survey alarm check uses a VehicleCapture built from the enriched record, after
            // the brand rewrite above.
            VehicleCapture vehicleCapture = info.convertToVehicleCapture();
            surveyAlarmHandler.pushVehicleCaptureSurveyAlarm(vehicleCapture);
            detectorPlateModeMsgHandler.put(info);
        }else{
            logger.error("receive ParkingStatusNotify error");
        }
    }

}
