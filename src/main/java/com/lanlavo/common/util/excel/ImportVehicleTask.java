/*
 * Runs a vehicle spreadsheet import as a Runnable and reports progress to the requesting user
 * through import-process notifications. run() reads the first sheet through CarExcelExtractor into
 * passing and failing lists, checks owner data and group capacity, then inserts passing vehicles
 * in batches of 500 while announcing the affected owners. It then queues a vehicle task carrying
 * the imported plate numbers. Failing rows are converted to export records and written to a
 * spreadsheet, whose web-relative path is sent in the final 100% message. All messages reuse one
 * ImportProcessRationInfo, so each send overwrites the fields of the previous one.
 */
package com.lanlavo.common.util.excel;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.constants.ReturnCode;
import com.lanlavo.common.importExportUtil.DataColumn;
import com.lanlavo.common.importExportUtil.ExportType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.util.BeanMapUtils;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.ExportFileUtils;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s0.message.constants.MessageTypeEnum;
import com.lanlavo.ipms.v1s0.message.eventnotify.handler.ImportEventNotify;
import com.lanlavo.ipms.v1s0.message.eventnotify.info.car.PersonModifyMessageInfo;
import com.lanlavo.ipms.v1s0.message.eventnotify.info.export.ImportProcessRationInfo;
import com.lanlavo.ipms.v1s0.message.producer.CommonEventMsgProducer;
import com.lanlavo.ipms.v1s1.group.bean.CarGroup;
import com.lanlavo.ipms.v1s1.group.bean.CarSurveyBean;
import com.lanlavo.ipms.v1s1.group.service.VehicleService;
import com.lanlavo.ipms.v1s1.vehicle.bean.ExportVehicleListRecord;
import com.lanlavo.ipms.v1s1.vehicletask.bean.OriginalBigVehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.constant.VehicleTaskOperateEnum;
import com.lanlavo.ipms.v1s1.vehicletask.handler.FilterVehicleTaskHandler;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.ss.usermodel.Sheet;

public class ImportVehicleTask implements Runnable {
	protected EnhancedLogger logger = EnhancedLogger.getApiLogger();
	private File destFile;
	private Long userId;
	private String session;
	private Locale locale;
	private CarExcelExtractor excelExtractor;
	private List<CarGroup> groups;
	private List<CarSurveyBean> carBeans;
	/**
	 * Limit handed to checkPersonIdData when owner data of passing rows is checked.
	 */
	private int maxImport;
	/**
	 * Upper bound on data rows; run() compares it with the sheet's last row index minus 2 before
	 * parsing anything.
	 */
	private int maxCount;
	private Map<String, String> codeAndNameMap;
	/**
	 * Number of failure records written per outToFile call when the failure list is split.
	 */
	private static final int MAX_COUNT = 10_000;
	public ImportVehicleTask(File destFile, Long userId, String session, Locale locale,
							 CarExcelExtractor excelExtractor, List<CarGroup> groups,
							 List<CarSurveyBean> carBeans, int maxImport, int maxCount, Map<String, String> codeAndNameMap) {

		this.destFile = destFile;
		this.userId = userId;
		this.session = session;
		// Field initializers run before the constructor body, so importProcessRationInfo already
		// exists here; the session is set once and stays on every later message.
		importProcessRationInfo.setSession(session);
		this.locale = locale;
		this.excelExtractor=excelExtractor;
		this.groups=groups;
		this.carBeans=carBeans;
		this.maxImport=maxImport;
		this.maxCount=maxCount;
		this.codeAndNameMap = codeAndNameMap;

	}


	/**
	 * Looked up through SpringContextUtils once, when the class is initialized, and shared by all
	 * instances of the task.
	 */
	private static ImportEventNotify importEventNotify = SpringContextUtils.getBean(ImportEventNotify.class);
	private static CommonEventMsgProducer commonEventMsgProducer = SpringContextUtils.getBean(CommonEventMsgProducer.class);

	private final ImportProcessRationInfo importProcessRationInfo = new ImportProcessRationInfo();

	/**
	 * 消息公共方法
	 *
	 * @param processRatio
	 *            处理进度
	 * @param status
	 *            状态
	 * @param errorCode
	 *            错误码
	 * @param failFileUrl
	 *            失败文件地址
	 * @param successCount
	 *            成功数目
	 * @param failCount
	 *            失败数目
	 */
	public void sendProcessMessage(String processRatio, String status, String errorCode, String failFileUrl,
			String successCount, String failCount) {
		// Every call sets all six fields, so callers pass empty strings for values that do not
		// apply rather than relying on earlier ones.
		importProcessRationInfo.setProcessRatio(processRatio);
		importProcessRationInfo.setStatus(status);
		importProcessRationInfo.setErrorCode(errorCode);
		importProcessRationInfo.setFileUrl(failFileUrl);
		importProcessRationInfo.setSuccessfulCount(successCount);
		importProcessRationInfo.setFailedCount(failCount);
		// Each progress update goes to userId under the IPMS_IMPORT_VEHICLE_RECORD message type.
		importEventNotify.notifyImportProcess(userId, importProcessRationInfo,
				MessageTypeEnum.IPMS_IMPORT_VEHICLE_RECORD.getType());
	}

	@Override
	public void run() {
		List<CarSurveyBean> unPassList = new ArrayList<>();
		List<CarSurveyBean> passList = new ArrayList<>();
		Sheet sheet = excelExtractor.getWorkbook().getSheetAt(0);
		logger.info(
				"Before adjusting, sheet's last row index is :" + JSONObject.toJSONString(sheet.getLastRowNum()));
		logger.info("Before adjusting, sheet's physiacal number of rows is :"
				+ JSONObject.toJSONString(sheet.getPhysicalNumberOfRows()));
		// The 10% update is sent before any validation, so the client sees progress even when the
		// size check below rejects the file.
		sendProcessMessage("10", "0", ReturnCode.SUCCESS.getCodeStr(), "", "",
				"");
		// getLastRowNum is a zero-based index; with maxCount 10000, a last index of 10002 gives
		// 10000 and passes, while 10003 gives 10001 and is rejected.
		if(sheet.getLastRowNum()-2 > maxCount) {
			// The oversize error code depends on the product type; any type other than the three
			// tested falls through to the 4004S2 code. Status stays "0" on every message, so the
			// outcome is carried by the error code.
			if (GlobalParamUtil.getProductType()== ProductTypeEnum.DSS_PRO){
				sendProcessMessage("100", "0", ReturnCode.CAR_NUM_OVERSIZE_MAX_PRO.getCodeStr(), "", "",
						"");
			} else if(GlobalParamUtil.getProductType()==ProductTypeEnum.DSS_EXPRESS){
				sendProcessMessage("100", "0", ReturnCode.CAR_NUM_OVERSIZE_MAX_EXPRESS.getCodeStr(), "", "",
						"");
			} else if(GlobalParamUtil.getProductType()==ProductTypeEnum.DSS_7016S2){
				sendProcessMessage("100", "0", ReturnCode.CAR_NUM_OVERSIZE_MAX_7016S2.getCodeStr(), "", "",
						"");
			}else{
				sendProcessMessage("100", "0", ReturnCode.CAR_NUM_OVERSIZE_MAX_4004S2.getCodeStr(), "", "",
						"");
			}
			return;
		}
		// Reads from firstDataRow up to one past the physical row count, sorting each row into
		// passList or unPassList against the given groups, existing cars and code map.
		excelExtractor.readAvailableData(sheet, CarExcelExtractor.firstDataRow, sheet.getPhysicalNumberOfRows() + 1, unPassList,
				passList, groups, carBeans, (byte) 0, codeAndNameMap);
		// 解析数据完成
		sendProcessMessage("30", "0", ReturnCode.SUCCESS.getCodeStr(), "", "",
				"");

		// A sheet that yields no rows in either list ends the import with the empty-file code and
		// counts of 0 and 0.
		if (passList.size() + unPassList.size() == 0) {
			sendProcessMessage("100", "0", ReturnCode.IMPORT_EMPTY_FILE.getCodeStr(), "", passList.size() + "",
					unPassList.size() + "");
			return;
		}
		// 对人员信息进行校验
		if (CollectionUtils.isNotEmpty(passList)) {
			// Runs only when at least one row passed; it receives both lists and maxImport.
			excelExtractor.checkPersonIdData(unPassList, passList,maxImport);
		}

		//校验分组下车辆容量是否超限
		VehicleService vehicleService = SpringContextUtils.getBean(VehicleService.class);
		// The capacity check runs before any insert, so exceeding a group limit ends the run with
		// nothing inserted and no failure file written.
		if(!vehicleService.checkBlockCountAvailable(passList)){
			sendProcessMessage("100", "0", ReturnCode.VEHICLE_OVER_ENTRANCE_GROUP_LIMIT.getCodeStr(), "", "","");
			return;
        }

		sendProcessMessage("50", "0", ReturnCode.SUCCESS.getCodeStr(), "", "", "");

		// 添加车辆并通知
		if (passList.size() > 0) {
			// Inserts go in slices of 500; for example 1200 passing rows give batches of 500, 500
			// and 200.
			List<List<CarSurveyBean>> list = Lists.partition(passList, 500);

			// One message object is reused; setPersonIds replaces the previous batch's ids before
			// each send.
			PersonModifyMessageInfo info = new PersonModifyMessageInfo();
			for (List<CarSurveyBean> carSurveyBeans : list) {
				excelExtractor.batchInsertVehicle(carSurveyBeans);
				// Owner ids are deduplicated within a batch only, so an owner with vehicles in two
				// batches is announced twice.
				List<String> personIdList = carSurveyBeans.stream().filter(e -> e.getOwnerId() != null)
						.map(e -> String.valueOf(e.getOwnerId())).distinct().collect(Collectors.toList());
				if (CollectionUtils.isNotEmpty(personIdList)) {
					info.setPersonIds(personIdList);
					commonEventMsgProducer.send(MessageTypeEnum.NOTIFY_PERSON_BATCHMODIFY_MSG.getType(), info);
				}
			}
		}

		// 通知处理车辆任务
		if (CollectionUtils.isNotEmpty(passList)) {
			// Plate numbers are deduplicated across the whole passing list before the CAR_IMPORT
			// task is queued.
			List<String> importCarNums = passList.stream()
					.map(x -> x.getPlateNo())
					.distinct()
					.collect(Collectors.toList());
			FilterVehicleTaskHandler filterVehicleTaskHandler =SpringContextUtils.getBean(FilterVehicleTaskHandler.class);
			filterVehicleTaskHandler.put(new OriginalBigVehicleTask(VehicleTaskOperateEnum.CAR_IMPORT,importCarNums));
		}

		sendProcessMessage("70", "0", ReturnCode.SUCCESS.getCodeStr(), "", "", "");

		// 导出失败的车辆信息
		String returnUrl = "";
		// The failure file is produced only when some rows failed; otherwise returnUrl stays empty
		// in the final message.
		if (unPassList.size() > 0) {
			String randomTmp = String.valueOf(new Date().getTime()); // 时间戳
			/**
			 * 生成二级目录：固定目录+session
			 */
			String secondDir = "export/" + session;
			/**
			 * 获取tomcat目录
			 */
			String tomcatPath = System.getProperty("catalina.home");
			/**
			 * 拼接导出路径
			 */
			String targetUrl = FileUtil.creatTargetUrl(getUnderlineFileName("vehicleExitRecord"), secondDir, "ipms");
			// The regex \.. matches a literal dot followed by any one character, and every such
			// pair is removed from the path.
			String targetPath = FileUtil.replaceAllWinKit(tomcatPath + targetUrl).replaceAll("\\..", "");
			// The millisecond timestamp is appended so that runs in the same session write to
			// different paths.
			String excelPath = targetPath + randomTmp;
			getTemplatePath();
			try {
				/**
				 * 将数据导出到文件中
				 */
				Map<String, String> excelMap = new HashMap<>();
				// collect keeps encounter order even on a parallel stream, so failure rows appear
				// in the same order as unPassList.
				List<ExportVehicleListRecord> exportFailList = unPassList.parallelStream()
						.map(vehicleBean -> convertToExportVehicleListRecord(vehicleBean, excelExtractor.getCarColorMap(),excelExtractor.getCarBrandMap()))
						.collect(Collectors.toList());
				// Each DataColumn pairs a record property with a message key for its header text;
				// list order gives column order in the exported sheet.
				List<DataColumn> headList = Arrays.asList(
						new DataColumn("plateNo", "export.column.car.carNo"),
						new DataColumn("orgName", "export.column.vehicle.group"),
						new DataColumn("carColor", "export.column.car.carColor"),
						new DataColumn("carBrand", "export.column.vehicleCaptureRecord.carBrand"),
						new DataColumn("remark", "export.column.fileName.vehicleRemark"),
						new DataColumn("ownerId", "export.column.fileName.vehiclePersonId"),
						new DataColumn("entranceGroups", "export.column.fileName.vehicleEntranceGroup"),
						new DataColumn("entranceBeginDateStr", "export.column.fileName.vehicleEntranceBeginDate"),
						new DataColumn("entranceEndDateStr", "export.column.fileName.vehicleEntranceEndDate"),
						new DataColumn("surveyGroups", "export.column.fileName.vehicleSurveyGroup"),
						new DataColumn("surveyBeginDateStr", "export.column.fileName.vehicleSurveyBeginDate"),
						new DataColumn("surveyEndDateStr", "export.column.fileName.vehicleSurveyEndDate"),
						new DataColumn("errorMsg", "export.column.fileName.vehicleErrorMsg"));
				CommonExportToExcel export = new CommonExportToExcel(exportFailList,
						"vehicleExitRecord", BeanMapUtils.beansToEntrys(headList, "propertyName", "columnText"));

				export.initLocale(ExportFileUtils.getZhOrEnLocal(locale));
				export.setSize(unPassList.size());
				String excelFileName = DateUtil.convertDate2String("yyyy-MM-dd_HH-mm-ss_SSS");
				// Integer division decides whether to split: 25000 failures give 2, then chunks of
				// 10000, 10000 and 5000 are each written to the same file name; 9999 failures give
				// 0 and a single write.
				int times = unPassList.size() / MAX_COUNT;
				returnUrl = excelPath + "/" + excelFileName + ExportType.XLS.getPostfix();
				// Keeps only the part after "webapps" and turns backslashes into slashes, so
				// "C:\tomcat\webapps\ipms\export\a.xls" becomes "/ipms/export/a.xls".
				returnUrl = returnUrl.substring(returnUrl.indexOf("webapps") + "webapps".length()).replaceAll("\\\\",
						"/");
				if (times > 0) {
					List<List<ExportVehicleListRecord>> lists = Lists.partition(exportFailList, MAX_COUNT);
					for (List<ExportVehicleListRecord> beanList : lists) {
						export.setList(beanList);
						export.outToFile(excelMap, excelFileName + ExportType.XLS.getPostfix(), true, excelPath);
					}
				} else {
					export.outToFile(excelMap, excelFileName + ExportType.XLS.getPostfix(), true, excelPath);
				}
			} catch (Exception e) {
				logger.info(e.getMessage());
				sendProcessMessage("100", "0", ReturnCode.CARSINFO_EXPORT_FAILED.getCodeStr(), "",
						passList.size() + "", unPassList.size() + "");
				return;
			} finally {
				// The uploaded file is deleted in this block, which is reached only when some rows
				// failed.
				if (destFile != null) {
					destFile.delete();
				}
			}
		}

		// 发送消息通知客户端导出完成
		sendProcessMessage("100", "0", ReturnCode.SUCCESS.getCodeStr(), returnUrl, passList.size() + "",
				unPassList.size() + "");
	}

	/**
	 * 获取模板全路径
	 */

	private String getTemplatePath() {
		// A "zh" language picks the Chinese template; any other locale gets the English one.
		if (locale.getLanguage().equals("zh")) {
			return Constants.projectPath + "obms" + File.separator + "template"
					+ File.separator + "vehicle-export-zh.xlsx";
		} else {
			return Constants.projectPath + "obms" + File.separator + "template"
					+ File.separator + "vehicle-export-en.xlsx";
		}
	}

	/**
	 * Builds one failure-file row from a bean, preferring parsed values and falling back to the
	 * raw error text captured during reading.
	 */
	public ExportVehicleListRecord convertToExportVehicleListRecord(CarSurveyBean vehicleBean,Map<String, String> carColorMap,Map<String, String> carBrandMap) {
		ExportVehicleListRecord record = new ExportVehicleListRecord();
		record.setPlateNo(vehicleBean.getPlateNo());
		record.setOrgName(StringUtil.convertToString(vehicleBean.getOrgName()));
		// An empty colour code is looked up as "100" and an empty brand as "-1"; the map value,
		// possibly null, is passed through convertToString.
		record.setCarColor(StringUtil.convertToString(carColorMap.get(StringUtil.isEmpty(vehicleBean.getCarColor()) ? "100": vehicleBean.getCarColor())));
		record.setCarBrand(StringUtil.convertToString(carBrandMap.get(StringUtil.isEmpty(vehicleBean.getCarBrand()) ? "-1": vehicleBean.getCarBrand())));
		record.setRemark(StringUtil.convertToString(vehicleBean.getMemo()));
		// When no owner id was accepted, the rejected person id text is shown instead, or an empty
		// string when there is none.
		record.setOwnerId(StringUtil.isEmpty(vehicleBean.getOwnerId()) ?
				(vehicleBean.getErrorPersonId() == null ? "" : vehicleBean.getErrorPersonId()) :
				vehicleBean.getOwnerId());
		record.setEntranceGroups(vehicleBean.getErrorEntranceGroups() == null ? "" : vehicleBean.getErrorEntranceGroups());
		record.setSurveyGroups(vehicleBean.getErrorSurveyGroups() == null ? "" : vehicleBean.getErrorSurveyGroups());
		// Parsed dates are formatted as yyyy-MM-dd HH:mm:ss; otherwise the raw rejected date text
		// is used, else an empty string. The three fields below follow the same rule.
		record.setEntranceBeginDateStr(vehicleBean.getBeginDate() == null ? (vehicleBean.getErrorEntranceBeginDate() == null ? "" : vehicleBean.getErrorEntranceBeginDate()) :
				DateUtil.convertDate2String(vehicleBean.getBeginDate(), "yyyy-MM-dd HH:mm:ss"));
		record.setEntranceEndDateStr(vehicleBean.getEndDate() == null ? (vehicleBean.getErrorEntranceEndDate() == null ? "" : vehicleBean.getErrorEntranceEndDate()) :
				DateUtil.convertDate2String(vehicleBean.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		record.setSurveyBeginDateStr(vehicleBean.getSurveyBeginDate() == null ? (vehicleBean.getErrorSurveyBeginDate() == null ? "" : vehicleBean.getErrorSurveyBeginDate()) :
				DateUtil.convertDate2String(vehicleBean.getSurveyBeginDate(), "yyyy-MM-dd HH:mm:ss"));
		record.setSurveyEndDateStr(vehicleBean.getSurveyEndDate() == null ? (vehicleBean.getErrorSurveyEndDate() == null ? "" : vehicleBean.getErrorSurveyEndDate()) :
				DateUtil.convertDate2String(vehicleBean.getSurveyEndDate(), "yyyy-MM-dd HH:mm:ss"));
		// The stored error message is resolved for the task's locale so the error column matches
		// the requester's language.
		record.setErrorMsg(ResourceBundleUtil.messageFormat(vehicleBean.getErrorMessage(), locale));
		return record;
	}

    /**
     * Converts the camel-case base name to underscore form for the export path built in run().
     */
    private String getUnderlineFileName(String fileName) {
		return StringUtil.camelToUnderline(fileName, 1);
	}

	public File getDestFile() {
		return destFile;
	}

	public Long getUserId() {
		return userId;
	}

	public String getSession() {
		return session;
	}

	public Locale getLocale() {
		return locale;
	}

	public CarExcelExtractor getExcelExtractor() {
		return excelExtractor;
	}

	public List<CarGroup> getGroups() {
		return groups;
	}

	public List<CarSurveyBean> getCarBeans() {
		return carBeans;
	}

	public int getMaxImport() {
		return maxImport;
	}

	/**
	 * Setters change fields that run() reads while it executes, so they only take effect on a task
	 * that has not started yet.
	 */
	public void setDestFile(File destFile) {
		this.destFile = destFile;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setExcelExtractor(CarExcelExtractor excelExtractor) {
		this.excelExtractor = excelExtractor;
	}

	public void setGroups(List<CarGroup> groups) {
		this.groups = groups;
	}

	public void setCarBeans(List<CarSurveyBean> carBeans) {
		this.carBeans = carBeans;
	}

	public void setMaxImport(int maxImport) {
		this.maxImport = maxImport;
	}

	public Map<String, String> getCodeAndNameMap() {
		return codeAndNameMap;
	}

	public void setCodeAndNameMap(Map<String, String> codeAndNameMap) {
		this.codeAndNameMap = codeAndNameMap;
	}
}
