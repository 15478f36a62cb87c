/*
 * Serves vehicle entry records for a parking system: paged and single-record queries, batch
 * deletion, forced exit, permission checks and Excel export. Reads go through the injected
 * mappers, and then each record is rewritten in memory. Picture paths become HTTP URLs through
 * PicturePathHandler, using a service-code map and one random key per request. Group id strings
 * become vehicle-type constants, empty plates become a localized "unrecognized" text, and
 * FORCE_EXIT status is shown as ALREADY_EXIT. The permission methods work from the user's role ids
 * and channels, and hasNoPrivilege may write parking lot ids into the query bean, so it must run
 * before paging. Both write methods are transactional and roll back on any exception.
 */
package com.lanlavo.ipms.v1s1.entrance.service.impl;

import com.lanlavo.common.auth.AuthManager;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.constants.ReturnCode;
import com.lanlavo.common.enmus.LayerResourceTypeEnum;
import com.lanlavo.common.enmus.VehicleStatusEnum;
import com.lanlavo.common.exception.BusinessException;
import com.lanlavo.common.importExportUtil.DataColumn;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.common.util.excel.ExportExcelExtractor;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.base.bean.PageBean;
import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.enums.ExportTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.commons.util.NginxUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s0.admconfig.domain.Timezone;
import com.lanlavo.ipms.v1s0.admconfig.service.ConfigService;
import com.lanlavo.ipms.v1s0.car.common.CarHelper;
import com.lanlavo.ipms.v1s0.caraccess.common.PicturePathHandler;
import com.lanlavo.ipms.v1s0.log.type.LogContentEnum;
import com.lanlavo.ipms.v1s0.log.util.LogProcessor;
import com.lanlavo.ipms.v1s0.message.constants.MessageTypeEnum;
import com.lanlavo.ipms.v1s0.service.dao.ServiceDao;
import com.lanlavo.ipms.v1s0.service.domain.PtsAndDmsServiceCode;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.PageVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleEnterExitRecord;
import com.lanlavo.ipms.v1s1.entrance.mapper.DetectorRecordMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterTempMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleExitMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleForceExitMapper;
import com.lanlavo.ipms.v1s1.entrance.service.VehicleEnterService;
import com.lanlavo.ipms.v1s1.group.bean.CarSurveyBean;
import com.lanlavo.ipms.v1s1.group.bean.VehicleQueryParam;
import com.lanlavo.ipms.v1s1.group.mapper.VehicleMapper;
import com.lanlavo.ipms.v1s1.group.service.SysCodeService;
import com.lanlavo.ipms.v1s1.layer.bean.RecordLayerInfo;
import com.lanlavo.ipms.v1s1.layer.mapper.LayerResourceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton bean. Its only fields are the shared logger and injected collaborators, so all
 * per-request data stays in locals and in the beans passed in.
 */
@Service
public class VehicleEnterServiceImpl extends BaseServiceImpl<EntranceVehicleRecord> implements VehicleEnterService {

    /**
     * One static business logger is shared by every instance and thread.
     */
    private static EnhancedLogger logger = EnhancedLogger.getBusinessLogger();

    @Resource
    private EntranceVehicleEnterMapper vehicleEnterMapper;

    @Resource
    private EntranceVehicleExitMapper vehicleExitMapper;

    @Resource
    private EntranceVehicleForceExitMapper forceExitMapper;

    @Resource
    private SysCodeService sysCodeService;

    @Resource
    private ConfigService configService;

    @Resource
    private ParkPointMapper parkPointMapper;

    @Resource
    private ParkPointRelChannelMapper parkPointRelChannelMapper;

    @Resource
    private EntranceVehicleEnterTempMapper enterTempMapper;

    @Resource
    private ServiceDao serviceDao;

    @Resource
    private ParkingLotService parkingLotService;

    @Resource
    private VehicleMapper vehicleMapper;

    @Resource
    private LayerResourceMapper layerResourceMapper;

    @Resource
    private DetectorRecordMapper parkingRecordMapper;

    /**
     * Tells BaseServiceImpl which mapper to use for its generic operations, such as the paging
     * done by getPage in this class.
     */
    @Override
    public BaseMapper<EntranceVehicleRecord, Long> getMapper() {
        return vehicleEnterMapper;
    }

    /**
     * Returns one page of entry records with display-ready fields, or an empty page when the user
     * has no authorized parking lot and no positions were given.
     */
    @Override
    public PageBean<EntranceVehicleRecord> getPageVehicleEnterRecords(PageVehicleRecord pageVehicleRecord) {
        // Entrance group id and vehicle type are mutually exclusive filters, so a request that
        // sets both is rejected before any query runs.
        if (StringUtils.isNotBlank(pageVehicleRecord.getEntranceGroupId()) && pageVehicleRecord.getVehicleType() != null) {
            throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
        }
        // Must run before getPage, because for restricted users it writes the authorized parking
        // lot ids into the same bean that the query reads.
        if (this.hasNoPrivilege(pageVehicleRecord)) {
            return new PageBean<>();
        }
        pageVehicleRecord.setSequence(currentSequence());
        PageBean<EntranceVehicleRecord> page = this.getPage(pageVehicleRecord, vehicleEnterMapper::getPageVehicleEnterRecords, false);
        if (!CollectionUtils.isEmpty(page.getPageData())) {
            // The service-code map is loaded once per page and reused for every row's four
            // pictures, rather than queried again for each row.
            Map<String, String> pts2DmsServiceCodeMap = this.getPtsAndDmsServiceCodeMap();
            HttpServletRequest request = RequestContextHolder.getRequestContext().getRequest();
            // dms缩略图URL转换所需的随机串
            String randomKey = UUID.randomUUID().toString();
            // Scheme and host from the current request. The picture handler combines them with the
            // stored path to build a URL the client can open.
            String urlWithScheme = NginxUtils.getUrlWithScheme(request);
            page.getPageData().forEach(pageDate -> {
                //四路图片
                String carImgUrl = pageDate.getCarImgUrl();
                if (StringUtils.isNotBlank(carImgUrl)) {
                    // The handler result can still be blank, so blank is normalized to "" and the
                    // client never receives null for any of the four picture fields.
                    carImgUrl = PicturePathHandler.getHttpImgUrl(null, carImgUrl, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
                    pageDate.setCarImgUrl(StringUtils.isBlank(carImgUrl) ? "" : carImgUrl);
                } else {
                    pageDate.setCarImgUrl("");
                }
                String carNumUrl = pageDate.getCarNumImgUrl();
                if (StringUtils.isNotBlank(carNumUrl)) {
                    carNumUrl = PicturePathHandler.getHttpImgUrl(null, carNumUrl, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
                    pageDate.setCarNumImgUrl(StringUtils.isBlank(carNumUrl) ? "" : carNumUrl);
                } else {
                    pageDate.setCarNumImgUrl("");
                }
                String extCarImgUrl = pageDate.getExtCarImgUrl();
                if (StringUtils.isNotBlank(extCarImgUrl)) {
                    extCarImgUrl = PicturePathHandler.getHttpImgUrl(null, extCarImgUrl, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
                    pageDate.setExtCarImgUrl(StringUtils.isBlank(extCarImgUrl) ? "" : extCarImgUrl);
                } else {
                    pageDate.setExtCarImgUrl("");
                }
                String extCarNumUrl = pageDate.getExtCarNumImgUrl();
                if (StringUtils.isNotBlank(extCarNumUrl)) {
                    extCarNumUrl = PicturePathHandler.getHttpImgUrl(null, extCarNumUrl, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
                    pageDate.setExtCarNumImgUrl(StringUtils.isBlank(extCarNumUrl) ? "" : extCarNumUrl);
                } else {
                    pageDate.setExtCarNumImgUrl("");
                }
                //进场车辆属性判断
                String groupIds = pageDate.getGroupIds();
                // Classification is by exact string equality: ":4:" gives BLOCK_CAR, ":-1:" gives
                // VISITOR_CAR, and any other non-blank value such as ":4:7:" gives WHITE_CAR. A
                // null or blank value gives TEMP_CAR.
                if (StringUtils.isNotBlank(groupIds)) {
                    if (":4:".equals(groupIds)) {
                        pageDate.setVehicleType(Constants.BLOCK_CAR);
                    } else if (":-1:".equals(groupIds)) {
                        pageDate.setVehicleType(Constants.VISITOR_CAR);
                    } else {
                        pageDate.setVehicleType(Constants.WHITE_CAR);
                    }
                } else {
                    pageDate.setVehicleType(Constants.TEMP_CAR);
                }
                //人员姓名根据查询语言返回
                if (Locale.CHINA.getLanguage().equals(pageVehicleRecord.getLanguage())) {
                    pageDate.setPersonName(pageDate.getOwnerNameZh());
                } else {
                    pageDate.setPersonName(pageDate.getOwnerNameEh());
                }
                // Only an exactly empty plate is replaced with the localized "unrecognized" text.
                // A null plate stays null.
                pageDate.setCarNum("".equals(pageDate.getCarNum()) ? ResourceBundleUtil.get("car.plateNo.unrecognized", pageVehicleRecord.getLocale()) : pageDate.getCarNum());
                pageDate.setOriginalCarNum("".equals(pageDate.getOriginalCarNum()) ? ResourceBundleUtil.get("car.plateNo.unrecognized", pageVehicleRecord.getLocale()) : pageDate.getOriginalCarNum());
                // Force-exited vehicles are shown to clients with the ordinary already-exited
                // status.
                if (VehicleStatusEnum.FORCE_EXIT.getType().equals(pageDate.getStatus())) {
                    pageDate.setStatus(VehicleStatusEnum.ALREADY_EXIT.getType());
                }
                //车型
                if (objIsNotNull(pageDate.getCarModel()) && !CarHelper.carModellist.contains(StringUtil.convertToString(pageDate.getCarModel()))) {
                    pageDate.setCarModel(NumberUtils.toInt("-1"));
                }
            });
        }
        return page;
    }

    /**
     * Loads one joined entry/exit record and prepares it for display. Throws RECORD_NOT_EXIST when
     * no row matches the id.
     */
    @Override
    public VehicleEnterExitRecord getVehicleEnterRecord(Long id) {
        VehicleEnterExitRecord enterRecord = vehicleEnterMapper.getEnterRecordInfo(id);
        if (null == enterRecord) {
            logger.error("get vehicle enter record failed, record is null");
            throw new BusinessException(ReturnCode.RECORD_NOT_EXIST);
        }
        //进场车辆属性判断
        String groupIds = enterRecord.getEnterGroupIds();
        if (StringUtils.isNotBlank(groupIds)) {
            if (":4:".equals(groupIds)) {
                enterRecord.setEnterVehicleType(Constants.BLOCK_CAR);
            } else if (":-1:".equals(groupIds)) {
                enterRecord.setEnterVehicleType(Constants.VISITOR_CAR);
            } else {
                enterRecord.setEnterVehicleType(Constants.WHITE_CAR);
            }
        } else {
            enterRecord.setEnterVehicleType(Constants.TEMP_CAR);
        }

        //判断车辆是否出场
        Long exitRecordId = enterRecord.getExitRecordId();
        String exitGroupIds = enterRecord.getExitGroupIds();
        // The exit-side vehicle type is set only when an exit record is linked. Otherwise
        // vehicleType keeps whatever the mapper returned.
        if (null != exitRecordId) {
            if (StringUtils.isNotBlank(exitGroupIds)) {
                if (":4:".equals(exitGroupIds)) {
                    enterRecord.setVehicleType(Constants.BLOCK_CAR);
                } else if (":-1:".equals(exitGroupIds)) {
                    enterRecord.setVehicleType(Constants.VISITOR_CAR);
                } else {
                    enterRecord.setVehicleType(Constants.WHITE_CAR);
                }
            } else {
                enterRecord.setVehicleType(Constants.TEMP_CAR);
            }
        }

        //获取编辑车牌对应车辆品牌和颜色
        String exitPlateNo = enterRecord.getExitPlateNo();
        // This lookup must come before the plate normalization further down. That step can replace
        // an empty exit plate with display text, which would then be searched as a plate. Only the
        // first matching vehicle's brand and color are used.
        if (StringUtils.isNotBlank(exitPlateNo)) {
            VehicleQueryParam param = new VehicleQueryParam();
            param.setCarNum(exitPlateNo);
            List<CarSurveyBean> carSurveyBeans = vehicleMapper.selectParam(param);
            if (!CollectionUtils.isEmpty(carSurveyBeans)) {
                enterRecord.setInputCarBrand(carSurveyBeans.get(0).getCarBrand());
                enterRecord.setInputCarColor(carSurveyBeans.get(0).getCarColor());
            }
        }

        // The page query and this method build picture URLs the same way: one service-code map,
        // one request URL and one random key shared by all pictures of the call.
        Map<String, String> pts2DmsServiceCodeMap = this.getPtsAndDmsServiceCodeMap();
        HttpServletRequest request = RequestContextHolder.getRequestContext().getRequest();
        String urlWithScheme = NginxUtils.getUrlWithScheme(request);
        String randomKey = UUID.randomUUID().toString();
        //四路图片
        String exitCarImg = enterRecord.getExitCarImg();
        if (StringUtils.isNotBlank(exitCarImg)) {
            exitCarImg = PicturePathHandler.getHttpImgUrl(null, exitCarImg, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
            enterRecord.setExitCarImg(StringUtils.isBlank(exitCarImg) ? "" : exitCarImg);
        } else {
            enterRecord.setExitCarImg("");
        }
        String exitCarNumUrl = enterRecord.getExitCarNumUrl();
        if (StringUtils.isNotBlank(exitCarNumUrl)) {
            exitCarNumUrl = PicturePathHandler.getHttpImgUrl(null, exitCarNumUrl, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
            enterRecord.setExitCarNumUrl(StringUtils.isBlank(exitCarNumUrl) ? "" : exitCarNumUrl);
        } else {
            enterRecord.setExitCarNumUrl("");
        }
        String exitExtendCarImg = enterRecord.getExitExtendCarImg();
        if (StringUtils.isNotBlank(exitExtendCarImg)) {
            exitExtendCarImg = PicturePathHandler.getHttpImgUrl(null, exitExtendCarImg, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
            enterRecord.setExitExtendCarImg(StringUtils.isBlank(exitExtendCarImg) ? "" : exitExtendCarImg);
        } else {
            enterRecord.setExitExtendCarImg("");
        }
        String exitExtendCarNumUrl = enterRecord.getExitExtendCarNumUrl();
        if (StringUtils.isNotBlank(exitExtendCarNumUrl)) {
            exitExtendCarNumUrl = PicturePathHandler.getHttpImgUrl(null, exitExtendCarNumUrl, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
            enterRecord.setExitExtendCarNumUrl(StringUtils.isBlank(exitExtendCarNumUrl) ? "" : exitExtendCarNumUrl);
        } else {
            enterRecord.setExitExtendCarNumUrl("");
        }

        //进场泊位版式图
        Long enterPositionId = enterRecord.getEnterPositionId();
        // Entry position layout is attached only when the record has an entry position. A missing
        // layout row gives an empty RecordLayerInfo rather than null.
        if (enterPositionId != null) {
            RecordLayerInfo positionLayerInfo = layerResourceMapper.getRecordLayerInfo(valueToString(enterPositionId), LayerResourceTypeEnum.RESOURCE_TYPE_POSITION.getValue());
            if (positionLayerInfo != null) {
                positionLayerInfo.setResourceKey(valueToString(enterPositionId));
                positionLayerInfo.setResourceName(enterRecord.getEnterPositionName());
                // The stored layout picture path is relative, so the request's scheme and host are
                // prepended to form a full URL.
                positionLayerInfo.setPictureUrl(urlWithScheme + positionLayerInfo.getPictureUrl());
                enterRecord.setEnterPositionLayerInfo(positionLayerInfo);
            }else{
                enterRecord.setEnterPositionLayerInfo(new RecordLayerInfo());
            }
        }
        //出场泊位版式图
        Long exitPositionId = enterRecord.getExitPositionId();
        // On the exit side, every path ends with exitPositionLayerInfo set: with the layout found,
        // or an empty RecordLayerInfo when there is no exit position or no layout row.
        if (exitPositionId != null) {
            RecordLayerInfo positionLayerInfo = layerResourceMapper.getRecordLayerInfo(valueToString(exitPositionId), LayerResourceTypeEnum.RESOURCE_TYPE_POSITION.getValue());
            if (positionLayerInfo != null){
                positionLayerInfo.setResourceKey(valueToString(exitPositionId));
                positionLayerInfo.setResourceName(enterRecord.getExitPositionName());
                positionLayerInfo.setPictureUrl(urlWithScheme + positionLayerInfo.getPictureUrl());
                enterRecord.setExitPositionLayerInfo(positionLayerInfo);
            }else{
                enterRecord.setExitPositionLayerInfo(new RecordLayerInfo());
            }
        }else{
            enterRecord.setExitPositionLayerInfo(new RecordLayerInfo());
        }

        //进场车牌
        enterRecord.setEnterPlateNo("".equals(enterRecord.getEnterPlateNo()) ? ResourceBundleUtil.get("car.plateNo.unrecognized", this.currentLocale()) : enterRecord.getEnterPlateNo());
        enterRecord.setOriginalEnterPlateNo("".equals(enterRecord.getOriginalEnterPlateNo()) ? ResourceBundleUtil.get("car.plateNo.unrecognized", this.currentLocale()) : enterRecord.getOriginalEnterPlateNo());
        //出场车牌
        if (null != enterRecord.getExitPlateNo()) {
            enterRecord.setExitPlateNo("".equals(enterRecord.getExitPlateNo()) ? ResourceBundleUtil.get("car.plateNo.unrecognized", this.currentLocale()) : enterRecord.getExitPlateNo());
            enterRecord.setOriginalExitPlateNo("".equals(enterRecord.getOriginalExitPlateNo()) ? ResourceBundleUtil.get("car.plateNo.unrecognized", this.currentLocale()) : enterRecord.getOriginalExitPlateNo());
        }
        if (VehicleStatusEnum.FORCE_EXIT.getType().equals(enterRecord.getStatus())) {
            enterRecord.setStatus(VehicleStatusEnum.ALREADY_EXIT.getType());
        }
        //进场车辆四路抓拍
        String enterCarImg = enterRecord.getEnterCarImg();
        if (StringUtils.isNotBlank(enterCarImg)) {
            enterCarImg = PicturePathHandler.getHttpImgUrl(null, enterCarImg, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
            enterRecord.setEnterCarImg(StringUtils.isBlank(enterCarImg) ? "" : enterCarImg);
        } else {
            enterRecord.setEnterCarImg("");
        }
        String enterCarNumUrl = enterRecord.getEnterCarNumUrl();
        if (StringUtils.isNotBlank(enterCarNumUrl)) {
            enterCarNumUrl = PicturePathHandler.getHttpImgUrl(null, enterCarNumUrl, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
            enterRecord.setEnterCarNumUrl(StringUtils.isBlank(enterCarNumUrl) ? "" : enterCarNumUrl);
        } else {
            enterRecord.setEnterCarNumUrl("");
        }
        String enterExtendCarImg = enterRecord.getEnterExtendCarImg();
        if (StringUtils.isNotBlank(enterExtendCarImg)) {
            enterExtendCarImg = PicturePathHandler.getHttpImgUrl(null, enterExtendCarImg, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
            enterRecord.setEnterExtendCarImg(StringUtils.isBlank(enterExtendCarImg) ? "" : enterExtendCarImg);
        } else {
            enterRecord.setEnterExtendCarImg("");
        }
        String enterExtendCarNumUrl = enterRecord.getEnterExtendCarNumUrl();
        if (StringUtils.isNotBlank(enterExtendCarNumUrl)) {
            enterExtendCarNumUrl = PicturePathHandler.getHttpImgUrl(null, enterExtendCarNumUrl, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
            enterRecord.setEnterExtendCarNumUrl(StringUtils.isBlank(enterExtendCarNumUrl) ? "" : enterExtendCarNumUrl);
        } else {
            enterRecord.setEnterExtendCarNumUrl("");
        }

        // Owner names for both the exit side and the entry side follow the current request locale;
        // "zh" selects the Chinese names.
        if (currentLocale().getLanguage().equals(Locale.CHINA.getLanguage())) {
            enterRecord.setPersonName(enterRecord.getOwnerNameZh());
            enterRecord.setEnterPersonName(enterRecord.getEnterOwnerNameZh());
        } else {
            enterRecord.setPersonName(enterRecord.getOwnerNameEh());
            enterRecord.setEnterPersonName(enterRecord.getEnterOwnerNameEh());
        }
        // Duration is computed while both times are still in milliseconds, and only then is
        // exitTime converted to seconds. For example, entry 1,000,000 ms and exit 4,600,000 ms
        // give parkingTime 3600 and exitTime 4600. Swapping the two lines would subtract seconds
        // from milliseconds. enterTime stays in milliseconds.
        if (null != enterRecord.getExitTime()) {
            enterRecord.setParkingTime((enterRecord.getExitTime() - enterRecord.getEnterTime()) / 1000L);
            enterRecord.setExitTime(enterRecord.getExitTime() / 1000L);
        }
        //车型
        if (objIsNotNull(enterRecord.getEnterCarModel()) && !CarHelper.carModellist.contains(StringUtil.convertToString(enterRecord.getEnterCarModel()))) {
            enterRecord.setEnterCarModel(NumberUtils.toInt("-1"));
        }
        if (objIsNotNull(enterRecord.getCarModel()) && !CarHelper.carModellist.contains(StringUtil.convertToString(enterRecord.getCarModel()))) {
            enterRecord.setCarModel(NumberUtils.toInt("-1"));
        }
        return enterRecord;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteVehicleEnterRecords(String ids) {
        // Input is a comma-separated id list, and spaces around each id are trimmed: "12, 15"
        // gives [12, 15]. A non-numeric piece throws NumberFormatException before anything is
        // deleted.
        List<Long> idList = Stream.of(ids.split(",")).map(str->Long.parseLong(str.trim())).collect(Collectors.toList());
        // The records are read before the deletes so that their exit record ids and plates are
        // still available for relation cleanup and the audit log.
        List<EntranceVehicleRecord> entryRecords = vehicleEnterMapper.findByIds(idList);
        //在泊车辆删除
        parkingRecordMapper.deleteEnterParkingRelation(idList);
        //删除在场车辆
        enterTempMapper.batchDelete(idList);
        //删除进场记录
        vehicleEnterMapper.batchDelete(idList);
        //需要删出场记录
        List<Long> exitRecordIds = entryRecords.stream().filter(record -> null != record.getExitRecordId()).map(EntranceVehicleRecord::getExitRecordId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(exitRecordIds)) {
            vehicleExitMapper.deleteEnterExitRelations(exitRecordIds);
        }
        // The audit log lists the plates of the records that were actually found, and nothing is
        // logged when no id matched a record.
        if (!CollectionUtils.isEmpty(entryRecords)) {
            LogProcessor.getInstance().addLog(LogContentEnum.ENTRY_RECORD_DELETE, RequestContextHolder.getRequestContext().getLocale(), entryRecords.stream().map(EntranceVehicleRecord::getCarNum).collect(Collectors.toList()));
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void forceExitVehicleEnterRecord(Long id, Long userId) {
        EntranceVehicleRecord dbRecord = vehicleEnterMapper.findById(id);
        if (null == dbRecord) {
            logger.error("enter record not exit");
            throw new BusinessException(ReturnCode.FAILED);
        } else if (null != dbRecord.getExitRecordId() || null != dbRecord.getForceExitRecordId()) {
            logger.error("vehicle already exit");
            throw new BusinessException(ReturnCode.FAILED);
        }
        //获取进场数据，删除在场数据
        Long enterRecordId = dbRecord.getId();
        // The on-site row is read before it is deleted because its alarm status is copied into the
        // forced-exit row.
        EntranceVehicleRecord temp = enterTempMapper.findById(enterRecordId);
        enterTempMapper.batchDelete(Collections.singletonList(enterRecordId));
        dbRecord.setOperatorId(userId);
        dbRecord.setEnterRecordId(enterRecordId);
        // The loaded entry bean is reused as the forced-exit row. Its id is cleared so the insert
        // creates a new row, and the entry id is kept in enterRecordId.
        dbRecord.setId(null);
        //出场时间
        dbRecord.setExitTime(System.currentTimeMillis());
        dbRecord.setAlarmStatus(temp.getAlarmStatus());
        //插入强制出场表
        forceExitMapper.insert(dbRecord);
        // The id of the new forced-exit row is read back from the bean after the insert and stored
        // as the forced-exit link.
        Long exitRecordId = dbRecord.getId();
        dbRecord.setForceExitRecordId(exitRecordId);
        // The entry id is restored so the following update targets the original entry row, not the
        // forced-exit row.
        dbRecord.setId(enterRecordId);
        //更新进场词条数据状态为强制出场，只更新状态和强制出场记录id
        dbRecord.setStatus(VehicleStatusEnum.FORCE_EXIT.getType());
        vehicleEnterMapper.forceExitEnterVehicle(dbRecord);
    }

    @Override
    public List<Long> filterPositions(List<Long> positionIds, Long userId) {
        List<Long> result = new ArrayList<>();
        //根据用户id获取用户包含的电子屏
        List<String> allPrivilegeChannels = this.getAllPrivilegeChannels(userId);
        if (CollectionUtils.isEmpty(allPrivilegeChannels)) {
            return null;
        }
        //根据channels获取点位pointIds
        List<ParkPointRelChannel> allParkRelLedChannels = parkPointRelChannelMapper.findByChannels(allPrivilegeChannels);
        //用户泊位下所有点位电子屏关系
        Map<Long, Set<String>> allPointChannelRelMap = buildPointChannelRel(allParkRelLedChannels);
        //泊位没有选择，使用最小权限电子屏数据，若有泊位id，查询该泊位下电子屏
        List<ParkPointRelChannel> parkRelLedChannels = null;
        // With no positions selected, the user's own channel relations are used, so the "selected"
        // and "all" maps are built from the same rows.
        if (CollectionUtils.isEmpty(positionIds)) {
            parkRelLedChannels = allParkRelLedChannels;
        } else {
            parkRelLedChannels = parkPointRelChannelMapper.findByPositionIds(positionIds);
        }
        if (CollectionUtils.isEmpty(parkRelLedChannels)) {
            logger.error("current user has no point rights to query record!");
            return null;
        }
        // select 下点位电子屏关系
        Map<Long, Set<String>> pointPartChannelMap = buildPointChannelRel(parkRelLedChannels);
        //获取所有点位泊位
        List<Long> relPoints = parkRelLedChannels.stream().map(ParkPointRelChannel::getPointId).collect(Collectors.toList());
        List<ParkPoint> parkRelPointList = parkPointMapper.findByIds(relPoints);
        //select 下泊位点位关系
        Map<Long, Set<Long>> partPositionPointMap = buildPositionPointRel(parkRelPointList);
        //用来过滤点位下电子屏权限不够的点位，如果点位下电子屏权限不够则过滤改点位
        Map<Long, Set<Long>> filterMap = new HashMap<>();
        // A point passes only when all of its channels in the selection are also in the user's
        // channel set for that point. A point missing from the user's map is dropped.
        pointPartChannelMap.keySet().forEach(pointId -> {
            Set<String> partChannelSet = pointPartChannelMap.get(pointId);
            Set<String> allChannelSet = allPointChannelRelMap.get(pointId);
            if (allChannelSet != null && allChannelSet.containsAll(partChannelSet)) {
                // A passing point is added under every position key of partPositionPointMap, not
                // only under the position it belongs to.
                partPositionPointMap.keySet().forEach(positionId -> {
                    Set<Long> pointIds;
                    if (filterMap.containsKey(positionId)) {
                        pointIds = filterMap.get(positionId);
                        pointIds.add(pointId);
                    } else {
                        pointIds = new HashSet<>();
                        pointIds.add(pointId);
                    }
                    filterMap.put(positionId, pointIds);
                });
            }
        });
        // A position is kept only when its collected points include all of its points in the
        // database. For example, if position 7 has points {1, 2} and only point 1 passed, position
        // 7 is left out.
        if (!CollectionUtils.isEmpty(filterMap.keySet())) {
            List<ParkPoint> allParkRelPointList = parkPointMapper.findByPositionIds(filterMap.keySet());
            Map<Long, Set<Long>> allPositionPointMap = buildPositionPointRel(allParkRelPointList);
            filterMap.keySet().forEach(key -> {
                if (filterMap.get(key).containsAll(allPositionPointMap.get(key))) {
                    result.add(key);
                }
            });
        }
        return result;
    }

    @Override
    public List<String> getAllPrivilegeChannels(Long userId) {
        List<Long> roleIds = vehicleEnterMapper.getRoleIds(userId);
        if (CollectionUtils.isEmpty(roleIds)) {
            return null;
        }
        //获取角色所拥有的权限电子屏
        List<String> allRightChannels = vehicleEnterMapper.findPrivilegeChannels(roleIds);
        if (CollectionUtils.isEmpty(allRightChannels)) {
            return null;
        }
        return allRightChannels;
    }
    /***
     * 判断用户是否为系统管理员
     * */
    @Override
    public boolean isSystemRole(Long userId){
        List<Long> roleIds = vehicleEnterMapper.getRoleIds(userId);
        if (CollectionUtils.isEmpty(roleIds)) {
            return false;
        }
        List<Integer> roleTypes = vehicleEnterMapper.getRoleTypes(roleIds);
        if(!CollectionUtils.isEmpty(roleTypes)){
            // True when any of the user's roles has role type 1 or 2. A user with no roles or no
            // role types gets false.
            return (roleTypes.contains(1)||roleTypes.contains(2));
        }
        return false;
    }
    /**
     * 执行删除操作，权限校验
     * */
    @Override
    public void checkDeleteAuth(Long userId) {
        List<Long> roleIds = vehicleEnterMapper.getRoleIds(userId);
        if (CollectionUtils.isEmpty(roleIds)) {
            throw new BusinessException(ReturnCode.USER_NO_AUTHORIZATION);
        }
        List<Integer> roleTypes = vehicleEnterMapper.getRoleTypes(roleIds);
        if(!CollectionUtils.isEmpty(roleTypes)){
            if (!roleTypes.contains(1)) {
                throw  new BusinessException(ReturnCode.USER_NO_AUTHORIZATION);
            }
            return;
        }
        throw  new BusinessException(ReturnCode.USER_NO_AUTHORIZATION);
    }
    @Override
    public void batchUpdateRelExitRecord(List<EntranceVehicleRecord> updateList) {
        vehicleEnterMapper.batchUpdateRelExitRecord(updateList);
    }

    /**
     * Groups point ids by their position id, and duplicate point ids collapse in the set. For
     * example, points (1, pos 7), (2, pos 7) and (3, pos 8) give {7: {1, 2}, 8: {3}}.
     */
    private Map<Long, Set<Long>> buildPositionPointRel(List<ParkPoint> parkPointList) {
        Map<Long, Set<Long>> positionPointMap = new HashMap<>(parkPointList.size());
        parkPointList.forEach(parkPoint -> {
            Set<Long> set = positionPointMap.get(parkPoint.getPositionId());
            if (CollectionUtils.isEmpty(set)) {
                set = new HashSet<>(1);
                set.add(parkPoint.getId());
            } else {
                set.add(parkPoint.getId());
            }
            positionPointMap.put(parkPoint.getPositionId(), set);
        });
        return positionPointMap;
    }

    /**
     * Groups channel ids by point id in the same way, for example (point 1, "a") and (point 1,
     * "b") give {1: {"a", "b"}}.
     */
    private Map<Long, Set<String>> buildPointChannelRel(List<ParkPointRelChannel> parkRelLedChannels) {
        Map<Long, Set<String>> pointPartChannelMap = new HashMap<>(parkRelLedChannels.size());
        parkRelLedChannels.forEach(rel -> {
            Set<String> set = pointPartChannelMap.get(rel.getPointId());
            if (CollectionUtils.isEmpty(set)) {
                set = new HashSet<>(1);
                set.add(rel.getChannelId());
                pointPartChannelMap.put(rel.getPointId(), set);
            } else {
                set.add(rel.getChannelId());
                pointPartChannelMap.put(rel.getPointId(), set);
            }
        });
        return pointPartChannelMap;
    }

    @Override
    public ExportFileBean exportVehicleEnterRecords(PageVehicleRecord pageVehicleRecord) {
        String fileName = "VehicleEntryRecords";
        String messageType = MessageTypeEnum.IPMS_EXPORT_VEHICLE_ENTER_RECORD.getType();
        // Picture columns are filled only when dataType is exactly "1". Timezone text is added to
        // times only when displayTimezoneOffset is exactly "1".
        boolean isDownPic = "1".equals(pageVehicleRecord.getDataType());
        boolean showTimezone = "1".equals(pageVehicleRecord.getDisplayTimezoneOffset());
        HttpServletRequest request = RequestContextHolder.getRequestContext().getRequest();
        // Dictionary maps from code to localized name, used by the cell transform. A code missing
        // from a map is exported as null.
        Map<String, String> carColorMap = sysCodeService.getAvailableMap(com.lanlavo.commons.constants.Constants.DICT_CAR_COLOR, pageVehicleRecord.getLocale());
        Map<String, String> carBrandMap = sysCodeService.getAvailableMap(com.lanlavo.commons.constants.Constants.DICT_CAR_BRAND, pageVehicleRecord.getLocale());
        //车型
        Map<String, String> carModelMap = sysCodeService.getAvailableMap("2055", pageVehicleRecord.getLocale());
        // Column order here is the order of the sheet. The first argument of each column is the
        // name that the cell transform's switch matches on.
        List<DataColumn> headList = Arrays.asList(
                new DataColumn("carImgUrl" , "export.column.vehicleCaptureRecord.enterCarImgUrl"),
                new DataColumn("carNumImgUrl" , "export.column.vehicleCaptureRecord.enterCarNumImgUrl"),
                new DataColumn("extCarImgUrl" , "export.column.vehicleCaptureRecord.enterExtCarImgUrl"),
                new DataColumn("extCarNumImgUrl" , "export.column.vehicleCaptureRecord.enterExtCarNumImgUrl"),
                new DataColumn("carNum", "export.column.history.enterCarNo"),//进场车牌
                new DataColumn("originalCarNum", "export.column.history.capturePlateNo"),//原始车牌
                new DataColumn("isFuzzyMatched", "export.column.history.fuzzyMatched"),//是否模糊识别
                new DataColumn("enterTime", "export.column.history.enterTime"),
                new DataColumn("vehicleProperty", "export.column.history.vehicleProperty"),//车辆属性
                new DataColumn("parkingLotName", "export.column.history.parkingLot"),//停车场
                new DataColumn("positionName", "export.column.vehicleCaptureRecord.enterPositionName"),
                new DataColumn("pointName", "export.column.vehicleCaptureRecord.enterPointName"),
                new DataColumn("status", "export.column.vehicleCaptureRecord.status"),
                new DataColumn("accessAuth", "export.column.history.accessAuthority"),//抬杆权限
                new DataColumn("personName", "export.column.vehicleCaptureRecord.personName"),
                new DataColumn("company", "export.column.car.companyName"),
                new DataColumn("orgName", "export.column.car.departmentName"),
                new DataColumn("carColor", "export.column.car.carColor"),
                new DataColumn("carModel", "export.column.vehiclecapture.carModel"),//车型
                new DataColumn("carBrand", "export.column.vehicleCaptureRecord.carBrand"),
                new DataColumn("cardOwnerName", "export.column.history.cardPersonName"),//卡片人员
                new DataColumn("cardOwnerId", "export.column.history.cardPersonId"),//卡片人员id
                new DataColumn("cardNumber", "export.column.history.CardNo")//卡号
        );
        List<EntranceVehicleRecord> list = new ArrayList<>();
        // There are three sources. The "selected" range loads only the given ids and yields an
        // empty list when none are given. A non-system user is limited to their authorized parking
        // lots and gets an empty list when they have none. A system role user gets the full
        // filtered query.
        if (ExportTypeEnum.EXPORT_RANGE_SELECTED.getType().toString().equals(pageVehicleRecord.getExportRange())) {
            if (!CollectionUtils.isEmpty(pageVehicleRecord.getSelectIds())) {
                list = vehicleEnterMapper.findByIds(pageVehicleRecord.getSelectIds());
            }
        }else if(!this.isSystemRole(pageVehicleRecord.getUserId())){
            //获取用户对应的停车场集合
            ParkingPermission permission = parkingLotService.getParkingLotIds(pageVehicleRecord.getUserId(),"2",null);
            Set<Long> authParkingLotIds = permission.getAuthParkingLotIds();
            if(!CollectionUtils.isEmpty(authParkingLotIds)){
                List<Long> parkingLotIds = new ArrayList<>(authParkingLotIds);
                pageVehicleRecord.setParkingLotIds(parkingLotIds);
                PageBean<EntranceVehicleRecord> pageBean = getPage(pageVehicleRecord, vehicleEnterMapper::getPageVehicleEnterRecords, false,false);
                list = pageBean.getPageData();
            }
        }else{
            PageBean<EntranceVehicleRecord> pageBean = getPage(pageVehicleRecord, vehicleEnterMapper::getPageVehicleEnterRecords, false,false);
            list = pageBean.getPageData();
        }
        // Fills vehicleProperty and accessAuth with localized text, since those columns have no
        // matching raw field values.
        this.dealI18n(list,pageVehicleRecord);
        String randomKey = UUID.randomUUID().toString();
        Map<String, String> pts2DmsServiceCodeMap = this.getPtsAndDmsServiceCodeMap();
        Map<String, String> params = new HashMap<>();
        // Extra parameters that FileUtil.renameURL receives with each picture URL.
        params.put("token", Constants.AT_TOKEN);
        ExportExcelExtractor<EntranceVehicleRecord> extractor = new ExportExcelExtractor<EntranceVehicleRecord>(fileName, messageType, headList, list, ThreadPoolUtils.VEHICLE_CAPTURE_PICTURE_POOL,ThreadPoolUtils.VEHICLE_CAPTURE_EXPORT_POOL) {
            @Override
            public void dealPicPath(EntranceVehicleRecord bean, Map picPaths) {
                //人员姓名根据导出语言返回
                bean.setPersonName(bean.getOwnerNameEh());
                if(Locale.CHINA.getLanguage().equals(pageVehicleRecord.getLocale().getLanguage())){
                    bean.setPersonName(bean.getOwnerNameZh());
                }

                // When pictures were not requested, all four URL columns are blanked and the rest
                // of the picture handling is skipped.
                if (!isDownPic) {
                    bean.setCarImgUrl("");
                    bean.setExtCarImgUrl("");
                    bean.setCarNumImgUrl("");
                    bean.setExtCarNumImgUrl("");
                    return;
                }
                String carImgUrl = bean.getCarImgUrl();
                if (StringUtils.isNotBlank(carImgUrl)) {
                    // Unlike the page query, the URL is built with no request scheme and the last
                    // flag true. renameURL then returns the name written into the cell and
                    // receives the picPaths map as well.
                    carImgUrl = PicturePathHandler.getHttpImgUrl(null, carImgUrl, pts2DmsServiceCodeMap, null, randomKey, true);
                    String carImgUrlNick = FileUtil.renameURL(carImgUrl, params, picPaths);
                    bean.setCarImgUrl("" + carImgUrlNick);
                } else {
                    bean.setCarImgUrl("");
                }
                String carNumImgUrl = bean.getCarNumImgUrl();
                // Plate picture paths containing "left" are exported blank, as are blank paths.
                if (StringUtils.isNotBlank(carNumImgUrl) && !carNumImgUrl.contains("left")) {
                    carNumImgUrl = PicturePathHandler.getHttpImgUrl(null, carNumImgUrl, pts2DmsServiceCodeMap, null, randomKey, true);
                    String carImgUrlNick = FileUtil.renameURL(carNumImgUrl, params, picPaths);
                    bean.setCarNumImgUrl("" + carImgUrlNick);
                } else {
                    bean.setCarNumImgUrl("");
                }
                String extCarImgUrl = bean.getExtCarImgUrl();
                if (StringUtils.isNotBlank(extCarImgUrl)) {
                    extCarImgUrl = PicturePathHandler.getHttpImgUrl(null, extCarImgUrl, pts2DmsServiceCodeMap, null, randomKey, true);
                    String carExtImgUrlNick = FileUtil.renameURL(extCarImgUrl, params, picPaths);
                    bean.setExtCarImgUrl("" + carExtImgUrlNick);
                } else {
                    bean.setExtCarImgUrl("");
                }
                String extCarNumImgUrl = bean.getExtCarNumImgUrl();
                if (StringUtils.isNotBlank(extCarNumImgUrl) && !extCarNumImgUrl.contains("left")) {
                    extCarNumImgUrl = PicturePathHandler.getHttpImgUrl(null, extCarNumImgUrl, pts2DmsServiceCodeMap, null, randomKey, true);
                    String carExtImgUrlNick = FileUtil.renameURL(extCarNumImgUrl, params, picPaths);
                    bean.setExtCarNumImgUrl("" + carExtImgUrlNick);
                } else {
                    bean.setExtCarNumImgUrl("");
                }

            }
        };
        extractor.setLocale(pageVehicleRecord.getLocale());
        extractor.setUserId(AuthManager.getUserId(GlobalParamUtil.getRequest()));
        extractor.setTitle("export.title.fileName.vehicleEnter");
        String yesStr = ResourceBundleUtil.get("export.column.vehicleEnter.yes", pageVehicleRecord.getLocale());
        String noStr = ResourceBundleUtil.get("export.column.vehicleEnter.no", pageVehicleRecord.getLocale());
        String unKnowPlate = ResourceBundleUtil.get("car.plateNo.unrecognized", pageVehicleRecord.getLocale());
        Timezone timezone = this.configService.getClientTimeZoneFormHead(request);
        // Transforms each cell from its raw value and column name. Columns not listed in the
        // switch are exported as the value's string form.
        ExportFileBean exportFileBean = extractor.initDataTransf((v,colName)->{
            String s = valueToString(v);
            switch(colName){
                case "carBrand":
                    return carBrandMap.get(s);
                case "carColor":
                    return carColorMap.get(s);
                case "carModel":
                    return carModelMap.get(s);
                case "carNum":
                case "originalCarNum":
                    // A null or empty plate value is exported as the localized "unrecognized"
                    // text.
                    return EnhancedStringUtils.isEmpty(s) ? unKnowPlate : v.toString();
                case "enterTime":
                    // 进场时间
                    if (null == timezone) {
                        return DateUtil.convertDate2String(new Date(Long.parseLong(s)), DateUtil.DEFAULT_DATE_TIME);
                    }
                    Integer dstType = null;
                    String defaultOffset = DateUtil.getDefaultOffset();
                    // DST settings take effect only when enableDst equals the TRUE code. Otherwise
                    // dstType stays null.
                    if (timezone.getEnableDst() != null && TrueFalse.TRUE.getIntCode() == timezone.getEnableDst()) {
                        dstType = timezone.getDstType();
                    }
                    String offset = timezone.getTimezoneOffset();
                    String dstBeginDate = timezone.getDstBeginDate();
                    String dstBeginTime = timezone.getDstBeginTime();
                    String dstEndDate = timezone.getDstEndDate();
                    String dstEndTime = timezone.getDstEndTime();
                    // Stored times are in milliseconds but this helper is given seconds:
                    // 1,700,000,000,000 ms becomes 1,700,000,000.
                    return DateUtil.getTimeWithZone(Long.parseLong(s) / 1000, offset,
                            dstType,
                            dstBeginDate,
                            dstBeginTime,
                            dstEndDate,
                            dstEndTime,
                            showTimezone,defaultOffset);
                case "status":
                    // Status "1" or "3" is exported as yes, and any other value, including null,
                    // as no.
                    return !"1".equals(s)&&!"3".equals(s)? noStr: yesStr;
                case "isFuzzyMatched":
                    return "1".equals(s)?yesStr:noStr;
                default:return s;
            }
        }).setEncryptPass(pageVehicleRecord.getEncryptPass()).execute();
        //添加审计日志
        Locale locale = RequestContextHolder.getRequestContext().getLocale();
        // Logged after execute returns, so a failed export leaves no audit entry.
        LogProcessor.getInstance().addLog(LogContentEnum.ENTRANCE_EXIT_RECORD_EXPORT, locale,new String[]{ResourceBundleUtil.get("export.title.fileName.vehicleEnter",locale)});
        return exportFileBean;
    }

    /**
     * 获取pts和dms的服务编码键-值对集合
     */
    private Map<String, String> getPtsAndDmsServiceCodeMap() {
        Map<String, String> map = new HashMap<>();
        List<PtsAndDmsServiceCode> beans = serviceDao.getPtsAndDmsServiceCode();
        if (beans != null && !beans.isEmpty()) {
            for(PtsAndDmsServiceCode bean:beans){
                map.put(bean.getPtsServiceCode(), bean.getDmsServiceCode());
            }
        }
        return map;
    }

    @Override
    public boolean hasNoPrivilege(PageVehicleRecord pageVehicleRecord) {
        ParkingPermission permission = parkingLotService.getParkingLotIds(pageVehicleRecord.getUserId(),"2",null);
        if (!permission.isHaveAll()) {
            List<Long> vehicleRecordPositionIds = pageVehicleRecord.getPositionIds();
            //泊位为空
            if (CollectionUtils.isEmpty(vehicleRecordPositionIds)) {
                Set<Long> authParkingLotIds = permission.getAuthParkingLotIds();
                //停车场为空
                if (CollectionUtils.isEmpty(authParkingLotIds)) {
                    return true;
                }
                List<Long> parkingLotIds = new ArrayList<>(authParkingLotIds);
                pageVehicleRecord.setParkingLotIds(parkingLotIds);
            }
        }
        return false;
    }

    @Override
    public void dealI18n(List<EntranceVehicleRecord> list, PageVehicleRecord pageVehicleRecord) {
        //VIP、普通、黑名单、临时车、访客
        String vipI18nKey = ResourceBundleUtil.get("group.entranceGroup.vip",pageVehicleRecord.getLocale());
        String normalI18nKey = ResourceBundleUtil.get("group.entranceGroup.normal",pageVehicleRecord.getLocale());
        String blockI18nKey = ResourceBundleUtil.get("group.entranceGroup.blockList",pageVehicleRecord.getLocale());
        String tempI18nKey = ResourceBundleUtil.get("group.entranceGroup.temp",pageVehicleRecord.getLocale());
        String visitorI18nKey = ResourceBundleUtil.get("group.entranceGroup.visitor",pageVehicleRecord.getLocale());
        //允许通行、拒绝通行、人工确认、访客过期、无空闲位、无可用车位
        String allowPassI18nKey = ResourceBundleUtil.messageFormat("vehicle.access.authority.allow",pageVehicleRecord.getLocale(), new String[0]);
        String unablePassI18nKey = ResourceBundleUtil.messageFormat("vehicle.access.authority.unable",pageVehicleRecord.getLocale(), new String[0]);
        String verifyPassI18nKey = ResourceBundleUtil.messageFormat("vehicle.access.authority.verify",pageVehicleRecord.getLocale(), new String[0]);
        String expireVisitorI18nKey = ResourceBundleUtil.messageFormat("vehicle.access.authority.expireVisitor",pageVehicleRecord.getLocale(), new String[0]);
        String noIdleI18nKey = ResourceBundleUtil.messageFormat("vehicle.access.authority.noIdle",pageVehicleRecord.getLocale(), new String[0]);
        String noParkingSpaceI18nKey = ResourceBundleUtil.messageFormat("vehicle.access.authority.noParkingSpace",pageVehicleRecord.getLocale(), new String[0]);
        //处理国际化
        if(!CollectionUtils.isEmpty(list)){
            list.forEach(record->{
                String groupIds = record.getGroupIds();
                if (StringUtils.isNotBlank(groupIds)) {
                    if (":4:".equals(groupIds)) {
                        record.setVehicleProperty(blockI18nKey);
                    } else if (":-1:".equals(groupIds)) {
                        record.setVehicleProperty(visitorI18nKey);
                    } else {
                        String res ="";
                        //黑名单、VIP、普通名单国际化
                        List<String> groupNames = Stream.of(record.getGroupNames().split(":")).filter(value -> !StringUtil.isEmpty(value)).collect(Collectors.toList());
                        if(!CollectionUtils.isEmpty(groupNames)){
                            for(int i=0; i<groupNames.size();i++){
                                // The last name gets no trailing comma, and every earlier name is
                                // followed by one.
                                if((groupNames.size()-1)==i){
                                    if("group.entranceGroup.vip".equals(groupNames.get(i))){
                                        res+=vipI18nKey;
                                    }else if("group.entranceGroup.normal".equals(groupNames.get(i))){
                                        res+=normalI18nKey;
                                    }else{
                                        res+=groupNames.get(i);
                                    }
                                }else{
                                    if("group.entranceGroup.vip".equals(groupNames.get(i))){
                                        res+=vipI18nKey+",";
                                    }else if("group.entranceGroup.normal".equals(groupNames.get(i))){
                                        res+=normalI18nKey+",";
                                    }else{
                                        res+=groupNames.get(i)+",";
                                    }
                                }
                            }
                        }
                        record.setVehicleProperty(res);
                    }
                }else {
                    record.setVehicleProperty(tempI18nKey);
                }
                Integer authority = record.getAccessAuthority();
                // An authority value that matches none of the six constants leaves accessAuth
                // unset.
                if(null!= authority){
                    if(Constants.ALLOW_PASS.equals(authority)){
                        record.setAccessAuth(allowPassI18nKey);
                    }else if(Constants.UNABLE_PASS.equals(authority)){
                        record.setAccessAuth(unablePassI18nKey);
                    }else if(Constants.VERIFY_PASS.equals(authority)){
                        record.setAccessAuth(verifyPassI18nKey);
                    }else if(Constants.EXPIRE_VISITOR.equals(authority)){
                        record.setAccessAuth(expireVisitorI18nKey);
                    }else if(Constants.NO_AVAILABLE_IDLE.equals(authority)){
                        record.setAccessAuth(noIdleI18nKey);
                    }else if(Constants.NO_AVAILABLE_PARKING_SPACE.equals(authority)){
                        record.setAccessAuth(noParkingSpaceI18nKey);
                    }
                }
                //车型
                if (objIsNotNull(record.getCarModel()) && !CarHelper.carModellist.contains(StringUtil.convertToString(record.getCarModel()))) {
                    record.setCarModel(NumberUtils.toInt("-1"));
                }
            });
        }
    }
}
