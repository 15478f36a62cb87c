/*
 * Turns device replies to authority-issue requests into saved per-person results. `add` sends each
 * reply to one of four queues chosen from its device code, and a worker thread that `init` starts
 * drains each queue. The worker matches a reply to its pending request, builds succeeded person
 * ids and failure records with the 1st- or 2nd-generation handler, and passes them to the task
 * service. When the task also belongs to a passage task, progress and status are updated under a
 * Redis lock keyed by task id. A separate worker batches failure records handed to
 * `addFailureRecords` into the DAO, and `init` must run first because it creates every queue.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.response;

import com.alibaba.fastjson.JSON;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.cache.redis.RedisCache;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.IssueErrorCode;
import com.lanlavo.common.constants.PlatformErrorCode;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.DevicePropertyEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.domain.PublicPasswordRecno;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.obms.device.dao.AccessControlChannelDao;
import com.lanlavo.obms.device.service.DeviceService;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.request.accesscontrol.publicpassword.PublicPasswordParam;
import com.lanlavo.obms.passagerule.domain.PassageTaskInfo;
import com.lanlavo.obms.passagerule.mapper.PassageTaskMapper;
import com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.service.PersonManageService;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityFailureRecord;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityResultRelation;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;
import com.lanlavo.obms.restapi.api.v1s1.authority.dao.AuthorityFailureRecordDao;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority1stUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority1stUserCard;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority1stUserFace;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUserCard;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUserFace;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUserFingerPrint;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUserInfo;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.AuthorityRequest;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.AuthorityResponse;
import com.lanlavo.obms.restapi.api.v1s1.authority.request.AuthorityRequestHandler;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityTaskService;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonService;
import com.lanlavo.obms.review.dao.AcAcsAuthorityReviewAnomalyMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class AuthorityResponseHandler {
    /**
     * Shared by the worker threads and callers; each log line carries a task, device or queue
     * detail so interleaved output can still be traced.
     */
    private EnhancedLogger logger = EnhancedLogger.getOtherLogger();
    @Resource
    private AuthorityRequestHandler authorityRequestHandler;
    @Resource
    private AuthorityTaskService    authorityTaskService;
    @Resource
    private DeviceService           deviceService;
    @Resource
    private PersonService           personService;
    @Resource
    private PassageTaskMapper       passageTaskMapper;
    @Resource
    private AccessControlChannelDao accessControlChannelDao;
    @Resource
    private DeviceCacheService      deviceCacheService;
    @Resource
    private PersonManageService personManageService;
    @Resource
    private AcAcsAuthorityReviewAnomalyMapper      acAcsAuthorityReviewAnomalyMapper;
    @Resource
    private AuthorityFailureRecordDao authorityFailureRecordDao;
   
    /**
     * Unbounded hand-off between `addFailureRecords` callers and the single writer thread; it is
     * null until `init` runs, so earlier calls only log an error.
     */
    private   LinkedBlockingQueue<AuthorityFailureRecord>   failureRecordsQueue;
    /**
     * One queue per response worker, indexed by device code modulo 4. A device always maps to the
     * same queue, and each queue has one consumer, so replies from one device are handled in
     * arrival order.
     */
    private  List<LinkedBlockingQueue<AuthorityResponse<?>>>   queues;
    /**
     * Person-id cache used only through `containKey`, to decide whether a person still counts as
     * existing when a failure is recorded.
     */
    private Cache personCache = CacheManager.getInstance().getCache(
            CacheName.PERSON_ID_BASIC_INFO_CACHE);
    
    /**
     * Device cache keyed by device code; existence is checked here before falling back to the
     * database, and `get` results are cast to DeviceInfo for the intercom SIP check.
     */
    private Cache deviceCache = CacheManager.getInstance().getCache(
    		CacheName.Devices);
    
    /**
     * Number of response queues and workers. `add` divides by the literal 4, so this count and
     * that divisor have to change together.
     */
    private static int ACDG_TASK_RESULT_DEAL_THREAD_COUNT = 4;
    
    /**
     * Creates all queues and starts every worker thread; each started task loops forever, so each
     * one holds a pool thread for the life of the process.
     */
    public void init(){
    	failureRecordsQueue = new LinkedBlockingQueue<AuthorityFailureRecord>();
    	queues = new ArrayList<>();
    	for(int i = 0 ; i < ACDG_TASK_RESULT_DEAL_THREAD_COUNT ; ++i){
    		LinkedBlockingQueue<AuthorityResponse<?>> queue = new LinkedBlockingQueue<AuthorityResponse<?>>();
    		queues.add(queue);
    		// Copied into an effectively final local so the lambda can capture this queue's index.
    		int index = i;
    		// Each worker reads `queues` on every pass and blocks on its own queue until a reply
    		// arrives.
    		ThreadPoolUtils.DEAL_AUTHORITY_RESPONSE_POOL.execute(() -> {
    			logger.info("AuthorityResponseHandler handleAuthorizeResponse");
                handleAuthorizeResponse(index);
            });
    	}
    	
    	// A single writer thread, which is why failure-record inserts never run in parallel with
    	// each other.
    	ThreadPoolUtils.ACS_AUTHORITY_TASK_RELATION_POOL.execute(() -> {
			logger.info("AuthorityResponseHandler handle add failure record");
            handleAddFailureRecord();
        });
    	
    	logger.info("AuthorityResponseHandler init");
    }
    
    /**
     * Routes a reply by numeric device id: "1027" gives 1027 % 4 = 3, so queue 3. A null or
     * non-numeric id, or a negative code whose remainder is below zero, throws inside the try; the
     * reply is logged and dropped.
     */
    public void add(AuthorityResponse<?> response){
    	try {
    		// A null reply is ignored without logging.
    		if(response!=null){
    			int deviceCode = Integer.parseInt(response.getDevId());
    			
    			int remainder = deviceCode%4;
    			queues.get(remainder).add(response);
    			
    		}
		} catch (Exception e) {
			logger.error("add to queue error, response = " + response, e);
		}
    }
    
    /**
     * Null or empty lists are ignored; other records join the queue and are persisted later by the
     * writer thread, not during this call.
     */
    public void addFailureRecords(List<AuthorityFailureRecord> failureRecords){
    	try {
    		if (!CollectionUtils.isEmpty(failureRecords)) {
    			failureRecordsQueue.addAll(failureRecords);
    		}
    	} catch (Exception e) {
    		logger.error("add failureRecord to queue error:" + e.getMessage());
    	}
 
    }
    
    /**
     * Writer loop. `take` blocks for the first record, then `drainTo` adds up to 100 more, so a
     * batch holds at most 101 records. For example, 250 waiting records are written as 101, 101
     * and 48.
     */
    private void handleAddFailureRecord() {
    	while (true) {
    		List<AuthorityFailureRecord> failureRecords = new ArrayList<AuthorityFailureRecord>();
    		try {    			
    			logger.info("failure Record queue size:" + failureRecordsQueue.size());
    			AuthorityFailureRecord failureRecord = failureRecordsQueue.take();
    			failureRecords.add(failureRecord);
    			failureRecordsQueue.drainTo(failureRecords, 100);
    			if (failureRecords.isEmpty()) {
    				continue;
    			}
    			// If the insert throws, the batch has already left the queue; it is logged in the
    			// outer catch and not retried.
    			authorityFailureRecordDao.addFailureRecords(failureRecords);
    			try {
                    // A 50 ms pause after each insert lets the next batch accumulate instead of
                    // issuing one insert per record.
                    Thread.sleep(50);
                } catch (Exception e2) {
                    logger.error("handle add failure record sleep exception:", e2);
                }
    		} catch (Exception e) {
    			logger.error("insert failureRecord to DB error:", e);
    		} 
    	}
    }
    
    /**
     * Worker loop for one queue. Any exception is logged with the request and reply, and the loop
     * moves on to the next reply.
     */
    private void handleAuthorizeResponse(int index) {
        while (true) {
            AuthorityResponse<?> authorizeResponse = null;
            AuthorityRequest<?> authorizeRequest = null;
            try {
            	// If the queue list is missing or shorter than this index, the loop retries at
            	// once, pausing only for the 1 ms sleep in the finally block.
            	if(queues ==null || queues.size()< (index+1)){
            		continue;
            	}
            	logger.debug("queues index:" + index + ",current size:" + queues.get(index).size());
                authorizeResponse = queues.get(index).take();
                logger.info("start handle batch authority response");

                // Replies with no device id, no task id or no users are dropped before the pending
                // request is looked up, so that request stays waiting.
                if (authorizeResponse.getDevId() == null || authorizeResponse.getTaskId() == null
                        || CollectionUtils.isEmpty(authorizeResponse.getUserList())) {
                    logger.error("authorizeResponse error, response = " + JSON.toJSONString(authorizeResponse));
                    continue;
                }
                
                // Looks up and removes the pending request for this device and task; when none
                // matches, the reply cannot be paired and is dropped.
                authorizeRequest = authorityRequestHandler.removeWaitAcdgRespTask(authorizeResponse.getDevId(),
                        authorizeResponse.getTaskId());
                if (authorizeRequest == null) {
                    logger.error("authorizeRequest not exist, throw authorizeResponse, task="
                            + JSON.toJSONString(authorizeResponse));
                    continue;
                }
                logger.info("5.take response, taskId=" + authorizeRequest.getTaskId() + ", deviceCode="
                        + authorizeRequest.getDevId());

                // Chosen by the request's method, not the reply's. Any other method leaves the
                // result null, so nothing is saved, and the generic casts are unchecked, so a
                // mismatched payload only fails inside the handler.
                AuthorityResultRelation authorityResult = null;
                if (authorizeRequest.getMethod() == ACDGMethod.USERMANAGE_AUTHORIZATION1ST) {
                    authorityResult = handleAuthorize1stResponse(
                            (AuthorityResponse<Authority1stUser>) authorizeResponse,
                            (AuthorityRequest<Authority1stUser>) authorizeRequest);
                } else if (authorizeRequest.getMethod() == ACDGMethod.USERMANAGE_AUTHORIZATION2ND) {
                    authorityResult = handleAuthorize2ndResponse(
                            (AuthorityResponse<Authority2ndUser>) authorizeResponse,
                            (AuthorityRequest<Authority2ndUser>) authorizeRequest);
                }
                
                // The 2nd-generation handler returns null after an internal exception, in which
                // case no task result is written.
                if (authorityResult != null) {
                    authorityTaskService.updateAuthorityTasksResult(authorityResult);
                }
                logger.info("6.save response, taskId=" + authorizeRequest.getTaskId() + ", deviceCode="
                        + authorizeRequest.getDevId());
                logger.info("end handle batch authority response");

            } catch (Exception e) {
                // Both sides are logged in full where available, since either may be null
                // depending on how far the pass got.
                logger.error(String.format("%s: %s", "handle authorizeRequest error, request= ",
                        authorizeRequest != null ? JSON.toJSONString(authorizeRequest) : ""), e);
                logger.error(String.format("%s: %s", "handle authorizeResponse error, response= ",
                        authorizeResponse != null ? JSON.toJSONString(authorizeResponse) : ""), e);
            }finally{
        		// Runs after every pass, including the `continue` paths, adding a 1 ms pause
        		// between replies.
        		try{
        			Thread.sleep(1);
        		}catch(Exception ex){
        			logger.error(ex);
        		}
        		
        	}
        }
    }
    
    /**
     * Pairs reply users with request users by list index, so the request list must be at least as
     * long as the reply list. For each person it derives card, combination password, fingerprint,
     * face and unlocking password error codes, then sorts the person into succeeded or failed.
     */
    private AuthorityResultRelation handleAuthorize1stResponse(
            AuthorityResponse<Authority1stUser> authorize1stResponse,
            AuthorityRequest<Authority1stUser> authorize1stRequest) {
        Long taskId = authorize1stRequest.getTaskId();
        // A positive count marks the task as a passage task; only then are door sub-tasks counted
        // and passage progress updated below.
        int result = passageTaskMapper.isTaskIdInPassageTask(taskId);
        if(result>0){
        	logger.info("taskId:"+ taskId +" ,source from passage task !");
        }
        String deviceCode = authorize1stRequest.getDevId();
        List<String> succeedPersonIds = new ArrayList<>();
        Map<String, AuthorityFailureRecord> failurePersonRecords = new HashMap<>();
        List<PublicPasswordRecno> addUnlockingPwdRecNos = new ArrayList<>();
        List<String> delUnlockingPwdRecNoPersonIds = new ArrayList<>();
        
        // The device counts as existing when it is cached or, failing that, found by device code
        // in the database.
        boolean isDeviceExist = deviceCache.containKey(deviceCode);
        if (!isDeviceExist) {
            isDeviceExist = deviceService.getByDeviceCode(deviceCode) != null;
        }
        List<Authority1stUser> responseUserList = authorize1stResponse.getUserList();
        
        // When the reply carries an auto-create error, every credential the stored person has is
        // marked failed with that one code, whatever the per-item results say.
        IssueErrorCode autoCreateErrorCode = authorize1stResponse.getAutoCreateErrorCode();
        
        List<Authority1stUser> requestUserList = authorize1stRequest.getUserList();
        int subTaskCount = 0;
        for (int i = 0; i < responseUserList.size(); ++i) {
            Authority1stUser responseUser = responseUserList.get(i);
            Authority1stUser requestUser = requestUserList.get(i);
            String personId = requestUser.getUserId();
            
            // Looked up once per user; it may be null, and then every check that needs the stored
            // person is skipped.
            Person person = personService.findByPersonId(personId);
            
            String cardErrorsInfo = null;
            String combinationPwdErrorInfo = null;
            String fingerprintErrorInfo = null;
            
            boolean hasIssueCardError = false;
            boolean hasIssueCombinationPwdError = false;
            boolean hasIssueFingerprintError = false;
            boolean hasIssueFaceError = false;
            
            // Code given to every credential when an intercom device serves a person without a SIP
            // id.
            String notSipIdError = IssueErrorCode.NOT_SET_ROOM_VTO_DEVICE.getPlatformErrorCode().getCodeStr();
            // Card errors come from the first source that applies: the auto-create code, then
            // errors already on the request, then per-card results. Each failed card adds
            // "cardNo#code", and the entries are combined with the "," separator.
            if (autoCreateErrorCode != null) {
            	if (person != null && !CollectionUtils.isEmpty(person.getCards())) {
            		hasIssueCardError = true;
            		List<String> cardErrorInfo = new ArrayList<>();
            		for (int j = 0;j<person.getCards().size();j++) {
            			Card card = person.getCards().get(j);
            			cardErrorInfo.add(card.getCardNo() + "#" + autoCreateErrorCode.getPlatformErrorCode().getCodeStr());
            		}
            		
            		if (!CollectionUtils.isEmpty(cardErrorInfo)) {
            			cardErrorsInfo = EnhancedStringUtils.makeUp(",",
            					cardErrorInfo);
            		}
            	}
            }else if (!StringUtils.isEmpty(requestUser.getCardErrors())) {
            	// Errors already attached to the request user are passed through unchanged, and
            	// per-card reply results are not consulted.
            	hasIssueCardError = true;
            	cardErrorsInfo = requestUser.getCardErrors();
            } else {
            	List<Authority1stUserCard> responseCardList = responseUser.getCardList();
            	List<Authority1stUserCard> requestCardList = requestUser.getCardList();
                
                if (!CollectionUtils.isEmpty(responseCardList) && !CollectionUtils.isEmpty(requestCardList)) {
                	List<String> cardErrorInfo = new ArrayList<>();
                	
                	// Reply and request cards are matched by index; pairs where either side is
                	// null are skipped.
                	for (int j = 0; j < responseCardList.size(); ++j) {
                		Authority1stUserCard responseCard = responseCardList.get(j);
                		Authority1stUserCard requestCard = requestCardList.get(j);
                		if (responseCard == null || requestCard == null) {
                			continue;
                		}
                		// A failed card's device error code is mapped to a platform code through
                		// IssueErrorCode; if the card is 12 and its code maps to X, the entry is
                		// "12#X".
                		if (!responseCard.isResult()) {
                			hasIssueCardError = true;
                			//记录失败原因
                			String cardError = autoCreateErrorCode != null ? autoCreateErrorCode.getPlatformErrorCode().getCodeStr() :
                				IssueErrorCode.getPlatformErrorCodeByErrorCode(responseCard.getErrorCode(), null);
                			
                			cardErrorInfo.add(responseCard.getCardNo() + "#" + cardError);
                			// A failed card also fails the combination password when the request
                			// card carried one, and the fingerprint when the card reports any
                			// fingerprints; the checks below may overwrite these values.
                			if (!StringUtils.isEmpty(requestCard.getPassWord())) {
                                hasIssueCombinationPwdError = true;
                                combinationPwdErrorInfo = cardError;
                            }
                			if (responseCard.getFingerPrintNum() > 0) {
                                hasIssueFingerprintError = true;
                                fingerprintErrorInfo = cardError;
                            }
                        }
                	}
                	
                	if (!CollectionUtils.isEmpty(cardErrorInfo)) {
                		cardErrorsInfo = EnhancedStringUtils.makeUp(",",
                				cardErrorInfo);
                	}
                }
            }
            
            // Password: the auto-create code applies only if the person has a combination
            // password; otherwise a code on the request replaces whatever the card loop set.
            if (autoCreateErrorCode != null) {
            	if (person != null && !StringUtil.isEmpty(person.getCombinationPassword())) {
            		hasIssueCombinationPwdError = true;
            		combinationPwdErrorInfo = autoCreateErrorCode.getPlatformErrorCode().getCodeStr();
            	}
            } else if (!StringUtils.isEmpty(requestUser.getCombinationPasswordErrorCode())) {
            	hasIssueCombinationPwdError = true;
            	combinationPwdErrorInfo = requestUser.getCombinationPasswordErrorCode();
            }
            
            // Fingerprint follows the same precedence: auto-create code when the person has
            // fingerprints, otherwise the request's precomputed code.
            if (autoCreateErrorCode != null) {
            	if (person != null && !CollectionUtils.isEmpty(person.getFingerprints())) {
            		hasIssueFingerprintError = true;
            		fingerprintErrorInfo = autoCreateErrorCode.getPlatformErrorCode().getCodeStr();
            	}
            } else if (!StringUtils.isEmpty(requestUser.getFingerprintErrorCode())) {
            	hasIssueFingerprintError = true;
            	fingerprintErrorInfo = requestUser.getFingerprintErrorCode();
            }
            
            String faceErrorInfo = null;
            
            // Face: auto-create code when the person has face pictures, then the request's code,
            // then the reply face's own result mapped through IssueErrorCode.
            if (autoCreateErrorCode != null) {
            	if (person != null && !CollectionUtils.isEmpty(person.getFacePictures())) {
            		hasIssueFaceError = true;
            		faceErrorInfo = autoCreateErrorCode.getPlatformErrorCode().getCodeStr();
            	}
            } else if (!StringUtils.isEmpty(requestUser.getFaceErrorCode())) {
            	hasIssueFaceError = true;
            	faceErrorInfo = requestUser.getFaceErrorCode();
            } else {
            	Authority1stUserFace responseFace = responseUser.getFace();
            	Authority1stUserFace requestFace = requestUser.getFace();
            	if (responseFace != null && requestFace != null) {
            		if (!responseFace.isResult()) {
            			hasIssueFaceError = true;
            			//记录失败原因
            			faceErrorInfo = autoCreateErrorCode != null ? autoCreateErrorCode.getPlatformErrorCode().getCodeStr() :
            				IssueErrorCode.getPlatformErrorCodeByErrorCode(responseFace.getErrorCode(), null);
            		}
            	}
            }
            
            // Reached only when no issue error was flagged. On a video intercom device, a person
            // with a blank SIP id has each credential they hold set to the SIP error, which later
            // makes them a failure record.
            if (!hasIssueCardError && !hasIssueCombinationPwdError && !hasIssueFingerprintError && !hasIssueFaceError) {
            	// Only the cached device is consulted here, so an uncached device skips the SIP
            	// check.
            	DeviceInfo device = (DeviceInfo)deviceCache.get(deviceCode);
            	if (device != null && device.getCategory().intValue() == DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue() && person != null) {
            		if (StringUtil.isBlank(person.getSipId())) {
            			if (!StringUtils.isEmpty(person.getCombinationPassword())) {
                            combinationPwdErrorInfo = notSipIdError;
                        }
                        if (!CollectionUtils.isEmpty(person.getCards())) {
                        	List<String> cardErrorInfo = new ArrayList<>();
                        	for (Card card : person.getCards()) {
                        		cardErrorInfo.add(card.getCardNo() + "#" + notSipIdError);
                        	}
                        	
                        	if (!CollectionUtils.isEmpty(cardErrorInfo)) {
                        		cardErrorsInfo = EnhancedStringUtils.makeUp(",",
                        				cardErrorInfo);
                        	}
                        }
                        if (!CollectionUtils.isEmpty(person.getFingerprints())) {
                            fingerprintErrorInfo = notSipIdError;
                        }
                        
                        if (!CollectionUtils.isEmpty(person.getFacePictures())) {
                            faceErrorInfo = notSipIdError;
                        }
        			}
            	}
            	
            	
            }

            // Person existence is read from the cache only, without a database fallback.
            boolean isPersonExist = personCache.containKey(requestUser.getUserId());

            //UnlockingPwdRecNo处理
            String unlockingPwdErrorInfo = null;
            // Unlocking password: a successful delete queues the person for record-number removal,
            // and a successful add with a record number queues a new record for this device.
            PublicPasswordParam unlockingPwd = requestUser.getUnlockingPwd();
            if (unlockingPwd != null) {
                if (unlockingPwd.isResult()) {
                    if (unlockingPwd.getStatus() == AuthorityOperateType.DELETE.getType()) {
                        delUnlockingPwdRecNoPersonIds.add(personId);
                    } else if (unlockingPwd.getStatus() == AuthorityOperateType.ADD.getType() && unlockingPwd.getRecNo() != null) {
                        PublicPasswordRecno unlockingPwdRecNo = new PublicPasswordRecno(personId, deviceCode, unlockingPwd.getRecNo(), 3);
                        addUnlockingPwdRecNos.add(unlockingPwdRecNo);
                    }
                } else {
                    // A failed issue records an error only when device and person both still
                    // exist; otherwise any record number that was assigned is queued for removal.
                    if (isDeviceExist && isPersonExist) {
                        //获取开锁密码下发失败的具体错误信息
                        unlockingPwdErrorInfo = IssueErrorCode.getPlatformErrorCodeByErrorCode(unlockingPwd.getErrorCode(), null);
                    } else {
                        if (unlockingPwd.getRecNo() != null) {
                            delUnlockingPwdRecNoPersonIds.add(personId);
                        }
                    }
                }
            }

            // A person is a failure only if device and person exist and at least one error field
            // is set; every other case, including errors for a removed device or person, counts as
            // succeeded. A repeated person id keeps the last failure record.
            boolean successFlag = true;
            if (isDeviceExist && isPersonExist &&
                    (cardErrorsInfo != null || combinationPwdErrorInfo != null || fingerprintErrorInfo != null
                            || faceErrorInfo != null || unlockingPwdErrorInfo != null)) {
                AuthorityFailureRecord failurePersonRecord = new AuthorityFailureRecord();
                failurePersonRecord.setPersonId(personId);
                failurePersonRecord.setDeviceCode(deviceCode);
                failurePersonRecord.setCardErrors(cardErrorsInfo);
                failurePersonRecord.setCombinationPasswordErrorCode(combinationPwdErrorInfo);
                failurePersonRecord.setFingerprintErrorCode(fingerprintErrorInfo);
                failurePersonRecord.setFaceErrorCode(faceErrorInfo);
                failurePersonRecord.setUnlockingPasswordErrorCode(unlockingPwdErrorInfo);
                failurePersonRecords.put(personId, failurePersonRecord);
                
            } else {
                succeedPersonIds.add(personId);
            }
            // Non-passage tasks stop here for this person, so no door sub-tasks are counted.
            if(result<=0){
            	continue;
            }
            // Door sub-tasks per card: the card's own door count if positive, otherwise 2 on a
            // video intercom device and 1 elsewhere. Cards with counts 3 and 0 on an intercom add
            // 3 + 2 = 5.
            List<Authority1stUserCard> cardList = requestUser.getCardList();
            int doorNum = 0;
            if (!CollectionUtils.isEmpty(cardList)) {
                for (Authority1stUserCard card : cardList) {
                    if (card.getDoorNum() > 0) {
                        doorNum += card.getDoorNum();
                        continue;
                    }
                    if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategoryStr().equals(
                            deviceCacheService.getDeviceProperty(deviceCode, DevicePropertyEnum.DEVICE_CATEGORY))) {
                        doorNum += 2;
                    } else {
                        doorNum += 1;
                    }
                }
            }
            subTaskCount += doorNum;
        }
        // Passage progress is read and written under a Redis lock keyed by task id, so concurrent
        // replies for one task update counters one at a time.
        if(result>0){
        	//获取redis锁
        	RedisCache passageTaskProgressLock = (RedisCache) CacheManager.getInstance().getCache(CacheName.PASSAGE_TASK_PROGRESS_LOCK);
        	try {
	        	boolean success = false;
	        	// Retries every 10 ms until the lock is taken, with no time limit; it also sleeps
	        	// once after succeeding.
	        	while(!success){
	        		success = passageTaskProgressLock.getHLock(String.valueOf(taskId));
	        		Thread.sleep(10);
	        		
	        	}
	        	if (success) {
		        	PassageTaskInfo taskInfo = passageTaskMapper.getPassageTaskByTaskId(taskId);
				    taskInfo.getSubTaskIssued();
				    // Status "2" is what the finished path writes, so a task already marked
				    // finished is left untouched.
				    if (!taskInfo.getTaskStatus().equals("2")) {
					    boolean flag = true;
					    // An entry for this task in the insert-finished cache forces the
					    // in-progress path, even if all devices appear done.
					    Cache taskInsertData = CacheManager.getInstance().getCache(CacheName.PASSAGE_TASK_INSERT_DATABASE_FINISHED);
					    if(taskInsertData != null && taskInsertData.get(String.valueOf(taskId)) != null){
					    	flag = false;
					    }
					    
		    			if(flag){
		    				String deviceAndNeedIssuedCounts = passageTaskMapper.getDeviceNeedIssuedCountWithTaskId(String.valueOf(taskId));
					        int deviceAndIssuingCounts = passageTaskMapper.getDeviceIssuingCountWithTaskId(String.valueOf(taskId));
					        //所有设备需下发数量都下发完成，且正在下发的设备设备数为1
					        if (StringUtil.isBlank(deviceAndNeedIssuedCounts) && deviceAndIssuingCounts == 1) {
					            dealPassageTaskAndRuleWithFinished(taskInfo, failurePersonRecords);
					        } else {
					            dealPassageTaskAndRuleWithoutFinished(taskInfo, subTaskCount, deviceCode, failurePersonRecords);
					        }
					    } else {
					    	dealPassageTaskAndRuleWithoutFinished(taskInfo, subTaskCount, deviceCode, failurePersonRecords);
					    }
				    }
				    
	        	} 
        	} catch (Exception e1) {
        		// Only the message is logged, and the finally block releases the lock after any
        		// failure in the update.
        		logger.error(e1.getMessage());
        	}finally{
        		//释放锁
        		passageTaskProgressLock.releaseHLock(String.valueOf(taskId));
        	}
        }
        
        // Carries succeeded ids, failure records and unlocking-password record changes to
        // `updateAuthorityTasksResult`.
        AuthorityResultRelation authorityResult = new AuthorityResultRelation();
        authorityResult.setTaskId(taskId);
        authorityResult.setDeviceCode(deviceCode);
        authorityResult.setSucceedPersonIds(succeedPersonIds);
        authorityResult.setFailurePersonRecords(failurePersonRecords);
        authorityResult.setAddUnlockingPwdRecNos(addUnlockingPwdRecNos);
        authorityResult.setDelUnlockingPwdRecNoPersonIds(delUnlockingPwdRecNoPersonIds);
        return authorityResult;
    }

    

    /**
     * Same flow as the 1st-generation handler, but persons are loaded in one batch and the user
     * record itself can fail. Review-anomaly tasks treat every person as existing, and successful
     * deletions also clear person-manage links. Any exception returns null.
     */
    private AuthorityResultRelation handleAuthorize2ndResponse(
            AuthorityResponse<Authority2ndUser> authorize2ndResponse,
            AuthorityRequest<Authority2ndUser> authorize2ndRequest) {
        try {
            logger.debug("start handle 2nd authority response");
            Long taskId = authorize2ndRequest.getTaskId();
            int result = passageTaskMapper.isTaskIdInPassageTask(taskId);
            if(result>0){
            	logger.info("taskId:"+ taskId +" ,source from passage task !");
            }
            String deviceCode = authorize2ndRequest.getDevId();
            List<String> succeedPersonIds = new ArrayList<>();
            Map<String, AuthorityFailureRecord> failurePersonRecords = new HashMap<>();

            boolean isDeviceExist = deviceCache.containKey(deviceCode);
            if (!isDeviceExist) {
                isDeviceExist = deviceService.getByDeviceCode(deviceCode) != null;
            }
            List<Authority2ndUser> responseUserList = authorize2ndResponse.getUserList();
            List<Authority2ndUser> requestUserList = authorize2ndRequest.getUserList();
            
            IssueErrorCode autoCreateErrorCode = authorize2ndResponse.getAutoCreateErrorCode();
            int subTaskCount = 0;
            // Loads all request persons in one query and groups them by person id; the first match
            // per id is used later.
            List<Person> personList = personService.findPersonByIds(requestUserList.stream().map(Authority2ndUser::getUserId).collect(Collectors.toList()),1);
            Map<String,List<Person>> personMap = new HashMap<>(100);
            if(!CollectionUtils.isEmpty(personList)){
            	personMap = personList.stream().collect(Collectors.groupingBy(Person::getPersonId));
            }
            
            // Reloaded for every reply; when this task id is in the list, persons count as
            // existing without a cache check.
            List<Long> reviewTaskIds = acAcsAuthorityReviewAnomalyMapper.getAllTaskIds();

            for (int i = 0; i < responseUserList.size(); ++i) {
                Authority2ndUser responseUser = responseUserList.get(i);
                Authority2ndUser requestUser = requestUserList.get(i);
                String personId = requestUser.getUserId();
                String userErrorInfo = null;
                String combinationPwdErrorInfo = null;

                Authority2ndUserInfo responseUserInfo = responseUser.getUserInfo();
                Authority2ndUserInfo requestUserInfo = requestUser.getUserInfo();

                boolean hasIssueUserError = false;
                boolean isIssueVtoWithoutRoomNumber = false;
                String notSipIdError = IssueErrorCode.NOT_SET_ROOM_VTO_DEVICE.getPlatformErrorCode().getCodeStr();

                // A failed user record is mapped from both the new and old device error codes; if
                // the request carried a password, the password failure gets the same code.
                if (responseUserInfo != null && requestUserInfo != null) {
                    if (!responseUserInfo.isResult()) {
                        hasIssueUserError = true;
                        //记录失败错误码：
                        userErrorInfo = autoCreateErrorCode != null ? autoCreateErrorCode.getPlatformErrorCode().getCodeStr() :
                        	IssueErrorCode.getPlatformErrorCodeByErrorCode(responseUserInfo.getErrorCode(), responseUserInfo.getOldErrorCode());
                        if (userErrorInfo.equals(PlatformErrorCode.NOT_SET_ROOM_VTO_DEVICE.getCodeStr())) {
                            isIssueVtoWithoutRoomNumber = true;
                        }
                        if (!StringUtils.isEmpty(requestUserInfo.getPassWord())) {
                            combinationPwdErrorInfo = userErrorInfo;
                        }
                    }
                }

                String cardErrorsInfo = null;
                boolean hasIssueCardError = false;
                List<Authority2ndUserCard> responseCardList = responseUser.getCardList();
                List<Authority2ndUserCard> requestCardList = requestUser.getCardList();

                // Cards are paired by index as in the 1st-generation handler; each failed card
                // adds "cardNo#code" and the entries are combined with ",".
                if (!CollectionUtils.isEmpty(responseCardList) && !CollectionUtils.isEmpty(requestCardList)) {
                    List<String> cardErrorInfo = new ArrayList<>();
                    for (int j = 0; j < responseCardList.size(); ++j) {
                        Authority2ndUserCard responseCard = responseCardList.get(j);
                        Authority2ndUserCard requestCard = requestCardList.get(j);
                        if (responseCard == null || requestCard == null) {
                            continue;
                        }
                        if (!responseCard.isResult()) {
                            hasIssueCardError = true;
                            String cardError;
                        	// Error choice: the auto-create code, else the SIP error when the
                        	// device gave no code, else the mapped code using the user's old error
                        	// code.
                        	if (autoCreateErrorCode != null){
                        		cardError = autoCreateErrorCode.getPlatformErrorCode().getCodeStr();
                        	} else{
                        		if (StringUtil.isEmpty(responseCard.getErrorCode())) {
                        			cardError = notSipIdError;
                        		}else{
                        			cardError = IssueErrorCode.getPlatformErrorCodeByErrorCode(responseCard.getErrorCode(), responseUserInfo.getOldErrorCode());
                        		}
                        		
                        	}
                            cardErrorInfo.add(responseCard.getCardNo() + "#" + cardError);
                        }
                    }
                    if (!CollectionUtils.isEmpty(cardErrorInfo)) {
                        cardErrorsInfo = EnhancedStringUtils.makeUp(",",
                                cardErrorInfo);
                    }
                }

                String fingerprintErrorInfo = null;
                boolean hasIssueFingerPrintError = false;
                // The fingerprint result uses the same three-way choice of code as cards.
                Authority2ndUserFingerPrint responseFinger = responseUser.getFingerPrint();
                Authority2ndUserFingerPrint requestFinger = requestUser.getFingerPrint();
                if (responseFinger != null && requestFinger != null) {
                    if (!responseFinger.isResult()) {
                        hasIssueFingerPrintError = true;
                        if (autoCreateErrorCode != null) {
                            fingerprintErrorInfo = autoCreateErrorCode.getPlatformErrorCode().getCodeStr();
                        } else {
                        	if (StringUtil.isEmpty(responseFinger.getErrorCode())) {
                        		fingerprintErrorInfo = notSipIdError;
                        	}else{
                        		fingerprintErrorInfo = IssueErrorCode.getPlatformErrorCodeByErrorCode(responseFinger.getErrorCode(), responseUserInfo.getOldErrorCode());
                        	}
                        }
                    }
                }

                String faceErrorInfo = null;
                boolean hasIssueFaceError = false;
                // The face result uses the same three-way choice of code as cards.
                Authority2ndUserFace responseFace = responseUser.getFace();
                Authority2ndUserFace requestFace = requestUser.getFace();
                if (responseFace != null && requestFace != null) {
                    if (!responseFace.isResult()) {
                        hasIssueFaceError = true;
                        //记录失败错误码：                        
                        if (autoCreateErrorCode != null) {
                            faceErrorInfo = autoCreateErrorCode.getPlatformErrorCode().getCodeStr();
                        } else {
                        	if (StringUtil.isEmpty(responseFace.getErrorCode())) {
                        		faceErrorInfo = notSipIdError;
                        	}else{
                        		faceErrorInfo = IssueErrorCode.getPlatformErrorCodeByErrorCode(responseFace.getErrorCode(), responseUserInfo.getOldErrorCode());
                            }
                        	
                        }
                    }
                }

                // With no reported failure, an intercom person without a SIP id gets the SIP error
                // on the user record and on each credential they hold.
                if (!hasIssueUserError && !hasIssueCardError && !hasIssueFingerPrintError && !hasIssueFaceError) {
                	DeviceInfo device = (DeviceInfo)deviceCache.get(deviceCode);
                	Person person = null;
                	if (personMap != null && !org.apache.commons.collections.CollectionUtils.isEmpty(personMap.get(personId))) {
                		person = personMap.get(personId).get(0);
                	}
                	if (device != null && device.getCategory().intValue() == DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue() && person != null) {
                		if (StringUtil.isBlank(person.getSipId())) {
                			userErrorInfo = notSipIdError;
                        	
                        	if (!StringUtils.isEmpty(person.getCombinationPassword())) {
                        		combinationPwdErrorInfo = notSipIdError;
                        	}
                        	
                        	if (!CollectionUtils.isEmpty(person.getCards())) {
                        		List<String> cardErrorInfo = new ArrayList<>();
                        		for (Card card : person.getCards()) {
                        			cardErrorInfo.add(card.getCardNo() + "#" + notSipIdError);
                        		}
                        		
                        		if (!CollectionUtils.isEmpty(cardErrorInfo)) {
                        			cardErrorsInfo = EnhancedStringUtils.makeUp(",",
                        					cardErrorInfo);
                        		}
                            }
                            
                            if (!CollectionUtils.isEmpty(person.getFingerprints())) {
                                fingerprintErrorInfo = notSipIdError;
                            }
                            
                            if (!CollectionUtils.isEmpty(person.getFacePictures())) {
                                faceErrorInfo = notSipIdError;
                            }
                			
                		}
                		
                	}
                }

                // The review-task list takes precedence over the person cache when deciding
                // existence.
                boolean isPersonExist = false;
                if (reviewTaskIds.contains(taskId)) {
					isPersonExist = true;
				} else {
					isPersonExist = personCache.containKey(requestUser.getUserId());
				}

                boolean successFlag = true;
                // Same rule as the 1st-generation handler: only existing device and person with
                // some error become a failure record; everyone else counts as succeeded.
                if (isDeviceExist && isPersonExist &&
                        (userErrorInfo != null || combinationPwdErrorInfo != null || cardErrorsInfo != null
                                || fingerprintErrorInfo != null || faceErrorInfo != null)) {
                    AuthorityFailureRecord failurePersonRecord = new AuthorityFailureRecord();
                    failurePersonRecord.setPersonId(personId);
                    failurePersonRecord.setDeviceCode(deviceCode);
                    failurePersonRecord.setUserErrorCode(userErrorInfo);
                    failurePersonRecord.setCombinationPasswordErrorCode(combinationPwdErrorInfo);
                    failurePersonRecord.setCardErrors(cardErrorsInfo);
                    failurePersonRecord.setFingerprintErrorCode(fingerprintErrorInfo);
                    failurePersonRecord.setFaceErrorCode(faceErrorInfo);
                    failurePersonRecords.put(personId, failurePersonRecord);
                    successFlag = false;
                } else {
                    succeedPersonIds.add(personId);
                }
                if(result<=0){
                	continue;
                }
                // Sub-tasks come from the user's door count if positive. Otherwise access-control
                // and intercom devices add their access channel count, other known categories add
                // their lift channel count, and a blank category adds nothing.
                Authority2ndUserInfo userInfo = requestUser.getUserInfo();
			    if (userInfo.getDoorNum() > 0) {
			        subTaskCount += userInfo.getDoorNum();
			    } else {
			        String deviceCategory = deviceCacheService.getDeviceProperty(deviceCode, DevicePropertyEnum.DEVICE_CATEGORY);
			        //有可能出现device为null的情况
			        if (!StringUtil.isBlank(deviceCategory) && (DeviceCategory.ACCESS_CONTROL.getCategory() == Integer.parseInt(deviceCategory) ||
			                DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory() == Integer.parseInt(deviceCategory))) {
			            subTaskCount += accessControlChannelDao.getAccessChannelCountWithDeviceCode(deviceCode);
			        } else if (!StringUtil.isBlank(deviceCategory)) {
			            subTaskCount += accessControlChannelDao.getLiftChannelCountWithDeviceCode(deviceCode);
			        }
			    }

            }
            // Same lock-and-update sequence as the 1st-generation handler, using this reply's
            // sub-task count and failures.
            if(result>0){
            	//获取redis锁
            	RedisCache passageTaskProgressLock = (RedisCache) CacheManager.getInstance().getCache(CacheName.PASSAGE_TASK_PROGRESS_LOCK);
            	try{
            		
            	    boolean success = false;
            	    while(!success){
            		   success = passageTaskProgressLock.getHLock(String.valueOf(taskId));
            		   Thread.sleep(10);
            		
            	    }
	        	    if (success) {
		        	    PassageTaskInfo taskInfo = passageTaskMapper.getPassageTaskByTaskId(taskId);
				        if (!taskInfo.getTaskStatus().equals("2")) {
					        boolean flag = true;
					        Cache taskInsertData = CacheManager.getInstance().getCache(CacheName.PASSAGE_TASK_INSERT_DATABASE_FINISHED);
					        if(taskInsertData != null && taskInsertData.get(String.valueOf(taskId)) != null){
					        	flag = false;
					        }
					        
					        if(flag){
					        	logger.debug("begin get waiting and issuing data");
					        	String deviceAndNeedIssuedCounts = passageTaskMapper.getDeviceNeedIssuedCountWithTaskId(String.valueOf(taskId));
					       	    int deviceAndIssuingCounts = passageTaskMapper.getDeviceIssuingCountWithTaskId(String.valueOf(taskId));
					        	logger.debug("end get waiting and issuing data");
	            	            //所有设备需下发数量都下发完成，且正在下发的设备设备数为1
	            	            if (StringUtil.isBlank(deviceAndNeedIssuedCounts) && deviceAndIssuingCounts == 1) {
	            	                dealPassageTaskAndRuleWithFinished(taskInfo, failurePersonRecords);
		            	        } else {
		            	           dealPassageTaskAndRuleWithoutFinished(taskInfo, subTaskCount, deviceCode, failurePersonRecords);
		            	        }
					        } else {
					        	dealPassageTaskAndRuleWithoutFinished(taskInfo, subTaskCount, deviceCode, failurePersonRecords);
					        }
				        }
	        	    }
            	} catch (Exception e1) {
            		logger.error(e1.getMessage());
            	}finally{
            		//释放锁
            		passageTaskProgressLock.releaseHLock(String.valueOf(taskId));
            	}
            }
            
            // Matches reply users to succeeded ids by user id; a succeeded user whose operate flag
            // is 0 has its person-manage entry for this device removed.
            for (Authority2ndUser user:responseUserList) {
            	if(succeedPersonIds.contains(user.getUserId())) {
            		Authority2ndUserInfo userInfo = user.getUserInfo();
            		//0:表示删除操作;
            		if(0 == userInfo.getOperate()) {
            			personManageService.deletePersonManageByDeviceAndPerson(deviceCode, user.getUserId());
            		}
            	}

            }

            // Unlike the 1st-generation result, no unlocking-password record changes are set.
            AuthorityResultRelation authorityResult = new AuthorityResultRelation();
            authorityResult.setTaskId(taskId);
            authorityResult.setDeviceCode(deviceCode);
            authorityResult.setSucceedPersonIds(succeedPersonIds);
            authorityResult.setFailurePersonRecords(failurePersonRecords);
            logger.debug("end handle 2nd authority response");
            return authorityResult;
        } catch (Exception e) {
        	logger.error(e);
        }
		// Reached only after the catch above; the worker then skips saving.
		return null;
    }

    /**
     * Marks a passage task finished: issued becomes the full sub-task count, status "2", and the
     * failed flag is set. The owning rule may also be marked "2".
     */
    public void dealPassageTaskAndRuleWithFinished(PassageTaskInfo passageTaskInfo, Map<String, AuthorityFailureRecord> failurePersonRecords) {
        logger.info("taskId:"+passageTaskInfo.getTaskId()+" ,has issue finish,update task status and rule status!");
        passageTaskInfo.setSubTaskIssued(passageTaskInfo.getSubTaskCount());
        passageTaskInfo.setTaskStatus("2");
        passageTaskInfo.setUpdateTime(System.currentTimeMillis());
        
        // The failed flag is sticky: once TRUE it stays TRUE; otherwise it becomes TRUE only when
        // this reply produced failure records.
        if (TrueFalse.TRUE.getStrCode().equals(passageTaskInfo.getHasFailed())) {
        	//若已失败则不更新状态
        	passageTaskInfo.setHasFailed(TrueFalse.TRUE.getStrCode());
        } else if (!CollectionUtils.isEmpty(failurePersonRecords)) {
            passageTaskInfo.setHasFailed(TrueFalse.TRUE.getStrCode());
        } else {
        	passageTaskInfo.setHasFailed(TrueFalse.FALSE.getStrCode());
        }
        logger.info("updatePassageTask info:" + passageTaskInfo);
        passageTaskMapper.updatePassageTask(passageTaskInfo);

        // Related task ids come back as strings and are parsed to longs for the batch lookup.
        List<String> relationTaskIds = passageTaskMapper.getRelationTaskIdWithTaskId(passageTaskInfo.getTaskId());
        if (!CollectionUtils.isEmpty(relationTaskIds)) {
            relationTaskIds.remove(passageTaskInfo.getTaskId());
            if (!CollectionUtils.isEmpty(relationTaskIds)) {
                List<PassageTaskInfo> taskInfos = passageTaskMapper.getPassageTasksByTaskIds(
                		relationTaskIds.stream().map(s -> Long.parseLong(s)).collect(Collectors.toList()));
                if (!CollectionUtils.isEmpty(taskInfos)) {
                    boolean isFinish = true;
                    for (PassageTaskInfo taskInfo : taskInfos) {
                        if (taskInfo.getTaskStatus().equals("1")) {
                            isFinish = false;
                            break;
                        }
                    }
                    // The rule becomes "2" only when none of the related tasks fetched is still in
                    // status "1".
                    if (isFinish) {
                        passageTaskMapper.updatePassageRuleStatusWithTaskId(passageTaskInfo.getTaskId(), "2");
                    }
                }
            } else {
                // Also marks the rule "2" when the id list is empty after the remove call.
                passageTaskMapper.updatePassageRuleStatusWithTaskId(passageTaskInfo.getTaskId(), "2");
            }
        }
        // Reissue tasks clear the reissue cache entry, which is keyed by that cache's own name.
        if ("ac.passage.all.reissue".equals(passageTaskInfo.getRemark()) || "ac.passage.rule.reissue".equals(passageTaskInfo.getRemark())) {
            Cache cache = CacheManager.getInstance().getCache(CacheName.PASSAGE_REISSUE_TASK_CACHE);
            if (cache != null) {
                cache.remove(CacheName.PASSAGE_REISSUE_TASK_CACHE.getName());
            }

        }
    }

    /**
     * Adds this reply's sub-tasks to the issued count while the total stays below the task's
     * sub-task count. Otherwise the count is capped just under the total, so the task stays in
     * progress (status "1") until the finished path runs.
     */
    public void dealPassageTaskAndRuleWithoutFinished(PassageTaskInfo passageTaskInfo, int subTaskCount, String deviceCode, Map<String, AuthorityFailureRecord> failurePersonRecords) {
    	
        // Example: total 500, issued 480, this reply 30 gives 510, which is not below 500, so the
        // else branch applies.
        if ((subTaskCount + passageTaskInfo.getSubTaskIssued()) < passageTaskInfo.getSubTaskCount()) {
        	logger.info("taskId:" + passageTaskInfo.getTaskId() + " ,deviceCode:" + deviceCode + ",in issuing status,update task progress,+" + subTaskCount);
            passageTaskInfo.setSubTaskIssued(passageTaskInfo.getSubTaskIssued() + subTaskCount);
            passageTaskInfo.setTaskStatus("1");
            passageTaskInfo.setUpdateTime(System.currentTimeMillis());
        } else {
            //任务完成率不会达到100%,最多99%
            if (passageTaskInfo.getSubTaskCount() > 100) {
            	// With total 500, issued becomes 500 - 500 / 100 = 495 (99%); integer division
            	// drops any remainder, so 250 gives 248.
            	passageTaskInfo.setSubTaskIssued(passageTaskInfo.getSubTaskCount() - passageTaskInfo.getSubTaskCount() / 100);
			}else{
				// With a total of 100 or fewer, issued becomes total minus one: 50 gives 49.
				passageTaskInfo.setSubTaskIssued(passageTaskInfo.getSubTaskCount() - 1);
			}
        	
            passageTaskInfo.setTaskStatus("1");
            passageTaskInfo.setUpdateTime(System.currentTimeMillis());
        }
        // Same sticky failed-flag rule as the finished path.
        if (TrueFalse.TRUE.getStrCode().equals(passageTaskInfo.getHasFailed())) {
        	//若已失败则不更新状态
        	passageTaskInfo.setHasFailed(TrueFalse.TRUE.getStrCode());
        } else if (!CollectionUtils.isEmpty(failurePersonRecords)) {
            passageTaskInfo.setHasFailed(TrueFalse.TRUE.getStrCode());
        } else {
        	passageTaskInfo.setHasFailed(TrueFalse.FALSE.getStrCode());
        }
        logger.info("updatePassageTask info:" + passageTaskInfo);
        passageTaskMapper.updatePassageTask(passageTaskInfo);
        // The owning rule is put back to in-progress status "1" on every partial update.
        passageTaskMapper.updatePassageRuleStatusWithTaskId(passageTaskInfo.getTaskId(), "1");
    }

}
