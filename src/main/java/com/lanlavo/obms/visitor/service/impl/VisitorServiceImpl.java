/*
 * Manages visitor records: it creates, updates and deletes visitors together with their linked
 * person, validates visitor input and fills in default QR credentials and channel rights, exports
 * visitor records into an encrypted ZIP, and builds the cached lists of auto-visit and auto-leave
 * channels. Visitor writes go through personBizService first, so that a new person id can be
 * stored on the visitor row, and deletes copy each visitor into the history table. validVisitor
 * checks the input and, once every check passes, calls configure, which may call generateQRCode,
 * configClientDefaultRight and configAppDefaultRight to complete the auth and right info.
 * exportVisitorRecords reads the DAO in batches, writes rows through
 * writePojoDataToExcelWithProcessNotify and sends progress through visitorEventNotify, all sharing
 * one progress counter and one notification object.
 */
package com.lanlavo.obms.visitor.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.base.service.impl.BaseServiceImpl;
import com.lanlavo.common.Regular;
import com.lanlavo.common.aop.annotation.LogEvent;
import com.lanlavo.common.aop.annotation.LogModule;
import com.lanlavo.common.aop.type.EventType;
import com.lanlavo.common.aop.type.ModuleType;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.enums.OperateResultEnum;
import com.lanlavo.common.enums.PersonOperateSourceEnum;
import com.lanlavo.common.util.Base64ImageUtil;
import com.lanlavo.common.util.EncryptionUtils;
import com.lanlavo.common.util.EnhancedBeanUtil;
import com.lanlavo.common.util.PasswordUtil;
import com.lanlavo.common.util.PersonUtil;
import com.lanlavo.commons.constants.DevicePropertyEnum;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.util.ZipUtils;
import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.admconfig.dao.ConfigDao;
import com.lanlavo.obms.admconfig.domain.Config;
import com.lanlavo.obms.biz.device.service.DeviceCacheService;
import com.lanlavo.obms.car.dao.CarDao;
import com.lanlavo.obms.car.domain.Car;
import com.lanlavo.obms.config.domain.Timezone;
import com.lanlavo.obms.config.service.ConfigService;
import com.lanlavo.obms.device.constants.DeviceCategory;
import com.lanlavo.obms.device.dao.DeviceDao;
import com.lanlavo.obms.device.domain.Device;
import com.lanlavo.obms.i18n.I18nUtil;
import com.lanlavo.obms.log.LogProcessor;
import com.lanlavo.obms.log.type.LogContentEnum;
import com.lanlavo.obms.message.eventnotify.handler.visitor.VisitorEventNotify;
import com.lanlavo.obms.message.eventnotify.info.visitor.ExportMsgInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;
import com.lanlavo.obms.passagerule.service.PassageRuleService;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.CardDao;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.PersonDao;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonBizService;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonService;
import com.lanlavo.obms.restapi.api.v1s1.person.xo.PersonBaseInfoXo;
import com.lanlavo.obms.restapi.api.v1s1.person.xo.PersonXo;
import com.lanlavo.obms.restapi.api.v1s1.visitor.domain.VisitorLocation;
import com.lanlavo.obms.restapi.api.v1s1.visitor.domain.VisitorParameters;
import com.lanlavo.obms.restapi.api.v1s1.visitor.service.VisitorLocationService;
import com.lanlavo.obms.user.dao.UserDao;
import com.lanlavo.obms.user.domain.User;
import com.lanlavo.obms.user.domain.UserPerson;
import com.lanlavo.obms.visitor.constants.VisitLocationType;
import com.lanlavo.obms.visitor.constants.VisitorDefaultRightEnum;
import com.lanlavo.obms.visitor.constants.VisitorStatus;
import com.lanlavo.obms.visitor.dao.VisitorDao;
import com.lanlavo.obms.visitor.dao.VisitorHistoryRecordDao;
import com.lanlavo.obms.visitor.domain.Visitor;
import com.lanlavo.obms.visitor.domain.VisitorDefaultRight;
import com.lanlavo.obms.visitor.domain.VisitorHistoryRecord;
import com.lanlavo.obms.visitor.service.VisitorService;
import com.lanlavo.obms.visitor.vo.VisitorCountVo;
import com.lanlavo.obms.visitor.xo.ExportVisitorRecordsXO;
import com.lanlavo.obms.visitor.xo.LiftChannelXO;
import com.lanlavo.obms.visitor.xo.VisitorAuthInfoXO;
import com.lanlavo.obms.visitor.xo.VisitorRightInfoXO;
import com.lanlavo.obms.visitor.xo.VisitorXO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.MethodArgumentNotValidException;

/**
 * 访客 service
 *
 */
@Service
@LogModule(module = ModuleType.VISITOR, domainClass = Visitor.class)
public class VisitorServiceImpl extends BaseServiceImpl<Visitor> implements VisitorService {

    @Resource
    private VisitorDao              visitorDao;
    @Resource
    private VisitorHistoryRecordDao visitorHistoryRecordDao;
    @Resource
    private PersonBizService        personBizService;
    @Resource
    private ConfigDao               configDao;
    @Resource
    private CardDao                 cardDao;
    @Resource
    private CarDao                  carDao;
    @Resource
    private VisitorEventNotify      visitorEventNotify;
    @Resource
    private I18nUtil                i18n;
    @Resource
    private DeviceDao               deviceDao;

    @Resource
    private UserDao userDao;

    @Resource
    private PersonDao personDao;

    @Resource
    private VisitorLocationService visitorLocationService;

    @Resource
    private ConfigService configService;

    @Resource
    private PersonService personService;

    @Resource
    private PassageRuleService passageRuleService;

    @Resource
    private DeviceCacheService deviceCacheService;

    /**
     * Supplies visitorDao as the DAO that this service's base class works with.
     */
    @Override
    public MyBatisDao<Visitor, Long> getMyBatisDao() {
        return visitorDao;
    }

    @Override
    @LogEvent(event = EventType.ADD)
    public void saveVisitor(Visitor visitor) {
        // When a Person is attached, it is created first with source VISITOR_MANAGER, and the
        // person id read back after addPerson is copied onto the visitor before the insert.
        // Without a Person, the visitor row is inserted with whatever personId it already carries.
        Person person = visitor.getPerson();
        if(person != null){
            PersonBaseInfoXo baseInfo = new PersonBaseInfoXo();
            baseInfo.setSource(PersonOperateSourceEnum.VISITOR_MANAGER.getStrCode());
            PersonXo personXo = new PersonXo();
            personXo.setBaseInfo(baseInfo);

            personBizService.addPerson(person, personXo);
            visitor.setPersonId(person.getPersonId());
        }
        // The insert must come after the person step, because only then does the visitor hold the
        // new person id.
        visitorDao.insert(visitor);

    }

    @Override
    @LogEvent(event = EventType.UPDATE)
    public void updateVisitor(Visitor visitor) {
        // There are three cases. With no Person, only the visitor row is updated. A Person with
        // its stored dbPerson is updated against that stored copy. A Person without a dbPerson is
        // created and its id linked to the visitor, as in saveVisitor.
        Person person = visitor.getPerson();
        Person dbPerson = visitor.getDbPerson();
        if(person != null){
            if(dbPerson != null){
                PersonBaseInfoXo baseInfo = new PersonBaseInfoXo();
                baseInfo.setSource(PersonOperateSourceEnum.VISITOR_MANAGER.getStrCode());
                PersonXo personXo = new PersonXo();
                personXo.setBaseInfo(baseInfo);
                personBizService.updatePerson(person, dbPerson, personXo);
            }else{
                PersonBaseInfoXo baseInfo = new PersonBaseInfoXo();
                baseInfo.setSource(PersonOperateSourceEnum.VISITOR_MANAGER.getStrCode());
                PersonXo personXo = new PersonXo();
                personXo.setBaseInfo(baseInfo);
                personBizService.addPerson(person,personXo);
                visitor.setPersonId(person.getPersonId());
            }
        }
        visitorDao.update(visitor);
    }

    @Override
    @LogEvent(event = EventType.DELETE)
    public void deleteVisitor(Visitor visitor) {
        String personId = visitor.getPersonId();
        // The history snapshot is copied from the visitor before anything is deleted, so it still
        // holds the visitor's fields. Person deletion and the lock release run only when a person
        // is linked; then the visitor row is removed and the snapshot inserted.
        VisitorHistoryRecord visitorHistoryRecord = (VisitorHistoryRecord) EnhancedBeanUtil.createAndCopyToObject(visitor, VisitorHistoryRecord.class);
        if (StringUtils.isNotEmpty(personId)) {
            personBizService.batchDeletePersons(Arrays.asList(personId), PersonOperateSourceEnum.VISITOR_MANAGER);
            PersonUtil.releaseHLock(personId);
        }
        visitorDao.deleteById(visitor.getVisitorId());
        visitorHistoryRecordDao.insert(visitorHistoryRecord);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void batchDeleteVisitors(List<Visitor> visitorList) {
        // Null or empty input returns before any DAO call. The method runs in one Spring
        // transaction that is rolled back for any Exception, not only for runtime exceptions.
        if (CollectionUtils.isEmpty(visitorList)) {
            return;
        }
        // Ids are collected one per visitor, in list order, and every history record is built
        // before any deletion, mirroring deleteVisitor in bulk.
        List<String> delPersonIds = visitorList.stream().map(Visitor::getPersonId).collect(Collectors.toList());
        List<Long> delVisitorIds = visitorList.stream().map(Visitor::getVisitorId).collect(Collectors.toList());
        List<VisitorHistoryRecord> visitorHistoryRecordList = new ArrayList<>();
        for (Visitor visitor : visitorList) {
            VisitorHistoryRecord visitorHistoryRecord = (VisitorHistoryRecord) EnhancedBeanUtil.createAndCopyToObject(visitor, VisitorHistoryRecord.class);
            visitorHistoryRecordList.add(visitorHistoryRecord);
        }
        if (!CollectionUtils.isEmpty(delPersonIds)) {
            personBizService.batchDeletePersons(delPersonIds, PersonOperateSourceEnum.VISITOR_MANAGER);
            PersonUtil.batchReleaseHLock(delPersonIds);
        }

        visitorDao.batchDelete(delVisitorIds);
        // History rows are written in one batch after the visitor rows are removed, with one
        // record per input visitor.
        visitorHistoryRecordDao.batchInsert(visitorHistoryRecordList);
    }

    @Override
    public Long getVisitorCountInDb(){
        return visitorDao.countVisitor();
    }
    @Override
    public List<Long> getOverDueVisitors() {
        // The current time in epoch milliseconds is the only argument the DAO query receives; it
        // returns the ids of the matching visitors.
        Long currentMillis = System.currentTimeMillis();
        return visitorDao.getOverDueVisitors(currentMillis);
    }

    @Override
    public Visitor findByPersonId(String personId) {
        return visitorDao.findByPersonId(personId);
    }

    /**
     * Builds a candidate as "AC" plus six random hex digits, for example AC3F09B2, and returns it
     * if no card has that number; otherwise it calls itself again with a fresh candidate. Because
     * A and C are hex digits too, the whole string is valid hex, which encryptQrcode needs when it
     * parses the card number as hex.
     */
    @Override
    public String getAvailableCardNo() {
        StringBuilder sb = new StringBuilder();
        sb.append("AC");
        char[] chars = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        for (int i = 0; i < 6; i++) {
            sb.append(chars[getRandomNumber(0, 16)]);
        }
        String cardNo =  sb.toString();
        // The uniqueness check looks only at the card table, one candidate per query.
        if (CollectionUtils.isEmpty(cardDao.findByCardNos(Arrays.asList(cardNo)))) {
            return cardNo;
        }
        return getAvailableCardNo();
    }

    /**
     * With min 0 and max 16, nextInt(16) yields 0 to 15, and the modulo by 17 leaves that value
     * unchanged, so the result always indexes the 16-entry digit table. A new SecureRandom is
     * created on every call.
     */
    private int getRandomNumber(int min, int max){
        Random random = new SecureRandom();
        int s = random.nextInt(max)%(max-min+1) + min;
        return s ;
    }

    @Override
    public List<VisitorDefaultRight> getVisitorDefaultRights() {
        return visitorDao.getVisitorDefaultRights();
    }

    /**
     * Returns the first failing ReturnCode, or Success. The order is: trim the names and email,
     * check the email format and sip id, enforce the allowed statuses, reject card numbers or
     * plates owned by someone else, limit the size of face pictures, then fill in defaults through
     * configure. It changes visitorXO in place, so the caller sees the trimmed and completed data.
     */
    @Override
    public ReturnCode validVisitor(VisitorXO visitorXO, String personId, Long userId,boolean isAppUser) {
        // 去除字符串的首尾空格
        visitorXO.setVisitedName(visitorXO.getVisitedName().trim());
        visitorXO.setVisitorName(visitorXO.getVisitorName().trim());
        if (!StringUtils.isEmpty(visitorXO.getEmail())) {
            visitorXO.setEmail(visitorXO.getEmail().trim());
            if (!Regular.checkEmail(visitorXO.getEmail())) {
                return ReturnCode.PARAMETER_ILLEGAL;
            }
        }
        VisitorAuthInfoXO viInfo = visitorXO.getAuthInfo();
        if (null != viInfo){
            String sipId = viInfo.getSipId();
            try{
                // A sip id that checkSipId rejects, which it signals with
                // MethodArgumentNotValidException, makes validation fail with PARAMETER_ILLEGAL.
                PersonOperateSourceEnum.checkSipId(sipId);
            }catch (MethodArgumentNotValidException e){
                logger.error("VisitorServiceImpl sipId is error");
                return ReturnCode.PARAMETER_ILLEGAL;
            }

        }


        int visitorStatus = NumberUtils.toInt(visitorXO.getStatus());
        // An empty personId means a new visitor; a non-empty one means an update of the visitor
        // linked to that person. On create, app users may only use APPOINTMENT and other users
        // APPOINTMENT or ON_VISIT. On update, app users may use APPOINTMENT or CANCEL_APPOINTMENT,
        // and other users have no status limit.
        if (StringUtils.isEmpty(personId)) { //创建
            if(isAppUser){//app创建
                if (visitorStatus != VisitorStatus.APPOINTMENT.getStatus()) {
                    return ReturnCode.PARAMETER_ILLEGAL;
                }
                // For app appointments, QR credentials and default rights are filled in before the
                // card check below, so a generated passport card number is checked along with the
                // rest.
                handleAppUserAppointmentVisitor(visitorXO);
            }else{
                if (visitorStatus != VisitorStatus.APPOINTMENT.getStatus()
                    && visitorStatus != VisitorStatus.ON_VISIT.getStatus()) {
                    return ReturnCode.PARAMETER_ILLEGAL;
                }
            }
        } else {
            if(isAppUser){//app修改
                if (visitorStatus != VisitorStatus.APPOINTMENT.getStatus()
                    && visitorStatus != VisitorStatus.CANCEL_APPOINTMENT.getStatus()) {
                    return ReturnCode.PARAMETER_ILLEGAL;
                }
                if (visitorStatus == VisitorStatus.APPOINTMENT.getStatus()) {
                    handleAppUserAppointmentVisitor(visitorXO);
                }
            }
        }

        if (visitorXO.getAuthInfo() != null) {
            // Both the card number and the passport card number are checked, and two equal values
            // are rejected outright. On create, any existing card with either number is a
            // conflict. On update, a card conflicts only when it belongs to a different person, so
            // the visitor's own stored card passes.
            List<String> cardNoList = new ArrayList<>();
            if (!StringUtils.isEmpty(visitorXO.getAuthInfo().getCardNo())) {
                cardNoList.add(visitorXO.getAuthInfo().getCardNo());
            }
            if (!StringUtils.isEmpty(visitorXO.getAuthInfo().getPassportCardNo())) {
                if(StringUtils.equals(visitorXO.getAuthInfo().getPassportCardNo(), visitorXO.getAuthInfo().getCardNo())) {
                    return ReturnCode.CARD_NUM_REPEAT;
                }
                cardNoList.add(visitorXO.getAuthInfo().getPassportCardNo());
            }
            // One query covers both numbers; an empty list skips the lookup entirely.
            if (!CollectionUtils.isEmpty(cardNoList)) {
                List<Card> dbCardList = cardDao.findByCardNos(cardNoList);
                if (!CollectionUtils.isEmpty(dbCardList)) {
                    if (StringUtils.isEmpty(personId)) { // 创建
                        return ReturnCode.CARD_NUM_REPEAT;
                    } else {
                        for (Card card : dbCardList) {
                            if (!card.getPersonId().equals(personId)) {
                                return ReturnCode.CARD_NUM_REPEAT;
                            }
                        }
                    }
                }
            }
        }


        if (!StringUtils.isEmpty(visitorXO.getPlateNo())) {
            Car dbCar = carDao.selectByCarNum(visitorXO.getPlateNo());
            if (dbCar != null) {
                if (StringUtils.isEmpty(personId)) { // 创建
                    return ReturnCode.ERROR_CAR_EXIST_REPEAT;
                } else {
                    // On update, a plate already registered with no owner, or with a different
                    // owner, is a conflict; on create, any existing car with that plate is.
                    if (dbCar.getOwnerId() == null || !dbCar.getOwnerId().equals(personId)) {
                        return ReturnCode.ERROR_CAR_EXIST_REPEAT;
                    }
                }
            }
        }
        if(visitorXO.getAuthInfo() != null && visitorXO.getAuthInfo().getFacePictures() != null){
            for(String facePicture:visitorXO.getAuthInfo().getFacePictures()){
                // Each Base64 face picture is measured in bytes against
                // Constants.PERSON_FACE_SIZE_LIMIT, and the first oversized one ends validation.
                if(Base64ImageUtil.imageSizeWithBytes(facePicture) > Constants.PERSON_FACE_SIZE_LIMIT){
                    return ReturnCode.PERSON_FACE_SIZE_OVER_LIMIT;
                }
            }
        }
        // Reached only after every check passes, so defaults are never applied to rejected input.
        configure(visitorXO, userId, isAppUser);
        return ReturnCode.Success;
    }

    /**
     * Handles the appointment visitor for an app user.
     * <p>This method processes the authorization and channel permission information for a visitor who has made an appointment through an app.
     * It performs several key operations:
     * 1. Generates and sets a QR code if it is not already provided.
     * 2. Checks and sets default channel permissions if not specified.
     * 3. Retrieves and applies default visitor rights configurations based on existing configurations.
     * 4. Manages various types of access permissions such as door access, video intercom (VTO), entrances, and lift channels.
     *
     * @param visitorXO The visitor information object which includes authorization and channel permission details.
     */
    private void handleAppUserAppointmentVisitor(VisitorXO visitorXO) {
        VisitorAuthInfoXO authInfo = visitorXO.getAuthInfo();
        // A fresh auth object is made when none exists, and it is attached to visitorXO only after
        // QR generation succeeds.
        if(authInfo == null){
            authInfo = new VisitorAuthInfoXO();
        }

        // New credentials are generated when either the QR code or the passport card number is
        // missing, and both are overwritten together so they remain a matching pair.
        if(StringUtils.isEmpty(authInfo.getQrcode()) || StringUtils.isEmpty(authInfo.getPassportCardNo())){
            Map<String,String> qrCodeMap = generateQRCode();
            // On generation failure the method logs and returns before touching rights; configure
            // later tries generation again, since it runs with isAppUser true for these callers.
            if(qrCodeMap == null){
                logger.error("app user visitor generate qrcode error!");
                return;
            }
            authInfo.setQrcode(qrCodeMap.get("qrcode"));
            authInfo.setPassportCardNo(qrCodeMap.get("passportCardNo"));
        }
        visitorXO.setAuthInfo(authInfo);
        VisitorRightInfoXO rightInfo = visitorXO.getRightInfo();
        if(rightInfo == null){
            rightInfo = new VisitorRightInfoXO();
        }
        // Any access, VTO or position channel already present means the rights were chosen
        // explicitly, so no defaults are applied; lift channels alone do not count in this check.
        if(!CollectionUtils.isEmpty(rightInfo.getAcsChannelIds())
            || !CollectionUtils.isEmpty(rightInfo.getVtoChannelIds())
            || !CollectionUtils.isEmpty(rightInfo.getPositionIds())){//已配置权限
            return;
        }
        // Defaults apply only when the first entry of config type 161 and the first entry of
        // config type 163 both have a non-zero configPar1; a missing or empty list for either one
        // stops here.
        List<Config> autoVisitConfigs = configDao.getConfigByType(161);
        if(CollectionUtils.isEmpty(autoVisitConfigs) || NumberUtils.toInt(autoVisitConfigs.get(0).getConfigPar1()) == 0){
            return;
        }
        List<Config> defaultRightConfigs = configDao.getConfigByType(163);
        if(CollectionUtils.isEmpty(defaultRightConfigs) || NumberUtils.toInt(defaultRightConfigs.get(0).getConfigPar1()) == 0){
            return;
        }
        List<VisitorDefaultRight> visitorDefaultRights = getVisitorDefaultRights();
        if(CollectionUtils.isEmpty(visitorDefaultRights)){
            return;
        }
        List<String> acsChannelIds = new ArrayList<>();
        List<String> vtoChannelIds = new ArrayList<>();
        List<String> positionIds = new ArrayList<>();
        List<LiftChannelXO> liftChannels = new ArrayList<>();

        // Each default right is sorted by type: access and VTO entries add their channel id,
        // entrance entries go to positionIds, and every other type becomes a lift channel carrying
        // its floors.
        for(VisitorDefaultRight visitorDefaultRight : visitorDefaultRights){
            String channelId = visitorDefaultRight.getChannelId();
            String floors = visitorDefaultRight.getFloors();
            if(visitorDefaultRight.getType().intValue() == VisitorDefaultRightEnum.ACCESS.getType().intValue()){
                acsChannelIds.add(channelId);
            }else if (visitorDefaultRight.getType().intValue() == VisitorDefaultRightEnum.VTO.getType().intValue()){
                vtoChannelIds.add(channelId);
            }else if(visitorDefaultRight.getType().intValue() == VisitorDefaultRightEnum.ENTRANCE.getType().intValue()){
                positionIds.add(channelId);
            }else{ //电梯
                LiftChannelXO xo = new LiftChannelXO();
                xo.setChannelId(channelId);
                xo.setFloors(floors);
                liftChannels.add(xo);
            }
        }
        // All four lists are replaced, so the right info ends up holding exactly the stored
        // defaults.
        rightInfo.setAcsChannelIds(acsChannelIds);
        rightInfo.setVtoChannelIds(vtoChannelIds);
        rightInfo.setPositionIds(positionIds);
        rightInfo.setLiftChannels(liftChannels);
        visitorXO.setRightInfo(rightInfo);
    }

    @Override
    public Map<String,String> generateQRCode() {

        // Returns a map with the keys qrcode and passportCardNo, or null when no card number is
        // obtained, encryption yields nothing, or any exception is thrown.
        String qrCodeContent = null;
        String cardNoHexString = null;
        try{
            // The timestamp is the current epoch time in seconds, written as lowercase hex;
            // encryptQrcode uppercases it.
            String utcHexString = Long.toHexString(System.currentTimeMillis() / 1000);
            cardNoHexString = getAvailableCardNo();
            if(StringUtils.isEmpty(cardNoHexString)){
                return null;
            }
            qrCodeContent = encryptQrcode(cardNoHexString,utcHexString);
            if(qrCodeContent == null){
                return null;
            }
        }catch (Exception e){
            logger.error("generate QRCode error!",e);
            return null;
        }
        // Both values come from one call, so the QR code always encodes the returned passport card
        // number.
        Map<String,String> results = new HashMap<>();
        results.put("qrcode",qrCodeContent);
        results.put("passportCardNo",cardNoHexString);
        return results;
    }

    @Override
    public void deleteDefaultRightsByDeviceCode(String deviceCode) {
        logger.info("begin delete DefaultRights ,deviceCode =  " +  deviceCode);
        visitorDao.deleteDefaultRightsByDeviceCode(deviceCode);
    }



    /**
     * Runs the whole export. It counts and clamps the rows, reads them in batches of 10000 into a
     * streaming workbook while copying face pictures, saves the workbook in a temp folder, zips
     * and encrypts that folder, deletes the folder, and finally sends 100% progress. Failures in
     * the workbook stage are caught, logged and reported with status "1", but zipping, cleanup and
     * the final notification still run.
     */
    @Override
    public void exportVisitorRecords(ExportVisitorRecordsXO exportVisitorRecordsXO, String session, String fileName, String currentDate, String exportZIPFilePath,
                                     Locale locale, Timezone clientTimezone) {

        ExportMsgInfo exportMsgInfo = new ExportMsgInfo(session, exportZIPFilePath, "0", "0");
        // 处理导出规则
        long t1 = System.currentTimeMillis();
        // Export caps: 100000 rows without pictures, and 1000 when the data type asks for
        // pictures.
        int maxWithoutPicRecords = 100000;
        int maxWithPicRecords = 1000;
        try {
            XSSFWorkbook workbook = new XSSFWorkbook();
            // The streaming workbook keeps 100 rows in memory and writes older rows out to
            // temporary storage, so a large export does not hold every row at once.
            SXSSFWorkbook sxssfWorkbook = new SXSSFWorkbook(workbook, 100);
            exportMsgInfo.setProcessRatio("0");
            // A 0% progress notification goes out before any query is made.
            visitorEventNotify.notifyExportVisitors(exportMsgInfo);

            Map<String, Object> filters = exportVisitorRecordsXO.createFilters();
            // 这里处理下，要是没有勾选导出范围，前端可能传来的是null，这里进行处理。
            String exportRange = StringUtils.isEmpty(exportVisitorRecordsXO.getExportRange()) ? "0" : exportVisitorRecordsXO.getExportRange();

            // 如果导出范围为null，或者0，但是又传了导出编号，那么导出范围修改为指定范围（2）
            if (!StringUtils.isEmpty(exportVisitorRecordsXO.getExportStartNo()) && Integer.valueOf(exportVisitorRecordsXO.getExportStartNo()) > 0) {
                // A positive start number forces range "2" whatever range was chosen, so range "1"
                // with start 5 becomes range "2" and the selected ids are ignored. A non-numeric
                // start number throws and ends in the catch block below.
                exportRange = "2";
            }
            int exportStartNo = 0, exportNumber = 0;
            // Range "0" keeps the search filters, range "1" adds the selected ids, and range "2"
            // only sets the start number and count used for paging; any other value behaves like
            // "0".
            switch (exportRange) {
                case "0":
                    // 当前检索结果不需要过滤
                    break;
                case "1":
                    // 勾选项
                    filters.put("ids", exportVisitorRecordsXO.getSelectIds());
                    break;
                case "2":
                    // 指定范围
                    if (!StringUtils.isEmpty(exportVisitorRecordsXO.getExportStartNo()) && Integer.valueOf(exportVisitorRecordsXO.getExportStartNo()) > 0) {
                        exportStartNo = Integer.valueOf(exportVisitorRecordsXO.getExportStartNo());
                    }
                    if (!StringUtils.isEmpty(exportVisitorRecordsXO.getExportNumber()) && Integer.valueOf(exportVisitorRecordsXO.getExportNumber()) > 0) {
                        exportNumber = Integer.valueOf(exportVisitorRecordsXO.getExportNumber());
                    }
                    break;
                default:
                    break;
            }

            // The filtered count is then clamped to the requested window. With 100 matches, start
            // 150 gives 0 rows; start 5 with number 20 gives 20, because 5-1+20=24 fits; start 90
            // with number 20 gives 11 (100-89), because the window runs past the end.
            Long totalCount = getCountByFilter(filters);

            if (exportStartNo > 0 && exportStartNo > totalCount) {
                totalCount = 0L;
            } else if (exportNumber > 0 && exportStartNo - 1 + exportNumber <= totalCount) {
                totalCount = (long) exportNumber;
            } else if (exportNumber > 0 && exportStartNo - 1 + exportNumber > totalCount) {
                totalCount = totalCount - (exportStartNo - 1);
            }

            if (!StringUtils.isEmpty(exportVisitorRecordsXO.getDataType()) && !exportVisitorRecordsXO.getDataType().equals("0")) {

                // Any data type other than empty or "0" uses the picture cap, so 5000 matches
                // become 1000.
                totalCount = totalCount <= maxWithPicRecords ? totalCount : maxWithPicRecords;

            } else {

                totalCount = totalCount <= maxWithoutPicRecords ? totalCount : maxWithoutPicRecords;

            }

            // Progress step sizes. Above 50000 rows, a notification fires every
            // ceil((total+1)/100) rows with a ratio of count/step; for 60000 rows the step is 601
            // and ratio 1 arrives at row 601. Otherwise one fires every ceil((total+1)/10) rows
            // with the ratio in tens; for 95 rows the step is 10 and the ratios are 10, 20, up to
            // 90. The +1 keeps the ratio below 100, which only the final notification sends.
            int oneProcessWithCount = 0, tenProcessWithCount = 0;
            if (totalCount > 50000) {

                oneProcessWithCount = (int) Math.ceil((totalCount + 1) / 100.0);

            } else {

                tenProcessWithCount = (int) Math.ceil((totalCount + 1) / 10.0);

            }
            AtomicInteger processCount = new AtomicInteger(0);
            // The loop runs at most maxRecords/batchSize = 10 times, and restCount tracks the rows
            // still owed. With 25000 rows the batches request 10000, 10000 and 5000, and the third
            // marks the last batch.
            int batchSize = 10000, maxRecords = maxWithoutPicRecords;
            Long restCount = totalCount;
            boolean isLastBatch = false;
            for (int i = 0; i < maxRecords / batchSize; i++) {
                // The DAO offset is zero-based: without a start number batch i begins at i*10000,
                // and with start number 5 it begins at i*10000+4.
                filters.put("exportStartNo", exportStartNo == 0 ? i * batchSize : i * batchSize + exportStartNo - 1);
                // When nothing is left, for example 0 rows, the first batch asks for 0 records and
                // the loop ends after it.
                if (restCount <= batchSize) {
                    filters.put("exportNumber", restCount);
                    isLastBatch = true;
                }
                if (restCount > batchSize) {

                    restCount -= batchSize;
                    filters.put("exportNumber", batchSize);
                }
                List<Visitor> exportVisitorRecords = visitorDao.getByFilter(filters);
                // 若导出数据中包含图片，需要将图片提取到临时文件夹以便压缩
                if (!StringUtils.isEmpty(exportVisitorRecordsXO.getDataType()) && exportVisitorRecordsXO.getDataType().equals("1")) {
                    // Only data type "1" copies pictures. Each face picture is copied, under its
                    // own file name, into the folder that is zipped later; a failed copy is logged
                    // as a failed export operation, but the export carries on.
                    for (Visitor visitor : exportVisitorRecords) {
                        if (!StringUtils.isEmpty(visitor.getFacePicture())) {
                            String[] dirParts = visitor.getFacePicture().split("/");
                            String faceDestFile = Constants.projectPath + "upload" + File.separator +
                                    "temp" + File.separator + currentDate + File.separator + "obms" + File.separator +
                                    "visitorRecordExport" + File.separator + fileName + File.separator + dirParts[dirParts.length - 1];
                            File faceFile = new File(faceDestFile);
                            try {

                                // The stored picture path is relative and is resolved against
                                // Constants.projectPath.
                                FileUtils.copyFile(new File(Constants.projectPath + visitor.getFacePicture()), faceFile);

                            } catch (IOException e) {

                                LogProcessor.getInstance().addLog(LogContentEnum.VISITOR_MANAGE_EXPORT, locale,
                                        OperateResultEnum.FAIL);
                                logger.info(e.getMessage());

                            }
                        }
                    }
                }

                // start is i*10000+1 because sheet row 0 holds the header, so batch 0 fills rows 1
                // to 10000 and batch 1 continues at row 10001. An empty data type or timezone flag
                // is passed as "0".
                writePojoDataToExcelWithProcessNotify(sxssfWorkbook, exportVisitorRecords, i * batchSize + 1,
                        oneProcessWithCount, tenProcessWithCount, processCount,
                        exportMsgInfo, visitorEventNotify, locale,
                        StringUtils.isEmpty(exportVisitorRecordsXO.getDataType()) ? "0" : exportVisitorRecordsXO.getDataType(),
                        StringUtils.isEmpty(exportVisitorRecordsXO.getDisplayTimezoneOffset()) ? "0" : exportVisitorRecordsXO.getDisplayTimezoneOffset(), clientTimezone, batchSize);
                if (isLastBatch)
                    break;
            }
            // 导出数据写入excel文件
            File exportExcelFile = new File(Constants.projectPath + File.separator + "upload" + File.separator +
                    "temp" + File.separator + currentDate + File.separator + "obms" + File.separator +
                    "visitorRecordExport" + File.separator + fileName + File.separator + fileName + ".xlsx");

            // The parent folder is created if it is missing, because nothing may have created it
            // yet when no pictures were copied.
            if (!exportExcelFile.getParentFile().exists()) {
                exportExcelFile.getParentFile().mkdirs();
            }
            exportExcelFile.createNewFile();
            OutputStream os = new FileOutputStream(exportExcelFile);
            // The workbook is written and flushed, then dispose removes the streaming temp files
            // before the stream is closed.
            sxssfWorkbook.write(os);
            os.flush();
            sxssfWorkbook.dispose();
            os.close();


        } catch (Exception e) {
            // Any exception from the steps above sets status "1" and sends it at once; execution
            // then continues to the zip step.
            exportMsgInfo.setStatus("1");
            visitorEventNotify.notifyExportVisitors(exportMsgInfo);
            logger.error("export extract person failed :" + e);
            LogProcessor.getInstance().addLog(LogContentEnum.VISITOR_MANAGE_EXPORT, locale,
                    OperateResultEnum.FAIL);
        }

        // 将要压缩的excel所在文件夹，进行压缩密码处理
        String zipFolder = Constants.projectPath + "upload" + File.separator + "temp" + File.separator + currentDate + File.separator + "obms" + File.separator + "visitorRecordExport" + File.separator;
        // The folder holding the workbook and pictures is zipped beside itself as fileName.zip,
        // with the password obtained by decrypting the request's encryptPass.
        String compressFolder = zipFolder + fileName;
        String zipFilePath = zipFolder + fileName + ".zip";
        String encryptPassword = PasswordUtil.getAESDeryptPassword(exportVisitorRecordsXO.getEncryptPass());
        String zipResult = ZipUtils.compressFolder(zipFilePath, encryptPassword, compressFolder);
        // An empty result from ZipUtils is only logged; the flow still deletes the folder and
        // reports 100%.
        if (StringUtils.isEmpty(zipResult)) {
            logger.info("encrypt folder into zip file failed");
        }
        // 删除临时文件夹及其文件
        File delFolder = new File(compressFolder);
        // Only the folder's direct children are deleted before the folder itself is removed.
        if (delFolder.exists() && delFolder.isDirectory()) {
            File[] files = delFolder.listFiles();
            if (files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
            delFolder.delete();
        }


        // The final notification carries ratio 100 and the ZIP path given by the caller, and it is
        // sent whether or not the workbook stage failed.
        exportMsgInfo.setProcessRatio("100");
        exportMsgInfo.setSession(session);
        exportMsgInfo.setFileUrl(exportZIPFilePath);
        visitorEventNotify.notifyExportVisitors(exportMsgInfo);

        logger.info("export extract person finish: cost time " + (System.currentTimeMillis() - t1));
    }

    /**
     * Writes one batch of visitors into sheet 0, starting at row start; on the first batch it
     * creates the sheet and an eight-column header. It converts times to the client timezone and
     * sends progress through the shared processCount. It does nothing for a null workbook, an
     * empty batch or a negative start, and wraps any failure in a RuntimeException so that the
     * caller's catch reports the export as failed.
     */
    private void writePojoDataToExcelWithProcessNotify(SXSSFWorkbook sxssfWorkbook, List<Visitor> exportVisitorRecords, int start, int oneProcessWithCount, int tenProcessWithCount, AtomicInteger processCount, ExportMsgInfo exportMsgInfo, VisitorEventNotify notify, Locale locale, String dataType,
                                                       String displayTimezoneOffset, Timezone clientTimezone, int batchSize) {
        if (sxssfWorkbook == null || exportVisitorRecords.isEmpty() || start < 0)
            return;
        try {
            Sheet sheet;
            // 第一批数据时创建工作表和表头
            if (start < batchSize) {

                // start is 1 for the first batch and 10001 or more afterwards, so only the first
                // call creates the sheet; later calls fetch sheet 0 again.
                sheet = sxssfWorkbook.createSheet();
                // 用来设置单元格的属性样式
                CellStyle cellStyle = sxssfWorkbook.createCellStyle();
                Font font = sxssfWorkbook.createFont();
                font.setFontName("Arial");
                cellStyle.setFont(font);

                // Header labels come from i18n for the caller's locale, and each column is set to
                // 20 characters wide, as POI column widths are counted in 1/256 of a character.
                Row row_columnName = sheet.createRow(0);
                for (int i = 0; i < 8; i++) {

                    // 设置列宽
                    sheet.setColumnWidth(i, 20 * 256);
                    // 创建单元格
                    Cell cell_columnName = row_columnName.createCell(i);
                    // 设置单元格样式
                    cell_columnName.setCellStyle(cellStyle);

                    switch (i) {
                        case 0:
                            cell_columnName.setCellValue(i18n.getMessage("visitor.visitorName", locale));
                            break;
                        case 1:
                            cell_columnName.setCellValue(i18n.getMessage("visitor.cardNo", locale));
                            break;
                        case 2:
                            cell_columnName.setCellValue(i18n.getMessage("visitor.tel", locale));
                            break;
                        case 3:
                            cell_columnName.setCellValue(i18n.getMessage("visitor.hostName", locale));
                            break;
                        case 4:
                            cell_columnName.setCellValue(i18n.getMessage("visitor.hostCompany", locale));
                            break;
                        case 5:
                            cell_columnName.setCellValue(i18n.getMessage("visitor.appointedVisitTime", locale));
                            break;
                        case 6:
                            cell_columnName.setCellValue(i18n.getMessage("visitor.visitTime", locale));
                            break;
                        case 7:
                            cell_columnName.setCellValue(i18n.getMessage("visitor.status", locale));
                            break;
                        default:
                            break;
                    }
                }
            } else {

                // Later batches reuse the sheet created by the first call, so rows continue in one
                // sheet.
                sheet = sxssfWorkbook.getSheetAt(0);
            }

            String offset = null;
            Integer dstType = null;
            String dstBeginDate = null, dstBeginTime = null, dstEndDate = null, dstEndTime = null;
            // The DST type is passed only when enableDst is 1; otherwise it stays null, while the
            // offset and DST dates are still passed. With no client timezone, every one of these
            // values stays null.
            if (clientTimezone != null) {
                if (clientTimezone.getEnableDst() != null && "1".equals(clientTimezone.getEnableDst().toString())) {
                    dstType = clientTimezone.getDstType();
                }
                offset = clientTimezone.getTimezoneOffset();
                dstBeginDate = clientTimezone.getDstBeginDate();
                dstBeginTime = clientTimezone.getDstBeginTime();
                dstEndDate = clientTimezone.getDstEndDate();
                dstEndTime = clientTimezone.getDstEndTime();
            }

            // Loop index i is the sheet row, and i - start indexes into the batch list.
            for (int i = start; i < exportVisitorRecords.size() + start; i++) {
                Visitor visitor = exportVisitorRecords.get(i - start);

                Row row_data = sheet.createRow(i);
                for (int j = 0; j < 8; j++) {
                    Cell cell_data = row_data.createCell(j);

                    switch (j) {
                        case 0:
                            cell_data.setCellValue(visitor.getVisitorName());
                            break;
                        case 1:
                            cell_data.setCellValue(visitor.getCardNo());
                            break;
                        case 2:
                            cell_data.setCellValue(visitor.getTel());
                            break;
                        case 3:
                            cell_data.setCellValue(visitor.getVisitedName());
                            break;
                        case 4:
                            cell_data.setCellValue(visitor.getVisitedOrgName());
                            break;
                        case 5:
                            // Expected and actual arrival times are stored in milliseconds and
                            // divided by 1000 before formatting, and a null time leaves the cell
                            // empty. Whether displayTimezoneOffset equals "1" is passed to the
                            // formatter as a flag.
                            if(visitor.getExpectArrivalTimeUTC() != null)
                                cell_data.setCellValue(DateUtil.getTimeWithZone(visitor.getExpectArrivalTimeUTC() / 1000,
                                        offset, dstType, dstBeginDate, dstBeginTime, dstEndDate, dstEndTime, displayTimezoneOffset.equals("1"), DateUtil.getDefaultOffset()));
                            break;
                        case 6:
                            if(visitor.getArrivalTimeUTC() != null)
                                cell_data.setCellValue(DateUtil.getTimeWithZone(visitor.getArrivalTimeUTC() / 1000, offset,
                                        dstType, dstBeginDate, dstBeginTime, dstEndDate, dstEndTime, displayTimezoneOffset.equals("1"), DateUtil.getDefaultOffset()));
                            break;
                        case 7:
                            // Status 0 is labelled as an appointment, and every other value as on
                            // visit.
                            cell_data.setCellValue(visitor.getStatus() == 0 ?  i18n.getMessage("visitor.status.appointment", locale) :i18n.getMessage("visitor.status.onVisit", locale));
                            break;
                        default:
                            break;
                    }
                }
                // 将内存中的行同步到硬盘中
                if (i % 500 == 0) {
                    ((SXSSFSheet) sheet).flushRows();
                }
                // Rows are flushed to disk whenever the row index is a multiple of 500. The
                // counter is shared across batches, so progress is measured against the whole
                // export rather than this batch.
                processCount.incrementAndGet();
                if (oneProcessWithCount > 0 && processCount.get() % oneProcessWithCount == 0) {
                    exportMsgInfo.setProcessRatio(String.valueOf(processCount.get() / oneProcessWithCount));
                    notify.notifyExportVisitors(exportMsgInfo);
                }
                if (tenProcessWithCount > 0 && processCount.get() % tenProcessWithCount == 0) {
                    exportMsgInfo.setProcessRatio(String.valueOf(processCount.get() / tenProcessWithCount * 10));
                    notify.notifyExportVisitors(exportMsgInfo);
                }
            }

        } catch (Exception e) {

            logger.error("write data to excel failed,reason:" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Completes the auth and right info after validation. App users get QR credentials generated
     * when they are missing. When no access, VTO, position or lift rights are set, defaults apply:
     * non-app users first need config type 161 enabled, then defaults whose device still exists
     * are loaded, and app users also get their household's passage-rule channels and a sip id from
     * their call number. Position rights are then dropped when there is no plate, and VTO rights
     * when there is no sip id. Explicit rights are left as given.
     */
    private void configure(VisitorXO visitorXO,Long userId,Boolean isAppUser){
        VisitorAuthInfoXO authInfo = visitorXO.getAuthInfo();
        if(authInfo == null){
            authInfo = new VisitorAuthInfoXO();
        }

        //授权信息都没配置，系统自动生成qrcode
        if((StringUtils.isEmpty(authInfo.getQrcode()) || StringUtils.isEmpty(authInfo.getPassportCardNo())) && isAppUser){
            // On generation failure it returns before storing the auth or right info on visitorXO.
            Map<String,String> qrCodeMap = generateQRCode();
            if(qrCodeMap == null){
                logger.error("app user visitor generate qrcode error!");
                return;
            }
            authInfo.setQrcode(qrCodeMap.get("qrcode"));
            authInfo.setPassportCardNo(qrCodeMap.get("passportCardNo"));
        }
        visitorXO.setAuthInfo(authInfo);

        VisitorRightInfoXO rightInfo = visitorXO.getRightInfo();
        if(rightInfo == null){
            rightInfo = new VisitorRightInfoXO();
        }

        //权限信息都没配置，配系统默认权限
        if (CollectionUtils.isEmpty(rightInfo.getAcsChannelIds())
            && CollectionUtils.isEmpty(rightInfo.getVtoChannelIds())
            && CollectionUtils.isEmpty(rightInfo.getPositionIds())
            && CollectionUtils.isEmpty(rightInfo.getLiftChannels())) {
            // For non-app users, a missing or zero first config of type 161 stops here and leaves
            // visitorXO's right info as it came in.
            if (!isAppUser) {
                List<Config> autoVisitConfigs = configDao.getConfigByType(161);
                if (CollectionUtils.isEmpty(autoVisitConfigs) || NumberUtils.toInt(autoVisitConfigs.get(0).getConfigPar1()) == 0) {
                    return;
                }
            }

            configClientDefaultRight(rightInfo);
            if (isAppUser) {
                //分机号
                User createUser = userDao.findById(userId);
                // The sip id is the call number up to its last '#', so 101#1 gives 101; that value
                // is also used as the room number to find the householder.
                String sipId = createUser.getCallNumber().substring(0, createUser.getCallNumber().lastIndexOf("#"));
                authInfo.setSipId(sipId);
                configAppDefaultRight(rightInfo, sipId);
            }
            //访客没车牌,过滤掉车辆权限
            if (StringUtil.isEmpty(visitorXO.getPlateNo())) {
                rightInfo.setPositionIds(Collections.emptyList());
            }

            //没有分机号,过滤掉门口机权限
            if (StringUtil.isEmpty(authInfo.getSipId())) {
                rightInfo.setVtoChannelIds(Collections.emptyList());
            }
        }
        visitorXO.setRightInfo(rightInfo);

    }


    /**
     * Rebuilds all four right lists from the stored defaults. It keeps only entries whose device
     * code, taken from the channel id by ChannelIdUtils, matches a device currently returned by
     * deviceDao. The lists in rightInfo are replaced, so with no defaults all four become empty
     * lists; unknown types are skipped.
     */
    private void configClientDefaultRight(VisitorRightInfoXO rightInfo) {
        List<VisitorDefaultRight> visitorDefaultRights = getVisitorDefaultRights();

        List<String> acsChannelIds = new ArrayList<>();
        List<String> vtoChannelIds = new ArrayList<>();
        List<String> positionIds = new ArrayList<>();
        List<LiftChannelXO> liftChannels = new ArrayList<>();
        if (!CollectionUtils.isEmpty(visitorDefaultRights)) {
            // Device codes are collected into a set once, so each default needs only a set lookup.
            List<Device> devices = deviceDao.getAll();
            Set<String> deviceCodes = new HashSet<>();
            for (Device device : devices) {
                deviceCodes.add(device.getCode());
            }
            for(VisitorDefaultRight visitorDefaultRight : visitorDefaultRights){

                String channelId = visitorDefaultRight.getChannelId();
                String floors = visitorDefaultRight.getFloors();
                switch (visitorDefaultRight.getType()){
                    case 1://门禁控制器
                        if (deviceCodes.contains(ChannelIdUtils.getDeviceCode(channelId))) {
                            acsChannelIds.add(channelId);
                        }
                        break;
                    case 2://门口机
                        if (deviceCodes.contains(ChannelIdUtils.getDeviceCode(channelId))) {
                            vtoChannelIds.add(channelId);
                        }
                        break;
                    case 3://入口
                        if (deviceCodes.contains(ChannelIdUtils.getDeviceCode(channelId))) {
                            positionIds.add(channelId);
                        }
                        break;
                    case 4://电梯
                        LiftChannelXO liftChannelXO = new LiftChannelXO();
                        liftChannelXO.setChannelId(channelId);
                        liftChannelXO.setFloors(floors);
                        String deviceCode = ChannelIdUtils.getDeviceCode(liftChannelXO.getChannelId());
                        if (deviceCodes.contains(deviceCode)) {
                            liftChannels.add(liftChannelXO);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        rightInfo.setAcsChannelIds(acsChannelIds);
        rightInfo.setVtoChannelIds(vtoChannelIds);
        rightInfo.setPositionIds(positionIds);
        rightInfo.setLiftChannels(liftChannels);
    }

    /**
     * Merges the rights of the householder of the given room number into rightInfo, after
     * configClientDefaultRight has filled it. For each passage rule of that person, video intercom
     * channels are added to the VTO list once each. Lift control channels get floors from the
     * rule's resource info, looked up by control point id with the argument "2": an existing lift
     * entry has those floors merged with its own, and a new entry is added otherwise. Floors are
     * rejoined with commas from a HashSet, so duplicates disappear and the order is not kept; 1,2
     * plus 2,3 yields 1, 2 and 3 in set order.
     */
    private void configAppDefaultRight(VisitorRightInfoXO rightInfo,String roomNumber){
        String personId = personDao.getHouseHolderPersonId(roomNumber);
        if (StringUtil.isEmpty(personId)) {
            return;
        }
        Person person = personService.findByPersonId(personId);
        if(!CollectionUtils.isEmpty(person.getPersonPassageRuleRelations())){
            List<PersonPassageRuleRelation> personPassageRuleRelations = person.getPersonPassageRuleRelations();
            for(PersonPassageRuleRelation relation : personPassageRuleRelations){
                List<PointChannel>  pointChannels = passageRuleService.getRelatedDeviceCodeWithRuleId(relation.getRuleId());
                if(!CollectionUtils.isEmpty(pointChannels)){
                    // These are the lists set by configClientDefaultRight, which configure calls
                    // first, so they are ArrayLists that can be added to here.
                    List<String> vtoChannelIds = rightInfo.getVtoChannelIds();
                    List<LiftChannelXO> liftChannels = rightInfo.getLiftChannels();
                    for(PointChannel pointChannel : pointChannels){
                        // The device category comes from the device cache.
                        String category = deviceCacheService.getDeviceProperty(pointChannel.getDeviceCode(), DevicePropertyEnum.DEVICE_CATEGORY);
                        if(DeviceCategory.VIDEOINTERCOM_DEVICE.getCategoryStr().equals(category)){
                            if(!vtoChannelIds.contains(pointChannel.getChannelId())){
                                vtoChannelIds.add(pointChannel.getChannelId());
                            }
                        }else if(DeviceCategory.LIFT_CONTROL.getCategoryStr().equals(category)){
                            boolean matched = false;
                            List<PassageRuleResourceInfo> resourceInfos = passageRuleService.getRuleInfoWithResourceCodes("2",Collections.singletonList(String.valueOf(pointChannel.getControlPointId())));
                            for(LiftChannelXO liftChannelXO : liftChannels){
                                if(liftChannelXO.getChannelId().equals(pointChannel.getChannelId())){
                                    matched = true;
                                    Set<String> result = new HashSet<>(Arrays.asList(liftChannelXO.getFloors().split(",")));
                                    if(!CollectionUtils.isEmpty(resourceInfos)){
                                        resourceInfos.forEach(r -> {
                                            // Only resource info belonging to the current rule
                                            // contributes floors.
                                            if(r.getRuleId().equals(relation.getRuleId())){
                                                result.addAll(Arrays.asList(r.getFloors().split(",")));
                                                liftChannelXO.setFloors(result.stream().reduce((a, b) -> a + "," + b).get());
                                            }
                                        });
                                    }
                                }
                            }
                            if(!matched){
                                Set<String> result = new HashSet<>();
                                if(!CollectionUtils.isEmpty(resourceInfos)){
                                    resourceInfos.forEach(r -> {
                                        if(r.getRuleId().equals(relation.getRuleId())){
                                            result.addAll(Arrays.asList(r.getFloors().split(",")));
                                        }
                                    });
                                }
                                LiftChannelXO liftChannelXO = new LiftChannelXO();
                                liftChannelXO.setChannelId(pointChannel.getChannelId());
                                liftChannelXO.setFloors(result.stream().reduce((a, b) -> a + "," + b).get());
                                liftChannels.add(liftChannelXO);
                            }
                        }
                    }
                }
            }

        }
        logger.info("app visitor default right info:" + JSONObject.toJSONString(rightInfo));

    }

    /**
     * Joins the hex time and the hex card number, uppercases them, parses the hex into bytes,
     * encrypts with AES in OFB mode without padding using the key from EncryptionUtils, and
     * Base64-encodes the result. With an 8-digit time and an AC card number the input is 16 hex
     * digits, or 8 bytes, and OFB keeps the ciphertext at 8 bytes, which gives a 12-character
     * Base64 string. Returns null when encryption returns null.
     */
    private  String encryptQrcode(String cardNoHexString,String utcHexString) throws UnsupportedEncodingException {

        String contentHexString = (utcHexString + cardNoHexString).toUpperCase(Locale.US);
        byte[] contentBytes = EncryptionUtils.parseHexStr2Byte(contentHexString);
        byte[] aesKeyBytes = EncryptionUtils.getAesKey().getBytes();
        byte[] encryptContentBytes = EncryptionUtils.encryptWithAesOfbNoPadding(contentBytes,aesKeyBytes);
        if(encryptContentBytes == null){
            return null;
        }
        String qrCodeContent = new String(Base64.encodeBase64(encryptContentBytes), "UTF-8");
        return qrCodeContent;
    }

    /**
     * Returns a QR code for the logged-in user's person: the person linked through UserPerson, or
     * else the householder found by the call number before its last '#'. A person without cards
     * gets a newly generated card, saved as the main card through updatePerson with source
     * PERSON_MANAGER. A person with cards gets a fresh QR code from the first card and the current
     * time, with no database change. Returns null when no person is found or generation fails.
     */
    @Override
    public String generatePersonQrcode() {
        long userId = RequestContextHolder.getRequestContext().getTokenInfo().getUserId();
        User user =userDao.findById(userId);
        //分机号
        String personId = "";
        UserPerson userPerson = userDao.findUserPersonByUserId(userId);
        if (userPerson != null) {
            personId = userPerson.getPersonId();
        } else {
            // The call number up to its last '#' is used as the room number, as in configure.
            personId = personDao.getHouseHolderPersonId(user.getCallNumber().substring(0, user.getCallNumber().lastIndexOf("#")));
        }
        if (StringUtil.isEmpty(personId)) {
            return null;
        }

        Person dbPerson = personDao.findByPersonId((personId));
        String qrcode =null;
        if(CollectionUtils.isEmpty(dbPerson.getCards())){
            Person newPerson = new Person();
            EnhancedBeanUtils.copyProperties(dbPerson,newPerson);
            Map<String,String> generateQRCode = generateQRCode();
            if(generateQRCode == null){
                return null;
            }
            String passportCardNo = generateQRCode.get("passportCardNo");
            qrcode = generateQRCode.get("qrcode");
            Card card = new Card();
            card.setPersonId(personId);
            card.setCardNo(passportCardNo);
            card.setDuressFlag(0);
            card.setMainFlag(1);
            newPerson.setCards(Collections.singletonList(card));
            // The card count is raised by one to match the single card being added.
            newPerson.setCardNum(dbPerson.getCardNum() + 1);
            PersonBaseInfoXo baseInfo = new PersonBaseInfoXo();
            baseInfo.setSource(PersonOperateSourceEnum.PERSON_MANAGER.getStrCode());
            PersonXo personXo = new PersonXo();
            personXo.setBaseInfo(baseInfo);

            personBizService.updatePerson(newPerson,dbPerson,personXo);
        }else{
            // On an encoding failure the error is logged and null is returned.
            try{
                qrcode = encryptQrcode(dbPerson.getCards().get(0).getCardNo(),Long.toHexString(System.currentTimeMillis() / 1000));
            }catch (UnsupportedEncodingException e){
                logger.error(e.getMessage());
            }

        }
        return qrcode;
    }


    @Override
    public List<VisitorDefaultRight> getVisitorDefaultRightsByDeviceCode(String deviceCode) {
        return visitorDao.getVisitorDefaultRightsByDeviceCode(deviceCode);
    }

    @Override
    public List<VisitorDefaultRight> getVisitorDefaultRightsByChannelIds(List<String> channelIds) {
        return visitorDao.getVisitorDefaultRightsByChannelIds(channelIds);
    }

    @Override
    public VisitorCountVo getVisitorCount() {
        VisitorCountVo vo = new VisitorCountVo();
        // The DAO result is read as two counts in order, appointments and then visiting; any other
        // size leaves both counts unset in the returned object.
        List<Integer> countList = visitorDao.getVisitingAppointmentCount();
        if(!CollectionUtils.isEmpty(countList) && countList.size() == 2){
            vo.setAppointmentsCount(countList.get(0));
            vo.setVisitingsCount(countList.get(1));
        }
        return vo;
    }

    @Override
    public void initAutoVisitLeaveCache() {
        // Builds VisitorParameters from all visitor locations and stores it in the
        // VISITOR_PARAMETERS cache under that cache's name. Each channel list is filled only when
        // the first entry of its config has a configPar1 equal to the code of TrueFalse.TRUE;
        // otherwise that list is never set. A null location list is treated as empty.
        Cache cache = CacheManager.getInstance().getCache(CacheName.VISITOR_PARAMETERS);
        VisitorParameters visitorParameters = new VisitorParameters();
        //获取所有VisitorLocation数据
        List<VisitorLocation> locations = visitorLocationService.findAll();
        //自动离访配置
        List<Config> leaveConfigBeans = configService.getConfigByType(162);
        Optional.ofNullable(leaveConfigBeans).ifPresent(f -> {
            // Auto-leave channels are the location ids of type AUTOLEAVE; a null config list skips
            // this block.
            if (TrueFalse.TRUE.getStrCode().equals(f.get(0).getConfigPar1())) {
                List<String> autoLeaveChannels = Optional.ofNullable(locations).orElse(new ArrayList<>()).stream()
                        .filter(e -> VisitLocationType.AUTOLEAVE.getType().equals(e.getType()))
                        .map(VisitorLocation::getLocationId)
                        .collect(Collectors.toList());
                visitorParameters.setAutoLeaveChannels(autoLeaveChannels);
            }
        });
        //自动访客配置
        List<Config> visitConfigBeans = configService.getConfigByType(161);
        Optional.ofNullable(visitConfigBeans).ifPresent(f -> {
            // Auto-visit channels are the location ids of type AUTOVISIT, under the same rule as
            // the auto-leave block above.
            if (TrueFalse.TRUE.getStrCode().equals(f.get(0).getConfigPar1())) {
                List<String> autoVisitChannels = Optional.ofNullable(locations).orElse(new ArrayList<>()).stream()
                        .filter(e -> VisitLocationType.AUTOVISIT.getType().equals(e.getType()))
                        .map(VisitorLocation::getLocationId)
                        .collect(Collectors.toList());
                visitorParameters.setAutoVisitChannels(autoVisitChannels);
            }
        });

        // The object is put into the cache even when neither list was set.
        cache.put(CacheName.VISITOR_PARAMETERS.getName(), visitorParameters);
        if (logger.isDebugAble()) {
            logger.debug("init VisitorParameters end!");
        }
    }
}
