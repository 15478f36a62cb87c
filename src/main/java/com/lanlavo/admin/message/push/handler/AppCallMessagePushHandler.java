/*
 * Turns a SIP call event into app push notifications. handler resolves the calling device by its
 * SIP id, then routes by call number. A number containing "#" takes the VDP path, which covers
 * every app user of that number with tokens from buildVdpTokenMap. Any other number takes the
 * mobile path, which covers one user who must be bound to the calling device and is subscribed
 * through the Agile services. Both paths end in callHandler, which builds a localized request for
 * each token group and hands it to the PushProcessor for that group's push service. A callStatus
 * of "1" switches every text and operate type to call-ended.
 */
package com.lanlavo.admin.message.push.handler;

import com.lanlavo.admin.biz.app.bean.AgileSubscribeMessage;
import com.lanlavo.admin.biz.app.bean.AppCacheInfo;
import com.lanlavo.admin.biz.app.bean.AppDevice;
import com.lanlavo.admin.biz.app.service.AgileDeviceService;
import com.lanlavo.admin.biz.app.service.AgileSubscribeMsgService;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.service.IntercomDeviceService;
import com.lanlavo.admin.biz.user.service.UserService;
import com.lanlavo.admin.cache.business.UserDeviceCache;
import com.lanlavo.admin.message.push.bean.AppConstants;
import com.lanlavo.admin.message.push.bean.MessagePushInfo;
import com.lanlavo.admin.message.push.bean.NoticePushData;
import com.lanlavo.admin.message.push.bean.PushMessageTitleCode;
import com.lanlavo.admin.message.push.bean.VTalkConstant;
import com.lanlavo.admin.message.push.processor.PushProcessor;
import com.lanlavo.admin.message.push.processor.PushProcessorFactory;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.admin.util.GlobalParamUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class AppCallMessagePushHandler extends AbstractPushHandler{

	private IntercomDeviceService intercomDeviceManager =  SpringContextUtils.getBean(IntercomDeviceService.class);

	private UserService userService = SpringContextUtils.getBean(UserService.class);

	private AgileDeviceService agileDeviceService =  SpringContextUtils.getBean(AgileDeviceService.class);

	private AgileSubscribeMsgService agileSubscribeMsgService =  SpringContextUtils.getBean(AgileSubscribeMsgService.class);

	/**
	 * volatile makes the double-checked locking below publish a fully constructed instance to
	 * other threads.
	 */
	private static volatile AppCallMessagePushHandler appCallMessagePushHandler;

	/**
	 * The outer check skips locking once the instance exists. The inner check stops two threads
	 * that both passed the outer check from each creating an instance.
	 */
	public static AppCallMessagePushHandler getInstance(){
		if (null == appCallMessagePushHandler){
			synchronized (AppCallMessagePushHandler.class){
				if (null == appCallMessagePushHandler){
					appCallMessagePushHandler = new AppCallMessagePushHandler();
				}
			}
		}
		return appCallMessagePushHandler;
	}



	/**
	 * Returns without pushing when pushes are globally disabled or either number is null. If no
	 * device has the SIP id, the raw SIP id becomes the display name and deviceCode stays null,
	 * which also skips the authorization check.
	 */
	public void handler(String callNumber,String fromNumb,String callStatus,String callId){

		if (!GlobalParamUtil.isEnablePushMessage()){
			return;
		}
		if (null == callNumber || null == fromNumb){
			return;
		}
		String deviceCode = null;
		DeviceBean deviceBean = intercomDeviceManager.findBySipId(fromNumb);
		String deviceName = null;
		if (null != deviceBean){
			deviceName = deviceBean.getName();
			deviceCode = deviceBean.getCode();
		}else {
			deviceName = fromNumb;
		}

		if (callNumber.contains("#")){
			processVDP(callNumber,fromNumb,deviceName,deviceCode,callStatus,callId);
		}else {
			Long userId = userService.getUserIdByCallNumber(callNumber);
			if (null == userId){
				logger.error("push call push error : cant find user from number: "+callNumber);
				return;
			}

			// Throws BusinessException when the user is not bound to the device, so no push is
			// sent and the exception reaches the caller.
			validUserDeviceAuth(userId,deviceCode);
			processMobile2(userId,fromNumb,deviceName,deviceCode,callStatus,callId);
		}
	}


	private void validUserDeviceAuth(Long userId, String deviceCode){
		if (null == deviceCode){
			return ;
		}

		// The user list is read from the in-memory user-device cache, not from the database.
		Set<Long> deviceUserList = UserDeviceCache.getInstance().getDeviceUserList(deviceCode);
		if (!deviceUserList.contains(userId)){
			logger.error("push call push error : user:"+userId+" no auth of device:"+deviceCode);
			throw new BusinessException();
		}
	}



	private void processMobile2(Long userId, String fromNumb,String deviceName,String deviceCode,String callStatus,String callId ) {
		Map<String, List<String>> tokenMap = buildMobileTokenMap(userId);
		callHandler(tokenMap, fromNumb, deviceName,deviceCode, AppConstants.APP_TYPE.getTypeList().get(0),callStatus,callId);
	}

	/**
	 * Returns null when no subscription record exists for type 2, or when its status equals the
	 * first MESSAGE_SUBSCRIBE_TYPE entry. Otherwise it returns a map, empty if the user has no
	 * devices. Keys use the same "lang@deviceType@pushService" format as buildVdpTokenMap, because
	 * callHandler parses them.
	 */
	private Map<String, List<String>> buildMobileTokenMap(Long userId) {
		Map<String, List<String>> tokenMap = new HashMap<>();
		AgileSubscribeMessage appSubscribeInfo = agileSubscribeMsgService.getSubscribeStatus(userId, 2);
		if (null != appSubscribeInfo && !AppConstants.MESSAGE_SUBSCRIBE_TYPE.getTypeList().get(0).equals(appSubscribeInfo.getStatus())){
			Set<String> set = new HashSet<>();
			set.add(userId+"");
			List<AppCacheInfo<AppDevice>> appDevices = agileDeviceService.findDeviceTokenByUserIds(set);
			if (!CollectionUtils.isEmpty(appDevices)){
				for (AppCacheInfo<AppDevice>  appCacheInfo: appDevices) {
					if (!CollectionUtils.isEmpty(appCacheInfo.getValues())){
						for (AppDevice appDevice  : appCacheInfo.getValues()) {
							StringBuilder languageKey = new StringBuilder();
							String locale = StringUtil.isEmpty(appDevice.getLocale()) ? "en" : appDevice.getLocale();
							languageKey.append(locale.substring(0,2));
							languageKey.append("@");
							languageKey.append(appDevice.getDeviceType());
							languageKey.append("@");
							languageKey.append(appDevice.getPushService());
							List<String> tokenList = tokenMap.get(languageKey.toString());
							if (null==tokenList){
								tokenList = new ArrayList<>();
								tokenList.add(appDevice.getDeviceToken());
								tokenMap.put(languageKey.toString(),tokenList);
							}else {
								tokenList.add(appDevice.getDeviceToken());
							}
						}

					}
				}

			}
			return tokenMap;
		}
		return null;
	}


	/**
	 * A null or empty map, such as an unsubscribed user, ends the call silently.
	 */
	private void callHandler(Map<String, List<String>> tokenMap, String fromNumb, String deviceName,String deviceCode, Integer appType,String callStatus,String callId) {
		if (CollectionUtils.isEmpty(tokenMap) || null == appType){
			return;
		}

		for (Map.Entry<String, List<String>> entry:tokenMap.entrySet()) {
        // A new payload is built for each group: operate type 9, or 14 when callStatus is "1".
        NoticePushData noticePushData = new NoticePushData(String.valueOf(VTalkConstant.MESSAFE_CALL.getOperateType()),fromNumb,deviceCode,callId);
        if("1".equals(callStatus))
		{
			noticePushData.setOperateType(String.valueOf(VTalkConstant.MESSAFE_CALL_END.getOperateType()));
		}
			// The try sits inside the loop, so a failure in one token group is logged and the
			// remaining groups are still pushed.
			try{
				MessagePushInfo pushInfo = new MessagePushInfo<NoticePushData>(appType, AppConstants.PUSH_TYPE.getTypeList().get(1));
				pushInfo.setData(noticePushData);
				pushInfo.setNotifyChannelType(AppConstants.NOTIFICATION_CHANNEL_TYPE.getTypeList().get(1));
				// Key parts: [0] is the language for localization, [1] the device type and [2] the
				// push service id. A non-numeric part makes parseInt throw into the catch below.
				String arr[] = entry.getKey().split("@");
				if (!StringUtil.isEmpty(arr[2])) {
					Integer pushService = Integer.parseInt(arr[2]);
					pushInfo.setPushService(pushService);
					pushInfo.setCallStatus(callStatus);
					pushInfo.setCallId(callId);
					String titleAndBody[];
					if("1".equals(callStatus))
					{
						 titleAndBody = handleTitleAndBody(arr[0], PushMessageTitleCode.CALL_MESSAGE_END.getMessageCode(), PushMessageTitleCode.MESSAGE_BODY_CALL_REQUEST_END.getMessageCode(), deviceName);
					}
					else
					{
						titleAndBody = handleTitleAndBody(arr[0], PushMessageTitleCode.CALL_MESSAGE.getMessageCode(), PushMessageTitleCode.MESSAGE_BODY_CALL_REQUEST.getMessageCode(), deviceName);
					}

					pushInfo.setTitle(titleAndBody[0]);
					pushInfo.setBody(titleAndBody[1]);
					Integer deviceType = Integer.parseInt(arr[1]);
					pushInfo.setDeviceType(deviceType);
					pushInfo.setTokens(entry.getValue());

					// The processor is chosen by push service id, and a null result skips the
					// group without logging. The mobile app type goes to mobileProcessor, and
					// every other type goes to vdpProcessor.
					PushProcessorFactory pushProcessorFactory = SpringContextUtils.getBean(PushProcessorFactory.class);
					PushProcessor processor = pushProcessorFactory.buildProcessor(pushService);
					if (null != processor) {
						if (AppConstants.APP_TYPE.getTypeList().get(0).equals(appType)) {
							processor.mobileProcessor(pushInfo);
						} else {
							processor.vdpProcessor(pushInfo);
						}
					}
				} else {
					logger.error("[offline call] pushService is null, token = " + entry.getValue());
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	/**
	 * Every app user registered under the call number is notified. An empty list sends nothing.
	 */
	private void processVDP(String callNumber,String fromNumb,String deviceName,String deviceCode,String callStatus,String callId) {
		UserService userService =  SpringContextUtils.getBean(UserService.class);
		List<Long> userIds = userService.getAllAppUsersByCallNumber(callNumber);
		if (!userIds.isEmpty()){
			Map<String, List<String>> tokenMap = buildVdpTokenMap(userIds, AppConstants.PUSH_TYPE.getTypeList().get(1));
			callHandler(tokenMap,fromNumb,deviceName,deviceCode, AppConstants.APP_TYPE.getTypeList().get(1),callStatus,callId);
		}
	}


}
