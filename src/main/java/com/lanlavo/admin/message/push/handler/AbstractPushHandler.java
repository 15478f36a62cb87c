/*
 * Shared base for push handlers. It resolves alarm display names and group ids through
 * AlarmPlanService, composes device display names, and turns locale strings such as "zh-CN" into
 * Locale objects. It also localizes push titles and bodies through ResourceBundleUtil.
 * buildVdpTokenMap collects device tokens of VDP users and groups them under a
 * "lang@deviceType@pushService" key, which subclasses split apart again to fill each push request.
 * Its service fields are looked up through SpringContextUtils by field initializers when each
 * instance is constructed.
 */
package com.lanlavo.admin.message.push.handler;

import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeGroupName;
import com.lanlavo.admin.biz.alarm.service.AlarmMemoryCacheService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.app.bean.AppCacheInfo;
import com.lanlavo.admin.biz.app.service.VTalkAppDeviceTokenService;
import com.lanlavo.admin.biz.vtalk.bean.VTalkAppDeviceToken;
import com.lanlavo.admin.common.constants.device.type.IntercomCategory;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.AlarmMessage;
import com.lanlavo.admin.message.common.AlarmTypeUnit;
import com.lanlavo.admin.message.push.bean.AppConstants;
import com.lanlavo.admin.message.push.bean.PushMessageTitleCode;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public abstract class AbstractPushHandler {

	protected EnhancedLogger logger = EnhancedLogger.getPushLogger();

	private AlarmPlanService alarmPlanService =  SpringContextUtils.getBean(AlarmPlanService.class);

	protected final VTalkAppDeviceTokenService vTalkAppDeviceTokenService =  SpringContextUtils.getBean(VTalkAppDeviceTokenService.class);

	protected AlarmMemoryCacheService alarmMemoryCacheService =  SpringContextUtils.getBean(AlarmMemoryCacheService.class);


	/**
	 * Static and shared by all handler instances: the type strings of the three VTO intercom
	 * categories.
	 */
	protected static final Set<String> deviceTypes
			= new HashSet<>(Arrays.asList(IntercomCategory.VTO_UNIT.getType(), IntercomCategory.VTO_FENCE.getType(),
			IntercomCategory.VTO_CONFIRM.getType()));

	/**
	 * Asks the plan service about this single alarm type with no locale. The entry's group id is
	 * parsed to an Integer, with null as the fallback. The method also returns null when the map
	 * or the entry is absent.
	 */
	public  Integer getSourceTypeByAlarmType(String alarmType){
		Map<String, AlarmTypeGroupName> alarmTypeGroupName = this.alarmPlanService.getAlarmTypeGroupName(Arrays.asList(alarmType),null);
		if(null != alarmTypeGroupName){
			AlarmTypeGroupName typeGroupName = alarmTypeGroupName.get(alarmType);
			if(null != typeGroupName){
				return NumberUtils.toInt(typeGroupName.getGroupId(),null);
			}
		}
		return null;
	}


	/**
	 * Face-repository and car-group alarms are named by their group name, and all others by their
	 * alarm type name. A non-numeric group id parses to -1 before the range tests. The literal
	 * "alarm" is returned when no entry is found.
	 */
	public String getAlarmName(String alarmType, Locale locale){
		Map<String, AlarmTypeGroupName> alarmTypeGroupName = alarmPlanService.getAlarmTypeGroupName(Arrays.asList(alarmType),locale);
		if(null != alarmTypeGroupName){
			AlarmTypeGroupName typeGroupName = alarmTypeGroupName.get(alarmType);
			if(null != typeGroupName){
				Integer type = NumberUtils.toInt(typeGroupName.getGroupId(), -1);
				if((AlarmTypeUnit.FaceRepositoryMatched.getStart() <= type && type <= AlarmTypeUnit.FaceRepositoryMatched.getEnd())||
						(AlarmTypeUnit.CAR_GROUP.getStart() <= type && type <= AlarmTypeUnit.CAR_GROUP.getEnd())){
					return typeGroupName.getGroupName();
				}else {
					return typeGroupName.getAlarmTypeName();
				}
			}
		}
       return "alarm";
	}


	public Set<String> getOnLineUsers(Set<Long> userIds){
		return AuthManager.getInstance().getMobileUserMacs(userIds);
	}

	/**
	 * Only channel-level alarms with a non-null channel name get a composite name. An empty
	 * channel name is replaced by the cached name for unit type, unit seq and channel seq, and the
	 * result is prefixed with the device name. Example: device "Gate" and channel "Cam1" give
	 * "Gate-Cam1". Otherwise, or when the name is still empty, the plain device name is used.
	 */
	public String getDeviceName(AlarmMessage alarmMessage){
		String name = "";
		if (!alarmMessage.isDevice() && null != alarmMessage.getChannelName()){
			name = alarmMessage.getChannelName();
			if (StringUtil.isEmpty(name)){
				int unitNo = NumberUtils.toInt(alarmMessage.getUnitType());
				int unitSeq = NumberUtils.toInt(alarmMessage.getUnitSeq());
				int unitChannelNo = NumberUtils.toInt(alarmMessage.getChannelSeq());
				name = alarmMemoryCacheService.getName(alarmMessage.getDeviceCode(),unitNo,unitSeq,unitChannelNo);

			}
			name = alarmMessage.getDeviceName() + "-" + name;
		}
		if (StringUtil.isEmpty(name)){
			name = alarmMessage.getDeviceName();
		}
        return name;
	}

	/**
	 * localeStr must not be null, because replace is called on it. Example: "zh-CN" becomes
	 * "zh_CN", splits into ["zh","CN"] and yields Locale("zh","CN"). "en" yields Locale("en","").
	 * An empty string splits into no parts and keeps the JVM default locale.
	 */
	public Locale getLocale(String localeStr){
		Locale locale = Locale.getDefault();
		localeStr =  localeStr.replace("-","_");
		String[] localeArr = StringUtils.split(localeStr,"_");
		if ((localeArr != null) && (localeArr.length > 0)) {
			String language = localeArr[0];
			String country = "";
			if (localeArr.length > 1) {
				country = localeArr[1];
			}
			locale = new Locale(language,country);
		}
        return locale;
	}

	/**
	 * The alarm name is localized first, then passed with the device name, in that order, as
	 * parameters of the ALARM_FROM body.
	 */
	public String[] handleAlarmTitleAndBody(String localeStr,String title,String alarmType,String deviceName){
		Locale locale = getLocale(localeStr);
		String alarmTypeLocale = getAlarmName(alarmType, locale);
		return handleTitleAndBody(locale,title, PushMessageTitleCode.ALARM_FROM.getMessageCode(), deviceName,alarmTypeLocale);

	}

	public String[] handleTitleAndBody(String localeStr,String title,String body,String... bodyParams){
		Locale locale = getLocale(localeStr);
		return handleTitleAndBody(locale,title,body,bodyParams);
	}


	/**
	 * The title is formatted with no parameters. The returned two-element array always holds the
	 * title at index 0 and the body at index 1, which is how callers read it.
	 */
	public String[] handleTitleAndBody(Locale locale,String title,String body,String... bodyParams){
		String titleLocale = ResourceBundleUtil.messageFormat(title,locale,new String[]{});
		String bodyLocale = ResourceBundleUtil.messageFormat(body,locale,bodyParams);
		return new String []{titleLocale,bodyLocale};
	}

	/**
	 * When pushType equals the second MESSAGE_TYPE entry, users are kept only if their
	 * subscription value is null or 1. The method returns null rather than an empty map when no
	 * user remains or none has a token.
	 */
	protected Map<String, List<String>> buildVdpTokenMap(List<Long> vdpUserIds, Integer pushType){
		Set<String> userIds = vdpUserIds.stream().map(t -> t + "").collect(Collectors.toSet());
		if (AppConstants.MESSAGE_TYPE.getTypeList().get(1).equals(pushType)){
			List<AppCacheInfo<Integer>> subStatus=  vTalkAppDeviceTokenService.getVDPUserSubscribeStatByIds(userIds, vdpUserIds);
			userIds = subStatus.stream().filter(t -> (null == t.getValue() || 1 == t.getValue())).map(AppCacheInfo::getKey).collect(Collectors.toSet());
		}
		if(CollectionUtils.isEmpty(userIds)){
			logger.info("the vdp user does not subscribe the message, userIds ="+userIds);
			return null;
		}

		List<VTalkAppDeviceToken> tokens = vTalkAppDeviceTokenService.getTokenByUserIds(userIds);
		if (CollectionUtils.isEmpty(tokens)){
			logger.info("the vdp user does not login in , userIds ="+userIds);
			return null;
		}
		Map<String, List<String>> tokenMap = new HashMap<>();

		for (VTalkAppDeviceToken tokenInfo : tokens) {
			// Tokens are grouped by the first two characters of the locale (default "en"), then
			// device type and push service. Example: "zh_CN", type 2, service 1 go under "zh@2@1",
			// and each list is pushed as one batch.
			String locale = StringUtil.isEmpty(tokenInfo.getLocale()) ? "en" : tokenInfo.getLocale();
			String key = locale.substring(0, 2) + "@" + tokenInfo.getDeviceType() + "@" + tokenInfo.getPushService();
			List<String> tokenList = tokenMap.get(key);
			if (null == tokenList) {
				tokenList = new ArrayList<>();
				tokenList.add(tokenInfo.getDeviceToken());
				tokenMap.put(key, tokenList);
			} else {
				tokenList.add(tokenInfo.getDeviceToken());
			}
		}
		return tokenMap;
	}


}
