/*
 * Serves vehicle capture records. For a paged query it narrows channels to the caller's
 * privileges, then fills in display fields on each record: vehicle type from group ids, picture
 * paths turned into HTTP URLs, direction name, localized owner name and model. It also passes
 * record updates to the mapper. The export reuses the same privilege checks and query (or a fetch
 * by ids), labels each record's vehicle property, and hands the list to an Excel extractor whose
 * callback resolves pictures per record and whose transform formats each cell. Both paths rebuild
 * the service-code map on each call.
 */
package com.lanlavo.ipms.v1s0.entrance.service.impl;

import com.lanlavo.common.auth.AuthManager;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.constants.ReturnCode;
import com.lanlavo.common.exception.BusinessException;
import com.lanlavo.common.importExportUtil.DataColumn;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.DateUtils;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.common.util.excel.ExportExcelExtractor;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.base.bean.PageBean;
import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.enums.ExportTypeEnum;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.ExportFileUtils;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.commons.util.NginxUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s0.admconfig.domain.Timezone;
import com.lanlavo.ipms.v1s0.admconfig.service.ConfigService;
import com.lanlavo.ipms.v1s0.car.common.CarHelper;
import com.lanlavo.ipms.v1s0.caraccess.common.PicturePathHandler;
import com.lanlavo.ipms.v1s0.entrance.bean.EntranceVehicleCapture;
import com.lanlavo.ipms.v1s0.entrance.bean.PageEntranceVehicleCapture;
import com.lanlavo.ipms.v1s0.entrance.mapper.EntranceVehicleCaptureMapper;
import com.lanlavo.ipms.v1s0.entrance.service.EntranceVehicleCaptureService;
import com.lanlavo.ipms.v1s0.log.type.LogContentEnum;
import com.lanlavo.ipms.v1s0.log.util.LogProcessor;
import com.lanlavo.ipms.v1s0.message.constants.MessageTypeEnum;
import com.lanlavo.ipms.v1s0.service.dao.ServiceDao;
import com.lanlavo.ipms.v1s0.service.domain.PtsAndDmsServiceCode;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleRecordUpdate;
import com.lanlavo.ipms.v1s1.entrance.service.VehicleEnterService;
import com.lanlavo.ipms.v1s1.group.service.SysCodeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
 * 车辆抓拍记录
 */
@Service
public class EntranceVehicleCaptureServiceImpl extends BaseServiceImpl<EntranceVehicleCapture> implements EntranceVehicleCaptureService {

    private static EnhancedLogger logger = EnhancedLogger.getBusinessLogger();

    /**
     * Mapper behind all queries here; the base service reaches it through getMapper.
     */
    @Resource
    private EntranceVehicleCaptureMapper entranceVehicleCaptureMapper;
    @Resource
    private CarHelper carHelper;
    @Resource
    private SysCodeService sysCodeService;
    @Resource
    private ConfigService configService;
    @Resource
    private VehicleEnterService vehicleEnterService;
    @Resource
    private ServiceDao serviceDao;

    @Override
    public BaseMapper<EntranceVehicleCapture, Long> getMapper() {
        // Raw, unchecked cast that lets the generic base paging and CRUD code drive this capture
        // mapper.
        return (BaseMapper) entranceVehicleCaptureMapper;
    }

    @Override
    public PageBean<EntranceVehicleCapture> getPageCaptureRecords(PageEntranceVehicleCapture pageEntranceVehicleCapture) {
        // System-role users skip channel filtering; every other user is limited to their
        // privileged channels.
        if (!vehicleEnterService.isSystemRole(pageEntranceVehicleCapture.getUserId())) {
            filterPrivilegeChannel(pageEntranceVehicleCapture);
            // An empty list after filtering means none of the requested channels is permitted, so
            // an empty page is returned and the query never runs.
            if (CollectionUtils.isEmpty(pageEntranceVehicleCapture.getChannelIds())) {
                return new PageBean<>();
            }
        }
        // Group id and vehicle type are mutually exclusive filters; sending both is rejected as an
        // illegal parameter.
        if (StringUtils.isNotBlank(pageEntranceVehicleCapture.getEntranceGroupId()) && pageEntranceVehicleCapture.getVehicleType() != null) {
            // 查询车辆属性和车组id不能同时传递
            throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
        }
        Locale locale = currentLocale();
        pageEntranceVehicleCapture.setSequence(currentSequence());
        // Query language defaults to English and becomes Chinese only when the locale's language
        // is "zh", so zh_TW also gets Chinese while fr gets "en".
        pageEntranceVehicleCapture.setLanguage(Locale.ENGLISH.getLanguage());
        if (locale.getLanguage().equals(Locale.CHINA.getLanguage())) {
            pageEntranceVehicleCapture.setLanguage(Locale.CHINA.getLanguage());
        }
        // Returns the page's rows from the mapper's paged query; everything below only decorates
        // those rows in place.
        PageBean<EntranceVehicleCapture> pageBean = getPage(pageEntranceVehicleCapture, entranceVehicleCaptureMapper::getPageCaptureRecords, false);
        List<EntranceVehicleCapture> entranceVehicleCaptureList = pageBean.getPageData();
        if (!CollectionUtils.isEmpty(entranceVehicleCaptureList)) {
            // Computed once per page and shared by all rows: the service-code map, one random key
            // and the scheme-qualified base URL of the current request.
            Map<String, String> pts2DmsServiceCodeMap = getPtsAndDmsServiceCodeMap();
            String randomKey = UUID.randomUUID().toString();
            HttpServletRequest request = RequestContextHolder.getRequestContext().getRequest();
            String urlWithScheme = NginxUtils.getUrlWithScheme(request);
            entranceVehicleCaptureList.forEach(vehicleCapture -> {
                String groupIds = vehicleCapture.getGroupIds();
                if (StringUtils.isNotBlank(groupIds)) {
                    // Exact comparison: ":4:" gives BLOCK_CAR, ":-1:" gives VISITOR_CAR, any other
                    // non-blank value such as ":4:7:" gives WHITE_CAR, and blank gives TEMP_CAR.
                    if (":4:".equals(groupIds)) {
                        vehicleCapture.setVehicleType(Constants.BLOCK_CAR);
                    } else if (":-1:".equals(groupIds)) {
                        vehicleCapture.setVehicleType(Constants.VISITOR_CAR);
                    } else {
                        vehicleCapture.setVehicleType(Constants.WHITE_CAR);
                    }
                } else {
                    vehicleCapture.setVehicleType(Constants.TEMP_CAR);
                }
                // 车辆图片地址转换
                String carImgUrl = vehicleCapture.getCarImgUrl();
                if (StringUtils.isNotBlank(carImgUrl)) {
                    // Passes the request's base URL and false here, while the export passes null
                    // and true for these two arguments.
                    carImgUrl = PicturePathHandler.getHttpImgUrl(vehicleCapture.getDeviceCode(), carImgUrl, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
                    // A blank converted URL is stored as an empty string, so clients receive ""
                    // rather than null.
                    vehicleCapture.setCarImgUrl(StringUtils.isBlank(carImgUrl) ? "" : carImgUrl);
                } else {
                    vehicleCapture.setCarImgUrl("");
                }

                // 车牌图片地址转换
                String carNumPic = vehicleCapture.getCarNumPic();
                if (StringUtils.isNotBlank(carNumPic)) {
                    carNumPic = PicturePathHandler.getHttpImgUrl(vehicleCapture.getDeviceCode(), carNumPic, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
                    vehicleCapture.setCarNumPic(StringUtils.isBlank(carNumPic) ? "" : carNumPic);
                } else {
                    vehicleCapture.setCarNumPic("");
                }

                // 行车方向
                if (vehicleCapture.getCarDirect() != null) {
                    vehicleCapture.setCarDirectName(carHelper.getCarDirectStr(vehicleCapture.getCarDirect(), locale));
                }

                // Only an exact empty plate is swapped for the localized "unrecognized" text; a
                // null plate stays null.
                vehicleCapture.setCarNum("".equals(vehicleCapture.getCarNum()) ? ResourceBundleUtil.get("car.plateNo.unrecognized", locale) : vehicleCapture.getCarNum());

                // 这个车辆归属人
                vehicleCapture.setPersonName(vehicleCapture.getOwnerNameEn());
                // Owner name is English by default and Chinese only when the locale language is
                // "zh".
                if (Locale.CHINA.getLanguage().equals(locale.getLanguage())) {
                    vehicleCapture.setPersonName(vehicleCapture.getOwnerNameZh());
                }

                // A non-null model whose string form is not in CarHelper.carModellist is replaced
                // by the value parsed from "-1"; null models are left alone.
                if (objIsNotNull(vehicleCapture.getVehicleModel()) && !CarHelper.carModellist.contains(StringUtil.convertToString(vehicleCapture.getVehicleModel()))) {
                    vehicleCapture.setVehicleModel(NumberUtils.toInt("-1"));
                }
            });
        }
        return pageBean;
    }

    /**
     * Mutates the request in place. With no channels requested it uses every privileged channel;
     * otherwise it keeps the intersection in request order, e.g. requested [a, b] with privileged
     * [b, c] gives [b]. Callers must check for an empty result afterwards.
     */
    private void filterPrivilegeChannel(PageEntranceVehicleCapture pageEntranceVehicleCapture) {
        List<String> allPrivilegeChannels = vehicleEnterService.getAllPrivilegeChannels(pageEntranceVehicleCapture.getUserId());
        if (CollectionUtils.isEmpty(pageEntranceVehicleCapture.getChannelIds())) {
            pageEntranceVehicleCapture.setChannelIds(allPrivilegeChannels);
        } else {
            List<String> privilegeChannels = pageEntranceVehicleCapture.getChannelIds().stream()
                .filter(allPrivilegeChannels::contains).collect(Collectors.toList());
            pageEntranceVehicleCapture.setChannelIds(privilegeChannels);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateVehicleCaptureRecord(VehicleRecordUpdate info) {
        // Runs in a transaction that rolls back on any exception, checked ones included.
        entranceVehicleCaptureMapper.updateVehicleCaptureRecordInfo(info);
    }

    @Override
    public ExportFileBean exportVehicleCaptureRecords(PageEntranceVehicleCapture vehicleCapture) {
        String fileName = "CaptureRecords";
        String messageType = MessageTypeEnum.IPMS_EXPORT_VEHICLE_CAPTURE_RECORD.getType();
        // dataType "1" puts pictures in the export, and displayTimezoneOffset "1" shows the offset
        // in dates; any other value, null included, turns them off.
        boolean isDownPic = "1".equals(vehicleCapture.getDataType());
        boolean showTimezone = "1".equals(vehicleCapture.getDisplayTimezoneOffset());
        HttpServletRequest request = RequestContextHolder.getRequestContext().getRequest();

        // Narrowed to Chinese or English; the dictionaries, labels, headers and log text below all
        // use this locale.
        Locale locale = ExportFileUtils.getZhOrEnLocal(currentLocale());
        // Code-to-label dictionaries used by the cell transform; a code missing from a map yields
        // null in its column.
        Map<String, String> carBrandMap = sysCodeService.getAvailableMap(com.lanlavo.commons.constants.Constants.DICT_CAR_BRAND, locale);
        Map<String, String> carColorMap = sysCodeService.getAvailableMap(com.lanlavo.commons.constants.Constants.DICT_CAR_COLOR, locale);
        Map<String, String> carModelMap = sysCodeService.getAvailableMap("2055",locale);

        // Column order of the sheet; each entry pairs a bean field name with the i18n key of its
        // header.
        List<DataColumn> headList = Arrays.asList(new DataColumn("carImgUrl", "export.column.capture.carPic"), new DataColumn("carNumPic", "export.column.capture.carNoPic"), new DataColumn("carNum", "export.column.vehiclecapture.carNum"),
            new DataColumn("capDateUtc", "export.column.vehiclecapture.capDateUtc"), new DataColumn("vehicleProperty", "export.column.history.vehicleProperty"),
            new DataColumn("channelName", "export.column.vehicleCaptureRecord.captureChannelName"), new DataColumn("organization", "export.column.vehicleCaptureRecord.captureChannelOrgName"),
            new DataColumn("personName", "export.column.vehicleCaptureRecord.personName"), new DataColumn("company", "export.column.car.companyName"), new DataColumn("orgName", "export.column.car.departmentName"),
            new DataColumn("vehicleColor", "export.column.car.carColor"), new DataColumn("vehicleModel", "export.column.vehiclecapture.carModel"), new DataColumn("vehicleBrand", "export.column.vehicleCaptureRecord.carBrand"));

        List<EntranceVehicleCapture> list = new ArrayList<>();
        // Selected range: loads only the given ids. For non-system users it then drops records
        // outside their privileged channels, and drops every record if that channel list is null.
        // An empty selection leaves the list empty.
        if (ExportTypeEnum.EXPORT_RANGE_SELECTED.getType().toString().equals(vehicleCapture.getExportRange())) {
            if (!CollectionUtils.isEmpty(vehicleCapture.getSelectIds())) {
                list = entranceVehicleCaptureMapper.findByIds(vehicleCapture.getSelectIds());
                if (!vehicleEnterService.isSystemRole(vehicleCapture.getUserId())) {
                    List<String> allPrivilegeChannels = vehicleEnterService.getAllPrivilegeChannels(vehicleCapture.getUserId());
                    list.removeIf(record -> allPrivilegeChannels == null || !allPrivilegeChannels.contains(record.getChannelId()));
                }
            }
        } else {
            // Any other range runs the full paged query after the same channel narrowing as the
            // page view; a non-system user with no permitted channel exports an empty list.
            if (!vehicleEnterService.isSystemRole(vehicleCapture.getUserId())) {
                filterPrivilegeChannel(vehicleCapture);
                if (!CollectionUtils.isEmpty(vehicleCapture.getChannelIds())) {
                    PageBean<EntranceVehicleCapture> pageBean = getPage(vehicleCapture, entranceVehicleCaptureMapper::getPageCaptureRecords, false, false);
                    list = pageBean.getPageData();
                }
            } else {
                PageBean<EntranceVehicleCapture> pageBean = getPage(vehicleCapture, entranceVehicleCaptureMapper::getPageCaptureRecords, false, false);
                list = pageBean.getPageData();
            }

        }
        // Labels are resolved once before the loop instead of once per record.
        String vipI18nKey = ResourceBundleUtil.get("group.entranceGroup.vip", locale);
        String normalI18nKey = ResourceBundleUtil.get("group.entranceGroup.normal", locale);
        String blockI18nKey = ResourceBundleUtil.get("group.entranceGroup.blockList", locale);
        String tempI18nKey = ResourceBundleUtil.get("group.entranceGroup.temp", locale);
        String visitorI18nKey = ResourceBundleUtil.get("group.entranceGroup.visitor", locale);
        String currentSiteI18nKey = ResourceBundleUtil.get("vehicle.capture.channel.organization", locale);
        if (!CollectionUtils.isEmpty(list)) {
            list.forEach(record -> {
                String groupIds = record.getGroupIds();
                if (StringUtils.isNotBlank(groupIds)) {
                    if (":4:".equals(groupIds)) {
                        record.setVehicleProperty(blockI18nKey);
                    } else if (":-1:".equals(groupIds)) {
                        record.setVehicleProperty(visitorI18nKey);
                    } else {
                        // Group names are split on ':' with empty parts dropped and joined by
                        // commas, the last without one. Known keys are translated and other names
                        // copied verbatim, e.g. ":group.entranceGroup.vip:Fleet:" gives "<vip
                        // label>,Fleet".
                        List<String> groupNames = Stream.of(record.getGroupNames().split(":")).filter(value -> !StringUtil.isEmpty(value)).collect(Collectors.toList());
                        String res = "";
                        if (!CollectionUtils.isEmpty(groupNames)) {
                            for (int i = 0; i < groupNames.size(); i++) {
                                if (groupNames.size() - 1 == i) {
                                    if ("group.entranceGroup.vip".equals(groupNames.get(i))) {
                                        res = res + vipI18nKey;
                                    } else if ("group.entranceGroup.normal".equals(groupNames.get(i))) {
                                        res = res + normalI18nKey;
                                    } else {
                                        res = res + groupNames.get(i);
                                    }
                                } else {
                                    if ("group.entranceGroup.vip".equals(groupNames.get(i))) {
                                        res = res + vipI18nKey + ",";
                                    } else if ("group.entranceGroup.normal".equals(groupNames.get(i))) {
                                        res = res + normalI18nKey + ",";
                                    } else {
                                        res = res + groupNames.get(i) + ",";
                                    }
                                }
                            }
                        }
                        record.setVehicleProperty(res);
                    }
                } else {
                    record.setVehicleProperty(tempI18nKey);
                }
                // Same model normalization as the page query, so exported models map through the
                // dictionary consistently.
                if (objIsNotNull(record.getVehicleModel()) && !CarHelper.carModellist.contains(StringUtil.convertToString(record.getVehicleModel()))) {
                    record.setVehicleModel(NumberUtils.toInt("-1"));
                }
            });
        }
        // 查询路径映射关系
        Map<String, String> pts2DmsServiceCodeMap = getPtsAndDmsServiceCodeMap();
        // One random key shared by every picture URL in this export.
        String randomKey = UUID.randomUUID().toString();
        Map<String, String> params = new HashMap<>();
        // Token parameter that renameURL receives together with each picture URL.
        params.put("token", Constants.AT_TOKEN);
        // The extractor gets the record list and two thread pools; dealPicPath is called per bean
        // with a map that collects picture paths.
        ExportExcelExtractor<EntranceVehicleCapture> extractor = new ExportExcelExtractor<EntranceVehicleCapture>(fileName, messageType, headList, list, ThreadPoolUtils.VEHICLE_CAPTURE_PICTURE_POOL,
                ThreadPoolUtils.VEHICLE_CAPTURE_EXPORT_POOL) {
            @Override
            public void dealPicPath(EntranceVehicleCapture bean, Map picPaths) {
                // Owner name and organization are set before the picture check, so they apply even
                // when pictures are excluded.
                bean.setPersonName(bean.getOwnerNameEn());
                if (Locale.CHINA.getLanguage().equals(locale.getLanguage())) {
                    bean.setPersonName(bean.getOwnerNameZh());
                }
                // Only the literal organization "Current Site" is replaced by its localized label.
                if ("Current Site".equals(bean.getOrganization())) {
                    bean.setOrganization(currentSiteI18nKey);
                }
                // Without pictures both picture columns are cleared and no URL conversion runs.
                if (!isDownPic) {
                    bean.setCarImgUrl("");
                    bean.setCarNumPic("");
                    return;
                }

                // 截取完整的车辆图片地址
                String carImgUrl = bean.getCarImgUrl();
                if (StringUtils.isNotBlank(carImgUrl)) {
                    // Null base URL and true flag, unlike the page query, since the file is built
                    // server-side; renameURL then rewrites the result using params and picPaths.
                    carImgUrl = PicturePathHandler.getHttpImgUrl(bean.getDeviceCode(), carImgUrl, pts2DmsServiceCodeMap, null, randomKey, true);
                    String carImgUrlNick = FileUtil.renameURL(carImgUrl, params, picPaths);
                    bean.setCarImgUrl("" + carImgUrlNick);
                } else {
                    bean.setCarImgUrl("");
                }

                // 车牌图片
                String carNumPic = bean.getCarNumPic();
                // Plate pictures whose path contains "left" are cleared instead of converted.
                if (StringUtils.isNotBlank(carNumPic) && !carNumPic.contains("left")) {
                    carNumPic = PicturePathHandler.getHttpImgUrl(bean.getDeviceCode(), carNumPic, pts2DmsServiceCodeMap, null, randomKey, true);
                    String carNumPicNick = FileUtil.renameURL(carNumPic, params, picPaths);
                    bean.setCarNumPic("" + carNumPicNick);
                } else {
                    bean.setCarNumPic("");
                }
            }
        };
        extractor.setLocale(locale);
        // User id is taken from the global request, not from the export parameters.
        extractor.setUserId(AuthManager.getUserId(GlobalParamUtil.getRequest()));
        extractor.setTitle("export.title.fileName.vehicleCapture");

        // Label used for empty plates in the carNum column.
        final String unKnowPlate = ResourceBundleUtil.get("car.plateNo.unrecognized", locale);

        // Client timezone read from the request, used to format capture times.
        Timezone timezone = configService.getClientTimeZoneFormHead(request);
        // Transform called per cell with the bean value and column name. Columns not listed are
        // returned as their string form.
        ExportFileBean exportFileBean = extractor.initDataTransf((v, colName) -> {
            String s = valueToString(v);
            switch (colName) {
                case "carNum":
                    return EnhancedStringUtils.isEmpty(s) ? unKnowPlate : v.toString();
                case "vehicleColor":
                    return carColorMap.get(s);
                case "vehicleBrand":
                    return carBrandMap.get(s);
                case "vehicleModel":
                    return carModelMap.get(s);
                case "capDateUtc":
                    // Parsed as a long and divided by 1000 with integer division before
                    // formatting, e.g. "1234567" becomes 1234; a non-numeric value throws
                    // NumberFormatException.
                    return DateUtils.getTimezoneDateStr(Long.parseLong(s) / 1000, timezone, showTimezone);

                default:
                    return s;
            }
        }).setEncryptPass(vehicleCapture.getEncryptPass()).execute();

        // The operation log entry is added only after execute returns, so a failed export is not
        // logged.
        LogProcessor.getInstance().addLog(LogContentEnum.ENTRANCE_EXIT_RECORD_EXPORT, locale,
                new String[]{ResourceBundleUtil.get("export.title.fileName.vehicleCapture", locale)});

        return exportFileBean;

    }

    /**
     * Maps each PTS service code to its DMS code; a repeated PTS code keeps the last row, and a
     * null or empty result gives an empty map. Queried anew on every call.
     */
    private Map<String, String> getPtsAndDmsServiceCodeMap() {
        Map<String, String> map = new HashMap<>();
        List<PtsAndDmsServiceCode> beans = serviceDao.getPtsAndDmsServiceCode();
        if (beans != null && !beans.isEmpty()) {
            for (PtsAndDmsServiceCode bean : beans) {
                map.put(bean.getPtsServiceCode(), bean.getDmsServiceCode());
            }
        }
        return map;
    }
}
