/*
 * Serves area-level access records: it counts people entering, leaving and staying in an area over
 * a time span, pages the records seen at the area's boundary channels, and exports them to an xlsx
 * file packed into a password-protected zip. Every entry point turns an area code into boundary
 * point ids and then into the channel ids attached to those points. Paging and export also keep a
 * channel-to-point map, which they use to label records after the query. Query conditions reach
 * the DAOs in one filters map keyed by names such as channelIds, eventType and startTimeUtc.
 * Paging caches event names from system codes in alarmTypeMap on first use, while export reloads
 * them on each call. Export runs in a fixed order: build the workbook in batches, write the file,
 * zip the folder, delete the folder, then send the final progress message.
 */
package com.lanlavo.obms.acp.service.impl;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.base.page.Page;
import com.lanlavo.base.page.PageRequest;
import com.lanlavo.base.service.impl.BaseServiceImpl;
import com.lanlavo.common.notify.ExportFileEventNotify;
import com.lanlavo.common.util.Base64ImageUtil;
import com.lanlavo.common.util.PasswordUtil;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.bean.ExportFileMessage;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.util.ZipUtils;
import com.lanlavo.obms.acp.dao.AreaDao;
import com.lanlavo.obms.acp.dao.AreaRecordDao;
import com.lanlavo.obms.acp.dao.PointChannelDao;
import com.lanlavo.obms.acp.dao.PointDao;
import com.lanlavo.obms.acp.domain.Area;
import com.lanlavo.obms.acp.domain.AreaHeadCount;
import com.lanlavo.obms.acp.domain.Point;
import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.acp.service.AreaRecordService;
import com.lanlavo.obms.acp.xo.AreaStayRecordExportXo;
import com.lanlavo.obms.acp.xo.AreaStayRecordPageXo;
import com.lanlavo.obms.config.domain.Timezone;
import com.lanlavo.obms.i18n.I18nUtil;
import com.lanlavo.obms.message.constants.MessageTypeEnum;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.dao.AccessRecordDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.domain.AccessRecord;
import com.lanlavo.obms.restapi.api.v1s1.acs.util.AccessControlAlarmPushType;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.PersonDao;
import com.lanlavo.obms.syscode.dao.SysCodeDao;
import com.lanlavo.obms.syscode.domain.SysCodeEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

/**
 * Relies on BaseServiceImpl for logger, currentSequence and getPage; getMyBatisDao hands that base
 * class the access record DAO.
 */
@Service
public class AreaRecordServiceImpl extends BaseServiceImpl<AccessRecord> implements AreaRecordService {

    /**
     * Access record DAO, handed to the base class as its MyBatis DAO and asked for the channel ids
     * that already have records when an area has more than 200 channels.
     */
    @Resource
    private AccessRecordDao accessControlLogDao;

    @Resource
    private PointChannelDao pointChannelDao;

    @Resource
    private AreaRecordDao areaRecordDao;

    @Resource
    private AreaDao areaDao;

    @Resource
    private PointDao pointDao;

    /**
     * Same DAO type as sysCodeDao; only the export path reads event names through this field.
     */
    @Resource
    private SysCodeDao sysCodeMapper;

    @Resource
    private PersonDao personDao;

    @Resource
    private SysCodeDao sysCodeDao;

    /**
     * Maps an event item code to its name key; initAlarmTypeMap fills it on the first non-empty
     * page and it is never reset afterwards.
     */
    private Map<String,String> alarmTypeMap ;

    @Resource
    private I18nUtil i18nUtil;

    /**
     * Shared notifier instance; export sends status and progress messages through it, keyed by the
     * export message type and the user id.
     */
    private ExportFileEventNotify exportEventNotify = ExportFileEventNotify.getInstance();

    /**
     * Loads the system codes selected by the item type and parent values below and maps item code
     * to item name; Collectors.toMap throws IllegalStateException if two entries share an item
     * code, whereas the export loop lets the later one win.
     */
    private void initAlarmTypeMap(){
        Map<String,Object> filters = new HashMap<>();
        filters.put("itemType", 8);
        filters.put("itemPar1s", Arrays.asList("5", "15", "16", "25"));
        List<SysCodeEntity> sysCodeEntitys = sysCodeDao.getSysCodeWithFilters(filters);
        alarmTypeMap =  sysCodeEntitys.stream().collect(Collectors.toMap(SysCodeEntity::getItemCode,SysCodeEntity::getItemName));
    }

    /**
     * Throws when the area has no boundary points; otherwise counts over the channels of those
     * points, using only the normal event types that also occur in stored records. Its channel
     * list does not pass through filterChannelIds, unlike paging.
     */
    @Override
    public AreaHeadCount countAreaPersonNum(String areaCode, Long startTime, Long endTime) {
        AreaHeadCount count = new AreaHeadCount();

        List<Long> boundaryPoints = areaRecordDao.getAreaBoundaryPoints(areaCode, null);
        if (CollectionUtils.isEmpty(boundaryPoints)) {
            throw new BusinessException(ReturnCode.AREA_HAS_NO_BOUNDARY_POINTS);
        }

        List<String> channelIdList = areaRecordDao.getBoundaryPointChannelIdList(boundaryPoints);

        List<Integer> openTypeList = filterNormalOpenType(AccessControlAlarmPushType.normalTypes);

        // No matching event type means no query runs and all three counts come back as 0 rather
        // than unset.
        if (CollectionUtils.isEmpty(openTypeList)) {
            count.setEnterPersonCount(0L);
            count.setExitPersonCount(0L);
            count.setStayPersonCount(0L);
            return count;
        }

        // The DAO result replaces the object built above, so whatever it returns is exactly what
        // the caller receives.
        count = areaRecordDao.countAreaPersonNum(channelIdList, startTime, endTime,openTypeList);
        return count;
    }

    /**
     * Pages boundary-channel records for one area and labels each one with event name, area, point
     * and level. Empty boundary points throw a BusinessException. No surviving channel, an event
     * level list of just "-1", or no normal event type in the data each return an empty page
     * without querying.
     */
    @Override
    public Page<AccessRecord> getPageWithAreaStayRecord(AreaStayRecordPageXo areaStayRecordPageXo, TokenInfo currentTokenInfo, Locale locale) {
        Area area = areaDao.findByCode(areaStayRecordPageXo.getAreaCode());
        //获取边界点连接的通道
        List<Long> boundaryPoints = areaRecordDao.getAreaBoundaryPoints(area.getAreaCode(), null);
        if (CollectionUtils.isEmpty(boundaryPoints)) {
            throw new BusinessException(ReturnCode.AREA_HAS_NO_BOUNDARY_POINTS);
        }

        // channelIds holds each boundary channel once; hm maps a channel id to the id and name of
        // the point it came from, for labelling rows after the query.
        List<String> channelIds = new ArrayList<>();
        Map<String,Map<String,String>> hm = new HashMap<>();
        List<Point> Points = pointDao.findByIds(boundaryPoints);
        for (Point point : Points) {
            List<PointChannel> channels = pointChannelDao.getChannelsByPointId(point.getId());
            for (PointChannel pointChannel : channels) {
                // List.contains keeps the id list free of duplicates in first-seen order, at the
                // cost of a linear scan per channel.
                if (!channelIds.contains(pointChannel.getChannelId())) {
                    channelIds.add(pointChannel.getChannelId());
                }
                // When one channel is attached to several boundary points, the first point
                // returned by findByIds keeps the label; later points do not overwrite it.
                if (hm.get(pointChannel.getChannelId()) == null) {
                    Map<String, String> tempMap = new HashMap<>();
                    tempMap.put("pointId", String.valueOf(point.getId()));
                    tempMap.put("pointName", point.getName());
                    hm.put(pointChannel.getChannelId(), tempMap);
                }
            }
        }
        // With more than 200 channels, only those that already have access records are kept; an
        // empty result means nothing can match, so an empty page is returned.
        channelIds = filterChannelIds(channelIds);
        if (CollectionUtils.isEmpty(channelIds)) {
            logger.info("There is no matching channel in the search condition!");
            return new Page<>(new ArrayList());
        }
        // A request whose only event level is "-1" yields an empty page before any query; other
        // level values are not put into the filters here.
        if (areaStayRecordPageXo.getEventLevels().size() == 1 && ("-1").equals(areaStayRecordPageXo.getEventLevels().get(0))) {
            return new Page<>(new ArrayList());
        }
        Map<String, Object> filters = new HashMap<>();
        if (!StringUtils.isEmpty(areaStayRecordPageXo.getKeyword())) {
            filters.put("keyword", areaStayRecordPageXo.getKeyword());
            // Alongside the raw keyword, the channels of boundary points that match the keyword
            // are passed; if no such channels exist, only the keyword is sent.
            List<String> keyChannelIds = getKeyBoundaryPointChannels(area.getAreaCode(), areaStayRecordPageXo.getKeyword());
            if (CollectionUtils.isNotEmpty(keyChannelIds)) {
                filters.put("keyPointChannels", keyChannelIds);
            }
        }

        filters.put("channelIds", channelIds);

        // Times arrive as digit strings in seconds, and appending "000" turns them into
        // milliseconds, e.g. "12" becomes 12000. Empty, "0" or non-digit values leave the bound
        // out.
        if(StringUtils.isNotEmpty(areaStayRecordPageXo.getStartTime())&&!"0".equals(areaStayRecordPageXo.getStartTime())&&NumberUtils.isDigits(areaStayRecordPageXo.getStartTime()))
            filters.put("startTimeUtc", NumberUtils.toLong(areaStayRecordPageXo.getStartTime().concat("000")));

        if(StringUtils.isNotEmpty(areaStayRecordPageXo.getEndTime())&&!"0".equals(areaStayRecordPageXo.getEndTime())&&NumberUtils.isDigits(areaStayRecordPageXo.getEndTime()))
            filters.put("endTimeUtc", NumberUtils.toLong(areaStayRecordPageXo.getEndTime().concat("000")));

        // Normal event types that exist in stored records; if there are none, there is nothing to
        // page.
        List<Integer> openTypeList = filterNormalOpenType(AccessControlAlarmPushType.normalTypes);
        if (CollectionUtils.isEmpty(openTypeList)) {
            return new Page<>(new ArrayList());
        }
        filters.put("eventType", openTypeList);

        // A sequence from the base class must be all digits; checkSequence throws
        // IllegalArgumentException otherwise, before the value reaches the filters.
        String sequence = currentSequence();
        if (!StringUtil.isEmpty(sequence)) {
            checkSequence(sequence);
            filters.put("sequence", sequence);
        }
        // Page and page size are parsed with Integer.parseInt, so non-numeric values throw
        // NumberFormatException.
        PageRequest pageRequest = new PageRequest(Integer.parseInt(areaStayRecordPageXo.getPage()), Integer.parseInt(areaStayRecordPageXo.getPageSize()), filters);
        Page<AccessRecord> pageData = getPage(pageRequest, areaRecordDao::getPageWithAreaStayRecord, false, true);

        if (!CollectionUtils.isEmpty(pageData.getResult())) {
            // Only the first non-empty page triggers the system code lookup; later calls reuse the
            // cached map.
            if (org.springframework.util.CollectionUtils.isEmpty(alarmTypeMap)) {
               initAlarmTypeMap();
            }
            for (AccessRecord record : pageData.getResult()) {
                // The event type is looked up as a string code, and the resulting name key is
                // translated for the caller's locale.
                String key = alarmTypeMap.get(record.getEventType().toString());
                record.setEventName(i18nUtil.getMessage(key, locale));
                record.setAreaCode(area.getAreaCode());
                record.setAreaName(area.getAreaName());
                // Records from channels not in hm keep whatever point fields the query returned.
                if (hm.get(record.getChannelId()) != null) {
                    record.setPointId(hm.get(record.getChannelId()).get("pointId"));
                    record.setPointName(hm.get(record.getChannelId()).get("pointName"));
                }
                // The first matching list decides the level: abnormal gives 2, normal 1, alarm and
                // device alarm both 3. A type in none of them keeps its stored level.
                if (AccessControlAlarmPushType.abnormalTypes.contains(record.getEventType())) {
                    record.setEventLevel("2");
                } else if (AccessControlAlarmPushType.normalTypes.contains(record.getEventType())) {
                    record.setEventLevel("1");
                } else if (AccessControlAlarmPushType.alarmTypes.contains(record.getEventType())) {
                    record.setEventLevel("3");
                } else if (AccessControlAlarmPushType.deviceAlarmTypes.contains(record.getEventType())) {
                    record.setEventLevel("3");
                }
                continue;
            }
        }
        return pageData;
    }

    /**
     * Builds the export for one area and reports progress to the user. Failures in the workbook
     * step are caught, logged and sent as status "1", but zipping, folder removal and the final
     * message still run afterwards. Unlike paging, missing boundary points simply mean zero
     * records.
     */
    @Override
    public void exportAreaStayRecord(AreaStayRecordExportXo areaStayRecordExportXo,String fileName, long userId, String exportZIPFilePath, String session, Locale locale, String currentDate, Timezone clientTimezone) {
        // Status "0" is set here at construction; only the catch block changes it to "1".
        ExportFileMessage exportMsgVo = new ExportFileMessage(session, exportZIPFilePath, "0");
        long t1 = System.currentTimeMillis();

        //导出数据限制
        int maxWithoutPicRecords = 100000;
        // Row caps are 100000 without pictures (dataType empty or "0") and 1000 for any other
        // dataType. They are applied to totalCount after the range limits.
        int maxWithPicRecords = 1000;
        String dataType = areaStayRecordExportXo.getDataType();
        int exportStartNo = 0;
        int exportNumber = 0;
        try {
            XSSFWorkbook workbook = new XSSFWorkbook();
            // The streaming wrapper keeps 100 rows in memory and spills older rows to temporary
            // files, so a 100000-row export does not sit in the heap.
            SXSSFWorkbook sxssfWorkbook = new SXSSFWorkbook(workbook, 100);

            // Announces the export at 0 percent before any database work.
            exportMsgVo.setProcessRatio("0");
            exportEventNotify.notifyExportInfo(exportMsgVo, MessageTypeEnum.EXPORT_AREA_STAY_RECORDS.getType(), userId);
            //构造过滤条件
            Area area = areaDao.findByCode(areaStayRecordExportXo.getAreaCode());
            List<Long> boundaryPoints = areaRecordDao.getAreaBoundaryPoints(area.getAreaCode(), null);

            List<String> channelIds = new ArrayList<>();
            Map<String, Map<String, String>> hm = new HashMap<>();
            // No boundary points leaves channelIds empty, which later forces the count to zero
            // unless selected ids are being exported.
            if (!CollectionUtils.isEmpty(boundaryPoints)) {
                List<Point> Points = pointDao.findByIds(boundaryPoints);
                for (Point point : Points) {
                    List<PointChannel> channels = pointChannelDao.getChannelsByPointId(point.getId());
                    for (PointChannel pointChannel : channels) {
                        if (!channelIds.contains(pointChannel.getChannelId())) {
                            channelIds.add(pointChannel.getChannelId());
                        }
                        if (hm.get(pointChannel.getChannelId()) == null) {
                            Map<String, String> tempMap = new HashMap<>();
                            tempMap.put("pointId", String.valueOf(point.getId()));
                            tempMap.put("pointName", point.getName());
                            hm.put(pointChannel.getChannelId(), tempMap);
                        }
                    }
                }
            }
            Map<String, Object> filters = new HashMap<>();
            //允许导出数据的编号，默认全部导出
            String exportRange = StringUtils.isEmpty(areaStayRecordExportXo.getExportRange()) ? "0" : areaStayRecordExportXo.getExportRange();
            switch (exportRange){
                case "1":
                    //导出选定数据，按id过滤
                    filters.put("ids", areaStayRecordExportXo.getSelectIds());
                    break;
                // Case "2" has no break and falls into "0" and default, which only break, so after
                // parsing start and number it continues like a full export bounded by those
                // values.
                case "2":
                    // Start and number are used only when they parse to a positive integer; a
                    // non-numeric value throws NumberFormatException, which the outer catch turns
                    // into a failed export.
                    if(!StringUtils.isEmpty(areaStayRecordExportXo.getExportStartNo()) && Integer.valueOf(areaStayRecordExportXo.getExportStartNo()) > 0){
                        exportStartNo = Integer.valueOf(areaStayRecordExportXo.getExportStartNo());
                    }
                    if(!StringUtils.isEmpty(areaStayRecordExportXo.getExportNumber()) && Integer.valueOf(areaStayRecordExportXo.getExportNumber()) > 0){
                        exportNumber = Integer.valueOf(areaStayRecordExportXo.getExportNumber());
                    }
                case "0":
                    //全部数据，直接在后面判断最大导出数
                default:
                    break;
            }
            if (!StringUtils.isEmpty(areaStayRecordExportXo.getKeyword())) {
                filters.put("keyword", areaStayRecordExportXo.getKeyword());
                List<String> keyChannelIds = getKeyBoundaryPointChannels(area.getAreaCode(), areaStayRecordExportXo.getKeyword());
                if (CollectionUtils.isNotEmpty(keyChannelIds)) {
                    filters.put("keyPointChannels", keyChannelIds);
                }
            }
            filters.put("channelIds", channelIds);
            // Second-based digit strings become milliseconds by appending "000", as in paging.
            if (StringUtils.isNotEmpty(areaStayRecordExportXo.getStartTime()) && !"0".equals(areaStayRecordExportXo.getStartTime()) && NumberUtils.isDigits(areaStayRecordExportXo.getStartTime())) {
                filters.put("startTimeUtc", NumberUtils.toLong(areaStayRecordExportXo.getStartTime().concat("000")));
            }

            if (StringUtils.isNotEmpty(areaStayRecordExportXo.getEndTime()) && !("0").equals(areaStayRecordExportXo.getEndTime()) && NumberUtils.isDigits(areaStayRecordExportXo.getEndTime())) {
                filters.put("endTimeUtc", NumberUtils.toLong(areaStayRecordExportXo.getEndTime().concat("000")));
            }

            List<Integer> openTypeList = filterNormalOpenType(AccessControlAlarmPushType.normalTypes);
            // With no normal event type in the data, the eventType filter is left out, which makes
            // getAreaStayRecordCountsByFilters return 0.
            if (!CollectionUtils.isEmpty(openTypeList)) {
                filters.put("eventType", openTypeList);
            }

            //获取记录count
            Long totalCount;
            // For selected ids the count is simply the number of ids sent, without asking the
            // database.
            if ("1".equals(exportRange)) {
                totalCount = new Long(areaStayRecordExportXo.getSelectIds().size());
            } else {
                if (CollectionUtils.isEmpty(channelIds)) {
                    totalCount = 0l;
                } else {
                    totalCount = getAreaStayRecordCountsByFilters(filters, areaStayRecordExportXo);
                }
            }
            //当设置了导出数量，且大于0,需限制totalCount
            if(null == totalCount || (exportStartNo > 0 && exportStartNo > totalCount)){
                // A start position beyond the counted records exports nothing.
                totalCount = 0l;
            }else if(exportNumber > 0 && (exportStartNo -1 +exportNumber) <= totalCount){
                // The requested number fits: for total 120, start 11 and number 50, 10 + 50 <=
                // 120, so 50 rows.
                totalCount = (long)exportNumber;
            }else if(exportNumber > 0 && (exportStartNo -1 +exportNumber) > totalCount){
                // The number would run past the end, so only the rest after the start is taken:
                // for total 120, start 101 and number 50, 100 + 50 > 120, so 120 - 100 = 20 rows.
                totalCount = totalCount - (exportStartNo -1);
            }
            //按是否带图片限制最大导出数
            if(StringUtils.isEmpty(dataType)||dataType.equals("0")){
                //无图片
                totalCount = totalCount <= maxWithoutPicRecords ? totalCount : maxWithoutPicRecords;
            }else {
                //带图片
                totalCount = totalCount <= maxWithPicRecords ? totalCount : maxWithPicRecords;
            }

            //设置进度分隔
            int oneProcessWithCount = 0;
            int tenProcessWithCount = 0;
            // Progress goes out every 1 percent above 50000 rows and every 10 percent otherwise;
            // only one of the two step sizes is non-zero, and the writer checks each.
            if (totalCount > 50000) {
                // For 70000 rows, ceil(70001 / 100) = 701, so a message is sent every 701 rows
                // with ratio processCount / 701.
                oneProcessWithCount = (int) Math.ceil((totalCount.doubleValue() + 1) / 100);
            } else {
                // For 99 rows, ceil(100 / 10) = 10, so messages at rows 10, 20 ... 90 carry 10 to
                // 90.
                tenProcessWithCount = (int) Math.ceil((totalCount.doubleValue() + 1) / 10);
            }

            AtomicInteger processCount = new AtomicInteger(0);
            // There are at most maxRecords / batchSize = 2 rounds of 50000 rows; restCount tracks
            // how many rows are still to fetch.
            int batchSize = 50000;
            int maxRecords = maxWithoutPicRecords;
            Long restCount = totalCount;
            boolean isLastBatch = false;

            //获取告警信息名称
            Map<String,Object> typeFilters = new HashMap<>();
            typeFilters.put("itemType", 8);
            typeFilters.put("itemPar1s", Arrays.asList("5", "15", "16", "25"));
            // Event names are reloaded here on every export instead of being read from
            // alarmTypeMap; a repeated item code overwrites the earlier name.
            List<SysCodeEntity> alarmInfo = sysCodeMapper.getSysCodeWithFilters(typeFilters);
            Map<String,String> alarmTypeAndName = new HashMap<>();
            for(SysCodeEntity sysCodeEntity:alarmInfo){
                alarmTypeAndName.put(sysCodeEntity.getItemCode(),sysCodeEntity.getItemName());
            }

            //开始生成记录，从第start至第end索引
            List<AccessRecord> exportAccessRecords;
            // Trace for 70000 rows with no start: round 0 fetches offset 0 and 50000 rows, leaving
            // restCount at 20000; round 1 fetches offset 50000 and 20000 rows and is marked last.
            for (int i = 0; i < maxRecords / batchSize; i++) {
                exportAccessRecords = null;
                // With nothing to export, the writer still runs once with a null list and start 1,
                // so the file gets a sheet holding only the title row.
                if (totalCount == 0l) {
                    isLastBatch = true;
                } else {
                    // The offset is zero-based: a start position of 11 becomes offset 10 in round
                    // 0 and 50010 in round 1.
                    filters.put("exportStartNo",exportStartNo == 0 ? i * batchSize: i * batchSize + exportStartNo - 1);
                    // The final round asks only for what is left and ends the loop after writing.
                    if (restCount <= batchSize) {
                        filters.put("exportNumber",restCount);
                        isLastBatch = true;
                    } else {
                        restCount = restCount - batchSize;
                        filters.put("exportNumber",batchSize);
                    }
                    // Selected-id exports use the id query and all others use the filter query;
                    // both read the same filters map, including the paging keys just set.
                    if ("1".equals(exportRange)) {
                        exportAccessRecords = areaRecordDao.getAreaStayRecordsByIDs(filters);
                    } else {
                        exportAccessRecords = areaRecordDao.getAreaStayRecordsByFilters(filters);
                    }
                    //获取告警名称参数
                    if (!CollectionUtils.isEmpty(exportAccessRecords)) {
                        for (AccessRecord record : exportAccessRecords) {
                            // Names here go through ResourceBundleUtil, while paging uses
                            // i18nUtil; an event type missing from the map gives a null key.
                            String key = alarmTypeAndName.get(String.valueOf(record.getEventType()));
                            record.setEventName(ResourceBundleUtil.get(key,locale));
                            record.setAreaCode(area.getAreaCode());
                            record.setAreaName(area.getAreaName());
                            if (hm.get(record.getChannelId()) != null) {
                                record.setPointId(hm.get(record.getChannelId()).get("pointId"));
                                record.setPointName(hm.get(record.getChannelId()).get("pointName"));
                            }
                            if (AccessControlAlarmPushType.abnormalTypes.contains(record.getEventType())) {
                                record.setEventLevel("2");
                            } else if (AccessControlAlarmPushType.normalTypes.contains(record.getEventType())) {
                                record.setEventLevel("1");
                            } else if (AccessControlAlarmPushType.alarmTypes.contains(record.getEventType())) {
                                record.setEventLevel("3");
                            } else if (AccessControlAlarmPushType.deviceAlarmTypes.contains(record.getEventType())) {
                                record.setEventLevel("3");
                            }
                            continue;
                        }
                    }
                }
                // Data rows start at i * batchSize + 1 because row 0 holds the titles: round 0
                // writes rows 1 to 50000, and round 1 starts at 50001.
                writePojoDataToExcelWithProcessNotify(sxssfWorkbook, exportAccessRecords, i*batchSize + 1, oneProcessWithCount, tenProcessWithCount, processCount, exportMsgVo, exportEventNotify, userId, locale, areaStayRecordExportXo.getDisplayTimezoneOffset(), clientTimezone, batchSize);

                if (isLastBatch) {
                    break;
                }
            }

            //写入excel
            File exportExcelFile = new File(Base64ImageUtil.projectPath+File.separator + "upload" + File.separator + "temp" + File.separator + currentDate + File.separator + "obms" + File.separator + "PeopleStayingInZone" + File.separator + fileName + File.separator + fileName + ".xlsx");
            // The file sits in a folder named after fileName, which is what gets zipped and
            // removed below; missing parent folders are created first.
            if(!exportExcelFile.getParentFile().exists()){
                exportExcelFile.getParentFile().mkdirs();
            }
            exportExcelFile.createNewFile();
            OutputStream os = new FileOutputStream(exportExcelFile);
            // dispose deletes the temporary files behind the streaming workbook, so it must come
            // after write.
            sxssfWorkbook.write(os);
            os.flush();
            sxssfWorkbook.dispose();
            os.close();

        } catch (Exception e) {
            // Marks the export as failed and notifies at once; the steps after this block still
            // run.
            exportMsgVo.setStatus("1");
            exportEventNotify.notifyExportInfo(exportMsgVo, MessageTypeEnum.EXPORT_AREA_STAY_RECORDS.getType(), userId);
            logger.error("export areaStayRecord failed :" + e);
        }

        // zipFolder and compressFolder point at the folder the Excel file was written into and at
        // its parent.
        String zipFolder = Base64ImageUtil.projectPath + "upload" + File.separator + "temp" + File.separator + currentDate + File.separator + "obms" + File.separator + "PeopleStayingInZone" + File.separator;
        String compressFolder = zipFolder + fileName;

        String zipFilePath = zipFolder + fileName + ".zip";

        //解密前端以AES方式加密传输的压缩密码
        String encryptPassword = PasswordUtil.getAESDeryptPassword(areaStayRecordExportXo.getEncryptPass());
        // Compresses the whole fileName folder into fileName.zip next to it, using the decrypted
        // password.
        String zipResult = ZipUtils.compressFolder(zipFilePath,encryptPassword,compressFolder);
        // An empty result is only logged; the folder is still deleted and the final message still
        // reports 100 percent.
        if(StringUtils.isEmpty(zipResult)){
            logger.info("encrypt folder into zip file failed");
        }
        // Removes the files directly inside the folder and then the folder itself; the zip stays
        // because it lies one level up.
        File delFolder = new File(compressFolder);
        if(delFolder.exists() && delFolder.isDirectory()){
            File[] files = delFolder.listFiles();
            //遍历该目录下的文件对象
            if(files!=null&&files.length>0){
                for(File file:files){
                    file.delete();
                }
            }
            //删除目录
            delFolder.delete();
        }
        // The closing message sets 100 percent and the file url; after a failure it still carries
        // status "1".
        exportMsgVo.setProcessRatio("100");
        exportMsgVo.setSession(session);
        exportMsgVo.setFileUrl(exportZIPFilePath);
        exportEventNotify.notifyExportInfo(exportMsgVo, MessageTypeEnum.EXPORT_AREA_STAY_RECORDS.getType(), userId);
        logger.info(fileName + ",export areaStayRecord log finish: cost time " + (System.currentTimeMillis() - t1));
    }

    /**
     * 将数据写入excel并通知导出进度
     */
    public void writePojoDataToExcelWithProcessNotify(SXSSFWorkbook sxssfWorkbook, List<AccessRecord> exportAccessRecords, int start, int oneProcessWithCount, int tenProcessWithCount, AtomicInteger processCount, ExportFileMessage exportMsgVo,
                                                         ExportFileEventNotify notify, Long userId, Locale locale, String displayTimezoneOffset,Timezone clientTimezone, int batchSize) {
        // Writes one batch of records starting at row start and sends progress as rows are added.
        // A null workbook or negative start does nothing, and an empty list still creates the
        // sheet and titles on the first batch. Any exception is logged and rethrown as
        // RuntimeException, which the export's catch turns into status "1".
        if (sxssfWorkbook == null || start < 0)
            return;
        try {
            Sheet sheet;
            //第一批数据需要创建新表格，同时设置标题
            if(start < batchSize){
                sheet = sxssfWorkbook.createSheet();
                CellStyle cellStyle = sxssfWorkbook.createCellStyle();
                XSSFDataFormat dataFormat = (XSSFDataFormat) sxssfWorkbook.createDataFormat();
                // "@" is the text format, so cells show values as written rather than as numbers
                // or dates.
                cellStyle.setDataFormat(dataFormat.getFormat("@"));

                Font font = sxssfWorkbook.createFont();
                font.setFontName("Arial");
                cellStyle.setFont(font);
                //给标题命名
                Row row_columnName = sheet.createRow(0);
                // Nine columns get a width of 5120 (20 characters, at 1/256 of a character per
                // unit) and the style, but only columns 0 to 6 receive a title.
                for (int i = 0; i <= 8; i++) {
                    sheet.setColumnWidth(i, 5120);
                    Cell cell_columnName = row_columnName.createCell(i);
                    cell_columnName.setCellType(Cell.CELL_TYPE_STRING);
                    cell_columnName.setCellStyle(cellStyle);
                    switch (i) {
                        case 0:
                            cell_columnName.setCellValue(ResourceBundleUtil.get("ac.area.event.event", locale));
                            break;
                        case 1:
                            cell_columnName.setCellValue(ResourceBundleUtil.get("ac.area.event.time", locale));
                            break;
                        case 2:
                            cell_columnName.setCellValue(ResourceBundleUtil.get("ac.area.event.areaName", locale));
                            break;
                        case 3:
                            cell_columnName.setCellValue(ResourceBundleUtil.get("ac.area.event.channelName", locale));
                            break;
                        case 4:
                            cell_columnName.setCellValue(ResourceBundleUtil.get("ac.area.event.person.name", locale));
                            break;
                        case 5:
                            cell_columnName.setCellValue(ResourceBundleUtil.get("ac.area.event.personId", locale));
                            break;
                        case 6:
                            cell_columnName.setCellValue(ResourceBundleUtil.get("ac.area.event.inOut", locale));
                            break;
                    }
                }
            }else{
                // Later batches append to the sheet the first call created.
                sheet = sxssfWorkbook.getSheetAt(0);
            }
            if (!CollectionUtils.isEmpty(exportAccessRecords)) {
                // A fresh text style is made per batch and shared by all of its cells.
                CellStyle cellStyle = sxssfWorkbook.createCellStyle();
                XSSFDataFormat dataFormat = (XSSFDataFormat) sxssfWorkbook.createDataFormat();
                cellStyle.setDataFormat(dataFormat.getFormat("@"));
                // Row numbers run from start to start + size - 1, and the list index is the row
                // number minus start.
                for (int startIndex = start; startIndex < exportAccessRecords.size() + start; startIndex++) {
                    AccessRecord exportAccessRecord = exportAccessRecords.get(startIndex - start);
                    Row row_data = sheet.createRow(startIndex);
                    for (int column = 0; column <= 8; column++) {
                        Cell cell_data = row_data.createCell(column);
                        cell_data.setCellType(Cell.CELL_TYPE_STRING);
                        cell_data.setCellStyle(cellStyle);
                        switch (column) {
                            case 0:
                                cell_data.setCellValue(exportAccessRecord.getEventName());
                                break;
                            case 1:
                                //根据时区偏移量获取设备时间
                                //获取设备时区数据
                                String offset = null;
                                Integer dstType = null;
                                String dstBeginDate = null;
                                String dstBeginTime = null;
                                String dstEndDate = null;
                                String dstEndTime = null;
                                // Without a client timezone, all zone and DST values stay null,
                                // and the DST type is read only when enableDst is 1. The stored
                                // time is in milliseconds and is divided by 1000 before
                                // conversion.
                                if(clientTimezone != null){
                                    //是否开启DST
                                    if(clientTimezone.getEnableDst() != null && "1".equals(clientTimezone.getEnableDst().toString())){
                                        dstType = clientTimezone.getDstType();
                                    }
                                    //设备时区
                                    offset = clientTimezone.getTimezoneOffset();
                                    dstBeginDate = clientTimezone.getDstBeginDate();
                                    dstBeginTime = clientTimezone.getDstBeginTime();
                                    dstEndDate = clientTimezone.getDstEndDate();
                                    dstEndTime = clientTimezone.getDstEndTime();
                                }
                                //实现切换时区功能
                                //displayTimezoneOffset为1时表示显示设备时间
                                cell_data.setCellValue(DateUtil.getTimeWithZone(exportAccessRecord.getSwipeTimeUTC()/1000, offset, dstType, dstBeginDate, dstBeginTime, dstEndDate, dstEndTime, displayTimezoneOffset.equals("1"), DateUtil.getDefaultOffset()));
                                break;

                            case 2:
                                cell_data.setCellValue(exportAccessRecord.getAreaName());
                                break;
                            case 3:
                                cell_data.setCellValue(exportAccessRecord.getPointName());
                                break;
                            case 4:
                                cell_data.setCellValue(exportAccessRecord.getFirstName());
                                break;
                            case 5:
                                cell_data.setCellValue(exportAccessRecord.getPersonId());
                                break;
                            case 6:
                                // A null in/out value gives an empty cell, 0 gives the "in" label
                                // and any other value the "out" label.
                                cell_data.setCellValue(exportAccessRecord.getInOrOut() == null?"" : exportAccessRecord.getInOrOut() == 0 ? ResourceBundleUtil.get("ac.area.event.inOut.in", locale) : ResourceBundleUtil.get("ac.area.event.inOut.out", locale));
                                break;
                        }
                    }
                    // Every 500th row index pushes all buffered rows to disk, on top of the
                    // 100-row window set on the workbook.
                    if (startIndex % 500 == 0) {
                        ((SXSSFSheet) sheet).flushRows();
                    }
                    //通知进度
                    processCount.incrementAndGet();
                    // processCount spans batches, so the ratio keeps rising across rounds; with
                    // step 701 the ratio is 1 at row 701 and 2 at row 1402.
                    if (oneProcessWithCount > 0 && processCount.get() % oneProcessWithCount == 0) {
                        exportMsgVo.setProcessRatio(String.valueOf(processCount.get() / oneProcessWithCount));
                        notify.notifyExportInfo(exportMsgVo, MessageTypeEnum.EXPORT_AREA_STAY_RECORDS.getType(), userId);
                    }
                    // The ten-percent step multiplies the quotient by 10: with step 10, row 30
                    // gives 3 * 10 = 30.
                    if (tenProcessWithCount > 0 && processCount.get() % tenProcessWithCount == 0) {
                        exportMsgVo.setProcessRatio(String.valueOf(processCount.get() / tenProcessWithCount * 10));
                        notify.notifyExportInfo(exportMsgVo, MessageTypeEnum.EXPORT_AREA_STAY_RECORDS.getType(), userId);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("write data to excel failed,reason:" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 通道数超过200时，只保留有过人员进出数据的通道作为过滤条件
     */
    private List<String> filterChannelIds(List<String> channelIds) {
      // Null or empty input gives an immutable empty list, and 200 or fewer channels come back
      // unfiltered as a new list.
      if (org.springframework.util.CollectionUtils.isEmpty(channelIds)) {
        return Collections.emptyList();
      }
      
      if (channelIds.size() <= 200) {
        return new ArrayList<>(channelIds);
      }
      
      // If no channel has records at all, the result is empty and the paging caller returns an
      // empty page.
      List<String> existRecordChannelIds = accessControlLogDao.getExistRecordChannelIds();
      if (org.springframework.util.CollectionUtils.isEmpty(existRecordChannelIds)) {
        return Collections.emptyList();
      }
      
      // Keeps the order of the boundary channel list; each check scans the list of record
      // channels.
      return channelIds.stream().filter(existRecordChannelIds::contains).collect(Collectors.toList());
    }

    @Override
    public MyBatisDao<AccessRecord, Long> getMyBatisDao() {
      // A raw cast lets the access record DAO fit the generic type the base class expects.
      return (MyBatisDao) accessControlLogDao;
    }

    /**
     * Counts export rows with the same early exits as paging: an event level list of just "-1" or
     * a missing eventType filter gives 0 without a query.
     */
    public Long getAreaStayRecordCountsByFilters(Map<String,Object> filters,AreaStayRecordExportXo areaStayRecordExportXo){
        if (areaStayRecordExportXo.getEventLevels().size() == 1 && ("-1").equals(areaStayRecordExportXo.getEventLevels().get(0))) {
            return 0l;
        }
        if (filters.get("eventType") == null) {
            return 0l;
        }
        return areaRecordDao.getAreaStayRecordsCountByFilters(filters);
    }

    /**
     * Collects the channels of boundary points the DAO matches against keyword, and an empty
     * keyword returns an empty list at once. Unlike the main channel list, a channel on several
     * matching points appears more than once.
     */
    private List<String> getKeyBoundaryPointChannels(String areaCode, String keyword) {
        List<String> channelIdList = new ArrayList<>();
        if (StringUtil.isEmpty(keyword)) {
            return channelIdList;
        }
        List<Long> boundaryPoints = areaRecordDao.getAreaBoundaryPoints(areaCode, keyword);
        if(CollectionUtils.isNotEmpty(boundaryPoints)){
            List<Point> Points = pointDao.findByIds(boundaryPoints);
            for (Point point : Points) {
                List<PointChannel> channels = pointChannelDao.getChannelsByPointId(point.getId());
                for (PointChannel pointChannel : channels) {
                    channelIdList.add(pointChannel.getChannelId());
                }
            }
        }
        return channelIdList;
    }

    /**
     * Keeps the stored event types that are also in the given list, in database order. An empty
     * database list gives an empty result, which callers treat as nothing to query.
     */
    public List<Integer> filterNormalOpenType(List<Integer> normalEventTypeList) {
        List<Integer> filterOpenTypeList = new ArrayList<>();
        List<Integer> allDbEventTypeList = areaRecordDao.getAllEventTypeList();
        if (CollectionUtils.isEmpty(allDbEventTypeList)) {
            return filterOpenTypeList;
        }
        allDbEventTypeList.forEach(eventType->{
            if (normalEventTypeList.contains(eventType)) {
                filterOpenTypeList.add(eventType);
            }
        });
        return filterOpenTypeList;
    }

    /**
     * Keeps the channel ids that appear in the database list; when that list is empty, the input
     * list itself is returned unchanged, the opposite of filterNormalOpenType.
     */
    public List<String> filterChannelId(List<String> channelIdList) {
        List<String> allDbChannelIdList = areaRecordDao.getAllChannelIdList();
        if (CollectionUtils.isEmpty(allDbChannelIdList)) {
            return channelIdList;
        }
        List<String> filterChannelIdList = new ArrayList<>();
        for(String channelId : channelIdList) {
            if(allDbChannelIdList.contains(channelId)) {
                filterChannelIdList.add(channelId);
            }
        }
        return filterChannelIdList;
    }

    /**
     * Null or empty passes; any value with a non-digit character is logged and thrown as
     * IllegalArgumentException, so "12a" fails while "0012" passes.
     */
    private void checkSequence(String sequence) {
        if (StringUtil.isNotEmpty(sequence)) {
            if ((!sequence.matches("\\d+"))) {
                IllegalArgumentException e = new IllegalArgumentException("field [sequence]:{" + sequence + "} is not a number");
                logger.error("Search area stay person record failed!" , e);
                throw e;
            }
        }
    }

}
