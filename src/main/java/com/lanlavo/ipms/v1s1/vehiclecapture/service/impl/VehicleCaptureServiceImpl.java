/*
 * Serves vehicle capture records in pages, exports them to a spreadsheet with optional pictures,
 * and cancels running exports. Paging walks time-sharded tables with a cursor (last id and capture
 * time) stored on the query object, so the methods that page mutate that object step by step. When
 * the caller names no channels, they are taken from the user's roles first. Picture paths are
 * rewritten either as device paths, when the first path segment is found in the device cache, or
 * as picture-server URLs. Export tasks run on two shared pools and are cancelled by session name.
 */
package com.lanlavo.ipms.v1s1.vehiclecapture.service.impl;

import com.lanlavo.admin.base.bean.RangeQuery;
import com.lanlavo.admin.base.service.RangeShardingAlgorithm;
import com.lanlavo.common.aop.annotation.DataSourceCheck;
import com.lanlavo.common.auth.AuthManager;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.exception.BusinessException;
import com.lanlavo.common.importExportUtil.DataColumn;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.CollectionFilterAndSortUtils;
import com.lanlavo.common.util.DateUtils;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.common.util.excel.ExportExcelExtractor;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.enums.ExportTypeEnum;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.ExportFileUtils;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.NginxUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.ReflectUtil;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s0.admconfig.domain.Timezone;
import com.lanlavo.ipms.v1s0.admconfig.service.ConfigService;
import com.lanlavo.ipms.v1s0.car.common.CarHelper;
import com.lanlavo.ipms.v1s0.caraccess.common.PicturePathHandler;
import com.lanlavo.ipms.v1s0.message.constants.MessageTypeEnum;
import com.lanlavo.ipms.v1s0.service.dao.ServiceDao;
import com.lanlavo.ipms.v1s0.service.domain.PtsAndDmsServiceCode;
import com.lanlavo.ipms.v1s0.user.service.UserService;
import com.lanlavo.ipms.v1s1.group.service.SysCodeService;
import com.lanlavo.ipms.v1s1.group.service.VehicleService;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.PageVehicleCapture;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.VehicleCapture;
import com.lanlavo.ipms.v1s1.vehiclecapture.mappersharding.VehicleCaptureMapper;
import com.lanlavo.ipms.v1s1.vehiclecapture.service.VehicleCaptureService;
import com.sun.jna.Platform;

import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * @title VehicleCaptureServiceImpl
 * @desc 车辆抓拍记录服务类
 */
@Service
public class VehicleCaptureServiceImpl extends BaseServiceImpl<VehicleCapture> implements VehicleCaptureService {

    private static final EnhancedLogger logger = EnhancedLogger.getBusinessLogger();

    @Resource
    private VehicleCaptureMapper vehicleCaptureMapper;

    @Resource
    private VehicleService vehicleService;

    @Resource
    private ConfigService configService;

    @Resource
    private SysCodeService sysCodeService;

    @Resource
    private UserService userService;

    @Resource
    private ServiceDao serviceDao;

    @Resource
    private RangeShardingAlgorithm timeRangeShardingAlgorithm;

    /**
     * Calls to the data-source-checked query methods go through this injected bean rather than
     * through this, so they pass the Spring proxy where annotation-driven advice such as
     * DataSourceCheck can apply; a direct self-call would bypass it.
     */
    @Resource
    private VehicleCaptureService vehicleCaptureService;

    /**
     * Redis cache keyed by device; a non-null hit for the first segment of a picture path means
     * that path is handled as a device picture path.
     */
    private static Cache deviceCache = CacheManager.getInstance().getRedisCache(CacheName.Devices.getName());

    public BaseMapper<VehicleCapture, Long> getMapper() {
        return (BaseMapper) vehicleCaptureMapper;
    }

    /**
     * Fills in channels, fetches one page through turnPage, then decorates each row: picture URL
     * rewritten, in-group flag, placeholder plate, and normalised type and brand codes.
     */
    public List<VehicleCapture> getPageCaptureRecords(PageVehicleCapture pageVehicleCapture, Integer page,
                                                                          Integer currentPageNo, Integer lastPageSize) throws Exception {

        dealChannelIds(pageVehicleCapture);
        // Returns null rather than an empty list when the user has no channels, even after the
        // role lookup.
        if (CollectionUtils.isEmpty(pageVehicleCapture.getChannelIds())) {
            return null;
        }
        long start = System.currentTimeMillis();
        // 获取最大序列号
        pageVehicleCapture.setSequence(currentSequence());
        List<VehicleCapture> vehicleCaptureList = turnPage(pageVehicleCapture, page, currentPageNo, lastPageSize);

        if(logger.isDebugAble()) {
            logger.debug("get page cost(ms):" + (System.currentTimeMillis() - start));
        }

        if (null == vehicleCaptureList || vehicleCaptureList.isEmpty()) {
            return vehicleCaptureList;
        }
        // 判断车牌是否在车辆组中
        Set<String> carNumSet = ListUtils.convertToSet(vehicleCaptureList, "carNum");
        Set<String> inGroupCarNumSet = vehicleService.getCarNums(new ArrayList<>(carNumSet));
        //处理图片路径
        if (!CollectionUtils.isEmpty(vehicleCaptureList)) {
            // Computed once per page and shared by every row, so all rewritten URLs on a page
            // carry the same random key.
            Map<String, String> pts2DmsServiceCodeMap = getPtsAndDmsServiceCodeMap();
            String randomKey = UUID.randomUUID().toString();
            HttpServletRequest request = RequestContextHolder.getRequestContext().getRequest();
            String unknowPlateNo = ResourceBundleUtil.get("car.plateNo.unrecognized", currentLocale());
            vehicleCaptureList.forEach((VehicleCapture vehicleCapture) -> {
                String carImgUrl = vehicleCapture.getCarImgUrl();
                if (StringUtils.isNotBlank(carImgUrl)) {
                    // For "a@b@dev/x.jpg" the pieces are "a", "b" and "dev/x.jpg", and "dev" is
                    // looked up in the device cache; a path without "@" gives one piece, the whole
                    // URL, so only the second branch's check applies to it.
                    String[] pictureUrlArray = carImgUrl.split("@");
                    // 设备缓存中存在对应设备时按设备图片路径处理，否则按图片服务器路径处理
                    if(carImgUrl.contains("@") && pictureUrlArray.length > 2 && deviceCache.get(pictureUrlArray[2].split("/")[0]) != null) {
                        carImgUrl = PicturePathHandler.handleDevicePicturePath(pictureUrlArray[2]);
                    }else if(deviceCache.get(pictureUrlArray[0].split("/")[0]) != null){
                        carImgUrl = PicturePathHandler.handleDevicePicturePath(pictureUrlArray[0]);
                    }else {
                        // Only rows that are not device pictures need the request's scheme and
                        // host.
                        String urlWithScheme = NginxUtils.getUrlWithScheme(request);
                        carImgUrl = getHttpImgUrl(carImgUrl, pts2DmsServiceCodeMap, urlWithScheme, randomKey, false);
                    }
                    vehicleCapture.setCarImgUrl(carImgUrl);
                }
                if ((inGroupCarNumSet != null) && (vehicleCapture.getCarNum() != null) && inGroupCarNumSet.contains(vehicleCapture.getCarNum())) {
                    vehicleCapture.setInVehicleGroup("1");
                } else {
                    vehicleCapture.setInVehicleGroup("0");
                }
                // 当车牌号为空时，添加默认车牌号
                if(StringUtil.isEmpty(vehicleCapture.getCarNum())){
                    vehicleCapture.setCarNum(unknowPlateNo);
                }
                // 处理车型，为空时设为未知，不在车型列表中的值默认为-1，其他
                if(null == vehicleCapture.getCarType()){
                    vehicleCapture.setCarType(NumberUtils.toInt(TrueFalse.FALSE.getStrCode()));
                }else if(!CarHelper.carModellist.contains(StringUtil.convertToString(vehicleCapture.getCarType()))){
                    vehicleCapture.setCarType(NumberUtils.toInt("-1"));
                }
                // 处理车辆品牌，如果为未知 或者 不在品牌列表中的值，默认为-1 其他
                if(null == vehicleCapture.getCarBrand() || TrueFalse.FALSE.getIntCode() == vehicleCapture.getCarBrand().intValue() ||
                        !CarHelper.carBrandList.contains(StringUtil.convertToString(vehicleCapture.getCarBrand()))){
                    vehicleCapture.setCarBrand(NumberUtils.toInt("-1"));
                }
            });
        }
        return vehicleCaptureList;
    }

    /**
     * Moves from the page the client is showing (currentPageNo) to the requested page by cursor
     * steps, so cost grows with the distance between the two pages, not with the page number.
     */
    public List<VehicleCapture> turnPage(PageVehicleCapture pageVehicleCapture, Integer page,
                                               Integer currentPageNo, Integer lastPageSize) throws Exception {

        Integer pageSize = pageVehicleCapture.getPageSize();
        // 获取最大序列号
        pageVehicleCapture.setSequence(currentSequence());
        // For these product types paging is by offset instead: page 3 with pageSize 20 gives
        // startRow 40, and lastPageSize rows are fetched from there.
        if(GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_4004S2 || (Platform.isWindows() && ProductTypeEnum.isDssExpress())) {
            int startRow = (page - 1) * pageSize;
            return vehicleCaptureMapper.getVehicleCapturesByCondition(pageVehicleCapture, startRow, lastPageSize);
        }

        if(page == 1) {
            return turn2FirstPage(pageVehicleCapture, lastPageSize);
        }

        // Equal page numbers count as forward, and the zero distance is raised to 1 below so one
        // page is fetched from the current cursor.
        boolean next = page >= currentPageNo;
        if(!next){
            // Backward moves flip the sort order so the cursor can walk toward earlier rows.
            pageVehicleCapture.reverse();
        }
        // 翻页数
        int turnPageCount = Math.abs(page - currentPageNo);
        turnPageCount = 0 == turnPageCount ? 1 : turnPageCount;
        List<VehicleCapture> vehicleCaptures = turnPage(turnPageCount, pageVehicleCapture, lastPageSize);
        if(!next && vehicleCaptures != null && !vehicleCaptures.isEmpty()){
            int size = vehicleCaptures.size();

            // 返回数据多于每页的记录数时取第pageSize条，否则取最后一条作为开始
            VehicleCapture startBean = size > pageSize ? vehicleCaptures.get(pageSize) : vehicleCaptures.get(size -1);
            // 重新设置排序为正序
            pageVehicleCapture.reverse();
            // 设置进行分页的开始ID
            pageVehicleCapture.setPageById(startBean.getId());
            // 设置进行分页的时间
            pageVehicleCapture.setPageByTime(startBean.getCapDateUtc());
            vehicleCaptures = turnPage(1, pageVehicleCapture, lastPageSize);
        }
        return vehicleCaptures;
    }

    /**
     * Clearing both cursor fields makes the next fetch start at the top of the sorted data.
     */
    private List<VehicleCapture> turn2FirstPage(PageVehicleCapture pageVehicleCapture, int lastPageSize) throws Exception {
        pageVehicleCapture.setPageByTime(null);
        pageVehicleCapture.setPageById(null);
        return turnPage(1, pageVehicleCapture, lastPageSize);
    }

    /**
     * Takes turnPageCount steps, each fetching a page and moving the cursor to its last row; only
     * the final step uses lastPageSize. The page size is written onto the caller's query object
     * and stays set afterwards.
     */
    private List<VehicleCapture> turnPage(int turnPageCount, PageVehicleCapture pageVehicleCapture, int lastPageSize) throws Exception {
        List<VehicleCapture> vehicleBeans = new ArrayList<>();
        for(int i=0; i<turnPageCount; i++) {
            vehicleBeans.clear();
            if(i == turnPageCount - 1){
                pageVehicleCapture.setPageSize(lastPageSize);
            }
            vehicleBeans = getPageWithoutPageNoWrapper(timeRangeShardingAlgorithm, pageVehicleCapture);
            if(CollectionUtils.isEmpty(vehicleBeans)){
                break;
            }
            // A full page moves the cursor forward. A short page ends the walk: before the last
            // step it means the target lies past the data, so an empty list is returned; for count
            // 3 with a second fetch of 5 out of 20, the result is empty.
            if(vehicleBeans.size() >= pageVehicleCapture.getPageSize()){
                Long pageByTime = vehicleBeans.get(vehicleBeans.size() - 1).getCapDateUtc();
                Long pageById = vehicleBeans.get(vehicleBeans.size() - 1).getId();
                pageVehicleCapture.setPageById(pageById);
                pageVehicleCapture.setPageByTime(pageByTime);
            }else{
                if(i < turnPageCount - 1){
                    vehicleBeans.clear();
                }
                break;
            }
        }
        return vehicleBeans;
    }

    /**
     * Splits the query into per-shard range queries and fills the result in shard order up to
     * pageSize. Each later shard is asked only for the rest: with limit 20 and 12 rows from the
     * first shard, the second is asked for 8.
     */
    public List<VehicleCapture> getPageWithoutPageNoWrapper(RangeShardingAlgorithm algorithm, PageVehicleCapture rangeQuery) throws Exception {
        List<RangeQuery> shardings = algorithm.doSharding(rangeQuery);
        int limit = rangeQuery.getPageSize();
        List<VehicleCapture> result = new ArrayList<>(rangeQuery.getPageSize());
        int limitTmp = limit;
        // Stays true until a shard query succeeds without filling the page. Failures before that
        // are logged and skipped; a failure after that returns the rows gathered so far.
        boolean isBreak = true;
        for (RangeQuery query: shardings) {
            try {
                query.setPageSize(limitTmp);
                List<VehicleCapture> list = vehicleCaptureService.getVehicleCapturesByRangeQuery(query);
                // A failed assertion throws IllegalArgumentException, which is handled by the
                // general catch below like any other failure.
                Assert.isTrue(list != null && list.size() <= limit, "List is null or exceeded limit");
                for (int i = 0; i < list.size(); i++) {
                    result.add(list.get(i));
                    if (result.size() >= limit) {
                        return result;
                    }
                }
                if (result.size() >= limit) {
                    return result;
                }
                isBreak = false;
                limitTmp -= list.size();
            }catch (BusinessException e) {
                // 业务异常，记录后继续查询
                EnhancedLogger.getApiLogger().error(e.getErrMsg());
            }catch (Exception e) {
                Throwable throwable = e.getCause();
                // The SQL error is looked for as the cause, so it is expected to arrive wrapped by
                // the mapper layer.
                if (throwable instanceof SQLSyntaxErrorException) {
                    SQLSyntaxErrorException sqlSyntaxErrorException = (SQLSyntaxErrorException) throwable;
                    // 1146码代表表不存在
                    if (sqlSyntaxErrorException.getErrorCode() == 1146) {
                        EnhancedLogger.getApiLogger().warn(sqlSyntaxErrorException.getMessage());
                    } else {
                        EnhancedLogger.getApiLogger().error(StringUtils.EMPTY, e);
                    }
                } else if(throwable instanceof SQLTimeoutException) {
                    // A timeout always ends the walk with an empty list, dropping any rows already
                    // gathered from earlier shards.
                    isBreak = false;
                    result = new ArrayList<>(0);
                    EnhancedLogger.getApiLogger().error("maybe manual cancel query, " + e.getMessage());
                } else {
                    EnhancedLogger.getApiLogger().error(StringUtils.EMPTY, e);
                }
                if(!isBreak) {
                    return result;
                }
            }
        }
        return result;
    }


    /**
     * Single-shard query; the range query carries that shard's bounds and page size.
     */
    @DataSourceCheck(name = "external.independentDB.datasource")
    @Override
    public List<VehicleCapture> getVehicleCapturesByRangeQuery(RangeQuery rangeQuery) {
        return vehicleCaptureMapper.getPageCaptureRecords(rangeQuery);
    }

    /**
     * 导出车辆抓拍记录函数入口
     *
     * @param pageVehicleCapture
     * @return
     */
    public ExportFileBean exportCaptureRecords(PageVehicleCapture pageVehicleCapture) {
        String messageType = MessageTypeEnum.NOTIFY_VEHICLE_CAPTURE_RECORDS_EXPORT.getType();

        // Both flags are on only for the exact string "1"; any other value, null included, means
        // off.
        boolean showTimezone = "1".equals(pageVehicleCapture.getDisplayTimezoneOffset());
        boolean isDownPic = "1".equals(pageVehicleCapture.getDataType());

        HttpServletRequest request = RequestContextHolder.getRequestContext().getRequest();
        Timezone timezone = configService.getClientTimeZoneFormHead(request);
        Locale locale = ExportFileUtils.getZhOrEnLocal(currentLocale());

        String fileName = "FusionVehicleCaptureRecord";

        /*车辆品牌,车身颜色,车型*/
        Map<String, String> carBrandMap = initMapData("2016");
        Map<String, String> carColorMap = initMapData("2001");
        Map<String, String> carModelMap = initMapData("2055");

        // The property names here are also the column names switched on in the value converter
        // below.
        List<DataColumn> headList = Arrays.asList(
                new DataColumn("deviceName", "export.column.vehiclecapture.deviceName"),
                new DataColumn("channelId", "export.column.vehiclecapture.channelId"),
                new DataColumn("channelName", "export.column.vehiclecapture.channelName"),
                new DataColumn("carNum", "export.column.vehiclecapture.carNum"),
                new DataColumn("carColor", "export.column.vehiclecapture.carColor"),
                new DataColumn("carType", "export.column.vehiclecapture.carModel"),
                new DataColumn("carBrand", "export.column.vehiclecapture.carBrand"),
                new DataColumn("carNumPic", "export.column.vehiclecapture.carNumPic"),
                new DataColumn("carImgUrl", "export.column.vehiclecapture.carImgUrl"),
                new DataColumn("capDateUtc", "export.column.vehiclecapture.capDateUtc")
        );

        List<VehicleCapture> list = new ArrayList<>();
        // Selected rows are loaded by id and sorted in memory by the request's order list; an
        // empty selection exports no rows.
        if (ExportTypeEnum.EXPORT_RANGE_SELECTED.getType().toString().equals(pageVehicleCapture.getExportRange())) {
            if (!CollectionUtils.isEmpty(pageVehicleCapture.getSelectIds())) {
                list = vehicleCaptureService.getVehicleCaptures(pageVehicleCapture);
                list = CollectionFilterAndSortUtils.sort(list, pageVehicleCapture.getOrderList());
            }
        } else {
            dealChannelIds(pageVehicleCapture);
            if (!CollectionUtils.isEmpty(pageVehicleCapture.getChannelIds())) {
                try {
                    // Any other range exports only the first page, at most pageSize rows, found
                    // through the cursor or offset path.
                    list = turnPage(pageVehicleCapture, Integer.valueOf(1), 1, pageVehicleCapture.getPageSize());
                } catch (Exception e) {
                    // A failed search exports an empty file instead of raising the error.
                    list = new ArrayList<>(0);
                    logger.error("Search vehicle capture record failed!", e);
                }
            }
        }

        String randomKey = UUID.randomUUID().toString();
        Map<String, String> pts2DmsServiceCodeMap = getPtsAndDmsServiceCodeMap();
        Map<String, String> params = new HashMap<>();
        // Sent along with every picture URL when it is renamed for download.
        params.put("token", Constants.AT_TOKEN);

        // dealPicPath runs per row before writing, and picPaths collects the pictures that will be
        // downloaded.
        ExportExcelExtractor<VehicleCapture> extractor = new ExportExcelExtractor<VehicleCapture>(fileName, messageType,
                headList, list,
                ThreadPoolUtils.VEHICLE_CAPTURE_PICTURE_POOL, ThreadPoolUtils.VEHICLE_CAPTURE_EXPORT_POOL) {
            @Override
            public void dealPicPath(VehicleCapture bean, Map picPaths) {
                // Without picture download both picture columns are written blank.
                if (!isDownPic) {
                    bean.setCarNumPic("");
                    bean.setCarImgUrl("");
                    return;
                }

                String carNumPic = bean.getCarNumPic();
                if (StringUtils.isNotBlank(carNumPic)) {
                    String[] pictureUrlArray = carNumPic.split("@");
                    String url;
                    if(carNumPic.contains("@") && pictureUrlArray.length > 2 && deviceCache.get(pictureUrlArray[2].split("/")[0]) != null) {
                        url = PicturePathHandler.handleDevicePicturePath(pictureUrlArray[2]);
                    }else if(deviceCache.get(pictureUrlArray[0].split("/")[0]) != null){
                        url = PicturePathHandler.handleDevicePicturePath(pictureUrlArray[0]);
                    }else{
                        // A null request URL and isCmsUse set to true give a server-side picture
                        // URL, since no client request is tied to this background work.
                        url = getHttpImgUrl(carNumPic, pts2DmsServiceCodeMap, null, randomKey, true);
                    }

                    // The renamed name, not the source URL, is what goes into the cell.
                    String carNumPicNick = FileUtil.renameURL(url, params, picPaths);
                    bean.setCarNumPic("" + carNumPicNick);
                } else {
                    bean.setCarNumPic("");
                }
                String carImgUrl = bean.getCarImgUrl();
                if (StringUtils.isNotBlank(carImgUrl)) {
                    String[] pictureUrlArray = carImgUrl.split("@");
                    String url;
                    if(carImgUrl.contains("@") && pictureUrlArray.length > 2 && deviceCache.get(pictureUrlArray[2].split("/")[0]) != null) {
                        url = PicturePathHandler.handleDevicePicturePath(pictureUrlArray[2]);
                    }else if(deviceCache.get(pictureUrlArray[0].split("/")[0]) != null){
                        url = PicturePathHandler.handleDevicePicturePath(pictureUrlArray[0]);
                    }else{
                        url = getHttpImgUrl(carImgUrl, pts2DmsServiceCodeMap, null, randomKey, true);
                    }
                    String carImgUrlNick = FileUtil.renameURL(url, params, picPaths);
                    bean.setCarImgUrl("" + carImgUrlNick);
                } else {
                    bean.setCarImgUrl("");
                }
            }
        };
        extractor.setUserId(AuthManager.getUserId(GlobalParamUtil.getRequest()));
        extractor.setLocale(locale);
        extractor.setTitle("export.title.vehiclecapture.fileName");

        // Converts each cell to text by column; a code with no dictionary entry gives null for
        // brand, colour or model.
        ExportFileBean exportFileBean = extractor.initDataTransf((V, colName) -> {
            String s = valueToString(V);
            switch (colName) {
                case "carNum":
                    // A blank plate or "0" is shown as the localised unrecognised-plate text.
                    return EnhancedStringUtils.isEmpty(s) || "0".equals(s) ? ResourceBundleUtil.get("car.plateNo.unrecognized",
                            locale) : V.toString();
                case "carBrand":
                    return carBrandMap.get(s);
                case "carColor":
                    return carColorMap.get(s);
                case "carType":
                    return carModelMap.get(s);
                case "capDateUtc":
                    // The stored value is in milliseconds and is turned into seconds before
                    // formatting, so 5000 becomes 5.
                    return DateUtils.getTimezoneDateStr(Long.parseLong(s) / 1000, timezone, showTimezone);
                default:
                    return s;
            }
        }).setEncryptPass(pageVehicleCapture.getEncryptPass()).execute();

        return exportFileBean;
    }

    /**
     * Loads only the rows named in selectIds.
     */
    @DataSourceCheck(name = "external.independentDB.datasource")
    @Override
    public List<VehicleCapture> getVehicleCaptures(PageVehicleCapture pageVehicleCapture) {
        return vehicleCaptureMapper.findByIds(pageVehicleCapture.getSelectIds());
    }

    /**
     * Leaves the query unchanged when channels were given; otherwise it fills them with the
     * channels the current user's roles can see. A user with no roles keeps an empty list, so
     * callers return no rows.
     */
    private void dealChannelIds(PageVehicleCapture pageVehicleCapture) {
        if (CollectionUtils.isEmpty(pageVehicleCapture.getChannelIds())) {
            Long userId = RequestContextHolder.getRequestContext().getTokenInfo().getUserId();
            List<Long> roleIds = userService.getRoleIds(userId);
            if (!CollectionUtils.isEmpty(roleIds)) {
                long start = System.currentTimeMillis();
                List<String> channelIds = vehicleCaptureMapper.getVehicleCaptureChannelIds(roleIds);
                pageVehicleCapture.setChannelIds(channelIds);
                if(logger.isDebugAble()) {
                    logger.debug("get channels cost(ms):" + (System.currentTimeMillis() - start));
                }
            }
        }
    }

    /**
     * Turns a dictionary type into a map from code to localised label for the export converter.
     * The "-1" entry and the relabelled entries are written into the map returned by
     * sysCodeService itself, and the labels are then copied into a new map.
     */
    private Map<String, String> initMapData(String itemType) {
        Map<String, String> result = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, String> map = sysCodeService.getAvailableMap(itemType);
        //其他
        if ("2055".equals(itemType)) {
            map.put("-1", "dict.carband.Other");
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if("2055".equals(itemType)&&TrueFalse.FALSE.getStrCode().equals(entry.getKey())){
                entry.setValue("dict.carband.Unknown");
            }
            // Code "12" of type "2001" always gets the silver label key, whatever the dictionary
            // holds.
            if ("2001".equals(itemType) && "12".equals(entry.getKey())) {
                entry.setValue("dict.bodycolor.silver");
            }
            result.put(entry.getKey(), ResourceBundleUtil.get(entry.getValue(), ExportFileUtils.getZhOrEnLocal(currentLocale())));
        }
        return result;
    }

    /**
     * 取消车辆抓拍记录导出
     *
     * @param session
     */
    public void cancelCaptureRecords(String session) {
        // Looks only at threads in the caller's own thread group and its subgroups; the array size
        // is the activeCount estimate.
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        Thread[] threads = new Thread[threadGroup.activeCount()];
        threadGroup.enumerate(threads, true);
        //中断该会话创建的导出线程
        Stream.of(threads).filter(Thread::isAlive).forEach(thread -> {
            // Matching is by name prefix, so export threads must be named with this prefix
            // followed by the session.
            if (thread.getName().startsWith("export-vehicle-capture-session-" + session)) {
                thread.interrupt();
            }
        });
        // 取消导出线程池中该会话的任务
        cancelExportExecutor(ThreadPoolUtils.VEHICLE_CAPTURE_EXPORT_POOL, session);
        cancelExportExecutor(ThreadPoolUtils.VEHICLE_CAPTURE_PICTURE_POOL, session);
    }

    /**
     * 移除阻塞队列中的任务
     *
     * @param pool
     * @param session
     */
    private void cancelExportExecutor(ThreadPoolExecutor pool, String session) {
        // Reaches the wrapped task by reflection through the fields "callable" and then "task";
        // queued items without that shape, or not of the export task type, are skipped.
        BlockingQueue<Runnable> queue = pool.getQueue();
        for (Runnable run : queue) {
            Object adapter = ReflectUtil.getFiledValue(run, "callable");
            Object taskobj = ReflectUtil.getFiledValue(adapter, "task");
            if (!(taskobj instanceof ExportExcelExtractor.ExportFutureTask)) {
                continue;
            }
            ExportExcelExtractor.ExportFutureTask task = (ExportExcelExtractor.ExportFutureTask) taskobj;
            if (task.getSession().equals(session)) {
                // Cancels with interruption only the export tasks whose session equals the given
                // one exactly.
                task.cancel(true);
            }
        }
    }

    /**
     * 获取oss和PTS关联信息MAP
     *
     * @return key:PtsCode, value:OssCode
     */
    private Map<String, String> getPtsAndDmsServiceCodeMap() {
        Map<String, String> map = new HashMap<>();
        List<PtsAndDmsServiceCode> beans = serviceDao.getPtsAndDmsServiceCode();
        if (beans != null && !beans.isEmpty()) {
            for (PtsAndDmsServiceCode bean : beans) {
                // If a PTS code appears more than once, the last mapping read wins.
                map.put(bean.getPtsServiceCode(), bean.getDmsServiceCode());
            }
        }
        return map;
    }


    /**
     * 处理PTS里面新上传的图片
     *
     * @param imgUrl 图片路径
     * @return 处理过的图片路径
     */
    private String convertNewPtsImg2OssUrl(String imgUrl, Map<String, String> pts2DmsServiceCodeMap) {
        // "oss/P1/a/b.jpg" becomes "P1/a/b.jpg", the code is "P1", and the result is "@" plus the
        // mapped code plus "@/a/b.jpg". replace removes every "oss/" and every copy of the code,
        // and a path with no "/" after the prefix makes substring throw.
        if (imgUrl.startsWith("oss")) {
            imgUrl = imgUrl.replace("oss/", "");
            String ptsCode = imgUrl.substring(0, imgUrl.indexOf("/"));
            String ossCode = pts2DmsServiceCodeMap.get(ptsCode);
            // With no mapping for the code, ossCode is null and the concatenation writes the text
            // null.
            imgUrl = "@" + ossCode + "@" + imgUrl.replace(ptsCode, "");
        }
        return imgUrl;
    }

    /**
     * 获取图片路径
     *
     * @param carImgUrl
     * @return 图片路径
     */
    private String getHttpImgUrl(String carImgUrl, Map<String, String> pts2DmsServiceCodeMap, String requestUrlWithScheme,
                                 String randomKey, boolean isCmsUse) {
        // 处理PTS里面新上传的图片
        carImgUrl = convertNewPtsImg2OssUrl(carImgUrl, pts2DmsServiceCodeMap);
        // 处理@
        return PicturePathHandler.dealImgUr(carImgUrl, requestUrlWithScheme, randomKey, isCmsUse);
    }

    /**
     * Inserts the whole list in one mapper call against the checked data source.
     */
    @DataSourceCheck(name = "external.independentDB.datasource")
    public void batchInsert(List list) {
        vehicleCaptureMapper.batchInsert(list);
    }

    /**
     * Deletes by primary key in one mapper call against the checked data source.
     */
    @DataSourceCheck(name = "external.independentDB.datasource")
    public void batchDelete(List<Long> pkList) {
        vehicleCaptureMapper.batchDelete(pkList);
    }
}
