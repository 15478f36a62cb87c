package com.lanlavo.ipms.v1s1.parkinglot.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.common.auth.AuthManager;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.enmus.LayerResourceFlagEnum;
import com.lanlavo.common.log.EnhancedLogger;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.common.util.PropertiesUtil;
import com.lanlavo.common.util.pdf.ExportPdfExtractor;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s0.admconfig.service.ConfigService;
import com.lanlavo.ipms.v1s0.log.OperateResultEnum;
import com.lanlavo.ipms.v1s0.log.type.LogContentEnum;
import com.lanlavo.ipms.v1s0.log.util.LogProcessor;
import com.lanlavo.ipms.v1s0.message.constants.MessageTypeEnum;
import com.lanlavo.ipms.v1s0.message.constants.SubSystemMessageTypeEnum;
import com.lanlavo.ipms.v1s0.message.producer.AlarmPlanMsgProducer;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CameraInfoRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.LedPartitionRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.ParkingSpaceRedisCache;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleEnterExitRecord;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterMapper;
import com.lanlavo.ipms.v1s1.layer.bean.Layer;
import com.lanlavo.ipms.v1s1.layer.mapper.LayerMapper;
import com.lanlavo.ipms.v1s1.layer.mapper.LayerResourceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.bean.BaseRelDevice;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkIdleRule;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDev;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelLedChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import com.lanlavo.ipms.v1s1.parkinglot.bean.PartitionRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.constant.ParkRelDevTypeEnum;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkIdleRuleMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionRuleMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDevMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelLedChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotEventMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotHourStatisticsMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.PartitionRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.specialspace.mapper.SpecialSpaceMapper;
import com.lanlavo.ipms.v1s1.vehicle.mapper.CarRelPositionMapper;
import com.lanlavo.ipms.v1s1.vehicletask.bean.OriginalBigVehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.constant.VehicleTaskOperateEnum;
import com.lanlavo.ipms.v1s1.vehicletask.handler.FilterVehicleTaskHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ParkingLotServiceImpl extends BaseServiceImpl<ParkingLot> implements ParkingLotService {

    private EnhancedLogger logger = EnhancedLogger.getBusinessLogger();

    @Autowired
    private ParkingLotMapper parkingLotMapper;
    @Resource
    private ParkRelLedChannelMapper parkRelLedChannelMapper;
    @Resource
    private ParkPointRelChannelMapper parkPointRelChannelMapper;
    @Resource
    private ParkPointMapper parkPointMapper;
    @Resource
    private ParkPositionRuleMapper parkPositionRuleMapper;
    @Resource
    private ParkPositionMapper parkPositionMapper;
    @Resource
    private ParkRelDevMapper parkRelDevMapper;
    @Resource
    private ParkIdleRuleMapper parkIdleRuleMapper;
    @Resource
    private PartitionRelSpaceMapper partitionRelSpaceMapper;
    @Resource
    private FilterVehicleTaskHandler filterVehicleTaskHandler;
    @Resource
    private ParkingLotRedisCache parkingLotRedisCache;
    @Resource
    private CameraInfoRedisCache cameraInfoRedisCache;
    @Resource
    private CarRelPositionMapper carRelPositionMapper;
    @Resource
    private AlarmPlanMsgProducer alarmPlanMsgProducer;
    @Resource
    private LayerResourceMapper layerResourceMapper;
    @Resource
    private SpecialSpaceMapper specialSpaceMapper;
    @Resource
    private LayerMapper layerMapper;
    @Resource
    private ParkingLotEventMapper parkingLotEventMapper;
    @Resource
    private ParkingSpaceRedisCache parkingSpaceRedisCache;
    @Resource
    private LedPartitionRedisCache partitionRedisCache;
    @Resource
    private EntranceVehicleEnterMapper enterMapper;
    @Resource
    private ParkingLotHourStatisticsMapper hourStatisticsMapper;
    @Resource
    protected ConfigService configService;

    @Override
    public ExportFileBean exportParkingLotStatisticsReport(ParkingLotStatistics parkingLotStatistics) {
        Locale locale = currentLocale();
        String pdfSuffix = new StringBuilder().append("-").append(new SimpleDateFormat("yyyyMMddhhmmssSSS").format(System.currentTimeMillis())).append((int) (Math.random() * 8999 + 1000)).append(".").append("pdf").toString();
        String pdfName = "ParkingStatisticsReport" + pdfSuffix;
        try{
            String encryptPass = parkingLotStatistics.getEncryptPass();
            if(StringUtils.isEmpty(encryptPass) == configService.getExportFileCompressPasswordEnable()){
                throw new BusinessException(ReturnCode.EXPORT_FILE_FAIL_CONFIG_CHANGE);
            }
            String messageType = MessageTypeEnum.IPMS_EXPORT_PARKINGLOT_STATISTICS_REPORT.getType();
            String moduleName = "ParkingStatisticsReport";
            ExportPdfExtractor extractor = new ExportPdfExtractor(moduleName, pdfName, messageType, parkingLotStatistics.geteChartData(), ThreadPoolUtils.VEHICLE_CAPTURE_EXPORT_POOL, encryptPass);
            extractor.setUserId(AuthManager.getUserId(GlobalParamUtil.getRequest()));
            ExportFileBean fileBean = extractor.execute();
            if(!StringUtils.isEmpty(encryptPass)){
                fileBean.setFileUrl(fileBean.getFileUrl().substring(0,fileBean.getFileUrl().lastIndexOf(".")+1)+"zip");
            }
            //记录日志
            LogProcessor.getInstance().addLog(LogContentEnum.ENTRANCE_STATISTICS_REPORT_EXPORT, locale, OperateResultEnum.SUCCESS, new String[]{pdfName});
            return fileBean;
        }catch (Exception e){
            LogProcessor.getInstance().addLog(LogContentEnum.ENTRANCE_STATISTICS_REPORT_EXPORT, locale, OperateResultEnum.FAIL, new String[]{pdfName});
            throw e;
        }
    }

    //生成重建时间段统计数据
    public void rebuildParkingLotStatistics() {
        long currentTimeMillis = System.currentTimeMillis();
        logger.debug("current timeMills is :" + currentTimeMillis);
        Long currentWholePointTimeMills = currentTimeMillis/Constants.ONE_HOUR_TIME_STAMP * Constants.ONE_HOUR_TIME_STAMP;
        logger.debug("current whole point's timestamp is :" + currentWholePointTimeMills);
        //获取最近一次的统计记录时间
        Long lastStatisticsRecordTimeUTC = hourStatisticsMapper.getLastStatisticsRecordTimeUTC();
        logger.debug("recent temp record's timestamp is :" + lastStatisticsRecordTimeUTC);
        int interval = 0;
        //如果为空，则说明之前未统计，去最早的一次进场记录或者最近一次离场记录，取二者中的最小值，作为第一次统计的起点
        if(lastStatisticsRecordTimeUTC != null){
            interval = (int) ((currentWholePointTimeMills - lastStatisticsRecordTimeUTC) / Constants.ONE_HOUR_TIME_STAMP);
        }else {
            VehicleEnterExitRecord recentEnterOrExitTime = enterMapper.getRecentEnterOrExitTime();
            if(recentEnterOrExitTime != null){
                if(recentEnterOrExitTime.getEnterTime() == 0 && recentEnterOrExitTime.getExitTime() == 0){
                    return;
                }
                if(recentEnterOrExitTime.getEnterTime() == 0 && recentEnterOrExitTime.getExitTime() != 0){
                    lastStatisticsRecordTimeUTC = recentEnterOrExitTime.getExitTime();
                }
                if(recentEnterOrExitTime.getExitTime() == 0 && recentEnterOrExitTime.getEnterTime() != 0){
                    lastStatisticsRecordTimeUTC = recentEnterOrExitTime.getEnterTime();
                }
                if(recentEnterOrExitTime.getEnterTime() != 0 && recentEnterOrExitTime.getExitTime()!= 0){
                    lastStatisticsRecordTimeUTC = Math.min(recentEnterOrExitTime.getEnterTime(),recentEnterOrExitTime.getExitTime());
                }
                if(null == lastStatisticsRecordTimeUTC){
                    logger.error("lastStatisticsRecordTimeUTC is null.");
                    return;
                }
                lastStatisticsRecordTimeUTC = lastStatisticsRecordTimeUTC/Constants.ONE_HOUR_TIME_STAMP * Constants.ONE_HOUR_TIME_STAMP;
                logger.debug("recent enter/exit record's timestamp is :" + lastStatisticsRecordTimeUTC);
                interval = (int) ((currentWholePointTimeMills - lastStatisticsRecordTimeUTC) / Constants.ONE_HOUR_TIME_STAMP);
                interval = Math.min(interval, 72);
            }
        }
        logger.debug("start fill data: time interval is " + interval);
        if(interval > 0){
            for (int i = 0; i < interval; i++) {
                ParkingLotStatistics parkingLotStatistics = new ParkingLotStatistics();
                parkingLotStatistics.setStartTime(lastStatisticsRecordTimeUTC+i*Constants.ONE_HOUR_TIME_STAMP );
                parkingLotStatistics.setEndTime(lastStatisticsRecordTimeUTC+(i +1)*Constants.ONE_HOUR_TIME_STAMP);
                getParkingLotDurationStatistics(parkingLotStatistics);
            }
        }
    }

    private void updateParkRelDevs(final ParkingLot parkingLot) {
        List<ParkRelDev> oldRelDevs = parkRelDevMapper.findParkRelDevsByParkingLotId(parkingLot.getId());
        List<ParkRelDev> relDevResults = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(oldRelDevs)) {
            relDevResults = filterRelDevList(relDevResults, oldRelDevs);
        }

        List<String> oldDetectorDeviceCodes = relDevResults.stream().filter((x) -> ParkRelDevTypeEnum.DETECTOR.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());
        List<String> oldLedDeviceCodes = relDevResults.stream().filter((x) -> ParkRelDevTypeEnum.LED.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());

        List<ParkRelDev> insertData = new ArrayList<>();
        // 修改的关联地磁与原有的地磁进行对比
        parkingLot.getBindingDetectorStringList().stream().forEach((x) -> {
            if (oldDetectorDeviceCodes.contains(x)) {
                oldDetectorDeviceCodes.remove(x);
            } else {
                insertData.add(new ParkRelDev(parkingLot.getId(), x, ParkRelDevTypeEnum.DETECTOR.getTypeStr()));
            }
        });
        // 修改的关联诱导与原有的诱导进行对比
        parkingLot.getBindingLedStringList().stream().forEach((x) -> {
            if (oldLedDeviceCodes.contains(x)) {
                oldLedDeviceCodes.remove(x);
            } else {
                insertData.add(new ParkRelDev(parkingLot.getId(), x, ParkRelDevTypeEnum.LED.getTypeStr()));
            }
        });
        // 删除地磁车位
        if (CollectionUtils.isNotEmpty(oldDetectorDeviceCodes)) {
            layerResourceMapper.deleteSpacesByDetectorCode(oldDetectorDeviceCodes);
            //车位关联特殊车位更改
            specialSpaceMapper.deleteSpaceRelCarByDetectorCode(oldDetectorDeviceCodes);
        }
        // 删除原有关联设备
        oldDetectorDeviceCodes.addAll(oldLedDeviceCodes);
        if (CollectionUtils.isNotEmpty(oldDetectorDeviceCodes)) {
            layerResourceMapper.deleteByResourceKeys(oldDetectorDeviceCodes,
                    LayerResourceFlagEnum.RESOURCE_DEVICE.getValue());
            parkRelDevMapper.deleteByDeviceCodes(oldDetectorDeviceCodes);
        }
        // 新增LED与地磁
        if (CollectionUtils.isNotEmpty(insertData)) {
            parkRelDevMapper.batchInsertParkRelDev(insertData);
        }
    }

    private void deleteRemovedPositions(final ParkingLot parkingLot) {
        Long parkingLotId = NumberUtils.toLong(parkingLot.getId());
        List<ParkPosition> oldPositions = parkPositionMapper.findPositionsByParkingLotId(parkingLotId);
        List<Long> oldPositionIds = oldPositions.stream().map(x -> x.getId()).collect(Collectors.toList());

        // 删除修改过程已被删除的车位
        List<Long> positionIds = parkingLot.getParkPositions().stream().map(x -> x.getId()).collect(Collectors.toList());
        oldPositionIds.removeAll(positionIds);
        if (CollectionUtils.isNotEmpty(oldPositionIds)) {
            parkPositionMapper.batchDelete(oldPositionIds);
            carRelPositionMapper.deleteByPositionIds(oldPositionIds);
            List<String> delLayerPositionIds = oldPositionIds.stream().map(x -> StringUtil.convertToString(x)).collect(Collectors.toList());
            layerResourceMapper.deleteByResourceKeys(delLayerPositionIds,
                    LayerResourceFlagEnum.RESOURCE_POSITON.getValue());
        }
    }

    //删除停车场
    @Override
    public void deleteParkingLots(List<Long> ids) {
        List<String> itcDevCodes = parkPointRelChannelMapper.getMainItcCodesByParkIds(ids);
        List<String> parkingLotNames = new ArrayList<>();
        try {
        	//获取停车场信息
            if(CollectionUtils.isNotEmpty(ids)){
            	parkingLotNames = parkingLotMapper.findNamesByIds(ids);
            }
            clearParkingLotChildInfo(ids,true);
            parkingLotMapper.batchDelete(ids);
            //删除平面图图片信息
            List<Layer> layers = layerMapper.getLayersByParkingLotIds(ids);
            layerMapper.deleteByParkingLotIds(ids);
            //删除停车场事件配置
            parkingLotEventMapper.batchDeleteByParkingLotIds(ids);
            if(CollectionUtils.isNotEmpty(layers)){
                List<String> picPaths = layers.stream().map(layer -> layer.getPictureUrl()).collect(Collectors.toList());
                this.deleteBatchPicture(picPaths);
            }

            if(!CollectionUtils.isEmpty(ids)) {
                //通知报警策略模块删除报警策略引擎
                ids.forEach(id -> alarmPlanMsgProducer.notifyDeleteAlarmPlan(SubSystemMessageTypeEnum.DELETE_PLAN_BY_ENTRANCE.getType(), id));
            }
            ids.forEach(x -> {
                // 删除停车场缓存数据
                parkingLotRedisCache.removeCache(x);
                // 删除停车场车辆关联通道
                cameraInfoRedisCache.delCacheByParkingLotId(x);
                // 删除车道与车位关联数据
                parkingSpaceRedisCache.deleteRelationParkingSpace(x);
                // 删除车道与分区关联数据
                partitionRedisCache.deleteRelationParkingSpace(x);

                // 删除同一辆车在流程中的关联关系
                clearPointUnPassCache(x);
            });
            if (CollectionUtils.isNotEmpty(itcDevCodes)) {
                filterVehicleTaskHandler.put(new OriginalBigVehicleTask(VehicleTaskOperateEnum.PARK_DELETE, itcDevCodes));
            }
            if(CollectionUtils.isNotEmpty(parkingLotNames)){
                //停车场删除成功
                LogProcessor.getInstance().addLog(LogContentEnum.PARKING_LOT_DELETE,
                        RequestContextHolder.getRequestContext().getLocale(), parkingLotNames,OperateResultEnum.SUCCESS);
            }
        } catch (Exception e) {
            //停车场删除失败
            LogProcessor.getInstance().addLog(LogContentEnum.PARKING_LOT_DELETE,
                    CollectionUtils.isNotEmpty(parkingLotNames) ? RequestContextHolder.getRequestContext().getLocale() : null
                    , parkingLotNames,OperateResultEnum.FAIL);
            throw e;
        }
    }

    private void deleteBatchPicture(List<String> pictureUrls){
        String picLoadDir = System.getProperty("catalina.home") + File.separator + "webapps";
        for (String imageUrl : pictureUrls) {
            if (!StringUtil.isBlank(imageUrl) && !imageUrl.contains("../")) {
                String[] split = imageUrl.split("/");
                String s = "/" + split[split.length - 1];
                //根据配置项获取上传路径
                String uploadPath = PropertiesUtil.getPropertiesByKey("layerUploadDir");
                //获取文件路径
                String dirPath = picLoadDir + imageUrl.substring(imageUrl.indexOf(uploadPath), imageUrl.indexOf(s));
                //获取文件
                File file = new File(dirPath);
                FileUtil.deleteFile(file);
            }
        }
    }

    @Override
    public ParkingLot getParkingLot(Long id) {
        ParkingLot parkingLot = parkingLotMapper.findById(id);
        if (parkingLot == null) {
            int times = 0;
            while (parkingLot == null && times < 5){
                logger.warn("parkingLot is null, parkingLotId=" + id + ", times=" + times);
                parkingLot = parkingLotMapper.findById(id);
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                times++;
            }
            if(parkingLot == null){
                throw new BusinessException(ReturnCode.PARKINGLOT_NOT_EXISTS);
            }
            logger.debug("parkingLot="+ JSONObject.toJSONString(parkingLot));
        }
        List<ParkRelLedChannel> remainLedList = parkRelLedChannelMapper.findRelRemainLedByParkingLotId(id);
        parkingLot.setParkRelLedChannel(remainLedList);

        // 加载同一个停车场下的车位
        List<ParkPosition> positionList = parkPositionMapper.findPositionsByParkingLotId(id);
        // 加载同一个停车场下的车位编号生成规则
        List<ParkPositionRule> positionRuleList = parkPositionRuleMapper.findPositionRulesByParkingLotId(id);
        // 加载同一个停车场下所有的出入口数据
        List<ParkPoint> parkPointList = parkPointMapper.findPointsByParkingLotId(id);
        // 加载出入口关联的车辆抓拍通道
        List<ParkPointRelChannel> relItcList = parkPointRelChannelMapper.findRelItcByParkingLotId(id);
        // 加载出入口关联的车位控制器
        List<ParkPointRelChannel> relVtoList = parkPointRelChannelMapper.findRelVtoByParkingLotId(id);
        // 加载出入口关联的LED屏幕
        List<ParkRelLedChannel> relLedList = parkPointRelChannelMapper.findRelCommonLedByParkingLotId(id);
        // 停车场关联的地磁与LED设备

        List<ParkRelDev> relDevList = parkRelDevMapper.findParkRelDevsByParkingLotId(StringUtil.convertToString(id));
        List<ParkRelDev> relDevResults = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(relDevList)) {
            Set<String> detectors = relDevList.stream()
                    .filter(o -> "1".equals(o.getDevFlag())).map(BaseRelDevice::getDeviceCode).collect(Collectors.toSet());
            parkingLot.setBindingDetectorStringList(new ArrayList<>(detectors));
            parkingLot.setBindingLedStringList(relDevList
                    .stream().filter(o -> "2".equals(o.getDevFlag()))
                    .map(BaseRelDevice::getDeviceCode).collect(Collectors.toList()));
            relDevResults = filterRelDevList(relDevResults, relDevList);
        }
        parkingLot.setParkRelDevs(relDevResults);



        List<PartitionRelSpace> partitionRelSpaceList = partitionRelSpaceMapper.findPartitionRelSpacesByParkingLotId(StringUtil.convertToString(id));
        parkingLot.setPartitionRelSpaces(partitionRelSpaceList);

        List<ParkIdleRule> parkIdleRuleList = parkIdleRuleMapper.findRulesByParkingLotId(StringUtil.convertToString(id));
        parkingLot.setParkIdleRules(parkIdleRuleList);

        ConvertParkingLotData(parkingLot,positionList,positionRuleList,parkPointList,relItcList,relVtoList,relLedList);

        return parkingLot;
    }
}
