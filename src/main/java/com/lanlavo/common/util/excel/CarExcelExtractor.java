/*
 * Reads vehicle rows from the first sheet of an Excel workbook into CarSurveyBean objects, sorts
 * them into a pass list and an unpass list tagged with message keys, and writes the passing
 * vehicles and their group links to the database. initCarSurveyDicData supplies the color and
 * brand dictionaries that the cell parsers use. readAvailableData walks a range of rows, picks one
 * of two column layouts by importSource, and runs the row checks in a fixed order, where the first
 * failure decides the message. checkPersonIdData then filters the pass list again for plates
 * repeated within the batch, missing owners, per-owner vehicle quotas and the import cap.
 * batchInsertVehicle inserts what remains, then links the new car ids to their groups and hands
 * the cars to the survey service.
 */
package com.lanlavo.common.util.excel;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s1.group.bean.AcPersonBean;
import com.lanlavo.ipms.v1s1.group.bean.CarGroup;
import com.lanlavo.ipms.v1s1.group.bean.CarGroupRel;
import com.lanlavo.ipms.v1s1.group.bean.CarSurveyBean;
import com.lanlavo.ipms.v1s1.group.mapper.AcPersonMapper;
import com.lanlavo.ipms.v1s1.group.mapper.CarGroupRelMapper;
import com.lanlavo.ipms.v1s1.group.mapper.VehicleMapper;
import com.lanlavo.ipms.v1s1.group.service.impl.CarSurveyServiceImpl;
import com.lanlavo.ipms.v1s1.vehicle.bean.PersonVehicleInfo;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.stereotype.Component;

/**
 * Specialises ExcelExtractor for CarSurveyBean. Callers use the explicit read, check and insert
 * methods rather than convertListFromExcel.
 */
public class CarExcelExtractor extends ExcelExtractor<CarSurveyBean> {

    protected EnhancedLogger logger = EnhancedLogger.getApiLogger();

    private List<CarSurveyBean> invalidRows = new ArrayList<CarSurveyBean>();
    private List<CarSurveyBean> resultList = new ArrayList<CarSurveyBean>();
    /**
     * Maps a dictionary key to its entry. Each parser passes a cell's text and this map to
     * getKeyFromValue and stores the result as the color code. The map starts empty and is
     * replaced whole, not copied, by initCarSurveyDicData or setCarColorMap.
     */
    private Map<String, String> carColorMap = new LinkedHashMap<>();
    /**
     * Brand dictionary, used the same way as carColorMap. Layout 0 falls back to "-1" and layout 1
     * keeps the bean default when no key is found.
     */
    private Map<String, String> carBrandMap = new LinkedHashMap<>();
    public static int firstDataRow = 2;
    /**
     * checkPersonIdData takes its own int parameter with this name, which shadows this field
     * inside that method.
     */
    public volatile AtomicInteger maxImport;

    /**
     * The four service beans are fetched through SpringContextUtils when the object is
     * constructed, not injected. The Spring context must therefore be running before an extractor
     * is created.
     */
    private VehicleMapper vehicleMapper = SpringContextUtils.getBean(VehicleMapper.class);
    private CarGroupRelMapper carGroupRelMapper = SpringContextUtils.getBean(CarGroupRelMapper.class);
    private CarSurveyServiceImpl carSurveyServiceImpl = SpringContextUtils.getBean(CarSurveyServiceImpl.class);
    private AcPersonMapper acPersonMapper = SpringContextUtils.getBean(AcPersonMapper.class);




    /**
     * Passes the workbook path and locale to ExcelExtractor, which may throw IOException while
     * opening the file.
     */
    public CarExcelExtractor(String path, Locale locale) throws IOException {
        super(path, locale);
    }

    /**
     * Returns null, so rows are only obtained through readAvailableData.
     */
    protected List<CarSurveyBean> convertListFromExcel() {
        return null;
    }

    /**
     * Stores the caller's raw maps directly, with no copy. Call this before readAvailableData, or
     * colour and brand lookups run against the initial empty maps.
     */
    public void initCarSurveyDicData(Map carColorMap,Map carBrandMap) {
        this.carColorMap = carColorMap;
        this.carBrandMap = carBrandMap;
    }







    /**
     * 数据校验
     */
    public boolean checkData() {
        // Only checks that row 0 (the header) of the first sheet exists. Column titles and column
        // count are not validated.
        Row headRow = getWorkbook().getSheetAt(0).getRow(0);
        if(headRow == null){
            return false;
        } else {
            return true;
        }
    }


    /**
     * Expects passList to hold beans already filtered by readAvailableData and checkPersonIdData.
     * Group lists must hold numeric id strings by this point, because they go through
     * Long.parseLong.
     */
    public void batchInsertVehicle (List<CarSurveyBean> passList) {
        passList.stream().forEach(bean -> {
            // Each Date is stored as epoch milliseconds via getTime(); a null date stays null
            // rather than becoming 0.
            bean.setBeginDateUtc(null == bean.getBeginDate() ? null : bean.getBeginDate().getTime());
            bean.setEndDateUtc(null == bean.getEndDate() ? null : bean.getEndDate().getTime());
            bean.setSurveyBeginDateUtc(null == bean.getSurveyBeginDate() ? null : bean.getSurveyBeginDate().getTime());
            bean.setSurveyEndDateUtc(null == bean.getSurveyEndDate() ? null : bean.getSurveyEndDate().getTime());
            // Every imported car gets carport group 0.
            bean.setCarportGroupId(0);
        });
        //批量插入导入的车辆，并生成id
        vehicleMapper.batchInsertCar(passList);

        // Relation rows are built only after batchInsertCar, because insertbean.getId() relies on
        // the ids that insert writes back into the beans.
        List<CarGroupRel> carRelGroupBeans = new ArrayList<>();
        for (CarSurveyBean insertbean : passList) {
            // Entrance and survey links go into the same CarGroupRel list and are told apart only
            // by the group id. A car in two entrance groups and one survey group yields three
            // rows.
            if (CollectionUtils.isNotEmpty(insertbean.getEntranceGroup())) {
                insertbean.getEntranceGroup().stream().forEach(s -> {
                    CarGroupRel carRelGroupBean = new CarGroupRel();
                    carRelGroupBean.setCarId(insertbean.getId());
                    carRelGroupBean.setCarGroupId(Long.parseLong(s));
                    carRelGroupBeans.add(carRelGroupBean);
                });
            }

            //设置车辆和布控组的关系
            if (CollectionUtils.isNotEmpty(insertbean.getSurveyGroup())) {
                insertbean.getSurveyGroup().stream().forEach(s -> {
                    CarGroupRel carRelGroupBean = new CarGroupRel();
                    carRelGroupBean.setCarId(insertbean.getId());
                    carRelGroupBean.setCarGroupId(Long.parseLong(s));
                    carRelGroupBeans.add(carRelGroupBean);
                });
            }
        }
        // batchInsert is skipped when no car has any group, so it is never called with an empty
        // list.
        if (CollectionUtils.isNotEmpty(carRelGroupBeans)) {
            carGroupRelMapper.batchInsert(carRelGroupBeans);
        }
        // Receives the whole pass list, including cars with no survey group.
        carSurveyServiceImpl.addSurveyByCars(passList);



    }





    /**
     * 验证下导入的车辆的车牌
     */
    public void checkPersonIdData(List<CarSurveyBean> unPassList, List<CarSurveyBean> passList, int maxImport) {
        //车牌唯一
        List<String> plateNoList = passList.stream().map(e -> e.getPlateNo()).distinct().collect(Collectors.toList());
        // Grouping by plate cannot meet a null key here, because readAvailableData only passes
        // rows with a non-empty plate.
        Map<String, List<CarSurveyBean>> plateNoMap = passList.stream().collect(Collectors.groupingBy(carSurveyBean -> carSurveyBean.getPlateNo()));
        if (CollectionUtils.isNotEmpty(plateNoList)) {
            plateNoList.stream().forEach(platNo -> {
                // Every bean that shares a repeated plate is rejected, not only the later copies.
                // If rows 3 and 7 both carry the same plate, both move to unPassList.
                if ((plateNoMap.get(platNo)).size() > 1) {
                    plateNoMap.get(platNo).stream().forEach(carSurveyBean -> carSurveyBean.setErrorMessage("import.column.error.plateRepeat"));
                    passList.removeAll(plateNoMap.get(platNo));
                    unPassList.addAll(plateNoMap.get(platNo));
                }
            });
        }

        // Owner ids are taken after duplicate plates have been removed, so rejected rows do not
        // use up an owner's quota.
        List<String> personIdList = passList.stream().filter(e -> e.getOwnerId() != null).map(e -> e.getOwnerId()).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(personIdList) && CollectionUtils.isNotEmpty(passList)) {
            Map<String,List<CarSurveyBean>> personMap = passList.stream().filter(e -> e.getOwnerId() != null).collect(Collectors.groupingBy(carSurveyBean -> carSurveyBean.getOwnerId()));
            // Owners are queried 100 ids per call. Chunks are handled independently, and each
            // chunk's result only covers its own ids.
            List<List<String>> lists = Lists.partition(personIdList, 100);
            for (List<String> list: lists) {
                List<PersonVehicleInfo> infos = vehicleMapper.getPersonVehicleInfo(list);
                if (CollectionUtils.isNotEmpty(infos)) {
                    List<String> cloneList = new ArrayList<>();
                    cloneList.addAll(list);
                    infos.forEach(personVehicleInfo -> {
                        // A person may hold at most 100 vehicles in all, so exportSize is the
                        // number of free slots. Example: an owner with 97 vehicles importing 5
                        // gives exportSize 3, so the beans at list positions 3 and 4 are rejected.
                        int exportSize = 100 - personVehicleInfo.getVehicleAmount();
                        // personMap lists keep passList order, so the earliest rows for an owner
                        // keep the free slots.
                        List<CarSurveyBean> exportBean = personMap.get(personVehicleInfo.getPersonId());
                        if (exportBean.size() > exportSize) {
                            // The subList is a view of the personMap list, not of passList.
                            // Removing these beans from passList afterwards does not disturb it.
                            unPassList.addAll(exportBean.subList(exportSize, exportBean.size()));
                            exportBean.subList(exportSize, exportBean.size()).stream().forEach(bean -> {
                                bean.setErrorMessage("import.column.error.personNotExist");
                            });
                            passList.removeAll(exportBean.subList(exportSize, exportBean.size()));
                        }
                        // Ticks off every owner the query returned. Ids still left in cloneList
                        // have no vehicle info and are rejected below.
                        cloneList.remove(personVehicleInfo.getPersonId());
                    });
                    if (CollectionUtils.isNotEmpty(cloneList)) {
                        cloneList.stream().forEach(personId -> {
                            unPassList.addAll(personMap.get(personId));
                            personMap.get(personId).stream().forEach(bean -> bean.setErrorMessage("import.column.error.personNotExist"));
                            passList.removeAll(personMap.get(personId));
                        });
                    }
                } else {
                    // An empty query result rejects every row of every owner in this chunk.
                    list.stream().forEach(e -> {
                        unPassList.addAll(personMap.get(e));
                        personMap.get(e).stream().forEach(bean -> bean.setErrorMessage("import.column.error.personNotExist"));
                        passList.removeAll(personMap.get(e));
                    });
                }
            }
        }
        // Caps the batch at maxImport, keeping list order. Example: with maxImport 500 and 520
        // passing rows, positions 500 to 519 move to unPassList.
        if (maxImport < passList.size()) {
            List<CarSurveyBean> beans = passList.subList(maxImport, passList.size());
            unPassList.addAll(beans);
            beans.stream().forEach(bean -> {
                // The product type from GlobalParamUtil only picks which over-size message key is
                // used; the cap itself is the same.
                if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_PRO) {
                    bean.setErrorMessage("import.column.error.overSize");
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_EXPRESS) {
                    bean.setErrorMessage("import.column.error.overSize.express");
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_7016S2) {
                    bean.setErrorMessage("import.column.error.overSize.7016");
                } else {
                    bean.setErrorMessage("import.column.error.overSize.4004");
                }
            });
            passList.removeAll(beans);
        }
    }

    /**
     * 读取所有可用数据
     */
    public void readAvailableData(Sheet sheet, int beginFirst, int lastRead, List<CarSurveyBean> unPassList, List<CarSurveyBean> passList,
                                  List<CarGroup> groups, List<CarSurveyBean> existCarBeans, byte importSource, Map<String, String> codeAndNameMap) {

        // Existing plates are compared by exact string; the imported plate has already been
        // upper-cased with Locale.US.
        List<String> existPlateNo = existCarBeans.stream().map(e -> e.getPlateNo()).collect(Collectors.toList());
        //查询导入的车辆的进出组是否存在
        Map<String, Long> existVehicleEntranceGroup = groups.stream().filter(e -> e.getType().intValue() == 2).collect(Collectors.toMap(o -> o.getName().toLowerCase(Locale.US), CarGroup::getId));
        //查询导入的车辆的布控组是否存在
        Map<String, Long> existVehicleSurveyGroup = groups.stream().filter(e -> e.getType().intValue() == 3).collect(Collectors.toMap(o ->  o.getName().toLowerCase(Locale.US) , CarGroup::getId));

        // beginFirst and lastRead are both inclusive sheet row indexes. Rows that POI returns as
        // null are skipped without a trace in either list.
        for (int rowNumOfSheet = beginFirst; rowNumOfSheet <= lastRead; rowNumOfSheet++) {
            Row row = sheet.getRow(rowNumOfSheet);
            if (row != null) {
                CarSurveyBean bean = new CarSurveyBean();
                // Defaults are set before any cell is read so that empty cells leave valid values.
                // With importSource 0 the color and brand therefore never end up empty.
                bean.setOrgName("All Persons and Vehicles");
                bean.setCarColor("100");
                bean.setCarBrand("-1");
                // POI returns -1 from getLastCellNum for a row with no cells, so such a row skips
                // this loop. It then fails the plate check below.
                for (int cellNumOfRow = 0; cellNumOfRow < row.getLastCellNum(); cellNumOfRow++) {
                    Cell cell = row.getCell(cellNumOfRow);
                    if (cell != null) {
                        String regEx = "<>"; // 表示特殊字符<>
                        // The pattern finds the literal text "<>" anywhere in a cell. It is
                        // compiled again for every non-null cell and used only by the layout 0
                        // parser.
                        Pattern p = Pattern.compile(regEx);
                        // importSource 0 uses the twelve-column layout with entrance groups, and 1
                        // the eight-column survey layout. Any other value leaves the bean with
                        // only its defaults.
                        if (0 == importSource) {
                            setBeanProperties(bean, row, cellNumOfRow, p);
                        } else if (1 == importSource) {
                            setSurveyBeanProperties(bean , row , cellNumOfRow);
                        }
                    }
                }
                if (!StringUtil.isEmpty(bean.getPlateNo()) || !StringUtil.isEmpty(bean.getCarColor()) || !StringUtil.isEmpty(bean.getCarBrand())) {
                    // Checks run in a fixed order, and each rejection records one message and
                    // moves to the next row. An error already set by a cell parser wins over all
                    // later checks.
                    if (StringUtil.isNotEmpty(bean.getErrorMessage())) {
                        unPassList.add(bean);
                        continue;
                    } else if (StringUtil.isEmpty(bean.getPlateNo())) {
                        unPassList.add(bean);
                        bean.setErrorMessage("import.column.error.plateNumber");
                        continue;
                    } else if (bean.getPlateNo().length() > 15) {
                        unPassList.add(bean);
                        bean.setErrorMessage("import.column.error.plateNumber");
                        continue;
                    }
                    if (!StringUtil.isEmpty(bean.getOrgName())) {
                        // The organisation is a "/" path. Its last segment is matched against
                        // codeAndNameMap values, and the code length must fit the depth at three
                        // characters per level. Example: "X/Y/Z" needs a code whose length divided
                        // by 3 (integer division) is 3, such as a 9-character code. The first
                        // fitting entry in map order wins.
                        String[] name = bean.getOrgName().split("/");
                        boolean isAuthority = false;
                        String code = null;
                        for (Map.Entry<String, String> entry : codeAndNameMap.entrySet()) {
                            if (name[name.length - 1].equals(entry.getValue())) {
                                String orgCode = entry.getKey();
                                if (orgCode.length()/3 == name.length) {
                                    isAuthority = true;
                                    code = orgCode;
                                    break;
                                }
                            }
                        }
                        if (!isAuthority) {
                            unPassList.add(bean);
                            bean.setErrorMessage("import.column.error.personOrgNotAuthority");
                            continue;
                        }
                        bean.setOrgCode(code);
                        if (CollectionUtils.isNotEmpty(bean.getSurveyGroup())) {
                            // Survey dates are filled in only when survey groups are present. The
                            // begin date defaults to now and the end date to
                            // DateUtil.createByInterval applied to the current time.
                            if(bean.getSurveyBeginDate() ==null){
                                bean.setSurveyBeginDate(new Date());
                            }
                            if(bean.getSurveyEndDate() ==null){
                                bean.setSurveyEndDate(DateUtil.createByInterval(new Date(System.currentTimeMillis()).getTime(),1,10));
                            }
                        }
                        if (CollectionUtils.isNotEmpty(bean.getEntranceGroup())) {
                            if(bean.getBeginDate() ==null){
                                bean.setBeginDate(new Date());
                            }
                            if(bean.getEndDate() ==null){
                                bean.setEndDate(DateUtil.createByInterval(new Date(System.currentTimeMillis()).getTime(),1,10));
                            }
                        }
                        //判断车辆布控组是否存在/是否有权限添加
                        if (CollectionUtils.isNotEmpty(bean.getSurveyGroup())) {
                            List<String> importSurveys = bean.getSurveyGroup();
                            List<String> copySurveyIds = new ArrayList<>(10);
                            boolean isExist = false;
                            // Names are matched exactly and case-sensitively against groups of
                            // every type. isExist turns true if any single name matches, so
                            // ["A","Z"] passes this step when only A exists.
                            for (String s : importSurveys) {
                                for (CarGroup carGroup:groups) {
                                    if (s.equals(carGroup.getName())) {
                                        isExist = true;
                                        copySurveyIds.add(String.valueOf(carGroup.getId()));
                                        break;
                                    }
                                }
                            }
                            if (!isExist) {
                                unPassList.add(bean);
                                bean.setErrorMessage("import.column.error.groupNotExist");
                                continue;
                            } else if (isExist) {
                                Set<String> authoritySurveyIds = groups.stream().map(carGroup -> String.valueOf(carGroup.getId())).collect(Collectors.toSet());
                                if (!authoritySurveyIds.containsAll(copySurveyIds)) {
                                    unPassList.add(bean);
                                    bean.setErrorMessage("import.column.error.vehicleSurveyOrgNotAuthority");
                                    continue;
                                }
                            }
                        }
                        //判断车主人员是否存在 / 判断车辆所属组织是否和车主人员的所属组织一致
                        if (bean.getOwnerId() != null) {
                            // Each row with an owner makes its own query. The owner's org code
                            // must equal the code resolved above exactly.
                            AcPersonBean acPersonBean = acPersonMapper.findByPersonId(bean.getOwnerId());
                            if (acPersonBean == null) {
                                unPassList.add(bean);
                                bean.setErrorMessage("import.column.error.personNotExist");
                                continue;
                            }
                            if (bean.getOrgCode() != null) {
                                if (!acPersonBean.getOrgCode().equals(bean.getOrgCode())) {
                                    unPassList.add(bean);
                                    bean.setErrorMessage("import.column.error.vehicleOrgNotConsistenceWithPersonOrg");
                                    continue;
                                }
                            }
                        }
                        if (bean.getBeginDate() != null && bean.getEndDate() != null) {
                            // Only a result of -1 from DateUtil.compareTime lets the row pass, so
                            // any other ordering of begin and end, including equal times, is
                            // rejected.
                            if (DateUtil.compareTime(bean.getBeginDate(), bean.getEndDate()) > -1) {
                                unPassList.add(bean);
                                bean.setErrorMessage("import.column.error.date");
                                continue;
                            }
                        }
                        if (bean.getSurveyBeginDate() != null && bean.getSurveyEndDate() != null) {
                            if (DateUtil.compareTime(bean.getSurveyBeginDate(), bean.getSurveyEndDate()) > -1) {
                                bean.setErrorMessage("import.column.error.date");
                                unPassList.add(bean);
                                continue;
                            }
                        }
                        // A plate already in the database rejects the row here. Repeats within the
                        // file are caught later by checkPersonIdData.
                        if (existPlateNo.contains(bean.getPlateNo())) {
                            bean.setErrorMessage("import.column.error.plateRepeat");
                            unPassList.add(bean);
                            continue;
                        }
                        // Entrance names are looked up ignoring case but are not trimmed, so "Gate
                        // A, Gate B" looks up "gate a" and " gate b". The loop stops at the first
                        // unknown name.
                        if (CollectionUtils.isNotEmpty(bean.getEntranceGroup()) && StringUtil.isNotEmpty(bean.getEntranceGroup().get(0))) {
                            List<String> ids = new ArrayList<>();
                            List<String> errorGroup = new ArrayList<>();
                            for (String s : bean.getEntranceGroup()) {
                                if (existVehicleEntranceGroup.get(s.toLowerCase(Locale.US)) == null) {
                                    errorGroup.add(s);
                                    break;
                                }
                                ids.add(String.valueOf(existVehicleEntranceGroup.get(s.toLowerCase(Locale.US))));
                            }
                            if(CollectionUtils.isNotEmpty(errorGroup)){
                                bean.setErrorMessage("import.column.error.groupNotExist");
                                unPassList.add(bean);
                                continue;
                            }
                            // From here on the entrance group holds id strings, which
                            // batchInsertVehicle parses as longs.
                            bean.setEntranceGroup(getEntranceGroups(ids));
                        }
                        // Only type 3 groups are accepted here. A name that passed the earlier
                        // check by matching another type of group is rejected at this step.
                        if (CollectionUtils.isNotEmpty(bean.getSurveyGroup()) && StringUtil.isNotEmpty(bean.getSurveyGroup().get(0))) {
                            List<String> SurveyIds = new ArrayList<>();
                            List<String> SurveyErrorGroup = new ArrayList<>();
                            for (String s : bean.getSurveyGroup()) {
                                if (existVehicleSurveyGroup.get(s.toLowerCase(Locale.US)) == null) {
                                    SurveyErrorGroup.add(s);
                                    break;
                                }
                                SurveyIds.add(String.valueOf(existVehicleSurveyGroup.get(s.toLowerCase(Locale.US))));
                            }
                            if(CollectionUtils.isNotEmpty(SurveyErrorGroup)){
                                bean.setErrorMessage("import.column.error.groupNotExist");
                                unPassList.add(bean);
                                continue;
                            }
                            bean.setSurveyGroup(SurveyIds);
                        }
                        // Reaching this line means every check passed. The bean's group lists now
                        // hold ids rather than names.
                        passList.add(bean);
                    } else {
                        unPassList.add(bean);
                        bean.setErrorMessage("import.column.error.personOrgNotExist");
                    }
                }
            }
        }
    }

    /**
     * If the id list contains "4", returns a new list holding only "4"; otherwise returns the same
     * list object. Example: ["2","4","7"] becomes ["4"].
     */
    private List<String> getEntranceGroups(List<String> entranceGroup) {
        if (entranceGroup.contains("4")) {
            List<String> list = new ArrayList<>();
            list.add("4");
            return list;
        } else {
            return entranceGroup;
        }
    }

    /**
     * 车辆属性设置
     */
    private void setBeanProperties(CarSurveyBean bean, Row row, int cellNumOfRow, Pattern p) {
        try {
            // A cell containing "<>" marks the row as failed, but parsing goes on. Later cells do
            // not clear the message.
            if(p.matcher(getStringValue(row.getCell(cellNumOfRow))).find()) {
                bean.setErrorMessage("export.column.error.parityFailed");
            }
            switch (cellNumOfRow) {
                case 0:
                    // Upper-casing with Locale.US keeps plate comparisons the same whatever the
                    // server locale.
                    bean.setPlateNo(getStringValue(row.getCell(cellNumOfRow)).toUpperCase(Locale.US));
                    break;
                case 1:
                    String val = getStringValue(row.getCell(cellNumOfRow));
                    bean.setOrgName(StringUtil.isEmpty(val) ? "All Persons and Vehicles" : val);
                    break;
                case 2:
                    // An unknown or blank color falls back to code "100", matching the default set
                    // before parsing.
                    String carcolor = getKeyFromValue(getStringValue(row.getCell(cellNumOfRow)),carColorMap);
                    bean.setCarColor(StringUtil.isEmpty(carcolor) ? "100" : carcolor);
                    break;
                case 3:
                    String carBrandValue = getKeyFromValue(getStringValue(row.getCell(cellNumOfRow)),carBrandMap);
                    bean.setCarBrand(StringUtil.isEmpty(carBrandValue) ? "-1" : carBrandValue);
                    break;
                case 4:
                    if (StringUtil.isNotEmpty(getStringValue(row.getCell(cellNumOfRow)))) {
                        // Memo text is cut to its first 254 characters.
                        bean.setMemo(getStringValue(row.getCell(cellNumOfRow)).length() > 254 ? getStringValue(row.getCell(cellNumOfRow)).substring(0,254) : getStringValue(row.getCell(cellNumOfRow)));
                    } else {
                        bean.setMemo("");
                    }
                    break;
                case 5:
                    if (StringUtil.isNotEmpty(getStringValue(row.getCell(cellNumOfRow)))) {
                        bean.setOwnerId(getStringValue(row.getCell(cellNumOfRow)));
                    }
                    break;
                case 6:
                    String entryCars = getStringValue(row.getCell(cellNumOfRow));
                    bean.setErrorEntranceGroups(entryCars);
                    // The raw text is kept separately. The split result is wrapped in an ArrayList
                    // because the Arrays.asList view cannot change size.
                    bean.setEntranceGroup(StringUtil.isEmpty(entryCars) ? null : new ArrayList<>(Arrays.asList(entryCars.split(","))));
                    break;
                case 7:
                    Date beginDate = getDateValue(row.getCell(cellNumOfRow));
                    // Text that is present but cannot be read as a date is a format error. An
                    // empty cell instead gets the default date, but only when entrance groups
                    // exist.
                    if (beginDate == null && StringUtil.isNotEmpty(getStringValue(row.getCell(cellNumOfRow)))) {
                        bean.setErrorEntranceBeginDate(getStringValue(row.getCell(cellNumOfRow)));
                        bean.setErrorMessage("export.column.error.dataFormat");
                    } else {
                        if (CollectionUtils.isNotEmpty(bean.getEntranceGroup())) {
                            bean.setBeginDate(beginDate == null ? new Date() : beginDate);
                        }
                    }
                    break;
                case 8:
                    Date endDate = getDateValue(row.getCell(cellNumOfRow));
                    if (endDate == null && StringUtil.isNotEmpty(getStringValue(row.getCell(cellNumOfRow)))) {
                        bean.setErrorEntranceEndDate(getStringValue(row.getCell(cellNumOfRow)));
                        bean.setErrorMessage("export.column.error.dataFormat");
                    } else {
                        if (CollectionUtils.isNotEmpty(bean.getEntranceGroup())) {
                            // A missing end date defaults to DateUtil.createByInterval applied to
                            // the current time, the same value readAvailableData uses.
                            bean.setEndDate(endDate == null ? DateUtil.createByInterval(new Date(System.currentTimeMillis()).getTime(),1,10) : endDate);
                        }
                    }
                    break;
                case 9:
                    String SurveyCars = getStringValue(row.getCell(cellNumOfRow));
                    bean.setErrorSurveyGroups(SurveyCars);
                    bean.setSurveyGroup(StringUtil.isEmpty(SurveyCars) ? null : new ArrayList<>(Arrays.asList(SurveyCars.split(","))));
                    break;
                case 10:
                    Date SurveyDate = getDateValue(row.getCell(cellNumOfRow));
                    // Same rules as columns 7 and 8, but tied to the survey groups from column 9.
                    if (SurveyDate == null && StringUtil.isNotEmpty(getStringValue(row.getCell(cellNumOfRow)))) {
                        bean.setErrorSurveyBeginDate(getStringValue(row.getCell(cellNumOfRow)));
                        bean.setErrorMessage("export.column.error.dataFormat");
                    } else {
                        if (CollectionUtils.isNotEmpty(bean.getSurveyGroup())) {
                            bean.setSurveyBeginDate(SurveyDate == null ? new Date() : SurveyDate);
                        }
                    }
                    break;
                case 11:
                    Date SurveyEndDate = getDateValue(row.getCell(cellNumOfRow));
                    if (SurveyEndDate == null && StringUtil.isNotEmpty(getStringValue(row.getCell(cellNumOfRow)))) {
                        bean.setErrorSurveyEndDate(getStringValue(row.getCell(cellNumOfRow)));
                        bean.setErrorMessage("export.column.error.dataFormat");
                    } else {
                        if (CollectionUtils.isNotEmpty(bean.getSurveyGroup())) {
                            bean.setSurveyEndDate(SurveyEndDate == null ? DateUtil.createByInterval(new Date(System.currentTimeMillis()).getTime(),1,10) : SurveyEndDate);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            if(cellNumOfRow == 4) {
                bean.setErrorPersonId(getStringValue(row.getCell(cellNumOfRow)));
            }
            bean.setErrorMessage("export.column.error.dataFormat");
        }
    }



    /**
     * Layout 1, columns 0 to 7. This layout has no "<>" check and no organisation column, so the
     * org name stays at its default. Exceptions are not caught here and leave readAvailableData.
     */
    private void setSurveyBeanProperties (CarSurveyBean bean, Row row, int cellNumOfRow) {
        switch (cellNumOfRow) {
            case 0:
                bean.setPlateNo(getStringValue(row.getCell(cellNumOfRow)).toUpperCase(Locale.US));
                break;
            case 1:
                String carcolor = getKeyFromValue(getStringValue(row.getCell(cellNumOfRow)),carColorMap);
                // Only a null lookup keeps the default "100". Any non-null result, even an empty
                // one, replaces it.
                if(null!=carcolor)
                {
                    bean.setCarColor(carcolor);
                }

                break;
            case 2:
                String carBrandValue = getKeyFromValue(getStringValue(row.getCell(cellNumOfRow)),carBrandMap);
                if(null!=carBrandValue)
                {
                    bean.setCarBrand(carBrandValue);
                }
                break;
            case 3:
                // Memo is upper-cased and, unlike layout 0, not shortened.
                bean.setMemo(getStringValue(row.getCell(cellNumOfRow)).toUpperCase(Locale.US));
                break;
            case 4:
                if (StringUtil.isNotEmpty(getStringValue(row.getCell(cellNumOfRow)))) {
                    bean.setOwnerId(getStringValue(row.getCell(cellNumOfRow)));
                }
                break;
            case 5:
                String SurveyCars = getStringValue(row.getCell(cellNumOfRow));
                // Only null is guarded. Empty text splits into a one-element list holding "",
                // which the later group checks treat as a name.
                bean.setSurveyGroup(SurveyCars == null ? null : new ArrayList<>(Arrays.asList(SurveyCars.split(","))));
                break;
            case 6:
                Date SurveyDate = getDateValue(row.getCell(cellNumOfRow));
                // Both survey dates default to the current time, even when the row has no survey
                // group.
                bean.setSurveyBeginDate(SurveyDate == null ? new Date() : SurveyDate);
                break;
            case 7:
                Date SurveyendDate = getDateValue(row.getCell(cellNumOfRow));
                bean.setSurveyEndDate(SurveyendDate == null ? new Date() : SurveyendDate);
                break;
            default:
                break;
        }
    }

    public Map<String, String> getCarColorMap() {
        return carColorMap;
    }

    public Map<String, String> getCarBrandMap() {
        return carBrandMap;
    }

    /**
     * Replaces the same dictionary that initCarSurveyDicData sets; the map passed in is stored as
     * is.
     */
    public void setCarColorMap(Map<String, String> carColorMap) {
        this.carColorMap = carColorMap;
    }

    public void setCarBrandMap(Map<String, String> carBrandMap) {
        this.carBrandMap = carBrandMap;
    }

}
