/*
 * Buffers raw capture JSON strings in a bounded queue and processes them on one background loop,
 * started after bean construction, in batches of up to 121. Each batch is parsed into CarCapture
 * objects, filtered by camera binding and a per-channel 2000 ms resend window, saved through
 * CarCaptureMsgService, and then sent to entry/exit matching. Matching picks a single- or
 * dual-camera flow for each record from cached camera state, then handles fuzzy records and
 * updates spaces in bulk. handle is the only producer, so it can be called from any thread while
 * the loop consumes.
 */
package com.lanlavo.ipms.v1s1.capturemsg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s0.message.consumer.handler.MessageHandler;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CarCapture;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CarCaptureDetailInfo;
import com.lanlavo.ipms.v1s1.capturemsg.bean.ManualSnapCacheParams;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CameraInfoRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CaptureCommonCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.ManualSnapRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.service.CarCaptureMsgService;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CarCaptureMsgHandler implements MessageHandler {

    private EnhancedLogger logger = EnhancedLogger.getMultCameraLogger();

    /**
     * Minimum gap in milliseconds between accepted captures on the same channel; CheckData drops a
     * capture that arrives sooner.
     */
    private Integer repeatInterval = 2000;

    private static final int QUEUE_MAX_SIZE = 10000;
    
    private static final String CAR_MODEL_UNKNOWN = "0";

    /**
     * Holds unparsed messages between handle and the loop in init; its capacity matches
     * QUEUE_MAX_SIZE, which handle uses to decide when to discard.
     */
    private BlockingQueue<String> queue = new LinkedBlockingQueue<>(QUEUE_MAX_SIZE);

    @Autowired
    private CameraInfoRedisCache cameraInfoRedisCache;

    @Autowired
    private CarCaptureMsgService carCaptureMsgService;
    
    @Autowired
    private CaptureCommonCache captureCommonCache;

    @Override
    public void handle(String message) {
        logger.debug("car capture message:" + JSON.toJSONString(message));
        // When the queue is full, the oldest message is dropped and logged so the newest one can
        // still be queued.
        if(queue.size() >= QUEUE_MAX_SIZE){
            queue.poll();
            logger.error("throw car capture data."+"captureData="+message);
        }
        queue.add(message);
    }

    /**
     * Parses a batch and keeps only captures whose channel is bound to a camera and that fall
     * outside the resend window. Each accepted capture writes its time back to the cache right
     * away, so a later message in the same batch from the same channel is rejected. For example,
     * two captures from one channel 300 ms apart keep only the first.
     */
    private List<CarCapture> CheckData(List<String> stringDataList){
    	List<CarCapture> res = new ArrayList<>();
    	for(int i = 0;i < stringDataList.size();i++) {
    		CarCapture carCapture;
    		try {
    			// Any RuntimeException from parsing skips only this message, including a rejected
    			// plate or a non-numeric alarmType, carType, carLogo or carColor.
    			carCapture = jsonToCarCapture(JSON.parseObject(stringDataList.get(i)));
    		} catch (RuntimeException e) {
    			logger.error(e);
    			continue;
    		}
    		String channelId = carCapture.getDevChnId();
    		logger.debug(MessageFormat.format("captureInfo! channelID:{0};carNum:{1}",
                    channelId,StringUtil.hiddenSpecialCharacher(carCapture.getCarNum())));
    		CameraInfo cameraInfo = cameraInfoRedisCache.getCacheByChannelId(channelId);
            if (cameraInfo == null) {
                logger.error(MessageFormat.format("unbinding channel! channelID:{0};carNum:{1}",
                        channelId,StringUtil.hiddenSpecialCharacher(carCapture.getCarNum())));
                continue;
            }
            // Example: lastTimestamp 1500 ms ago is under 2000, so the capture is treated as a
            // resend and dropped.
            if (System.currentTimeMillis() - cameraInfo.getLastTimestamp() < repeatInterval) {
                logger.error(MessageFormat.format("Repeated send! channelID:{0};carNum:{1};lastTime:{2}",
                        channelId,StringUtil.hiddenSpecialCharacher(carCapture.getCarNum()),cameraInfo.getLastTimestamp()));
                continue;
            }
            cameraInfo.setLastTimestamp(System.currentTimeMillis());
            // The updated timestamp is stored back to the cache so the window also holds across
            // batches.
            cameraInfoRedisCache.putCache(channelId, cameraInfo);
            res.add(carCapture);
    	}
    	return res;
    }
    
    @PostConstruct
    public void init(){
    	// Starts the single consumer loop. It blocks on take until a message arrives, then drains
    	// up to 120 more, giving batches of 1 to 121 messages.
    	ThreadPoolUtils.CAR_CAPTURE_RECEIVE_POOL.submit(() -> {
            while (true) {
                try {
					String carCaptureStr = queue.take();
					List<String> StringList = new ArrayList<>();
					StringList.add(carCaptureStr);
                    queue.drainTo(StringList, 120);
                    logger.debug(MessageFormat.format("capture take orgSize=[{0}];queue size=[{1}]",
							StringList.size(),queue.size()));
					// Parsing and filtering happen before any service call, so an empty result
					// skips the database work.
					List<CarCapture> list = CheckData(StringList); 
                    if(CollectionUtils.isNotEmpty(list)) {                    	
                    	logger.debug(MessageFormat.format("capture take size=[{0}];queue size=[{1}]",
    							list.size(),queue.size()));
						// The local cache is set up before detail lookup and saving. Plates are
						// de-duplicated so each is looked up once per batch.
						carCaptureMsgService.initLocalCache();
                        List<String> carNums = list.stream().map(CarCapture::getCarNum).distinct().collect(Collectors.toList());
                        List<CarCaptureDetailInfo> detailInfos = carCaptureMsgService.getCaptureDetailInfo(carNums);
                        List<CarCaptureDetailInfo> carCaptureDetailInfos = carCaptureMsgService.saveCarCaptures(list,detailInfos);
						// 进出记录匹配
						dispatcherTask(carCaptureDetailInfos);
                    }
                    // The pause, and the catch below, keep the loop running after a failed batch;
                    // the messages of that batch are not retried.
                    Thread.sleep(10);
                }catch(Exception e){
                    logger.error(e);
                }
            }
        });
    }
    
    /**
     * Builds a CarCapture from the message JSON. capTime is in seconds and is stored in
     * milliseconds; a missing capTime uses the current second. For example, capTime "5" gives
     * capTimeUTC 5000.
     */
    private CarCapture jsonToCarCapture(JSONObject jsonObj) {
        // The object is serialized again, passed through StringUtil.unicodeToChar and parsed
        // again, and every field below is read from that result.
        String jsonStr = StringUtil.unicodeToChar(JSON.toJSONString(jsonObj));
        JSONObject newJsonObj = JSON.parseObject(jsonStr);
        String capTimeSecondStr = newJsonObj.getString("capTime");
        Long capTimeSecond = capTimeSecondStr == null ?
                System.currentTimeMillis() / 1000 : Long.parseLong(capTimeSecondStr);

        CarCapture carCapture = new CarCapture();
        carCapture.setCarDirect(newJsonObj.getString("carDirect"));
        carCapture.setDevChnId(newJsonObj.getString("chnlNo"));
        carCapture.setCarImgUrl(newJsonObj.getString("carImgUrl"));
        carCapture.setCarNumPic(newJsonObj.getString("carNumImgUrl"));
        String carNumTemp = newJsonObj.getString("plateNumber");
        // 注入检验
        if(StringUtils.isNotEmpty(carNumTemp) && (carNumTemp.contains("<")||carNumTemp.contains(">"))){
            logger.error("carNum error: " +carNumTemp+"/r/n " +
                    "carCapture="+jsonStr);
            throw new RuntimeException("carNum error");
        }
        // Longer plates keep only their first 15 characters, so a 17-character plate loses its
        // last two.
        if(!StringUtil.isEmpty(carNumTemp) && carNumTemp.length() > 15){
            logger.warn("carNum has oversized! original carNum = " + carNumTemp);
            carNumTemp = carNumTemp.substring(0,15);
        }
        carCapture.setCarNum(carNumTemp);
        carCapture.setCapTimeUTC(capTimeSecond * 1000);
        carCapture.setCapTime(new Date(carCapture.getCapTimeUTC()));
        // new Short fails on a null or non-numeric value, which discards the whole message.
        carCapture.setCarInnerCategory(new Short(newJsonObj.getString("alarmType")));
        String carType = newJsonObj.getString("carType");
        carCapture.setCarType(new Short(carType));
        setCarColorAndBrand(newJsonObj, carCapture);
        String manualSnapSequence = newJsonObj.getString("manualSnapSequence");
        // A manual snap sequence marks the capture as a snap. If the cache holds params for that
        // sequence, its non-empty plate replaces the parsed one and its enter mode is copied.
        if (!StringUtils.isEmpty(manualSnapSequence)) {
            carCapture.setCapType(Constants.CAR_CAP_TYPE_SNAP);
            carCapture.setSnapSequence(manualSnapSequence);
            ManualSnapRedisCache manualSnapRedisCache = SpringContextUtils.getBean(ManualSnapRedisCache.class);
            if (null != manualSnapRedisCache.getCache(manualSnapSequence)) {
                ManualSnapCacheParams cacheParams = manualSnapRedisCache.getCache(manualSnapSequence);
                String carNum = cacheParams.getCarNum();
                if (!StringUtil.isEmpty(carNum)) {
                    carCapture.setCarNum(carNum);
                }
                carCapture.setEnterMode(cacheParams.getEnterMode());
            }
        } else {
            carCapture.setCapType(Constants.CAR_CAP_TYPE_AUTO);
        }

        return carCapture;
    }

    /**
     * Short.valueOf throws on a missing or non-numeric logo or color; the message is then dropped
     * like other parse failures.
     */
    private void setCarColorAndBrand(JSONObject newJsonObj, CarCapture carCapture) {
        String carBrand = newJsonObj.getString("carLogo");
        String carColor = newJsonObj.getString("carColor");

        carCapture.setCarBrand(Short.valueOf(carBrand));
        carCapture.setCarColor(Short.valueOf(carColor));
    }

	/**
	 * Chooses a capture flow for each saved record, then handles fuzzy records and bulk space
	 * updates. Parking space data is loaded into the shared cache first, before any flow runs.
	 * Collectors.toMap throws on duplicate channel IDs, which aborts the batch into init's catch.
	 */
	private void dispatcherTask(List<CarCaptureDetailInfo> detailInfos) {
    	captureCommonCache.initParkingSpaceData(detailInfos);
        Map<String,CameraInfo> cameraInfoMap = captureCommonCache.getAllCameraInfos().stream().collect(Collectors.toMap(CameraInfo::getChannelId,x->x));
		detailInfos.stream().forEach(detailInfo ->{
            String channelId = detailInfo.getChannelId();
            CameraInfo cameraInfo = cameraInfoMap.get(detailInfo.getChannelId());
            CameraInfo anCameraInfo = cameraInfoMap.get(cameraInfo.getAnotherChannelId());
            // A snap sequence means a manual re-capture. Otherwise the automatic flow below
            // decides by the online state of this camera and its paired camera.
            if(StringUtils.isNotEmpty(detailInfo.getSnapSequence())){
                // In dual-camera mode, an offline own camera, or an offline paired camera whose
                // cameraFlag is set, ends the record with only a log. An offline pair while the
                // own cameraFlag is set falls back to a single-camera re-capture.
                if(cameraInfo.getMultipleCameraFlag()){//单车道双摄像头
                    if(!cameraInfo.getIsOnline()){
                        logger.error(MessageFormat.format("camera offline reCapture! channelID:{0}; carNum:[{1}]",channelId,StringUtil.hiddenSpecialCharacher(detailInfo.getCarNum())));
                        return;
                    }
                    if(anCameraInfo.getCameraFlag() && !anCameraInfo.getIsOnline()){//主摄所对应的是副摄
                        logger.error(MessageFormat.format("another main camera offline reCapture! channelID:{0}; carNum:[{1}]",channelId,StringUtil.hiddenSpecialCharacher(detailInfo.getCarNum())));
                        return;
                    }
                    if(cameraInfo.getCameraFlag() && !anCameraInfo.getIsOnline()){//副摄所对应得是主摄
                        logger.warn(MessageFormat.format ("another ext camera offline reCapture!channelID:{0}; carNum:[{1}]",channelId,StringUtil.hiddenSpecialCharacher(detailInfo.getCarNum())));
                        carCaptureMsgService.singleCameraReCapture(detailInfo);
                        return;
                    }
                    logger.info(MessageFormat.format ("single reCapture! carNum:[{0}];channelId=[{1}]",StringUtil.hiddenSpecialCharacher(detailInfo.getCarNum()),channelId));
                    carCaptureMsgService.multipleCameraReCapture(detailInfo);
                }else {//单车道单纯的单摄像头捕捉
                    logger.info(MessageFormat.format ("single reCapture! carNum:[{0}];channelId=[{1}]",StringUtil.hiddenSpecialCharacher(detailInfo.getCarNum()),channelId));
                    carCaptureMsgService.singleCameraReCapture(detailInfo);
                }
            }else if(cameraInfo.getMultipleCameraFlag()){
                if (cameraInfo.getIsOnline() && anCameraInfo.getIsOnline()) {
                    carCaptureMsgService.multipleCameraCapture(detailInfo);
                    //仅启用主摄像头
                } else if (!anCameraInfo.getIsOnline()) {
                    if(cameraInfo.getCameraFlag()){//当前是副摄像头
                        logger.error(MessageFormat.format("another extCamera offline! single flow! anotherCamera:{0};carNum:{1}",anCameraInfo.getChannelId(),StringUtil.hiddenSpecialCharacher(detailInfo.getCarNum())));
                        carCaptureMsgService.singleCameraCapture(detailInfo);
                    }else {
                        logger.error(MessageFormat.format("another mainCamera offline! anotherCamera:{0};carNum:{1}",anCameraInfo.getChannelId(),StringUtil.hiddenSpecialCharacher(detailInfo.getCarNum())));
                    }
                } else {
                    logger.error(MessageFormat.format("selfCamera offline! channelID:{0};carCapture Detail Info:{1}",channelId,StringUtil.hiddenSpecialCharacher(detailInfo.getCarNum())));
                }
            }else {//单车道单纯的单摄像头捕捉
                carCaptureMsgService.singleCameraCapture(detailInfo);
                logger.info(MessageFormat.format ("single flow! channelID:{0};carCapture:[{1}]",channelId,StringUtil.hiddenSpecialCharacher(detailInfo.getCarNum())));

            }
        });
        // Fuzzy records collected in the shared cache during the loop above are handled once per
        // batch, after all flows have run.
        List<EntranceVehicleRecord> fuzzyRecords = captureCommonCache.getFuzzyRecords();
        //处理模糊匹配数据
        if(CollectionUtils.isNotEmpty(fuzzyRecords)){
            carCaptureMsgService.processFuzzyRecords(fuzzyRecords);
            
        }
        //批量更新车位状态
        carCaptureMsgService.batchUpdateIdles();
    }
}
