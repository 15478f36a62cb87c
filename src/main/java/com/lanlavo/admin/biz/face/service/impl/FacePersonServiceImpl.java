package com.lanlavo.admin.biz.face.service.impl;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.face.FaceRemoteRequest;
import com.lanlavo.admin.biz.face.FaceRepoLock;
import com.lanlavo.admin.biz.face.bean.AuthorizeBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterAddFacePersonBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterDelFacePersonBean;
import com.lanlavo.admin.biz.face.bean.FaceIssueBean;
import com.lanlavo.admin.biz.face.bean.FacePersonControlBean;
import com.lanlavo.admin.biz.face.bean.FacePersonImportProcessBean;
import com.lanlavo.admin.biz.face.bean.FacePersonTypeBean;
import com.lanlavo.admin.biz.face.bean.NotifyFaceImportBean;
import com.lanlavo.admin.biz.face.bean.NotifyFacePersonInfoBean;
import com.lanlavo.admin.biz.face.bean.NotifyFacePersonTypeInfoBean;
import com.lanlavo.admin.biz.face.bean.NotifyFaceRepositoryInfoBean;
import com.lanlavo.admin.biz.face.bean.NotifyObmsBean;
import com.lanlavo.admin.biz.face.bean.SuccessChannelBean;
import com.lanlavo.admin.biz.face.mapper.FacePersonDevMapper;
import com.lanlavo.admin.biz.face.mapper.FacePersonDevTaskMapper;
import com.lanlavo.admin.biz.face.mapper.FacePersonMapper;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryMapper;
import com.lanlavo.admin.biz.face.notify.FaceImportNotify;
import com.lanlavo.admin.biz.face.notify.FaceObmsEventNotify;
import com.lanlavo.admin.biz.face.notify.FacePersonEventNotify;
import com.lanlavo.admin.biz.face.notify.FacePersonTypeEventNotify;
import com.lanlavo.admin.biz.face.notify.FaceRepositoryEventNotify;
import com.lanlavo.admin.biz.face.service.FaceApplicationService;
import com.lanlavo.admin.biz.face.service.FaceClusterService;
import com.lanlavo.admin.biz.face.service.FacePersonService;
import com.lanlavo.admin.biz.face.service.FacePersonTypeService;
import com.lanlavo.admin.biz.face.service.FaceRepositoryService;
import com.lanlavo.admin.biz.log.LogProcessor;
import com.lanlavo.admin.biz.personManager.bean.FaceAbnormalBean;
import com.lanlavo.admin.biz.personManager.bean.FaceAuthorizeBean;
import com.lanlavo.admin.biz.personManager.bean.FaceDevTaskBean;
import com.lanlavo.admin.biz.personManager.bean.FaceMoveAuthorizeBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevTaskBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonRepositoryBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.biz.personManager.bean.FaceStatisticsBean;
import com.lanlavo.admin.biz.personManager.bean.FaceUnauthorizeBean;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDev;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDevTask;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.common.aop.type.ClientModuleEnum;
import com.lanlavo.admin.common.aop.type.LogContentEnum;
import com.lanlavo.admin.common.aop.type.LogType;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmSourceType;
import com.lanlavo.admin.common.context.RequestContextHolder;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.server.handler.face.FaceInfoHandler;
import com.lanlavo.admin.commucation.server.handler.face.FacePersonHandler;
import com.lanlavo.admin.commucation.server.response.dms.DMSFaceDeviceInfo;
import com.lanlavo.admin.constants.FaceRepositoryNotifyEnum;
import com.lanlavo.admin.constants.OnlineStatEnum;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.bean.PersonRoomMsg;
import com.lanlavo.admin.message.eventnotify.handler.CustomAlarmTypeEventNotify;
import com.lanlavo.admin.restapi.api.v1s1.face.enums.FaceDeviceTypeEnum;
import com.lanlavo.admin.restapi.api.v1s1.face.xo.FaceInfoExportInfo;
import com.lanlavo.admin.restapi.api.v1s1.resource.vo.UploadImageVo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.admin.restapi.common.export.face.ErrorFaceInfoExporterHandler;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.admin.util.ExcelExtractor;
import com.lanlavo.admin.util.RarUtil;
import com.lanlavo.admin.util.ZipUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.commons.constants.DevicePropertyEnum;
import com.lanlavo.commons.enums.FaceNotifyEnum;
import com.lanlavo.commons.enums.OperTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.commons.util.GlobalParamUtil;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.commons.util.ValidateUtil;
import com.lanlavo.commons.util.ZipUtils;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring service that ties the person, person-device and delta-task mappers to FaceCache, the
 * remote image store, the cluster service and the client event notifiers; it holds no per-request
 * state apart from the import progress beans it writes to FaceCache.
 */
@Service
public class FacePersonServiceImpl implements FacePersonService {

    /**
     * Progress value that FaceCache reports for a fully processed authorize batch;
     * tourFaceIssueTask stops polling once it reads this value.
     */
    private final static int PROGRESS_SUCCESS = 100;

    /**
     * Chunk size for the programmatic batch inserts, so 2500 rows are written as three inserts of
     * 1000, 1000 and 500 inside one transaction.
     */
    private final static int BATCH_SIZE = 1000;

    /**
     * Base folder for unpacked uploads; if the catalina.home property is unset, string
     * concatenation yields a path that begins with the text null, and validAndSaveImportFile
     * builds every upload folder under it.
     */
    private static final String TOMCAT_TEMP_PATH = System.getProperty("catalina.home") + File.separator + "temp"
            + File.separator;

    private EnhancedLogger logger = EnhancedLogger.getFaceLogger();

    @Resource
    private FacePersonTypeService facePersonTypeService;

    @Resource
    private FaceRepositoryService faceRepositoryService;

    @Resource
    private FaceApplicationService faceApplicationService;

    @Resource
    private FacePersonMapper facePersonMapper;

    @Resource
    private FaceRepositoryMapper faceRepositoryMapper;

    @Resource
    private FaceClusterService faceClusterService;

    @Resource
    private FaceRemoteRequest faceRemoteRequest;

    @Resource
    private FaceCache faceCache;

    /**
     * A non-null lock for a repository id switches both the add and the delete device paths to
     * delta-task mode.
     */
    @Resource
    protected FaceRepoLock faceRepoLock;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private FacePersonDevMapper facePersonDevMapper;

    @Resource
    private FacePersonDevTaskMapper facePersonDevTaskMapper;

    /**
     * Used for the REQUIRES_NEW transactions opened by the batch save helpers, so each batch
     * commits or rolls back independently of any caller transaction.
     */
    @Autowired
    private DataSourceTransactionManager transactionManager;

    /**
     * Imports every .xls or .xlsx file found under uploadRealPath into one repository and returns
     * the result code; a quota error thrown while rows are processed is caught and becomes the
     * returned code instead of propagating, so notifications and the error export still run. Other
     * errors are raised as BusinessException before or after processing.
     */
    public String importFacePerson(String tempFolder, String uploadRealPath, Long repositoryId, String session, HttpServletRequest request)
            throws IOException {
        // Stays Success unless a BusinessException from a sheet replaces it at the catch below.
        String code = ReturnCode.Success.getCodeStr();
        // Progress starts as not completed with an empty URL and is written to the cache at once,
        // so a client polling by session sees the import before any file is read.
        FacePersonImportProcessBean importProcessBean = new FacePersonImportProcessBean("0", "");
        faceCache.setImportProcess(session, importProcessBean);
        List<Row> list = new ArrayList<Row>();
        List<Integer> errorCode = new ArrayList<Integer>();
        List<String> success = new ArrayList<String>();
        // Holds the header row once, then every rejected row, so the export below can rebuild a
        // spreadsheet of failed rows under the original headers.
        List<File> excelFiles = FileUtil.getFilesWithExt(uploadRealPath,
                Arrays.asList(".xls", ".xlsx"));
        if (excelFiles != null && excelFiles.size() > 0) {
            // Rows are counted across all files up front; more than 10000 rows, or none at all,
            // aborts before anything is saved.
            int totalCount = ExcelExtractor.countRows(excelFiles);
            if (totalCount > 10000) {
                throw new BusinessException(ReturnCode.Face_Person_Exceed_Max_Count);
            }
            importProcessBean.setTotalCount(totalCount);
            if (0 == totalCount) {
                throw new BusinessException(ReturnCode.IMPORT_FILE_DATA_ILLEGAL);
            }
            faceCache.setImportProcess(session, importProcessBean);
            // Only BusinessException is caught; any other runtime failure leaves this method
            // without notifying clients or marking progress complete.
            try {
                for (File excel : excelFiles) {
                    ExcelExtractor excelExtractor = new ExcelExtractor(excel.getAbsolutePath());
                    String middlePath = FileUtil.getMiddlePath(excel.getAbsolutePath(), tempFolder, excel.getName());
                    Workbook wb = excelExtractor.getWorkbook();
                    int sheetNum = wb.getNumberOfSheets();
                    for (int i = 0; i < sheetNum; i++) {
                        Sheet sheet = wb.getSheetAt(i);
                        // Hidden sheets are neither imported nor used as the source of the header
                        // row.
                        if (wb.isSheetHidden(i)) {
                            continue;
                        }
                        // The header is taken from row 0 of the first visible sheet whose header
                        // row is not empty; later sheets do not add another header.
                        if (list.size() == 0) {
                            Row headerRow = excelExtractor.getRow(sheet, 0);
                            if (null != headerRow && !ExcelExtractor.isEmptyRow(headerRow)) {
                                list.add(headerRow);
                            }
                        }
                        // An outdated layout is recorded as an error code, but the sheet is still
                        // processed row by row.
                        if (!ExcelExtractor.checkData(wb, i)) {
                            errorCode.add(ReturnCode.Use_The_New_Template.getCode());
                        }
                        // Each call returns three lists keyed errorList, errorCode and success,
                        // which are merged here; success holds only the markers addCount and
                        // updateCount.
                        Map<String, List> error = saveByExcel(excelExtractor, sheet, repositoryId, uploadRealPath, importProcessBean, middlePath,
                                session);
                        list.addAll(error.get("errorList"));
                        errorCode.addAll(error.get("errorCode"));
                        success.addAll(error.get("success"));
                    }
                }

            } catch (BusinessException e) {
                // Raised by saveByExcel when the person quota is reached; the remaining sheets and
                // files are skipped.
                code = e.getCode();
            }
            // Clients are told an import happened on this repository even when every row failed.
            NotifyFaceImportBean notifyVo = new NotifyFaceImportBean();
            notifyVo.setRepositoryId(String.valueOf(repositoryId));
            FaceImportNotify eventNotify = new FaceImportNotify();
            eventNotify.notifyAdd(notifyVo);
            // An operation log entry is written only when at least one person was added or
            // updated.
            if (!StringUtil.isEmpty(success)) {
                String msg = ResourceBundleUtil.get("logadm.content.import.person", currentLocale());
                LogProcessor.getInstance().addLog(LogType.CLIENT, ClientModuleEnum.FACE_EXECUTE_CONTROL_GROUP.getModule(), msg);
            }
            // A size of one means the list holds only the header, so a failed-rows file is
            // exported only when at least one row was rejected.
            if (list.size() > 1) {
                List<FaceInfoExportInfo> errorList = FaceInfoExportInfo.convertRowToXO(list);
                ErrorFaceInfoExporterHandler handler = new ErrorFaceInfoExporterHandler(currentLocale());
                String urlPrefix = GlobalParamUtil.getCurrTomcatHttpsUrlWithScheme(request);
                String url = handler.exportErrorInfo(errorList, tempFolder);
                importProcessBean.setFailedDataFileUrl(urlPrefix + url);
                // These checks run in order after the export, so the first matching code decides
                // the exception; in each case the method throws before the completed flag is set
                // and cached.
                if (errorCode.contains(ReturnCode.Face_Person_Type_Max_Count.getCode())) {
                    throw new BusinessException(String.valueOf(ReturnCode.Face_Person_Type_Max_Count.getCode()), "16");
                }
                if (errorCode.contains(ReturnCode.Face_Repository_Person_Max_Count.getCode())) {
                    throw new BusinessException(String.valueOf(ReturnCode.Face_Repository_Person_Max_Count.getCode()),
                            String.valueOf(FaceInfoHandler.singleRepositoryPersonMaxCount));
                }
                if (errorCode.contains(ReturnCode.Use_The_New_Template.getCode())) {
                    throw new BusinessException(ReturnCode.Use_The_New_Template);
                }
            }
            // Marks completion only on the normal path; on a quota stop the returned code carries
            // the failure instead.
            importProcessBean.setCompleted("1");
            faceCache.setImportProcess(session, importProcessBean);
            logger.info("face import process success!");
        } else {
            // No spreadsheet in the unpacked folder is reported as a missing file rather than as
            // empty data.
            throw new BusinessException(ReturnCode.Face_Excel_Not_Found);
        }

        return code;
    }

    /**
     * Saves an uploaded .zip, .rar or .7z archive as tempFolder plus its extension inside a new
     * folder named tempFolder under the temp base, unpacks it there and returns that folder path,
     * which callers pass to importFacePerson as uploadRealPath.
     */
    public String validAndSaveImportFile(MultipartFile file, String tempFolder) throws IOException {
        String ext = FileUtil.getExtName(file.getOriginalFilename());
        // The extension comparison here is case-sensitive, so an upload named with an upper-case
        // extension is rejected before the case-insensitive branches below.
        if (!Arrays.asList(".zip", ".rar", ".7z").contains(ext)) {
            throw new BusinessException(ReturnCode.File_Format_Is_Incorrect);
        }
        // Archives above 200 MiB (209715200 bytes) are refused with the generic failure code.
        if (file.getSize() > 200 * 1024 * 1024) {
            throw new BusinessException(ReturnCode.Failed);
        }
        // An extension that is null or contains two dots is refused before any path is built from
        // it.
        if (ext != null && !ext.contains("..")) {
            String uploadFileName = tempFolder + ext;
            String uploadRealPath = TOMCAT_TEMP_PATH + tempFolder + File.separator;
            boolean isDo = FileUtil.saveFile(file.getInputStream(), uploadRealPath, uploadFileName);
            if (isDo) {
                String filePath = uploadRealPath + uploadFileName;
                // The saved file path must still contain the temp base; otherwise the method stops
                // without unpacking.
                if (!filePath.contains(TOMCAT_TEMP_PATH)) {
                    throw new BusinessException(ReturnCode.Face_Excel_Not_Found);
                }
                File dataFile = new File(filePath);
                // Each supported extension is routed to its own extractor, and all of them unpack
                // into the same folder as the archive.
                if (".zip".equalsIgnoreCase(ext)) {
                    ZipUtils.unZip(dataFile, uploadRealPath);
                } else if (".rar".equalsIgnoreCase(ext)) {
                    RarUtil.unRar(dataFile, uploadRealPath);
                } else if (".7z".equalsIgnoreCase(ext)) {
                    ZipUtil.un7z(dataFile, uploadRealPath);
                } else {
                    FileUtil.deleteFiles(uploadRealPath);
                    throw new BusinessException(ReturnCode.File_Format_Is_Incorrect);
                }
                // The returned folder is later scanned for spreadsheets, with image paths resolved
                // relative to each spreadsheet's location inside it.
                return uploadRealPath;
            } else {
                throw new BusinessException(ReturnCode.Face_Excel_Not_Found);
            }
        } else {
            throw new BusinessException(ReturnCode.Failed);
        }
    }

    @Override
    public Long getCountByRepositoryId(Long repositoryId) {
        return facePersonMapper.getCountByRepositoryId(repositoryId);
    }

    /**
     * Counts persons of one repository for the list view. A non-blank search key is matched
     * against gender, nationality, birthday, name and person id through the mapper's condition
     * map; the status filter is applied only when the search key is blank.
     */
    public Long getTotalFacePersons(Long repositoryId, String searchKey, Integer status) {
        Map<String, Object> map = new HashMap<>();
        map.put("repositoryId", repositoryId);
        if (StringUtils.isNotBlank(searchKey)) {
            // The mapper receives searchKey as Boolean true when searching and null otherwise.
            map.put("searchKey", true);
            // Chinese or English gender words map to the stored character codes, 1 for male and 2
            // for female, and then only gender is searched.
            if ("男".equals(searchKey) || "male".equalsIgnoreCase(searchKey)) {// 男
                map.put("gender", '1');
            } else if ("女".equals(searchKey) || "female".equalsIgnoreCase(searchKey)) {// 女
                map.put("gender", '2');
            } else {
                // A search text that names a country in the current locale also searches by that
                // country's code; an unknown name adds no nationality condition.
                String country = faceCache.getCountryCodeByCountryName(searchKey.trim(), currentLocale());
                if (country != null) {
                    map.put("nationality", country);
                }
                map.put("birthday", searchKey);
                map.put("personName", searchKey);
                map.put("personId", searchKey);
            }
        } else {
            map.put("searchKey", null);
        }
        // Status 0 (false) selects only stat 3, status 1 (true) selects stats 0, 1, 2 and 4, and
        // any other status leaves the list null.
        if (!StringUtils.isNotBlank(searchKey) && status != null) {
            List<Integer> statList = null;
            if (TrueFalse.FALSE.getIntCode() == status) {
                statList = Collections.singletonList(3);
            } else if (TrueFalse.TRUE.getIntCode() == status) {
                statList = Arrays.asList(0, 1, 2, 4);
            }
            // This overload uses only the repository id and the status list; the search key and
            // locale are not applied.
            return getTotalCount(repositoryId, searchKey, statList, currentLocale());
        } else {
            return facePersonMapper.getTotalCountByConditions(map);
        }

    }

    /**
     * Returns one page of persons with the same keyword matching as getTotalFacePersons, plus a
     * match on person type name; the status branch builds the same status lists so the page agrees
     * with the count.
     */
    public List<FacePersonBean> getPageFacePersons(Long repositoryId, String keyword, Integer status, Integer page,
            Integer pageSize, Integer pageMode, Long lastId, Integer orderDirection) {
        Map<String, Object> map = new HashMap<>();
        map.put("repositoryId", repositoryId);
        if (StringUtils.isNotBlank(keyword)) {
            map.put("searchKey", true);
            if ("男".equals(keyword) || "male".equalsIgnoreCase(keyword)) {// 男
                map.put("gender", '1');
            } else if ("女".equals(keyword) || "female".equalsIgnoreCase(keyword)) {// 女
                map.put("gender", '2');
            } else {
                String country = faceCache.getCountryCodeByCountryName(keyword.trim(), currentLocale());
                if (country != null) {
                    map.put("nationality", country);
                }
                // Person type name is searched only here, not in getTotalFacePersons, so count and
                // page can differ for a keyword that matches a type name.
                map.put("personTypeName", keyword);
                map.put("personName", keyword);
                map.put("birthday", keyword);
                map.put("personId", keyword);
            }
            map.put("searchKey", true);
        } else {
            map.put("searchKey", null);
        }
        // Offset paging, for example page 3 with page size 20 gives start index 40; page must be
        // at least 1.
        map.put("startIndex", (page - 1) * pageSize);
        map.put("pageSize", pageSize);
        if (!StringUtils.isNotBlank(keyword) && status != null) {
            // An unrecognised status value is passed through as a single-element list instead of
            // being dropped.
            List<Integer> statList = Collections.singletonList(status);
            if (TrueFalse.FALSE.getIntCode() == status) {
                statList = Collections.singletonList(3);
            } else if (TrueFalse.TRUE.getIntCode() == status) {
                statList = Arrays.asList(0, 1, 2, 4);
            }
            // Calls the offset mode of getPersons, pageMode 0 with lastId 0, so page and pageSize
            // drive paging there.
            return getPersons(repositoryId, keyword, statList, page, pageSize, 0, 0L, orderDirection, currentLocale());
        } else {
            return facePersonMapper.findPersonBeansByConditions(map);
        }

    }

    /**
     * Unlike findByRepositoryIdAndId, a missing person raises Face_Person_Null instead of
     * returning null.
     */
    public FacePersonBean getFacePerson(Long repositoryId, String id) {
        FacePersonBean facePersonBean = findByRepositoryIdAndId(repositoryId, id);
        if (facePersonBean == null) {
            throw new BusinessException(ReturnCode.Face_Person_Null);
        }
        return facePersonBean;
    }

    /**
     * Processes the data rows of one sheet and returns the errorList, errorCode and success lists.
     * Each valid row either updates the person whose card id is already cached or adds a new
     * person within the quotas, then queues that person for every bound device or channel; queued
     * cluster updates are sent in groups of 50 after the loop. Progress counters are updated in
     * place on the shared bean and re-cached after each row.
     */
    private Map<String, List> saveByExcel(ExcelExtractor excelExtractor, Sheet sheet, long repositoryId, String uploadRealPath,
            FacePersonImportProcessBean importProcessBean, String middlePath, String session) {
        // The raw List values let the caller merge Row, Integer and String lists through one map.
        Map<String, List> map = new HashMap<>();
        List<Row> errorList = new ArrayList<Row>();
        map.put("errorList", errorList);
        List<Integer> errorCodes = new ArrayList<Integer>();
        map.put("errorCode", errorCodes);
        List<String> successList = new ArrayList<String>();
        map.put("success", successList);
        FacePersonTypeEventNotify eventNotify = new FacePersonTypeEventNotify();
        // The cache holds type id to type name; the stream inverts it to name to id, and two types
        // with the same name would make Collectors.toMap throw IllegalStateException.
        Map<String, String> tempMap = faceCache.getPersonTypes();
        Map<String, Long> personTypes = tempMap.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getValue, v -> Long.parseLong(v.getKey())));
        // Loaded once per sheet, so devices bound to the repository during the import are not used
        // for rows of this sheet.
        List<FaceRepositoryDevBean> repositoryDevBeans = faceRepositoryService.findDevByConditions(repositoryId);
        List<FaceClusterAddFacePersonBean> faceClusterAddFacePeoples = new ArrayList<>();
        // getLastRowNum is zero-based, hence the inclusive loop bound below.
        int rowCount = sheet.getLastRowNum();
        // Global and per-repository counts are read once and then increased locally for each added
        // person, so quota checks within the sheet need no further queries.
        long totalCount = getTotalCount();
        long repositoryPersonCount = facePersonMapper.queryFacePersonTotalCount(repositoryId);
        // Data starts at row index 2; rows 0 and 1 are never imported.
        for (int i = 2; i <= rowCount; i++) {
            Row row = excelExtractor.getRow(sheet, i);
            if (row != null && !ExcelExtractor.isEmptyRow(row)) {
                // Rows failing the extractor's validation count as failed and go to the error
                // export without touching the database.
                if (!ExcelExtractor.validateRow(row)) {
                    errorList.add(row);
                    importProcessBean.setFailedCount(importProcessBean.getFailedCount() + 1);
                    faceCache.setImportProcess(session, importProcessBean);
                    continue;
                }
                String personId = ExcelExtractor.getCellValueByCell(row.getCell(1));
                String img = ExcelExtractor.getCellValueByCell(row.getCell(7));
                // A .jpg name containing Chinese characters is looked up on disk under the
                // Base64-encoded base name with .jpg appended, for example a name X.jpg becomes
                // encoderByBase64(X) plus .jpg.
                if (StringUtils.isNotBlank(img) && img.endsWith(".jpg") && ValidateUtil.existZH(img)) {
                    img = EnhancedStringUtils.encoderByBase64(img.substring(0, img.indexOf(".jpg"))) + ".jpg";
                }
                // File.length returns 0 for a missing file, so a missing image passes this size
                // check and is rejected later in the add path, or keeps the old picture in the
                // update path.
                long length = new File(uploadRealPath + middlePath + img).length();
                // Images larger than 4 MiB (4194304 bytes) are rejected per row.
                if (length > 4194304L) {
                    errorList.add(row);
                    importProcessBean.setFailedCount(importProcessBean.getFailedCount() + 1);
                    faceCache.setImportProcess(session, importProcessBean);
                    continue;
                }
                FacePersonBean facePersonBean = new FacePersonBean();
                facePersonBean.setRepositoryId(repositoryId);
                // Column 0 fills both the first and the last name; columns 1 to 7 hold person id,
                // type name, gender, birthday, nationality, memo and image file name.
                facePersonBean.setFirstName(ExcelExtractor.getCellValueByCell(row.getCell(0)));
                facePersonBean.setLastName(ExcelExtractor.getCellValueByCell(row.getCell(0)));
                facePersonBean.setPersonId(personId);
                String personTypeName = ExcelExtractor.getCellValueByCell(row.getCell(2));
                // Unknown type names are created on the fly, but no more than 16 types may exist;
                // once reached, rows with new type names fail with Face_Person_Type_Max_Count
                // recorded once.
                if (!personTypes.containsKey(personTypeName)) {
                    int personTypeCount = faceCache.countFacePersonType();
                    if (personTypeCount >= 16) {
                        errorList.add(row);
                        importProcessBean.setFailedCount(importProcessBean.getFailedCount() + 1);
                        if (!errorCodes.contains(ReturnCode.Face_Person_Type_Max_Count.getCode())) {
                            errorCodes.add(ReturnCode.Face_Person_Type_Max_Count.getCode());
                        }
                        faceCache.setImportProcess(session, importProcessBean);
                        continue;
                    } else {
                        // The new id is stored in the local map so later rows with the same type
                        // name reuse it instead of creating another type.
                        long personTypeId = addPeronType(eventNotify, personTypeName);
                        personTypes.put(personTypeName, personTypeId);
                    }
                }
                facePersonBean.setGender(ExcelExtractor.convertGender(ExcelExtractor.getCellValueByCell(row.getCell(3))));
                facePersonBean.setBirthday(ExcelExtractor.getDateValue(row.getCell(4)));
                String nationalityValue = ExcelExtractor.getCellValueByCell(row.getCell(5));
                // Nationality is matched by the country name shown in the current locale; anything
                // unmatched, including an empty cell, falls back to the code 9999.
                String nationality = faceCache.getCountryCodeByCountryName(nationalityValue, currentLocale());
                if (null == nationality) {
                    nationality = "9999";
                }
                facePersonBean.setNationality(nationality);
                facePersonBean.setMemo(ExcelExtractor.getCellValueByCell(row.getCell(6)));
                facePersonBean.setRepositoryId(repositoryId);
                Date nowTime = new Date();
                // An id already in the cache means update: the person keeps the cached person id,
                // and every existing device binding of the person in this repository is queued for
                // a cluster add or update.
                if (faceCache.existCardId(personId)) {
                    PersonInfo oldBean = faceCache.getFacePerson(personId);
                    importModifyOnePerson(repositoryId, uploadRealPath, importProcessBean, middlePath, session, errorList, successList, row, img,
                            oldBean, facePersonBean);
                    List<FacePersonDevBean> personDevBeans = findByConditions(oldBean.getPersonId(), null, null, repositoryId);
                    if (null != personDevBeans && !personDevBeans.isEmpty()) {
                        personDevBeans.forEach(t -> {
                            faceClusterAddFacePeoples.add(new FaceClusterAddFacePersonBean(oldBean.getPersonId(), t.getDeviceCode(),
                                    t.getChannelId(), FacePersonHandler.getResourceType(t.getDeviceCode()), t.getDevPersonId(), repositoryId,
                                    null));
                        });
                    }
                } else {
                    // Quota check with this row included; for example 999 persons in total plus
                    // this row tests 1000 against the limits held by FaceInfoHandler.
                    ReturnCode returnCode = FaceInfoHandler.getInstance().validMaxPersonCount(totalCount + 1, repositoryPersonCount + 1);
                    if (returnCode != null) {
                        // On a quota hit every row from this one to the last is counted as failed,
                        // for example rowCount 50 at i 20 adds 31, then the exception ends this
                        // sheet and, through the caller, the whole import.
                        importProcessBean
                                .setFailedCount(importProcessBean.getFailedCount() + (rowCount - i + 1));
                        if (!errorCodes.contains(returnCode.getCode())) {
                            errorCodes.add(returnCode.getCode());
                        }
                        logger.error(
                                "face person import error:The person more than maximum number " + FaceInfoHandler.singleRepositoryPersonMaxCount);
                        faceCache.setImportProcess(session, importProcessBean);
                        throw new BusinessException(returnCode);
                    }
                    // Counts are raised before importAddOnePerson runs, so a row that later fails
                    // there still takes up quota for the rest of this sheet.
                    totalCount += 1;
                    repositoryPersonCount += 1;
                    importAddOnePerson(repositoryId, uploadRealPath, importProcessBean, middlePath, session, errorList, errorCodes, successList, row,
                            img, facePersonBean, nowTime);
                    // The new person is bound to every device of the repository with INIT status
                    // in one batch insert per row.
                    if (null != repositoryDevBeans && !repositoryDevBeans.isEmpty()) {
                        List<FacePersonDev> personDevList = new ArrayList<>();
                        for (FaceRepositoryDevBean faceRepositoryDevBean : repositoryDevBeans) {
                            FacePersonDev personDev = new FacePersonDev();
                            personDev.setDeviceCode(faceRepositoryDevBean.getDeviceCode());
                            personDev.setPersonId(facePersonBean.getPersonId());
                            personDev.setStatus(FaceNotifyEnum.INIT.getIntCode());
                            personDevList.add(personDev);
                            // An empty device code marks a channel-bound, front-end resource;
                            // otherwise the binding is treated as back-end.
                            int resourceType = StringUtils.isEmpty(faceRepositoryDevBean.getDeviceCode()) ? FaceDeviceTypeEnum.FRONT_END.getType()
                                    : FaceDeviceTypeEnum.BACK_END.getType();
                            faceClusterAddFacePeoples.add(new FaceClusterAddFacePersonBean(facePersonBean.getPersonId(),
                                    faceRepositoryDevBean.getDeviceCode(), faceRepositoryDevBean.getChannelId(), resourceType + "", repositoryId,
                                    null));
                        }
                        if (!personDevList.isEmpty()) {
                            facePersonDevMapper.batchInsertFPDev(personDevList);
                        }
                    }
                }
                faceCache.setImportProcess(session, importProcessBean);
            }
        }
        faceCache.setImportProcess(session, importProcessBean);
        // Cluster calls are issued after all rows, 50 bindings per call, for example 120 bindings
        // become calls of 50, 50 and 20.
        if (!faceClusterAddFacePeoples.isEmpty()) {
            List<List<FaceClusterAddFacePersonBean>> subs = Lists.partition(faceClusterAddFacePeoples, 50);
            subs.forEach(t -> faceClusterService.addOrUpdateFacePerson(t));
        }
        return map;
    }

    /**
     * Creates a person type, caches it, and notifies clients both of the new type and of a
     * matching custom alarm type whose code is the face person type alarm code followed by the new
     * type id. Returns the value of the insert call.
     */
    private Long addPeronType(FacePersonTypeEventNotify eventNotify, String personTypeName) {
        FacePersonTypeBean bean = new FacePersonTypeBean();
        bean.setPersonTypeName(personTypeName);
        Long personTypeId = (long) facePersonTypeService.insert(bean);
        faceCache.addOrUpdatePersonType(bean);
        NotifyFacePersonTypeInfoBean notifyInfo = new NotifyFacePersonTypeInfoBean();
        notifyInfo.convertObjToVO(bean);
        eventNotify.notifyAdd(notifyInfo);
        CustomAlarmTypeEventNotify alarmTypeNotify = new CustomAlarmTypeEventNotify();
        AlarmTypeBean alarmTypeBean = new AlarmTypeBean();
        alarmTypeBean.setSourceTypes(AlarmSourceType.FACE_PERSON_TYPE.getType());
        // Reads the id from the bean after insert, so insert must have filled the generated id; a
        // null id would throw here.
        alarmTypeBean.setTypeCodes(AlarmType.ALARM_FACE_PERSON_TYPE.getType() + bean.getId().longValue() + "");
        alarmTypeBean.setTypeName(bean.getPersonTypeName());
        alarmTypeBean.setIsInOther(TrueFalse.FALSE.getIntCode() + "");
        alarmTypeNotify.notifyAdd(alarmTypeBean);
        return personTypeId;
    }

    /**
     * Adds one new person from a spreadsheet row: checks the global count, uploads the image, then
     * inserts the person, caches it and saves the person-repository link. Failures are recorded on
     * the row and progress bean, and nothing is inserted for that row.
     */
    private void importAddOnePerson(long repositoryId, String uploadRealPath, FacePersonImportProcessBean importProcessBean, String middlePath,
            String session, List<Row> list, List<Integer> codes, List<String> succList, Row row, String img, FacePersonBean facePersonBean,
            Date nowTime) {
        // Re-reads the global count from the database, separate from the counts kept in
        // saveByExcel, and compares it with the single-repository maximum.
        long personNum = getTotalCount();
        if (personNum >= FaceInfoHandler.singleRepositoryPersonMaxCount) {
            list.add(row);
            importProcessBean.setFailedCount(importProcessBean.getFailedCount() + 1);
            if (!codes.contains(ReturnCode.Face_Repository_Person_Max_Count.getCode())) {
                codes.add(ReturnCode.Face_Repository_Person_Max_Count.getCode());
            }
            faceCache.setImportProcess(session, importProcessBean);
            return;
        }
        // Requires a non-blank image name whose resolved path stays inside the upload folder and
        // exists on disk; a row without a usable image is rejected.
        if (!StringUtils.isBlank(img) && isInUploadPath(uploadRealPath, uploadRealPath + middlePath + img)
                && FileUtil.existFile(uploadRealPath + middlePath + img)) {
            String fileData = FileUtil.encoderBase64File(uploadRealPath + middlePath + img);
            try {
                // Passing null as the third argument uploads as a new image; the update path
                // passes the old picture instead.
                UploadImageVo uploadImageVo = faceRemoteRequest.uploadImg(fileData, repositoryId + "", null);
                if (null != uploadImageVo) {
                    facePersonBean.setImageUrl(uploadImageVo.getFaceImageUrl());
                    facePersonBean.setImageSize(uploadImageVo.getLength());
                }
            } catch (Exception e) {
                // Upload failure rejects the row and deletes its image file from the upload
                // folder.
                list.add(row);
                importProcessBean.setFailedCount(importProcessBean.getFailedCount() + 1);
                faceCache.setImportProcess(session, importProcessBean);
                FileUtil.deleteFiles(uploadRealPath + middlePath + img);
                return;
            }
            // If the upload returned null the person is still inserted, without an image URL or
            // size.
            facePersonMapper.insertFacePerson(facePersonBean);
            faceCache.addOrUpdatePerson(facePersonBean);
            FacePersonRepositoryBean ppBean = new FacePersonRepositoryBean();
            ppBean.setPersonId(facePersonBean.getPersonId());
            ppBean.setRepositoryId(repositoryId);
            savePersonRepository(ppBean);
            importProcessBean.setAddCount(importProcessBean.getAddCount() + 1);
            // The success list holds at most one addCount marker, used only to decide whether to
            // write the operation log.
            if (!succList.contains("addCount")) {
                succList.add("addCount");
            }
        } else {
            list.add(row);
            importProcessBean.setFailedCount(importProcessBean.getFailedCount() + 1);
            faceCache.setImportProcess(session, importProcessBean);
        }
    }

    /**
     * Updates an existing person from a row; a new image is uploaded against the old picture, and
     * when no usable image is given the old picture URL and size are kept. The update is skipped
     * only when the upload throws.
     */
    private void importModifyOnePerson(long repositoryId, String uploadRealPath, FacePersonImportProcessBean importProcessBean, String middlePath,
            String session, List<Row> list, List<String> succList, Row row, String img, PersonInfo oldBean, FacePersonBean facePersonBean) {
        if (!StringUtils.isBlank(img) && isInUploadPath(uploadRealPath, uploadRealPath + middlePath + img)
                && FileUtil.existFile(uploadRealPath + middlePath + img)) {
            try {
                String fileData = FileUtil.encoderBase64File(uploadRealPath + middlePath + img);
                // The old picture reference is sent with the new image data so the remote store
                // can treat it as a replacement.
                UploadImageVo uploadImageVo = faceRemoteRequest.uploadImg(fileData, String.valueOf(repositoryId), oldBean.getPersonPic());
                if (null != uploadImageVo) {
                    facePersonBean.setImageUrl(uploadImageVo.getFaceImageUrl());
                    facePersonBean.setImageSize(uploadImageVo.getLength());
                }
            } catch (Exception e) {
                list.add(row);
                importProcessBean.setFailedCount(importProcessBean.getFailedCount() + 1);
                FileUtil.deleteFiles(uploadRealPath + middlePath + img);
                faceCache.setImportProcess(session, importProcessBean);
                return;
            }

        } else {
            // Copies the cached size into the bean as text; a null cached size becomes the string
            // null.
            facePersonBean.setImageUrl(oldBean.getPersonPic());
            facePersonBean.setImageSize(oldBean.getImageSize() + "");
        }
        // The database update and cache key use the cached person id, not the value from the
        // spreadsheet.
        facePersonBean.setPersonId(oldBean.getPersonId());
        facePersonMapper.updateFacePerson(facePersonBean);
        faceCache.addOrUpdatePerson(facePersonBean);
        importProcessBean.setUpdateCount(importProcessBean.getUpdateCount() + 1);
        if (!succList.contains("updateCount")) {
            succList.add("updateCount");
        }
    }

    /**
     * Resolves both paths canonically and checks prefix containment; the trailing separator stops
     * a sibling such as /tmp/abcd from matching /tmp/abc. For example /tmp/abc/../x.jpg resolves
     * to /tmp/x.jpg and returns false; any IOException also returns false.
     */
    private boolean isInUploadPath(String uploadRealPath, String filePath) {
        try {
            // Canonical resolution follows dot-dot segments and symbolic links before the prefix
            // test.
            String base = new File(uploadRealPath).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the comma-separated persons from a repository: removes them from bound devices
     * through the cluster service, clears related cache entries, deletes person-repository links
     * and person-device rows, deletes their images remotely and notifies clients. Fails with
     * Face_Person_Null when none of the ids exist.
     */
    public void deleteFacePersons(Long repositoryId, String ids) {
        // Ids stay as strings; an empty input yields one empty-string id.
        List<String> idsLong = Arrays.stream(ids.split(",")).map(e -> e).collect(Collectors.toList());
        List<FacePersonBean> dbPersonList = facePersonMapper.queryFacePersonListById(idsLong);
        if (null == dbPersonList || dbPersonList.isEmpty()) {
            throw new BusinessException(ReturnCode.Face_Person_Null);
        }
        // The operation log lists first names of the persons found, not the requested ids.
        LogProcessor.getInstance().addLog(LogContentEnum.FACE_PERSON_DELETE, RequestContextHolder.getRequestContext().getLocale(),
                dbPersonList.stream().map(FacePersonBean::getFirstName).collect(Collectors.toList()));
        // Device-side removal runs only if the repository has bound devices and the persons have
        // person-device rows.
        List<FaceRepositoryDevBean> faceRepositoryDevBeanList = faceRepositoryService.findDevByConditions(repositoryId);
        if (null != faceRepositoryDevBeanList && !faceRepositoryDevBeanList.isEmpty()) {
            // Resolves to the overload taking repository id first, with no device or channel
            // filter.
            List<FacePersonDevBean> personDevs = findByConditions(repositoryId, idsLong, null, null);
            if (null != personDevs && !personDevs.isEmpty()) {
                // Maps each bound resource id to the device-side repository id so each delete
                // request can name the repository on the device.
                Map<String, String> deviceRepoMap = new HashMap<>();
                faceRepositoryDevBeanList.forEach(t -> {
                    String s = deviceRepoMap.put(FacePersonHandler.getResourceId(t.getDeviceCode(), t.getChannelId()), t.getDevRepositoryId());
                });
                List<FaceClusterDelFacePersonBean> faceClusterDelFacePersonBeans = new ArrayList<>();
                personDevs.forEach(t -> {
                    String resourceId = FacePersonHandler.getResourceId(t.getDeviceCode(), t.getChannelId());
                    faceClusterDelFacePersonBeans.add(new FaceClusterDelFacePersonBean(deviceRepoMap.get(resourceId), t.getDeviceCode(),
                            t.getChannelId(), t.getDevPersonId()));
                    // Cache keys for a person-resource relation are the person id and resource id
                    // joined by an at sign.
                    faceCache.removePersonDevRelation(t.getPersonId() + "@" + resourceId);
                    faceCache.removeDevPersonCache(t.getDeviceCode(), t.getChannelId(), t.getDevPersonId());
                    // The final argument 2 is passed through to FacePersonHandler unchanged.
                    FacePersonHandler.modifyFailedPersonIds(repositoryId, t.getPersonId(), Collections.singletonList(resourceId),
                            2);
                });
                faceClusterService.delFacePersons(faceClusterDelFacePersonBeans);
            }
        }
        // Image URLs are collected during the database loop and deleted remotely in one call
        // afterwards.
        List<String> deletePics = new ArrayList<>();
        for (FacePersonBean dbFacePerson : dbPersonList) {
            deleteRelation(dbFacePerson.getPersonId(), null, null);
            deleteByPersonId(dbFacePerson.getPersonId(), null, null, repositoryId);
            faceCache.removePerson(repositoryId, dbFacePerson.getPersonId());
            deletePics.add(dbFacePerson.getImageUrl());
        }
        // Notification runs last, so the repository person count it sends reflects the deletions.
        faceRemoteRequest.deleteFiles(deletePics);
        notifyClientOfRepo(repositoryId, ids);
    }

    /**
     * Sends a person delete notification for the ids, then a repository modify notification
     * carrying the recounted persons, the successfully bound channels and an isFailed flag of 1 or
     * 0.
     */
    private void notifyClientOfRepo(Long repositoryId, String ids) {
        List<String> idsString = Arrays.stream(ids.split(",")).collect(Collectors.toList());
        NotifyFacePersonInfoBean notifyVo = new NotifyFacePersonInfoBean();
        notifyVo.setId(String.valueOf(repositoryId));
        notifyVo.setIds(idsString);
        FacePersonEventNotify eventNotify = new FacePersonEventNotify();
        eventNotify.notifyDelete(notifyVo);
        // The repository must exist; a null result would fail on the following getId calls.
        FaceRepositoryBean faceRepositoryBean = faceRepositoryService.findById(repositoryId);
        NotifyFaceRepositoryInfoBean notifyInfo = new NotifyFaceRepositoryInfoBean();
        notifyInfo.convertObjToVO(faceRepositoryBean);
        Long count = getCountByRepositoryId(faceRepositoryBean.getId());
        notifyInfo.setFacePersonCount(String.valueOf(count));
        // Success channel info is built for this single repository and then read back by its id;
        // the channel list may be null if the map has no entry.
        Map<Long, List<SuccessChannelBean>> successChnInfoMap = faceApplicationService
                .getSuccessChnInfo(faceApplicationService.getSuccessChannel(Collections.singletonList(faceRepositoryBean.getId())));

        List<SuccessChannelBean> successChnInfos = successChnInfoMap.get(faceRepositoryBean.getId());
        notifyInfo.setChannelInfos(successChnInfos);
        notifyInfo.setIsFailed(faceRepositoryService.hasControlFailed(faceRepositoryBean.getId()) ? "1" : "0");
        FaceRepositoryEventNotify eventRepositoryNotify = new FaceRepositoryEventNotify();
        eventRepositoryNotify.notifyModify(notifyInfo);
    }

    /**
     * Exposes the person mapper through the generic base mapper type with a raw cast.
     */
    public BaseMapper<FacePersonBean, Long> getMapper() {
        return (BaseMapper) facePersonMapper;
    }

    public List<FacePersonBean> findByRepositoryId(Long repositoryId, String repositoryName) {
        return facePersonMapper.queryByRepositoryId(repositoryId, repositoryName);
    }

    @Override
    public List<String> getPersonIdsByRepoId(Long repositoryId) {
        return facePersonMapper.getPersonIdsByRepoId(repositoryId);
    }

    @Override
    public List<FacePersonBean> findPersonCodesList(Long repositoryId, String deviceCode, String channelId) {
        return facePersonMapper.findNeedIssuePersons(repositoryId, deviceCode, channelId);
    }

    /**
     * 根据资源对象标识查询待下发的任务记录
     *
     * @param resourceIds
     * @return
     */
    @Override
    public List<FacePersonDevTaskBean> getDbStockTaskByResource(Long repositoryId, String batchNo, Integer stat, List<String> resourceIds) {
        // Loads pending task rows for the given resources, sending device codes and channel ids to
        // the mapper in separate groups of at most 100. With no resources at all it loads every
        // matching task of the repository by batch and stat.
        List<FacePersonDevTaskBean> list = new ArrayList<>();
        List<String> deviceCodes = new ArrayList<>();
        List<String> channelIds = new ArrayList<>();
        // ChannelIdUtils decides which ids are channel ids; all others are treated as device
        // codes.
        if (CollectionUtils.isNotEmpty(resourceIds)) {
            resourceIds.stream().forEach(o -> {
                if (ChannelIdUtils.isChannelId(o)) {
                    channelIds.add(o);
                } else {
                    deviceCodes.add(o);
                }
            });
        }
        // Chunk count is size/100+1, with the guard skipping an empty last chunk; 250 codes give
        // chunks 0-100, 100-200 and 200-250, while 200 codes give two chunks and a skipped third.
        if (!deviceCodes.isEmpty()) {
            int updateCount = deviceCodes.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<String> subList = deviceCodes.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    List<FacePersonDevTaskBean> temp = facePersonDevTaskMapper.findDbStockTaskByResource(repositoryId, batchNo, stat, null, subList, null);
                    if (CollectionUtils.isNotEmpty(temp)) {
                        list.addAll(temp);
                    }
                }
            }
        }
        if (!channelIds.isEmpty()) {
            int updateCount = channelIds.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<String> subList = channelIds.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    List<FacePersonDevTaskBean> temp = facePersonDevTaskMapper.findDbStockTaskByResource(repositoryId, batchNo, stat, null, null, subList);
                    if (CollectionUtils.isNotEmpty(temp)) {
                        list.addAll(temp);
                    }
                }
            }
        }
        // This fallback query runs only when resourceIds was null or empty, never after a chunked
        // query.
        if (deviceCodes.isEmpty() && channelIds.isEmpty()) {
            logger.info("[GET-TASK-BY-RESOURCE]Resource is empty, search by repo=" + repositoryId + "; batchNo=" + batchNo + "; stat=" + stat);
            List<FacePersonDevTaskBean> temp = facePersonDevTaskMapper.findDbStockTaskByResource(repositoryId, batchNo, stat, null, null, null);
            if (CollectionUtils.isNotEmpty(temp)) {
                list.addAll(temp);
            }
        }
        return list;
    }

    /**
     * 根据人员与资源查询任务记录
     *
     * @param deltaList
     * @return
     */
    @Override
    public List<FacePersonDevTaskBean> getDbStockTaskByPersonAndResource(Long repositoryId, String batchNo, Integer stat, List<FacePersonDevTaskBean> deltaList) {
        // Same chunking as getDbStockTaskByResource, but input is task beans split by whether they
        // carry a channel id; device-bound and channel-bound tasks use different mapper queries.
        List<FacePersonDevTaskBean> list = new ArrayList<>();
        List<FacePersonDevTaskBean> deviceCodeTasks = new ArrayList<>();
        List<FacePersonDevTaskBean> channelTasks = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(deltaList)) {
            deltaList.stream().forEach(o -> {
                // A task with both a device code and a channel id goes to the channel group.
                if (StringUtils.isNotEmpty(o.getChannelId())) {
                    channelTasks.add(o);
                } else {
                    deviceCodeTasks.add(o);
                }
            });
        }
        if (!deviceCodeTasks.isEmpty()) {
            int updateCount = deviceCodeTasks.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<FacePersonDevTaskBean> subList = deviceCodeTasks.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    List<FacePersonDevTaskBean> temp = facePersonDevTaskMapper.findDbStockTaskByPersonAndDeviceCodes(repositoryId, batchNo, stat, null, subList);
                    if (CollectionUtils.isNotEmpty(temp)) {
                        list.addAll(temp);
                    }
                }
            }
        }
        if (!channelTasks.isEmpty()) {
            int updateCount = channelTasks.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<FacePersonDevTaskBean> subList = channelTasks.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    List<FacePersonDevTaskBean> temp = facePersonDevTaskMapper.findDbStockTaskByPersonAndChannels(repositoryId, batchNo, stat, null, subList);
                    if (CollectionUtils.isNotEmpty(temp)) {
                        list.addAll(temp);
                    }
                }
            }
        }
        // With no input tasks, the device-code query runs with no task filter, returning all
        // matching tasks of the repository.
        if (deviceCodeTasks.isEmpty() && channelTasks.isEmpty()) {
            logger.info("[GET-TASK-BY-PERSON-RESOURCE]Person task is empty, search by repo=" + repositoryId + "; batchNo=" + batchNo + "; stat=" + stat);
            List<FacePersonDevTaskBean> temp = facePersonDevTaskMapper.findDbStockTaskByPersonAndDeviceCodes(repositoryId, batchNo, stat, null, null);
            if (CollectionUtils.isNotEmpty(temp)) {
                list.addAll(temp);
            }
        }
        return list;
    }

    /**
     * Reuses the person-and-device query with only the operation type set, so every task of that
     * type in the repository is returned.
     */
    @Override
    public List<FacePersonDevTaskBean> getDbDelTask(Long repositoryId, Integer operType) {
        return facePersonDevTaskMapper.findDbStockTaskByPersonAndDeviceCodes(repositoryId, null, null, operType, null);
    }

    @Override
    public boolean isHaveDeltaTask(Long repositoryId) {
        // A positive count of task rows for the repository means a delta is pending.
        Integer count = facePersonDevTaskMapper.getCount(repositoryId);
        return count > 0;
    }

    /**
     * 删除指定任务记录
     *
     * @param repositoryId
     * @param list
     */
    @Override
    public void deleteDeltaRecords(Long repositoryId, List<FacePersonDevTaskBean> list) {
        // Deletes delta rows matching the given tasks in chunks of 100, device-bound and
        // channel-bound separately; an empty or null list deletes through the device-code
        // statement with no task filter.
        List<FacePersonDevTaskBean> deviceCodeTasks = new ArrayList<>();
        List<FacePersonDevTaskBean> channelTasks = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            list.stream().forEach(o -> {
                if (StringUtils.isNotEmpty(o.getChannelId())) {
                    channelTasks.add(o);
                } else {
                    deviceCodeTasks.add(o);
                }
            });
        }
        if (!deviceCodeTasks.isEmpty()) {
            int updateCount = deviceCodeTasks.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<FacePersonDevTaskBean> subList = deviceCodeTasks.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    facePersonDevMapper.deleteDeltaRecordsByDeviceCodes(repositoryId, subList);
                }
            }
        }
        if (!channelTasks.isEmpty()) {
            int updateCount = channelTasks.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<FacePersonDevTaskBean> subList = channelTasks.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    facePersonDevMapper.deleteDeltaRecordsByChannels(repositoryId, subList);
                }
            }
        }
        // This call passes a null list to the device-code delete, so its scope is decided by the
        // mapper statement rather than by any task.
        if (deviceCodeTasks.isEmpty() && channelTasks.isEmpty()) {
            facePersonDevMapper.deleteDeltaRecordsByDeviceCodes(repositoryId, null);
        }
    }

    /**
     * Deletes the stock tasks by id first, then sets the tasks to save to status 0 by id; either
     * list may be null or empty.
     */
    @Override
    public void saveAndDelFaceTask(List<FacePersonDevTaskBean> saveList, List<FacePersonDevTaskBean> dbStockList) {
        if (!CollectionUtils.isEmpty(dbStockList)) {
            facePersonDevTaskMapper.batchDeleteStockTask(dbStockList.stream().map(FacePersonDevTaskBean::getId).collect(Collectors.toList()));
        }
        if (!CollectionUtils.isEmpty(saveList)) {
            facePersonDevTaskMapper.batchUpdateById(0, saveList.stream().map(FacePersonDevTaskBean::getId).collect(Collectors.toList()));
        }
    }

    @Override
    public void batchUpdateStatus(List<FacePersonDevTaskBean> saveList) {
        // Sets the given tasks to status 3 by id.
        if (!CollectionUtils.isEmpty(saveList)) {
            facePersonDevTaskMapper.batchUpdateById(3, saveList.stream().map(FacePersonDevTaskBean::getId).collect(Collectors.toList()));
        }
    }

    @Override
    public void batchUpdateToError(Integer stat, Integer errorCode, Long repositoryId) {
        facePersonDevMapper.batchUpdateToError(stat, errorCode, repositoryId);
    }

    @Override
    public void updateLeftByIds(Integer stat, Integer errorCode, List<Long> list) {
        facePersonDevMapper.updateLeftByIds(stat, errorCode, list);
    }

    /**
     * Resets abnormal person-device rows of the given stats for the listed resources, in chunks of
     * 100, device codes and channel ids separately. An issue bean with both a device code and a
     * channel id adds one entry to each list.
     */
    @Override
    public void UpdateAbnormalToZero(Long repositoryId, List<Integer> statList, List<FaceIssueBean> list) {
        List<String> deviceCodes = new ArrayList<>();
        List<String> channelIds = new ArrayList<>();
        // A null list is treated as empty, which leads to the repository-wide reset below.
        Optional.ofNullable(list).orElse(new ArrayList<>()).stream().forEach(o -> {
            if (StringUtils.isNotEmpty(o.getDeviceCode())) {
                deviceCodes.add(o.getDeviceCode());
            }
            if (StringUtils.isNotEmpty(o.getChannelId())) {
                channelIds.add(o.getChannelId());
            }
        });
        if (!deviceCodes.isEmpty()) {
            int updateCount = deviceCodes.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<String> subList = deviceCodes.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    facePersonDevMapper.updateAbnormalToZeroWithDeviceCodes(repositoryId, statList, subList);
                }
            }
        }
        if (!channelIds.isEmpty()) {
            int updateCount = channelIds.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<String> subList = channelIds.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    facePersonDevMapper.updateAbnormalToZeroWithChannels(repositoryId, statList, subList);
                }
            }
        }
        // With no resources, the device-code update runs with a null list, covering the repository
        // as the mapper decides.
        if (deviceCodes.isEmpty() && channelIds.isEmpty()) {
            facePersonDevMapper.updateAbnormalToZeroWithDeviceCodes(repositoryId, statList, null);
        }
    }

    @Override
    public List<FaceAbnormalBean> getModelingData(Long repositoryId) {
        return facePersonDevMapper.getModelingCodes(repositoryId);
    }

    @Override
    public List<FacePersonDevTaskBean> getDataByStat(Long repositoryId, List<Integer> statList) {
        return facePersonDevTaskMapper.getDataByStat(repositoryId, statList);
    }

    @Override
    public void batchDeletePendingRecords(List<FacePersonDevTaskBean> beanList) {
        facePersonDevTaskMapper.batchDeleteStockTask(beanList.stream().map(FacePersonDevTaskBean::getId).collect(Collectors.toList()));
    }

    /**
     * 批量删除增量记录
     *
     * @param beanList
     */
    @Override
    public void deleteDeltaByIds(List<FacePersonDevBean> beanList) {
        facePersonDevMapper.deleteDeltaByIds(beanList);
    }

    /**
     * Counts persons of a repository whose status is in statList; searchKey and locale are not
     * used.
     */
    public long getTotalCount(Long repositoryId, String searchKey, List<Integer> statList, Locale locale) {
        return facePersonMapper.queryTotalCountByRIdAndStatus(repositoryId, statList);
    }

    /**
     * Counts persons matching a filter bean, with name and person id matched as substrings wrapped
     * in percent signs, and age bounds turned into birthday bounds.
     */
    public long getTotalCount(FacePersonBean param) {
        Map conditions = new HashMap<>();
        // String concatenation turns a null person id into the text null, so this value is never
        // null.
        String personId = param.getPersonId() + "";
        if (null != param.getRepositoryId() && param.getRepositoryId() != 0L) {
            conditions.put("repositoryId", param.getRepositoryId());
        }
        if (null != param.getFirstName() && !param.getFirstName().isEmpty()) {
            conditions.put("personName", "%" + param.getFirstName() + "%");
        }
        if (null != personId && !personId.isEmpty()) {
            conditions.put("personId", "%" + personId + "%");
        }
        if (null != param.getBeginAge()) {
            // beginAge是小的，先转换成大的给数据库进行内部比较
            Date beginDate = DateUtil.getBirthdayByAge(param.getBeginAge());
            conditions.put("beginBirthday", beginDate);
        }
        // For example an end age of 30 uses the birthday for age 31 as the bound, so persons still
        // aged 30 up to the day before turning 31 are included.
        if (null != param.getEndAge()) {
            // endAge是大的，先转换成小的给数据库进行内部比较
            Date endDate = DateUtil.getBirthdayByAge(param.getEndAge() + 1);
            conditions.put("endBirthday", endDate);
        }
        if (null != param.getGender()) {
            conditions.put("gender", param.getGender());
        }
        return facePersonMapper.queryTotalCountByFacePerson(conditions);
    }

    /**
     * Returns a page of persons with a status in statList. pageMode 1 pages by key from lastId,
     * with direction 1 sent as a direction flag; any other mode uses an offset page. searchKey and
     * locale are not used. pageMode must be non-null, and so must direction in key mode, since
     * both are unboxed.
     */
    public List<FacePersonBean> getPersons(Long repositoryId, String searchKey, List<Integer> statList, Integer page, Integer pageSize,
            Integer pageMode, Long lastId, Integer direction, Locale locale) {
        Map conditions = new HashMap<>();
        conditions.put("statList", statList);
        conditions.put("repositoryId", repositoryId);
        // In key mode the page is defined by lastId and pageSize, and page is ignored.
        if (1 == pageMode) {
            conditions.put("pageMode", 1);
            conditions.put("lastId", lastId);
            if (1 == direction) {
                conditions.put("direction", 1);
            }
            if (null != pageSize) {
                conditions.put("pageSize", pageSize);
            }
        } else {
            // Offset mode needs both page and pageSize; if either is null the query has no paging
            // keys.
            if (null != page && null != pageSize) {
                conditions.put("page", (page - 1) * pageSize);
                conditions.put("pageSize", pageSize);
            }
        }
        return facePersonMapper.queryPersonList(conditions);
    }

    /**
     * Lists persons matching a filter bean with the same name, age and gender conditions as
     * getTotalCount(FacePersonBean), optionally offset-paged.
     */
    public List<FacePersonBean> getPersons(FacePersonBean param, Integer page, Integer pageSize) {
        Map conditions = new HashMap<>();
        String personId = param.getPersonId() + "";
        if (null != param.getRepositoryId() && param.getRepositoryId() != 0L) {
            conditions.put("repositoryId", param.getRepositoryId());
        }
        if (null != param.getFirstName() && !param.getFirstName().isEmpty()) {
            conditions.put("personName", "%" + param.getFirstName() + "%");
        }
        if (personId.isEmpty()) {
            conditions.put("personId", "%" + personId + "%");
        }
        if (null != param.getBeginAge()) {
            // beginAge是小的，先转换成大的给数据库进行内部比较
            Date beginDate = DateUtil.getBirthdayByAge(param.getBeginAge());
            conditions.put("beginBirthday", beginDate);
        }
        if (null != param.getEndAge()) {
            // endAge是大的，先转换成小的给数据库进行内部比较
            Date endDate = DateUtil.getBirthdayByAge(param.getEndAge() + 1);
            conditions.put("endBirthday", endDate);
        }
        if (null != param.getGender()) {
            conditions.put("gender", param.getGender());
        }
        if (null != page && null != pageSize) {
            conditions.put("page", (page - 1) * pageSize);
            conditions.put("pageSize", pageSize);
        }
        return facePersonMapper.queryPersonList2(conditions);
    }

    /**
     * Returns null when the person is not in that repository.
     */
    public FacePersonBean findByRepositoryIdAndId(Long repositoryId, String id) {
        return facePersonMapper.queryByRepositoryIdAndId(repositoryId, id);
    }

    /**
     * A null repository id asks the mapper for the count across all repositories, which the quota
     * checks treat as the global total.
     */
    public long getTotalCount() {
        return facePersonMapper.queryFacePersonTotalCount(null);
    }

    public void savePersonRepository(FacePersonRepositoryBean bean) {
        facePersonMapper.insertPersonRepository(bean);
    }

    public void deleteRelation(String personId, String deviceCode, String channelId) {
        facePersonMapper.deleteRelation(personId, deviceCode, channelId);
    }

    /**
     * Builds the per-device control list of a repository: optional placeholder rows for device
     * repositories that failed to be created, then person-device rows filled with person and
     * device names and picture-size limits. Rows on resources whose repository creation failed are
     * left out.
     */
    @Override
    public List<FacePersonControlBean> getPersons(Long repositoryId, String deviceCode, String channelId, String id, String stat, String keyword,
            Integer page, Integer pageSize, HttpServletRequest request) {
        List<Integer> statList = null;
        String zhKeyword = null;
        String enKeyword = null;
        // Failed-repository rows are added only for an unfiltered view: no keyword, no person id,
        // and either no status or status 0.
        boolean needSearchRepositoryFailed = true;
        // Status 0 selects stat 3; any other non-null value selects stats 0, 1, 2 and 4.
        if (null != stat) {
            if (String.valueOf(TrueFalse.FALSE.getIntCode()).equals(stat)) {
                statList = Collections.singletonList(3);
            } else {
                statList = Arrays.asList(0, 1, 2, 4);
                needSearchRepositoryFailed = false;
            }
        }
        if (StringUtil.isNotEmpty(keyword)) {
            // The keyword goes into the English or the Chinese column depending on the request
            // locale, after special characters are replaced.
            if (isEn(request.getLocale())) {
                enKeyword = StringUtil.replaceSpecialFor(keyword);
            } else {
                zhKeyword = StringUtil.replaceSpecialFor(keyword);
            }
            needSearchRepositoryFailed = false;
        }
        if (StringUtils.isNotBlank(id)) {
            needSearchRepositoryFailed = false;
        }
        List<FacePersonControlBean> all = new ArrayList<>();
        // Placeholders come first in the returned list, ahead of the person rows.
        if (needSearchRepositoryFailed) {
            all.addAll(getRepositoryFailed(repositoryId, deviceCode, channelId));
        }
        // Failed front-end entries are keyed by channel id and others by device code, so either
        // key of a person row can match below.
        String frontType = FaceDeviceTypeEnum.FRONT_END.getType() + "";
        Set<String> resourceIdSet = all.stream().filter(o -> StringUtils.isNotBlank(o.getResourceType())).map(o -> {
            if (frontType.equals(o.getResourceType())) {
                return o.getChannelId();
            } else {
                return o.getDeviceCode();
            }
        }).collect(Collectors.toSet());

        // Passes (page-1)*pageSize and pageSize*6+1 as the last two arguments; for page 2 with
        // page size 10 these are 10 and 61.
        List<FacePersonControlBean> valList = facePersonDevMapper.getControlPersons(repositoryId, deviceCode, channelId, id, statList, zhKeyword,
                enKeyword, (page - 1) * pageSize, pageSize * 6 + 1);
        if (null != valList && !valList.isEmpty()) {
            String faceDeviceCode = null;
            String faceChannelId = null;
            for (FacePersonControlBean facePersonControlBean : valList) {
                faceDeviceCode = facePersonControlBean.getDeviceCode();
                faceChannelId = facePersonControlBean.getChannelId();
                // Person rows on a resource whose repository creation failed are dropped from the
                // result.
                if (resourceIdSet.contains(faceDeviceCode) || resourceIdSet.contains(faceChannelId)) {
                    continue;
                }
                // Person code and names come from the cache; a person missing from the cache gets
                // empty strings.
                PersonInfo facePerson = faceCache.getFacePerson(facePersonControlBean.getPersonId());
                facePersonControlBean.setPersonCode(facePerson == null ? "" : facePerson.getPersonId());
                facePersonControlBean.setFirstName(facePerson == null ? "" : facePerson.getFirstName());
                facePersonControlBean.setLastName(facePerson == null ? "" : facePerson.getLastName());
                // A channel-bound row gets its device code from the first part of the channel id;
                // parts 1 and 3 are parsed as integers, so a channel id of another shape throws
                // NumberFormatException.
                if (StringUtils.isEmpty(faceDeviceCode)) {
                    faceDeviceCode = ChannelIdUtils.splitChannelNodeCode(faceChannelId)[0];
                    String[] channelInfoArray = ChannelIdUtils.splitChannelNodeCode(faceChannelId);
                    DeviceChannelInfo channelInfo = DeviceInfoUtil.getChannelInfo(faceDeviceCode, Integer.parseInt(channelInfoArray[1]),
                            Integer.parseInt(channelInfoArray[3]));
                    facePersonControlBean.setDeviceCode(faceDeviceCode);
                    if (channelInfo != null) {
                        facePersonControlBean.setChannelName(channelInfo.getChannelName());
                    }
                    facePersonControlBean.setResourceType(frontType);
                }
                facePersonControlBean.setDeviceName(DeviceInfoUtil.getDeviceName(faceDeviceCode));

                // Picture-size errors get the limit of the target device as the message argument.
                if (String.valueOf(ReturnCode.PictureSizeError.getCode()).equals(facePersonControlBean.getErrorCode())) {
                    DMSFaceDeviceInfo faceDeviceInfo = faceApplicationService.getDeviceFaceInfo(faceDeviceCode, faceChannelId,
                            FacePersonHandler.getDeviceFaceInfoKey(faceDeviceCode, faceChannelId));
                    // The device's reported single-picture limit is read as kilobytes, so 4096 is
                    // shown as 4MB and 150 as 150KB.
                    if (faceDeviceInfo != null && !StringUtils.isBlank(faceDeviceInfo.getSinglePictureLength())) {
                        int singlePictureLength = Integer.parseInt(faceDeviceInfo.getSinglePictureLength());
                        String singlePicture;
                        if ((singlePictureLength % 1024) == 0) {
                            singlePicture = (singlePictureLength / 1024) + "MB";
                        } else {
                            singlePicture = singlePictureLength + "KB";
                        }
                        facePersonControlBean.setErrorMessage(ArrayUtils.toArray(singlePicture));
                    } else {
                        // Without a reported limit, IVSS and NVR device types fall back to 4MB and
                        // every other type to 150KB.
                        String deviceType = deviceCacheService.getDeviceProperty(faceDeviceCode, DevicePropertyEnum.DEVICE_TYPE);
                        if (DeviceType.IVSS.getCode().toString().equals(deviceType) || DeviceType.NVR.getCode().toString().equals(deviceType)) {
                            facePersonControlBean.setErrorMessage(ArrayUtils.toArray("4MB"));
                        } else {
                            facePersonControlBean.setErrorMessage(ArrayUtils.toArray("150KB"));
                        }
                    }
                }
                all.add(facePersonControlBean);
            }
        }
        return all;
    }

    @Override
    public List<FacePersonBean> getFailedPersons(Long repositoryId) {
        return facePersonDevMapper.getFaildPersons(repositoryId);

    }

    @Override
    public void updateFacePersonDevBeans(List<FacePersonDevBean> beans) {
        facePersonDevMapper.batchUpdatePersonDevs(beans);
    }

    /**
     * 根据主键批量更新
     *
     * @param stat
     * @param list
     */
    @Override
    public void updateFaceByIds(Integer stat, List<Long> list) {
        facePersonDevMapper.batchUpdateByIds(stat, list);
    }

    @Override
    public void updateFaceImageSize(PersonInfo facePersonBean) {
        facePersonMapper.updateImageSize(facePersonBean);
    }

    @Override
    public List<FacePersonDevBean> getTasksByIds(Integer stat, List<Long> ids) {
        return facePersonDevMapper.getTasksByIds(stat, ids);
    }

    @Override
    public void updateFaceDevTaskBean(FaceDevTaskBean faceDevTaskBean) {
        facePersonDevMapper.updateFaceOfflineDev(faceDevTaskBean);
    }

    /**
     * 批量更新增量表中的状态
     *
     * @param stat
     * @param beans
     * @param dbStat
     */
    @Override
    public void batchUpdateDeltaStat(Long repositoryId, Integer stat, List<FacePersonDevBean> beans, Integer dbStat) {
        // Updates the stat of delta rows matching the given beans from dbStat to stat, in chunks
        // of 100 with device-bound and channel-bound rows handled separately; with no beans the
        // device-code statement runs with a null list.
        List<FacePersonDevBean> devList = new ArrayList<>();
        List<FacePersonDevBean> chnList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(beans)) {
            beans.stream().forEach(o -> {
                if (StringUtils.isNotEmpty(o.getChannelId())) {
                    chnList.add(o);
                } else {
                    devList.add(o);
                }
            });
        }
        if (!devList.isEmpty()) {
            int updateCount = devList.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<FacePersonDevBean> subList = devList.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    facePersonDevMapper.batchUpdateDeltaStatWithDeviceCodes(repositoryId, stat, subList, dbStat);
                }
            }
        }
        if (!chnList.isEmpty()) {
            int updateCount = chnList.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<FacePersonDevBean> subList = chnList.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    facePersonDevMapper.batchUpdateDeltaStatWithChannels(repositoryId, stat, subList, dbStat);
                }
            }
        }
        if (devList.isEmpty() && chnList.isEmpty()) {
            facePersonDevMapper.batchUpdateDeltaStatWithDeviceCodes(repositoryId, stat, null, dbStat);
        }
    }

    /**
     * Looks up bindings of one person, optionally narrowed by device, channel and repository, by
     * wrapping the id in a singleton list.
     */
    @Override
    public List<FacePersonDevBean> findByConditions(String personId, String deviceCode, String channelId, Long repositoryId) {
        return facePersonDevMapper.findByConditions(Collections.singletonList(personId), repositoryId, deviceCode, channelId, null);
    }

    @Override
    public List<FacePersonDevBean> findByConditions(Long reposirotyId, List<String> personIds, String deviceCode, String channelId) {

        return facePersonDevMapper.findByConditions(personIds, reposirotyId, deviceCode, channelId, null);
    }

    /**
     * 根据增量记录查询列表
     *
     * @param repositoryId
     * @param stat
     * @param beans
     * @return
     */
    @Override
    public List<FacePersonDevBean> findListByDelta(Long repositoryId, Integer stat, List<FacePersonDevBean> beans) {
        // Loads person-device rows matching the given delta beans with the given stat, using the
        // same device or channel split and 100-item chunks as the other delta methods, and the
        // whole repository when beans is empty.
        List<FacePersonDevBean> list = new ArrayList<>();
        List<FacePersonDevBean> devList = new ArrayList<>();
        List<FacePersonDevBean> chnList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(beans)) {
            beans.stream().forEach(o -> {
                if (StringUtils.isNotEmpty(o.getChannelId())) {
                    chnList.add(o);
                } else {
                    devList.add(o);
                }
            });
        }
        if (!devList.isEmpty()) {
            int updateCount = devList.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<FacePersonDevBean> subList = devList.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    List<FacePersonDevBean> temp = facePersonDevMapper.findListByDeltaAndDeviceCodes(repositoryId, stat, subList);
                    if (CollectionUtils.isNotEmpty(temp)) {
                        list.addAll(temp);
                    }
                }
            }
        }
        if (!chnList.isEmpty()) {
            int updateCount = chnList.size();
            int len = updateCount / 100 + 1;
            for (int i = 0; i < len; i++) {
                int startIdx = i * 100;
                int endIdx = (i + 1) * 100;
                if (updateCount > startIdx) {
                    List<FacePersonDevBean> subList = chnList.subList(startIdx, (updateCount < endIdx ? updateCount : endIdx));
                    List<FacePersonDevBean> temp = facePersonDevMapper.findListByDeltaAndChannels(repositoryId, stat, subList);
                    if (CollectionUtils.isNotEmpty(temp)) {
                        list.addAll(temp);
                    }
                }
            }
        }
        if (devList.isEmpty() && chnList.isEmpty()) {
            logger.info("[GET-PERSON-DEV-BY-PERSON-RESOURCE]Person is empty, search by repo=" + repositoryId + "; stat=" + stat);
            List<FacePersonDevBean> temp = facePersonDevMapper.findListByDeltaAndDeviceCodes(repositoryId, stat, null);
            if (CollectionUtils.isNotEmpty(temp)) {
                list.addAll(temp);
            }
        }
        return list;
    }

    @Override
    public List<FacePersonDevBean> findByConditions(List<String> personIds, Long repositoryId, String deviceCode, String channelId,
            List<Integer> statList) {
        return facePersonDevMapper.findByConditions(personIds, repositoryId, deviceCode, channelId, statList);
    }

    @Override
    public List<String> findDeviceCodeByRepoId(Long repositoryId, Integer stat) {
        return facePersonDevMapper.findDeviceCodeByRepoId(repositoryId, stat);
    }

    @Override
    public List<String> findChannelIdByRepoId(Long repositoryId, Integer stat) {
        return facePersonDevMapper.findChannelIdByRepoId(repositoryId, stat);
    }

    @Override
    public FacePersonDevBean findOneFromDB(String personId, String deviceCode, String channelId) {
        return facePersonDevMapper.findOne(personId, deviceCode, channelId);
    }

    /**
     * Reads at most pageSize bindings of one device or channel with the given status.
     */
    public List<FacePersonDevBean> getFewNotifyTasks(Long repositoryId, String deviceCode, String channelId, Integer stat, Integer pageSize) {
        return facePersonDevMapper.getFewNotifyTasks(repositoryId, deviceCode, channelId, stat, pageSize);
    }

    @Override
    public List<Long> getRepoIds() {
        return facePersonMapper.getRepoIds();
    }

    public Integer getTotalCount(Long repositoryId, String deviceCode, String channelId, Integer stat) {
        return facePersonDevMapper.getPersonDevsCount(repositoryId, deviceCode, channelId, stat);
    }

    public void deleteByConditions(Long repositoryId, String deviceCode, String channelId) {
        facePersonDevMapper.deleteByConditions(repositoryId, deviceCode, channelId, null);
    }

    public void deleteDeltaByConditions(Long repositoryId, String deviceCode, String channelId) {
        facePersonDevTaskMapper.deleteDeltaByConditions(repositoryId, deviceCode, null, channelId);
    }

    public void deleteByPersonId(String personId, String deviceCode, String channelId, Long repositoryId) {
        facePersonDevMapper.deleteByConditions(repositoryId, deviceCode, channelId, personId);
    }

    @Override
    public List<FacePersonDevBean> findByConditions(List<String> personIds, Long repositoryId, List<Integer> statList) {
        return facePersonDevMapper.findByConditions(personIds, repositoryId, null, null, statList);
    }

    /**
     * Grants persons, given directly and through organisation codes, to a face repository. After
     * existence and quota checks, persons that already have a repository are skipped and counted
     * as failed; the rest get cached, linked in one transaction and issued to devices on a
     * background thread. Returns totals immediately, before device issuing finishes.
     */
    public AuthorizeBean faceGroupAuthorize(FaceAuthorizeBean bean) {
        long startTime = System.currentTimeMillis();
        FaceRepositoryBean faceRepositoryBean = faceRepositoryMapper.findById(bean.getFaceComparisonGroupId());
        if (faceRepositoryBean == null) {
            throw new BusinessException(ReturnCode.FACE_REPOSITORY_NOT_EXIST);
        }
        // Direct ids and ids found through organisation codes are merged without removing
        // duplicates.
        List<String> personIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(bean.getPersonIds())) {
            personIds.addAll(bean.getPersonIds());
        }
        if (!CollectionUtils.isEmpty(bean.getPersonOrgCodes())) {
            List<String> dbPersonIds = facePersonMapper.getDepartPersonIds(bean.getPersonOrgCodes());
            personIds.addAll(dbPersonIds);
        }
        // An empty selection fails with DB_NOT_EXIST rather than a person error.
        if (CollectionUtils.isEmpty(personIds)) {
            throw new BusinessException(ReturnCode.DB_NOT_EXIST);
        }
        // The persons are reloaded from the request bean itself, and the count must equal the
        // merged id list, so any unknown id fails the whole request.
        List<FacePersonBean> beans = facePersonMapper.getPersonIdsByPartAndPersonId(bean);
        if (CollectionUtils.isEmpty(beans) || personIds.size() != beans.size()) {
            throw new BusinessException(ReturnCode.FACE_PERSON_NOT_EXIST);
        }
        // Quota is checked for all requested persons, including those later skipped as already
        // assigned.
        validateParams(bean.getFaceComparisonGroupId(), personIds);
        // Persons already linked to a repository are removed from the list to save and reported in
        // the failed count.
        List<String> dbPersonIds = facePersonMapper.getDbPersonIds(personIds);
        if (null != dbPersonIds && !dbPersonIds.isEmpty()) {
            beans.removeAll(beans.stream().filter(t -> dbPersonIds.contains(t.getPersonId())).collect(Collectors.toList()));
        }
        AuthorizeBean authorizeBean = new AuthorizeBean();
        authorizeBean.setTotalPersonCount(personIds.size() + "");
        // For example 10 requested persons with 3 already assigned give a total of 10, a failed
        // count of 3, and 7 persons saved.
        authorizeBean.setFailedPersonCount(CollectionUtils.isEmpty(dbPersonIds) ? "0" : dbPersonIds.size() + "");
        // When every person was already assigned, nothing is cached, saved or issued.
        if (CollectionUtils.isEmpty(beans)) {
            return authorizeBean;
        }
        beans.forEach(personBean -> {
            personBean.setRepositoryId(bean.getFaceComparisonGroupId());
        });

        // The cache is updated before the database save, so a failed save below leaves these cache
        // entries in place.
        faceCache.updateMultiPersonInfoCache(bean.getFaceComparisonGroupId(),
                beans.stream().map(FacePersonBean::getPersonId).collect(Collectors.toSet()));
        faceCache.saveRepoPersonRelation(bean.getFaceComparisonGroupId(), beans);
        List<FacePersonRepositoryBean> repositoryBeans = new ArrayList<>();
        beans.forEach(personBean -> {
            FacePersonRepositoryBean ppBean = new FacePersonRepositoryBean();
            ppBean.setPersonId(personBean.getPersonId());
            ppBean.setRepositoryId(bean.getFaceComparisonGroupId());
            repositoryBeans.add(ppBean);
        });
        // A rolled-back batch insert is turned into FACE_DB_INSERT_ERROR; the log, issuing and
        // notifications are then skipped.
        boolean isCommit = batchSaveRepositoryBeans(repositoryBeans);
        if (!isCommit) {
            throw new BusinessException(ReturnCode.FACE_DB_INSERT_ERROR);
        }
        LogProcessor.getInstance().addLog(LogContentEnum.FACE_PERSON_AUTHORIZE, RequestContextHolder.getRequestContext().getLocale(),
                repositoryBeans.stream().map(t -> t.getPersonId() + "").collect(Collectors.toList()));
        // Device issuing and progress polling run on the authorize pool, so the request returns
        // while tourFaceIssueTask may keep polling for about a minute.
        ThreadPoolUtils.FACE_AUTHORIZE_POOL.submit(() -> {
            logger.info("async issue person to device start. repositoryId=[" + bean.getFaceComparisonGroupId() + "]");
            faceIssueAndNotify(bean.getFaceComparisonGroupId(), faceRepositoryBean, beans);
            logger.info("async issue person to device end.");
        });
        // Only the first saved person is sent in the add notification, together with the
        // repository's updated state.
        notifyClient(ListUtils.safeGetFirstRecord(beans), faceRepositoryBean);
        notifyClientPersons(beans.stream().map(FacePersonBean::getPersonId).map(String::valueOf).collect(Collectors.toList()));
        logger.debug("It takes [" + (System.currentTimeMillis() - startTime) + "] ms to faceGroupAuthorize.");
        return authorizeBean;
    }

    /**
     * Revokes persons from whatever repository each belongs to, grouping them by repository so
     * each group is removed from that repository's devices and notified once. Every person must
     * exist and must have exactly one repository link.
     */
    public void faceGroupUnAuthorize(FaceUnauthorizeBean bean) {
        // Organisation members are appended to the list held by the request bean itself.
        List<String> personIds = bean.getPersonIds();
        if (null != bean.getPersonOrgCodes() && bean.getPersonOrgCodes().size() > 0) {
            List<String> dbPersonIds = facePersonMapper.getDepartPersonIds(bean.getPersonOrgCodes());
            personIds.addAll(dbPersonIds);
        }
        List<FacePersonBean> dbPersonList = facePersonMapper.queryFacePersonListById(personIds);
        // Duplicate ids or an unknown id make the sizes differ and fail the request.
        if (CollectionUtils.isEmpty(dbPersonList) || personIds.size() != dbPersonList.size()) {
            throw new BusinessException(ReturnCode.FACE_PERSON_NOT_EXIST);
        }
        // All links are loaded at once; an empty result fails, but a person missing from it would
        // fail later when its repository id is read.
        List<FacePersonRepositoryBean> personRepos = facePersonMapper.getPersonRepo(personIds);
        if (CollectionUtils.isEmpty(personRepos)) {
            throw new BusinessException(ReturnCode.FACE_PERSON_NOT_EXIST);
        }
        // Duplicate person ids among the links make Collectors.toMap throw IllegalStateException.
        Map<String, FacePersonRepositoryBean> repoMap = personRepos.parallelStream()
                .collect(Collectors.toMap(FacePersonRepositoryBean::getPersonId, FacePersonRepositoryBean -> FacePersonRepositoryBean));
        dbPersonList.forEach(t -> t.setRepositoryId(repoMap.get(t.getPersonId()).getRepositoryId()));
        // For example persons A and B in repository 1 and C in repository 2 give two groups, each
        // removed and notified separately.
        Map<Long, List<FacePersonBean>> personsMap = dbPersonList.parallelStream().collect(Collectors.groupingBy(FacePersonBean::getRepositoryId));
        personsMap.entrySet().stream().forEach(entry -> {
            List<FacePersonBean> personBeanList = entry.getValue();
            List<String> beanIds = personBeanList.stream().map(FacePersonBean::getPersonId).collect(Collectors.toList());
            deletePersonFromDevice(entry.getKey(), beanIds, personBeanList);
            notifyClientOfRepo(entry.getKey(), StringUtils.join(beanIds, ","));
            notifyClientPersons(personBeanList.stream().map(FacePersonBean::getPersonId).map(String::valueOf).collect(Collectors.toList()));
        });
    }

    /**
     * Moves persons from their current repository to the target one: removes them from the old
     * repository's devices and links, updates their cached repository, saves the new links and
     * issues them to the target repository's devices.
     */
    public void faceGroupMoveAuthorize(FaceMoveAuthorizeBean bean) {
        FaceRepositoryBean faceRepositoryBean = faceRepositoryMapper.findById(bean.getFaceComparisonGroupId());
        if (faceRepositoryBean == null) {
            throw new BusinessException(ReturnCode.FACE_REPOSITORY_NOT_EXIST);
        }
        List<String> personIds = bean.getPersonIds();
        List<FacePersonBean> dbPersonList = facePersonMapper.queryFacePersonListById(personIds);
        if (null == dbPersonList || dbPersonList.isEmpty()) {
            throw new BusinessException(ReturnCode.FACE_PERSON_NOT_EXIST);
        }
        LogProcessor.getInstance().addLog(LogContentEnum.FACE_PERSON_MOVE_AUTHORIZE, RequestContextHolder.getRequestContext().getLocale(),
                dbPersonList.stream().map(FacePersonBean::getPersonId).collect(Collectors.toList()));
        // The source repository is taken from the first person's link only, so all persons are
        // expected to belong to the same repository.
        Long repositoryId = facePersonMapper.findPersonRepo(ListUtils.safeGetFirstRecord(personIds));
        // Removal runs first because it deletes the old links and cache entries that are rebuilt
        // just below.
        deletePersonFromDevice(repositoryId, personIds, dbPersonList);
        List<FacePersonRepositoryBean> repositoryBeans = new ArrayList<>();
        // Persons missing from the person-info cache are rebuilt from the database bean before
        // their repository id is changed.
        dbPersonList.forEach(personBean -> {
            personBean.setRepositoryId(bean.getFaceComparisonGroupId());
            PersonInfo personInfo = faceCache.getFacePerson(personBean.getPersonId());
            if (null == personInfo) {
                personInfo = personBean.convertToPerson();
            }
            personInfo.setFaceComparisonGroupId(bean.getFaceComparisonGroupId());
            faceCache.addOrUpdatePersonInfo(personInfo);
            faceCache.addOrUpdatePerson(personBean);
            FacePersonRepositoryBean ppBean = new FacePersonRepositoryBean();
            ppBean.setPersonId(personBean.getPersonId());
            ppBean.setRepositoryId(bean.getFaceComparisonGroupId());
            repositoryBeans.add(ppBean);
        });
        // The new links are saved with one mapper call, without the chunked transaction used when
        // granting.
        facePersonMapper.batchsavePersonRepository(repositoryBeans);
        // A null batch number skips progress tracking in the add path.
        addPersonToDevice(bean.getFaceComparisonGroupId(), null, dbPersonList);

        // The old repository is notified of the removal, and the target repository gets the add
        // notification.
        notifyClientOfRepo(repositoryId, StringUtils.join(personIds, ","));
        notifyClient(ListUtils.safeGetFirstRecord(dbPersonList), faceRepositoryBean);
    }

    /**
     * Handles a JSON message listing persons whose data changed: sends a modify notification and
     * queues every device binding of those persons for a cluster add or update. It returns
     * silently if the message is empty, any person is unknown, or the first person has no
     * repository.
     */
    public void faceGroupUpdate(String jsonString) {
        PersonRoomMsg personRoomMsg = JSON.parseObject(jsonString, PersonRoomMsg.class);
        // Malformed JSON is not caught here; JSON.parseObject throws for it.
        if (personRoomMsg == null || personRoomMsg.getPersonIds() == null || personRoomMsg.getPersonIds().size() == 0) {
            return;
        }
        List<String> personIds = personRoomMsg.getPersonIds();
        List<FacePersonBean> dbFacePersonList = facePersonMapper.queryFacePersonListById(personIds);
        // A single unknown or duplicate id makes the sizes differ and drops the whole message.
        if (null == dbFacePersonList || dbFacePersonList.isEmpty() || personIds.size() != dbFacePersonList.size()) {
            return;
        }
        FacePersonBean person = ListUtils.safeGetFirstRecord(dbFacePersonList);
        // All listed persons are assumed to share the first person's repository.
        Long repositoryId = facePersonMapper.findPersonRepo(person.getPersonId());
        if (null == repositoryId || repositoryId == 0L) {
            return;
        }
        dbFacePersonList.forEach(bean -> bean.setRepositoryId(repositoryId));
        NotifyFacePersonInfoBean notifyInfo = new NotifyFacePersonInfoBean();
        // Only the first person is included in the modify notification.
        notifyInfo.convertObjToVO(person.convertToPerson());
        FacePersonEventNotify eventNotify = new FacePersonEventNotify();
        eventNotify.notifyModify(notifyInfo);
        List<FaceClusterAddFacePersonBean> faceClusterAddFacePeoples = new ArrayList<>();
        dbFacePersonList.forEach(bean -> {
            List<FacePersonDevBean> personDevBeans = findByConditions(bean.getPersonId(), null, null, repositoryId);
            if (!CollectionUtils.isEmpty(personDevBeans)) {
                personDevBeans.forEach(t -> {
                    // Each re-sent binding adds 1 to the section progress of its resource before
                    // the cluster call.
                    FacePersonHandler.addSectionProcess(repositoryId, t.getDeviceCode(), t.getChannelId(), 1);
                    faceClusterAddFacePeoples.add(new FaceClusterAddFacePersonBean(bean.getPersonId(), t.getDeviceCode(), t.getChannelId(),
                            FacePersonHandler.getResourceType(t.getDeviceCode()), t.getDevPersonId(), repositoryId, null));
                });
            }
        });
        if (!faceClusterAddFacePeoples.isEmpty()) {
            faceClusterService.addOrUpdateFacePerson(faceClusterAddFacePeoples);
        }
    }

    /**
     * Marks the tasks of these resources with the batch number and status 1, then reads them back
     * by that batch number; the update must run first or the read finds nothing new.
     */
    @Override
    public List<FacePersonDevTaskBean> lockAndGetDeltaRecords(String batchNo, List<String> resourceIds) {
        facePersonDevTaskMapper.batchUpdateTask(1, batchNo, resourceIds);
        return facePersonDevTaskMapper.findRecordsByBachNo(batchNo, resourceIds);
    }

    @Override
    public void batchSavePersonDev(List<FacePersonDev> personDevList) {
        facePersonDevMapper.batchInsertFPDev(personDevList);
    }

    @Override
    public List<FacePersonDevBean> getLeftData(Long repositoryId, List<Integer> statList, List<String> list) {
        return facePersonDevMapper.getLeftData(repositoryId, statList, list);
    }

    public List<FaceStatisticsBean> getSucAndFailCount(Long repositoryId) {
        return facePersonDevMapper.getSucAndFailCount(repositoryId);
    }

    /**
     * Checks that adding personIds.size() persons stays within both the global and the repository
     * limit, for example 990 plus 20 tests 1010; FaceInfoHandler throws BusinessException when a
     * limit is exceeded.
     */
    private void validateParams(Long repositoryId, List<String> personIds) {
        int offset = (int) personIds.size();
        long totalCount = getTotalCount();
        long repositoryPersonCount = facePersonMapper.queryFacePersonTotalCount(repositoryId);
        FaceInfoHandler.getInstance().validMaxPersonCountThrowBusinessException(totalCount + offset, repositoryPersonCount + offset);
    }

    /**
     * Sends a person add notification for one person and a modify notification for its repository
     * with recounted persons, successful channels and a 1 or 0 failure flag.
     */
    private void notifyClient(FacePersonBean facePersonBean, FaceRepositoryBean faceRepositoryBean) {
        NotifyFacePersonInfoBean notifyVo = new NotifyFacePersonInfoBean();
        notifyVo.convertObjToVO(facePersonBean.convertToPerson());
        FacePersonEventNotify eventNotify = new FacePersonEventNotify();
        eventNotify.notifyAdd(notifyVo);
        NotifyFaceRepositoryInfoBean notifyInfo = new NotifyFaceRepositoryInfoBean();
        notifyInfo.convertObjToVO(faceRepositoryBean);
        // The count is read at send time, so it includes persons saved before this call.
        Long count = getCountByRepositoryId(faceRepositoryBean.getId());
        notifyInfo.setFacePersonCount(String.valueOf(count));
        Map<Long, List<SuccessChannelBean>> successChnInfoMap = faceApplicationService
                .getSuccessChnInfo(faceApplicationService.getSuccessChannel(Collections.singletonList(faceRepositoryBean.getId())));

        List<SuccessChannelBean> successChnInfos = successChnInfoMap.get(faceRepositoryBean.getId());
        notifyInfo.setChannelInfos(successChnInfos);
        notifyInfo.setIsFailed(faceRepositoryService.hasControlFailed(faceRepositoryBean.getId()) ? "1" : "0");
        FaceRepositoryEventNotify eventRepositoryNotify = new FaceRepositoryEventNotify();
        eventRepositoryNotify.notifyModify(notifyInfo);
    }

    /**
     * Sends the changed person ids in one modify event.
     */
    private void notifyClientPersons(List<String> personIds) {
        NotifyObmsBean bean = new NotifyObmsBean();
        bean.convertObjToVO(personIds);
        FaceObmsEventNotify eventRepositoryNotify = new FaceObmsEventNotify();
        eventRepositoryNotify.notifyModify(bean);
    }

    /**
     * Chooses the delta-task path when FaceRepoLock holds a lock for the repository, otherwise
     * binds persons directly.
     */
    private void addPersonToDevice(Long repositoryId, String batchNo, List<FacePersonBean> facePersonBeans) {
        String lock = faceRepoLock.getLockFaceRepoId(repositoryId + "");
        if (null != lock) {
            addPersonControlToDevice(repositoryId, batchNo, facePersonBeans);
            return;
        }
        addPersonNormalToDevice(repositoryId, batchNo, facePersonBeans);
    }

    /**
     * Binds every person to every device of the repository in one pass. Devices whose repository
     * is not in SUCCESS state are skipped; offline devices get ERROR rows and the persons join the
     * repository's failed set; online devices get INIT rows plus a cluster add request. All rows
     * are saved in one transaction before the cluster call.
     */
    private void addPersonNormalToDevice(Long repositoryId, String batchNo, List<FacePersonBean> facePersonBeans) {
        List<FaceRepositoryDevBean> repositoryDevList = faceRepositoryService.findDevByConditions(repositoryId);
        if (null == repositoryDevList || repositoryDevList.isEmpty()) {
            return;
        }
        List<FacePersonDev> personDevList = new ArrayList<>();
        List<FaceClusterAddFacePersonBean> faceClusterAddFacePeoples = new ArrayList<>();
        // Expected total is persons times devices, for example 5 persons and 3 devices give 15;
        // progress is tracked only when a batch number is given.
        if (!StringUtils.isEmpty(batchNo)) {
            FacePersonHandler.initAuthProcess(batchNo, facePersonBeans.size() * repositoryDevList.size());
        }
        for (FaceRepositoryDevBean faceRepositoryDevBean : repositoryDevList) {
            // Devices whose repository creation did not succeed get no rows; their share of the
            // expected progress is refreshed at once.
            if (faceRepositoryDevBean.getStatus() == null
                    || FaceRepositoryNotifyEnum.SUCCESS.getStatus() != faceRepositoryDevBean.getStatus()) {
                if (!StringUtils.isEmpty(batchNo)) {
                    FacePersonHandler.refreshAuthProcess(batchNo, facePersonBeans.size(), 0);
                }
                continue;
            }
            // For channel-bound entries the device code is the first part of the channel id, so
            // online status is always checked at device level.
            String acutallyDeviceCode = StringUtils.isEmpty(faceRepositoryDevBean.getDeviceCode()) ? ChannelIdUtils
                    .splitChannelNodeCode(faceRepositoryDevBean.getChannelId())[0] : faceRepositoryDevBean.getDeviceCode();
            Integer deviceStatus = deviceCacheService.getDeviceStatus(acutallyDeviceCode);
            // An unknown device has no ONLINE status and takes the offline branch.
            if (!OnlineStatEnum.ONLINE.getType().equals(deviceStatus)) {
                logger.error("notify add repository , but  device[ " + faceRepositoryDevBean.getDeviceCode() + "] is not exist or offline");
                facePersonBeans.forEach(personBean -> {
                    FacePersonDev personDev = new FacePersonDev();
                    personDev.setDeviceCode(faceRepositoryDevBean.getDeviceCode());
                    personDev.setChannelId(faceRepositoryDevBean.getChannelId());
                    personDev.setPersonId(personBean.getPersonId());
                    personDev.setStatus(FaceNotifyEnum.ERROR.getIntCode());
                    personDev.setRepositoryId(repositoryId);
                    personDevList.add(personDev);
                });
                // Marking the persons failed lets tourFaceIssueTask detect failures for this
                // repository.
                faceCache.addFailPersonIdSet(repositoryId,
                        facePersonBeans.stream().map(FacePersonBean::getPersonId).collect(Collectors.toSet()));
                if (!StringUtils.isEmpty(batchNo)) {
                    FacePersonHandler.refreshAuthProcess(batchNo, 1, 0);
                }
                continue;
            }
            // Online devices are not counted toward progress here; their progress is refreshed
            // later by FacePersonHandler and tourFaceIssueTask.
            facePersonBeans.forEach(personBean -> {
                FacePersonDev personDev = new FacePersonDev();
                personDev.setDeviceCode(faceRepositoryDevBean.getDeviceCode());
                personDev.setChannelId(faceRepositoryDevBean.getChannelId());
                personDev.setPersonId(personBean.getPersonId());
                personDev.setStatus(FaceNotifyEnum.INIT.getIntCode());
                personDev.setRepositoryId(repositoryId);
                personDevList.add(personDev);
                faceClusterAddFacePeoples.add(new FaceClusterAddFacePersonBean(personBean.getPersonId(), faceRepositoryDevBean.getDeviceCode(),
                        faceRepositoryDevBean.getChannelId(), faceRepositoryDevBean.getResourceType() + "", repositoryId, batchNo));
            });
        }
        // Rows are saved before the cluster call, and the save result is not checked.
        if (!personDevList.isEmpty()) {
            saveOffLinePersonDev(personDevList);
        }
        if (!faceClusterAddFacePeoples.isEmpty()) {
            faceClusterService.addOrUpdateFacePerson(faceClusterAddFacePeoples);
        }
    }

    /**
     * Lock-mode variant of addPersonNormalToDevice: offline devices get ERROR rows with
     * Notify_Face_Unknown, saved at once per device, while online devices get ADD delta tasks with
     * status 2 under the batch number, saved together and announced through addFaceDelta.
     */
    private void addPersonControlToDevice(Long repositoryId, String batchNo, List<FacePersonBean> facePersonBeans) {
        List<FacePersonDev> offlineDevList = null;
        List<FaceIssueBean> onlineCodes = new ArrayList<FaceIssueBean>();
        List<FaceRepositoryDevBean> repositoryDevList = faceRepositoryService.findDevByConditions(repositoryId);
        if (null == repositoryDevList || repositoryDevList.isEmpty()) {
            return;
        }
        if (!StringUtils.isEmpty(batchNo)) {
            FacePersonHandler.initAuthProcess(batchNo, facePersonBeans.size() * repositoryDevList.size());
        }
        List<FacePersonDevTask> deltaList = new ArrayList<FacePersonDevTask>();
        for (FaceRepositoryDevBean faceRepositoryDevBean : repositoryDevList) {
            if (faceRepositoryDevBean.getStatus() == null
                    || FaceRepositoryNotifyEnum.SUCCESS.getStatus() != faceRepositoryDevBean.getStatus()) {
                if (!StringUtils.isEmpty(batchNo)) {
                    FacePersonHandler.refreshAuthProcess(batchNo, facePersonBeans.size(), 0);
                }
                continue;
            }
            String acutallyDeviceCode = StringUtils.isEmpty(faceRepositoryDevBean.getDeviceCode()) ? ChannelIdUtils
                    .splitChannelNodeCode(faceRepositoryDevBean.getChannelId())[0] : faceRepositoryDevBean.getDeviceCode();
            // Status is checked on the owning device even for channel-bound entries.
            Integer deviceChannelStatus = deviceCacheService.getDeviceStatus(acutallyDeviceCode);
            if (!OnlineStatEnum.ONLINE.getType().equals(deviceChannelStatus)) {
                logger.error("notify add repository , but  device[ " + faceRepositoryDevBean.getDeviceCode() + "] is not exist or offline");
                // A fresh list per offline device keeps each save to that device's rows.
                offlineDevList = new ArrayList<>();
                for (FacePersonBean personBean : facePersonBeans) {
                    FacePersonDev personDev = new FacePersonDev();
                    personDev.setDeviceCode(faceRepositoryDevBean.getDeviceCode());
                    personDev.setChannelId(faceRepositoryDevBean.getChannelId());
                    personDev.setPersonId(personBean.getPersonId());
                    personDev.setStatus(FaceNotifyEnum.ERROR.getIntCode());
                    personDev.setErrorCode(String.valueOf(ReturnCode.Notify_Face_Unknown.getCode()));
                    personDev.setRepositoryId(repositoryId);
                    offlineDevList.add(personDev);
                }
                if (!offlineDevList.isEmpty()) {
                    saveOffLinePersonDev(offlineDevList);
                }
                if (!StringUtils.isEmpty(batchNo)) {
                    FacePersonHandler.refreshAuthProcess(batchNo, 1, 0);
                }
            } else {
                facePersonBeans.forEach(personBean -> {
                    FacePersonDevTask personDevTask = new FacePersonDevTask();
                    personDevTask.setPersonId(personBean.getPersonId());
                    personDevTask.setDeviceCode(faceRepositoryDevBean.getDeviceCode());
                    personDevTask.setChannelId(faceRepositoryDevBean.getChannelId());
                    personDevTask.setRepositoryId(repositoryId);
                    // Tasks start at status 2; lockAndGetDeltaRecords later sets tasks of a batch
                    // to status 1.
                    personDevTask.setStatus(2);
                    personDevTask.setOperType(OperTypeEnum.ADD.getCode());
                    personDevTask.setBatchNo(batchNo);
                    deltaList.add(personDevTask);
                });
                // One issue entry per online resource, not per person.
                onlineCodes.add(new FaceIssueBean(faceRepositoryDevBean.getDeviceCode(), faceRepositoryDevBean.getChannelId(),
                        faceRepositoryDevBean.getResourceType()));
            }
        }

        // addFaceDelta runs only if at least one online resource produced tasks.
        if (!deltaList.isEmpty()) {
            batchSaveFaceDevTask(deltaList);
            faceClusterService.addFaceDelta(repositoryId, onlineCodes, batchNo);

        }
    }

    /**
     * Caches the given person-device relations, then inserts the rows in chunks of 1000 inside one
     * REQUIRES_NEW transaction. Returns false after rolling back on any exception, and true for an
     * empty list.
     */
    private boolean saveOffLinePersonDev(List<FacePersonDev> offlineDevList) {
        if (offlineDevList.isEmpty()) {
            return true;
        }
        TransactionStatus ts = null;
        long startTime = System.currentTimeMillis();
        // The cache is written before the transaction opens, so a rollback leaves these relations
        // in the cache.
        faceCache.addOrUpdatePersonDevRelation(offlineDevList);
        int size = offlineDevList.size();
        // Ceiling division, for example 2500 rows give 3 chunks and 2000 rows give 2.
        int loop = ((size % BATCH_SIZE) == 0) ? (size / BATCH_SIZE) : ((size / BATCH_SIZE) + 1);
        try {
            // REQUIRES_NEW suspends any caller transaction, so this commit or rollback does not
            // depend on it.
            TransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            ts = transactionManager.getTransaction(td);
            for (int i = 0; i < loop; i++) {
                int fromIndex = i * BATCH_SIZE;
                int toIndex = ((i + 1) * BATCH_SIZE);
                if (toIndex > size) {
                    toIndex = size;
                }
                // Copying the subList view gives the mapper an independent list rather than a view
                // of the whole input.
                List<FacePersonDev> dataTemp = new ArrayList<>(offlineDevList.subList(fromIndex, toIndex));
                if (!dataTemp.isEmpty()) {
                    facePersonDevMapper.batchInsertFPDev(dataTemp);
                }
            }
            transactionManager.commit(ts);
        } catch (Exception e) {
            logger.error(e);
            // Rollback is attempted only for a transaction that was started and not yet completed,
            // and a rollback failure is only logged.
            if (null != ts && !ts.isCompleted()) {
                try {
                    transactionManager.rollback(ts);
                } catch (Exception e2) {
                    logger.error(e2);
                }
            }
            return false;
        }
        logger.debug("it takes " + (System.currentTimeMillis() - startTime) + " millSecond to batch save saveOffLinePersonDev.");
        return true;
    }

    /**
     * Inserts delta task rows in chunks of 1000 within one REQUIRES_NEW transaction; returns true
     * for an empty list and false after rollback on failure.
     */
    private boolean batchSaveFaceDevTask(List<FacePersonDevTask> deltaList) {
        if (deltaList.isEmpty()) {
            return true;
        }
        TransactionStatus ts = null;
        long startTime = System.currentTimeMillis();
        int size = deltaList.size();
        int loop = ((size % BATCH_SIZE) == 0) ? (size / BATCH_SIZE) : ((size / BATCH_SIZE) + 1);
        try {
            TransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            ts = transactionManager.getTransaction(td);
            for (int i = 0; i < loop; i++) {
                int fromIndex = i * BATCH_SIZE;
                int toIndex = ((i + 1) * BATCH_SIZE);
                if (toIndex > size) {
                    toIndex = size;
                }
                List<FacePersonDevTask> dataTemp = new ArrayList<>(deltaList.subList(fromIndex, toIndex));
                if (!dataTemp.isEmpty()) {
                    facePersonDevTaskMapper.batchInsertDevTask(dataTemp);
                }
            }
            transactionManager.commit(ts);
        } catch (Exception e) {
            logger.error(e);
            if (null != ts && !ts.isCompleted()) {
                try {
                    transactionManager.rollback(ts);
                } catch (Exception e2) {
                    logger.error(e2);
                }
            }
            return false;
        }
        logger.debug("it takes " + (System.currentTimeMillis() - startTime) + " millSecond to batch save FacePersonDevTask.");
        return true;
    }

    /**
     * Saves person-repository links in chunks of 1000 in one REQUIRES_NEW transaction; an empty
     * list gives zero chunks and commits an empty transaction, returning true.
     */
    private boolean batchSaveRepositoryBeans(List<FacePersonRepositoryBean> repositoryBeans) {

        TransactionStatus ts = null;
        long startTime = System.currentTimeMillis();
        int size = repositoryBeans.size();
        // Same ceiling division as the other batch savers, for example 1001 links give chunks of
        // 1000 and 1.
        int loop = ((size % BATCH_SIZE) == 0) ? (size / BATCH_SIZE) : ((size / BATCH_SIZE) + 1);
        try {
            TransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            ts = transactionManager.getTransaction(td);
            for (int i = 0; i < loop; i++) {
                int fromIndex = i * BATCH_SIZE;
                int toIndex = ((i + 1) * BATCH_SIZE);
                if (toIndex > size) {
                    toIndex = size;
                }
                List<FacePersonRepositoryBean> dataTemp = new ArrayList<>(repositoryBeans.subList(fromIndex, toIndex));
                if (!dataTemp.isEmpty()) {
                    facePersonMapper.batchsavePersonRepository(dataTemp);
                }
            }
            transactionManager.commit(ts);
        } catch (Exception e) {
            logger.error(e);
            if (null != ts && !ts.isCompleted()) {
                try {
                    transactionManager.rollback(ts);
                } catch (Exception e2) {
                    logger.error(e2);
                }
            }
            return false;
        }
        logger.debug("it takes [" + (System.currentTimeMillis() - startTime) + "] ms to batch save person repository.");
        return true;
    }

    /**
     * Chooses delta-task removal when FaceRepoLock holds a lock for the repository, otherwise
     * removes bindings directly.
     */
    private void deletePersonFromDevice(Long repositoryId, List<String> personIds, List<FacePersonBean> dbPersonList) {
        String lock = faceRepoLock.getLockFaceRepoId(repositoryId + "");
        if (null != lock) {
            deletePersonControlFromDevice(repositoryId, personIds, dbPersonList);
            return;
        }
        deletePersonNormalFromDevice(repositoryId, personIds, dbPersonList);
    }

    /**
     * Lock-mode removal: queues a DELETE task for each binding on an online device, deletes
     * bindings on offline devices at once, clears related cache entries, then deletes the persons'
     * repository links and cache entries. Tasks are inserted in one call and announced through
     * addFaceDelta under a new batch number.
     */
    private void deletePersonControlFromDevice(Long repositoryId, List<String> personIds, List<FacePersonBean> dbPersonList) {
        List<FaceIssueBean> deviceCodes = null;
        List<FacePersonDevTask> deltaList = new ArrayList<>();
        // The batch number is a random UUID with the dashes removed, giving 32 characters.
        String batchNo = UUID.randomUUID().toString().replaceAll("-", "");
        List<FaceRepositoryDevBean> faceRepositoryDevBeanList = faceRepositoryService.findDevByConditions(repositoryId);
        if (null != faceRepositoryDevBeanList && !faceRepositoryDevBeanList.isEmpty()) {
            List<FacePersonDevBean> personDevs = findByConditions(repositoryId, personIds, null, null);
            if (null != personDevs && !personDevs.isEmpty()) {
                // Issue entries are built for every binding, online or offline, and are sent only
                // if at least one DELETE task was queued.
                deviceCodes = personDevs.stream().map(t -> {
                    int resourceType = StringUtils.isEmpty(t.getDeviceCode()) ? FaceDeviceTypeEnum.FRONT_END.getType()
                            : FaceDeviceTypeEnum.BACK_END.getType();
                    return new FaceIssueBean(t.getDeviceCode(), t.getChannelId(), resourceType);
                }).collect(Collectors.toList());
                for (FacePersonDevBean t : personDevs) {
                    String acutallyDeviceCode = StringUtils.isEmpty(t.getDeviceCode()) ? ChannelIdUtils.splitChannelNodeCode(t.getChannelId())[0]
                            : t.getDeviceCode();
                    Integer deviceChannelStatus = deviceCacheService.getDeviceStatus(acutallyDeviceCode);
                    // Only bindings on online devices become delete tasks; offline ones lose their
                    // database row immediately and are not sent to the device.
                    if (OnlineStatEnum.ONLINE.getType().equals(deviceChannelStatus)) {
                        FacePersonDevTask personDevTask = new FacePersonDevTask();
                        personDevTask.setPersonId(t.getPersonId());
                        personDevTask.setDeviceCode(t.getDeviceCode());
                        personDevTask.setChannelId(t.getChannelId());
                        personDevTask.setRepositoryId(repositoryId);
                        personDevTask.setStatus(2);
                        personDevTask.setOperType(OperTypeEnum.DELETE.getCode());
                        personDevTask.setBatchNo(batchNo);
                        deltaList.add(personDevTask);
                    } else {
                        deleteByPersonId(t.getPersonId(), t.getDeviceCode(), t.getChannelId(), repositoryId);
                    }
                    // The relation cache key uses the device code, or the channel id when there is
                    // no device code.
                    String resourceId = (!StringUtils.isEmpty(t.getDeviceCode())) ? t.getDeviceCode() : t.getChannelId();
                    faceCache.removePersonDevRelation(t.getPersonId() + "@" + resourceId);
                    if (StringUtil.isNotEmpty(t.getDevPersonId())) {
                        faceCache.removeDevPersonCache(t.getDeviceCode(), t.getChannelId(), t.getDevPersonId());
                    }
                    faceCache.delFailPersonId(repositoryId, t.getPersonId() + "");
                }
            }
        }
        // Links and cached persons are removed whether or not the repository has bound devices.
        for (FacePersonBean dbFacePerson : dbPersonList) {
            deleteRelation(dbFacePerson.getPersonId(), null, null);
            faceCache.removePerson(repositoryId, dbFacePerson.getPersonId());
        }
        // All tasks go in a single insert call, not the chunked transactional save used when
        // adding.
        if (!deltaList.isEmpty()) {
            facePersonDevTaskMapper.batchInsertDevTask(deltaList);
            faceClusterService.addFaceDelta(repositoryId, deviceCodes, batchNo);
        }
    }

    /**
     * Direct removal: sends cluster delete requests for bindings that carry a device-side person
     * id, clears related cache entries, then deletes links, binding rows and cached persons for
     * every given person.
     */
    private void deletePersonNormalFromDevice(Long repositoryId, List<String> personIds, List<FacePersonBean> dbPersonList) {
        List<FaceRepositoryDevBean> faceRepositoryDevBeanList = faceRepositoryService.findDevByConditions(repositoryId);
        if (null != faceRepositoryDevBeanList && !faceRepositoryDevBeanList.isEmpty()) {
            List<FacePersonDevBean> personDevs = findByConditions(repositoryId, personIds, null, null);
            if (null != personDevs && !personDevs.isEmpty()) {
                Map<String, String> deviceRepoMap = new HashMap<>();
                faceRepositoryDevBeanList.forEach(t -> {
                    String s = deviceRepoMap.put(FacePersonHandler.getResourceId(t.getDeviceCode(), t.getChannelId()), t.getDevRepositoryId());
                });
                List<FaceClusterDelFacePersonBean> faceClusterDelFacePersonBeans = new ArrayList<>();
                personDevs.forEach(t -> {
                    String resourceId = FacePersonHandler.getResourceId(t.getDeviceCode(), t.getChannelId());
                    // Bindings that never got a device-side person id have nothing to delete on
                    // the device and only lose their cache entries.
                    if (!StringUtil.isBlank(t.getDevPersonId())) {
                        faceClusterDelFacePersonBeans.add(new FaceClusterDelFacePersonBean(deviceRepoMap.get(resourceId), t.getDeviceCode(),
                                t.getChannelId(), t.getDevPersonId()));
                    }
                    faceCache.removePersonDevRelation(t.getPersonId() + "@" + resourceId);
                    faceCache.removeDevPersonCache(t.getDeviceCode(), t.getChannelId(), t.getDevPersonId());
                    FacePersonHandler.modifyFailedPersonIds(repositoryId, t.getPersonId(), Collections.singletonList(resourceId),
                            2);
                });
                faceClusterService.delFacePersons(faceClusterDelFacePersonBeans);
            }
        }
        // Binding rows are deleted for the whole repository, regardless of device.
        for (FacePersonBean dbFacePerson : dbPersonList) {
            deleteRelation(dbFacePerson.getPersonId(), null, null);
            deleteByPersonId(dbFacePerson.getPersonId(), null, null, repositoryId);
            faceCache.removePerson(repositoryId, dbFacePerson.getPersonId());
        }
    }

    /**
     * Returns true for a null locale and false for any Chinese locale; all three constants
     * compared have language zh, so for example zh_TW and zh_CN both return false and every other
     * language returns true.
     */
    private boolean isEn(Locale locale) {
        if (locale == null) {
            return true;
        }
        return !Locale.TRADITIONAL_CHINESE.getLanguage().equals(locale.getLanguage()) && !Locale.CHINESE.getLanguage().equals(locale.getLanguage())
                && !Locale.CHINA.getLanguage().equals(locale.getLanguage());
    }

    /**
     * Builds placeholder control rows for device repositories in FAILED state, filtered by the
     * given device code, channel id, both, or neither. Person fields are empty strings and the
     * error code is FACE_REPOSITORY_CREATE_FAILED.
     */
    private List<FacePersonControlBean> getRepositoryFailed(Long repositoryId, String deviceCode, String channelId) {
        List<FaceRepositoryDevBean> repDevList = new ArrayList<>();
        if (StringUtils.isNotBlank(deviceCode)) {
            List<FaceRepositoryDevBean> list = faceRepositoryService.findDevByConditions(repositoryId,
                    FaceRepositoryNotifyEnum.FAILED.getStatus(), Collections.singletonList(deviceCode));
            if (CollectionUtils.isNotEmpty(list)) {
                repDevList.addAll(list);
            }
        }
        if (StringUtils.isNotBlank(channelId)) {
            List<FaceRepositoryDevBean> list = faceRepositoryService.findDevByConditions(repositoryId,
                    FaceRepositoryNotifyEnum.FAILED.getStatus(), Collections.singletonList(channelId));
            if (CollectionUtils.isNotEmpty(list)) {
                repDevList.addAll(list);
            }
        }
        // With neither filter every failed device repository of the repository is listed, and this
        // replaces the list built above.
        if (StringUtils.isBlank(deviceCode) && StringUtils.isBlank(channelId)) {
            repDevList = faceRepositoryService.findDevByConditions(repositoryId, FaceRepositoryNotifyEnum.FAILED.getStatus(), null);
        }
        List<FacePersonControlBean> repoFailedList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(repDevList)) {
            for (FaceRepositoryDevBean dbBean : repDevList) {
                FacePersonControlBean bean = new FacePersonControlBean();
                bean.setPersonId("");
                bean.setPersonCode("");
                bean.setFirstName("");
                bean.setLastName("");
                bean.setResourceType(FaceDeviceTypeEnum.BACK_END.getType() + "");
                bean.setStatus(String.valueOf(dbBean.getStatus()));
                bean.setErrorCode(ReturnCode.FACE_REPOSITORY_CREATE_FAILED.getCodeStr());
                // Channel-bound entries derive device code and channel name from the channel id
                // and are marked front-end; the rest stay back-end.
                if (StringUtils.isEmpty(dbBean.getDeviceCode())) {
                    String[] channelInfoArray = ChannelIdUtils.splitChannelNodeCode(dbBean.getChannelId());
                    String actuallyDeviceCode = channelInfoArray[0];
                    DeviceChannelInfo channelInfo = DeviceInfoUtil.getChannelInfo(actuallyDeviceCode, Integer.parseInt(channelInfoArray[1]),
                            Integer.parseInt(channelInfoArray[3]));
                    bean.setChannelId(dbBean.getChannelId());
                    bean.setDeviceCode(actuallyDeviceCode);
                    if (channelInfo != null) {
                        bean.setChannelName(channelInfo.getChannelName());
                    }
                    bean.setResourceType(FaceDeviceTypeEnum.FRONT_END.getType() + "");
                } else {
                    bean.setDeviceCode(dbBean.getDeviceCode());
                }
                bean.setDeviceName(DeviceInfoUtil.getDeviceName(bean.getDeviceCode()));
                repoFailedList.add(bean);
            }
        }
        return repoFailedList;
    }

    /**
     * Runs on the authorize pool: issues the persons under a new batch number, then polls progress
     * only if the repository has devices with status value 1.
     */
    private void faceIssueAndNotify(Long repositoryId, FaceRepositoryBean faceRepositoryBean, List<FacePersonBean> beans) {
        String batchNo = UUID.randomUUID().toString().replaceAll("-", "");
        addPersonToDevice(repositoryId, batchNo, beans);
        // Without such devices the progress cache for this batch is not deleted here, since
        // tourFaceIssueTask is not called.
        List<FaceRepositoryDevBean> repositoryDevList = faceRepositoryService.findDevByConditions(repositoryId, TrueFalse.TRUE.getIntCode(), null);
        if (CollectionUtils.isEmpty(repositoryDevList)) {
            return;
        }
        List<String> personIds = beans.stream().map(FacePersonBean::getPersonId).collect(Collectors.toList());
        tourFaceIssueTask(repositoryId, batchNo, personIds, faceRepositoryBean, beans);
    }

    /**
     * Polls authorize progress every two seconds until it reaches 100 or stays unchanged for 31
     * consecutive polls, about a minute. Sends a repository notification on timeout, on error, or
     * on completion with failed persons, and always deletes the batch's progress cache at the end.
     */
    private void tourFaceIssueTask(Long repositoryId, String batchNo, List<String> personIds, FaceRepositoryBean faceRepositoryBean,
            List<FacePersonBean> beans) {
        try {
            // Counts consecutive polls with unchanged progress; any change resets it to zero.
            int unchangedTimes = 0;
            int processNum = 0;
            do {
                // Sleeping first gives devices time to respond before the first read; an interrupt
                // lands in the catch below.
                TimeUnit.SECONDS.sleep(2);
                int process = faceCache.getAuthFaceProcessCache(batchNo, FaceCache.AUTH_FACE_PROCESS);
                Set<String> set = faceCache.getFailPersonId(repositoryId);
                int failFaceNums = 0;
                if (!CollectionUtils.isEmpty(set)) {
                    // Only failed ids from this batch's persons count, since the failed set covers
                    // the whole repository.
                    List<String> failedList = set.stream().filter(t -> personIds.contains(t)).collect(Collectors.toList());
                    failFaceNums = CollectionUtils.isEmpty(failedList) ? 0 : failedList.size();
                }
                // At 100 a notification is sent only if some of these persons failed, then the
                // finally block clears the cache.
                if (process == PROGRESS_SUCCESS) {
                    if (failFaceNums > 0) {
                        notifyClient(ListUtils.safeGetFirstRecord(beans), faceRepositoryBean);
                    }
                    return;
                } else {
                    // Tracked bindings already FINISHED or in ERROR each advance progress by one
                    // and are dropped from the tracking set, so progress can finish without a
                    // device callback.
                    Set<String> sets = faceCache.getAuthTourTask(batchNo);
                    if (!CollectionUtils.isEmpty(sets)) {
                        sets.forEach(key -> {
                            FacePersonDevBean personDev = FacePersonHandler.getFacePersonDevBean(key);
                            if (null != personDev && (personDev.getStatus() == FaceNotifyEnum.FINISHED.getIntCode()
                                    || personDev.getStatus() == FaceNotifyEnum.ERROR.getIntCode())) {
                                FacePersonHandler.refreshAuthProcess(batchNo, 1, 0);
                                faceCache.delAuthTourTask(batchNo, key);
                            }
                        });
                    }

                    // Progress starting at 0 and never moving counts as unchanged from the first
                    // poll, for example 31 polls at 0 end the loop.
                    if (processNum != process) {
                        processNum = process;
                        unchangedTimes = 0;
                    } else {
                        logger.debug("Authorize to device unchangedTimes[" + unchangedTimes + "]");
                        unchangedTimes++;
                    }
                }
            } while (unchangedTimes <= 30);

            // Reached only after 31 unchanged polls.
            logger.info("Progress update timeout: repositoryId=[" + repositoryId + "]");

            // The timeout notification sends the repository's current state.
            notifyClient(ListUtils.safeGetFirstRecord(beans), faceRepositoryBean);
        } catch (Exception e) {
            // Errors, including interruption, still notify clients before the cache cleanup in
            // finally.
            notifyClient(ListUtils.safeGetFirstRecord(beans), faceRepositoryBean);
            logger.error("Authorize to device error. repositoryId=[" + repositoryId + "]", e);
            return;
        } finally {
            // Cleanup failures are logged only, so they cannot mask the outcome above.
            try {
                faceCache.delAuthProcessCacheAll(batchNo);
            } catch (Exception e) {
                logger.error("remove redis error. batchNo[" + batchNo + "]", e);
            }
        }
    }


}
