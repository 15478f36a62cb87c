/*
 * Exposes HTTP endpoints that start playback of recorded video for a channel, either from a named
 * file or from a time range, plus a stop endpoint that only acknowledges. Each start request is
 * validated, checked with functionAuth against the record function, and resolved to a device by
 * the part of the channel id before the first "$". A device with a positive domain id is handled
 * by gradingPlayback: its domain service starts the playback and returns an RTSP URL and token,
 * which the SS service bound to the device then plays. Any other device has its request body
 * forwarded by RestTemplate to an inner endpoint on the server named in the ssId, or for by-time
 * requests to the local web server, and that server's response is returned as is.
 */
package com.lanlavo.admin.restapi.api.v1s0.ss.playback;

import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.biz.ss.service.SSPlaybackService;
import com.lanlavo.admin.common.aop.annotation.RedirectMethod;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.request.ss.StartPlaybackRequestParam;
import com.lanlavo.admin.constants.ConfigurationPropertiesEnum;
import com.lanlavo.admin.constants.OnlineStatEnum;
import com.lanlavo.admin.domain.protocol.response.deal.DhDomainResponseInfo;
import com.lanlavo.admin.domain.service.AbstractDomainService;
import com.lanlavo.admin.domain.service.DomainServiceFactory;
import com.lanlavo.admin.domain.util.DomainServiceUtil;
import com.lanlavo.admin.restapi.api.v1s0.vo.PlaybackFileVo;
import com.lanlavo.admin.restapi.api.v1s0.xo.PlaybackXo;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.admin.restapi.common.base.BaseController;
import com.lanlavo.admin.restapi.common.base.RequestInfo;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.FunctionType;
import com.lanlavo.admin.restapi.common.constant.RecordSource;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.commons.annotations.AuthCheck;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.MenuCodeEnum;
import com.lanlavo.commons.util.StringUtil;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;

/**
 * 回放相关
 */
@Controller
@RequestMapping("/v1.0/SS/Playback")
public class SSPlaybackController extends BaseController {
    @Resource
    private DeviceManagerService deviceManager;
	private JsonToObjectConvert jsonConvert = JsonToObjectConvert.getInstance();
	
	/**
	 * Function checked by functionAuth in both start endpoints; gradingPlayback declares a local
	 * int named type that shadows this field inside that method.
	 */
	private FunctionType type = FunctionType.record;

	/**
	 * Used only to post forwarded requests to the inner playback endpoints and read back a
	 * ResponseInfo.
	 */
	@Autowired
	private RestTemplate restTemplate;

	/**
	 * Maps the server code taken from an ssId to the base address that the inner endpoint path is
	 * appended to.
	 */
	@Autowired
	private ServerService serverService;

	@Autowired
	private SSPlaybackService ssPlaybackService;

    @Resource
    private DeviceService deviceService;

    /**
     * 通过文件进行回放
     * 
     * @param requestInfo
     *            请求包体
     */
    @RequestMapping(value="/StartPlaybackByFile",method=RequestMethod.POST)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
    public ResponseInfo startPlaybackByFile(@RequestBody RequestInfo<PlaybackXo> requestInfo) {
        // Every exit except the forwarded one logs the request path with the request or response,
        // so a call can be traced from its log lines.
        logger.info(String.format("%s: %s", request.getPathInfo(), requestInfo));
        PlaybackXo xo = (PlaybackXo) requestInfo.getData();
        // A non-null code is the first failed check, returned straight to the caller before any
        // permission or device lookup.
        ReturnCode returnCode = validatePlaybackByFileParam(xo);
        ResponseInfo responseInfo;
        if (null != returnCode) {
            responseInfo = ResponseUtil.build(returnCode);
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        // 功能权限
        String channelId = xo.getChannelId();
        // A channel id containing "$" is passed to functionAuth as the first argument, and one
        // without it as the third, so both id forms get a permission check.
        if (channelId.contains("$")) {
            responseInfo = functionAuth(type, channelId, null);
        } else {
            responseInfo = functionAuth(type, null, channelId);
        }
        if (responseInfo != null) {
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        // split takes a regex, so "$" is escaped to match literally; "ABC$1$0" gives "ABC", and an
        // id without "$" is used whole as the device code.
        String[] attrs = channelId.split("\\$");
        String deviceCode =  attrs[0];
        DeviceInfo device = deviceCacheService.getDeviceInfo(deviceCode);
        if (null == device) {
            responseInfo = ResponseUtil.build(ReturnCode.Device_Not_Exist);
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        xo.setDeviceInfo(device);
        // Devices with a positive domain id are played through their domain service, so the inner
        // forwarding below only runs for other devices.
        if (device.getDomainId() != null && device.getDomainId() > 0) {
            return gradingPlayback(device, xo, true);
        }

        // 内部转发
        requestInfo.setData(xo);
        String startPlaybackByFileInnerUrl = "/brms/api/v1.0/SS/Playback/inner/StartPlaybackByFile";
        // The ssId must contain "@" followed by a server code: "ss1@S7" splits into ["ss1", "S7"],
        // and "S7" selects the server. Validation only checks that ssId is non-empty.
        String[] ssServerAttr = xo.getSsId().split("@");
        String redirectAddress = serverService.getServerAddressByServerCode(ssServerAttr[1]);
        HttpEntity<?> httpEntity = buildRedirectHttpRequest(requestInfo, request);

        String url = redirectAddress + startPlaybackByFileInnerUrl;
        // The inner server's response is returned unchanged and is not logged here.
        responseInfo = restTemplate.postForObject(url, httpEntity, ResponseInfo.class);
        return responseInfo;
    }

    /**
     * Starts playback for a device with a positive domain id, handling file and time requests
     * alike with byFile selecting which. The domain service is asked first; its URL and token are
     * written into a StartPlaybackRequestParam, which the SS service found by device code then
     * carries out. Both callers only reach this method when the domain id is positive, so the
     * block below always runs; outside it ss would stay null and SS_Not_Ready would be returned.
     */
    private ResponseInfo gradingPlayback(DeviceInfo device, PlaybackXo xo, boolean byFile) {
        HttpService ss = null;
        ResponseInfo responseInfo;
        String rtspUrl = "";
        int token = 0;
        // Safe to parse because both callers reject a recordSource that fails isUnsignedInteger
        // before calling this method.
        int source = Integer.parseInt(xo.getRecordSource());
        int type = 0;
        if (device.getDomainId() != null && device.getDomainId() > 0) {
            AbstractDomainService service = DomainServiceFactory.getService(device.getDomainId());
            // A missing or offline domain service ends the request with Domain_Not_Ready before
            // anything is sent.
            if (service == null || service.isOffline()) {
                responseInfo = ResponseUtil.build(ReturnCode.Domain_Not_Ready);
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                return responseInfo;
            }
            // The channel id is rewritten in xo itself, so the domain call,
            // StartPlaybackRequestParam.build and ssPlaybackService all see the standardised id.
            xo.setChannelId(DomainServiceUtil.getStandardChannelId(xo.getChannelId()));
            DhDomainResponseInfo<PlaybackFileVo> domainResponse = null;
            if (byFile) {
                domainResponse = (DhDomainResponseInfo) service.startPlaybackByFile(xo);
            } else {
                domainResponse = (DhDomainResponseInfo) service.startPlaybackByTime(xo);
            }
            if (null == domainResponse) {
                responseInfo = ResponseUtil.build(ReturnCode.Communication_Error);
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                return responseInfo;
            }
            // A domain-side error is passed to the caller with its own code and description rather
            // than mapped to a local ReturnCode.
            if (domainResponse.isError()) {
                responseInfo = new ResponseInfo();
                responseInfo.setCode(domainResponse.getCode());
                responseInfo.setDesc(domainResponse.getDesc());
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                return responseInfo;
            }
            PlaybackFileVo playbackResponse = (PlaybackFileVo) ((DhDomainResponseInfo) domainResponse).getData();
            rtspUrl = playbackResponse.getUrl();
            // The domain token arrives as a string and must be numeric; a non-numeric token makes
            // parseInt throw NumberFormatException.
            token = Integer.parseInt(playbackResponse.getToken());
            // For domain playback, these fixed values replace the caller's record source and the
            // default type of 0 in the request sent to SS.
            source = 7;
            type = 2;
            // The SS service is picked by the device's code, so a device with no SS bound to it
            // leaves ss null and produces SS_Not_Ready below.
            ss = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.SS.getType(), device.getCode());
        }
        // The caller's own session token is attached to the SS request through the built
        // parameter.
        TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
        StartPlaybackRequestParam requestParam = StartPlaybackRequestParam.build(xo, tokenInfo, 0);
        requestParam.setRtspUrl(rtspUrl);
        requestParam.setToken(token);
        requestParam.setSource(source);
        requestParam.setType(type);
        if (null == ss) {
            responseInfo = ResponseUtil.build(ReturnCode.SS_Not_Ready);
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        } else {
            if (byFile) {
                responseInfo = ssPlaybackService.startPlaybackByFile(requestParam, xo, ss, request);
            } else {
                responseInfo = ssPlaybackService.startPlaybackByTime(requestParam, xo, ss, request);
            }
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
    }

    /**
     * 通过时间文件进行回放
     * 
     * @param requestInfo
     *            请求包体
     */
    @RequestMapping(value="/StartPlaybackByTime",method=RequestMethod.POST)
    @ResponseBody
    @RedirectMethod(confirmServiceOnlineStatus=ServiceType.SS)
    @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
    public ResponseInfo startPlaybackByTime(@RequestBody RequestInfo<PlaybackXo> requestInfo) {
		// Unlike the file endpoint, all checks here run inline in this order, and the first
		// failure decides the returned code: data, channel id, permission, record source, stream
		// type, record type, times, RTSPS flag, SS availability, device existence, then device
		// status.
		logger.info(String.format("%s: %s", request.getPathInfo(), requestInfo));
    	PlaybackXo xo = (PlaybackXo) requestInfo.getData();
    	TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
        tokenInfo.getUserId();
        ResponseInfo responseInfo;
        if (null == xo) {
        	responseInfo = ResponseUtil.build(ReturnCode.Field_Data_Value_Null);
			logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        String channelId = xo.getChannelId();
        if (null == channelId) {
        	responseInfo = ResponseUtil.build(ReturnCode.Chn_Id_Error);
			logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        // 功能权限
        responseInfo = functionAuth(type, channelId, null);
        if (responseInfo != null) {
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
			return responseInfo;
		}
        String recordSource = xo.getRecordSource();
        if (!StringUtil.isUnsignedInteger(recordSource)) {
            responseInfo = ResponseUtil.build(ReturnCode.Record_Source_Error);
			logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        // The earlier isUnsignedInteger check keeps parseInt from throwing; the All source and any
        // source RecordSource does not accept are both reported as not supported.
        if (RecordSource.All.getCode() == Integer.parseInt(recordSource) || (!RecordSource.isValid(Integer.parseInt(recordSource)))) {
            responseInfo = ResponseUtil.build(ReturnCode.Record_Source_Not_Support);
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        String streamType = xo.getStreamType();
        if (!StringUtil.isUnsignedInteger(streamType)) {
            responseInfo =ResponseUtil.build(ReturnCode.Stream_Type_Error);
			logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        String recordType = xo.getRecordType();
        if (!StringUtil.isUnsignedInteger(recordType)) {
            responseInfo =ResponseUtil.build(ReturnCode.Record_Type_Error);
			logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        String startTime = xo.getStartTime();
        // Start and end times only need to be unsigned long strings; their order relative to each
        // other is not compared here.
        if (!StringUtil.isUnsignedLong(startTime)) {
        	responseInfo = ResponseUtil.build(ReturnCode.Start_Time_Error);
			logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        String endTime = xo.getEndTime();
        if (!StringUtil.isUnsignedLong(endTime)) {
        	responseInfo = ResponseUtil.build(ReturnCode.End_Time_Error);
			logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        String enableRtsps = xo.getEnableRtsps();
        // The RTSPS flag is optional: an empty value passes, and only a non-empty one must be an
        // unsigned integer.
        if (!StringUtil.isEmpty(enableRtsps)) {
            if (!StringUtil.isUnsignedInteger(enableRtsps)) {
            	responseInfo = ResponseUtil.build(ReturnCode.Rtsps_Enable_Error);
    			logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                return responseInfo;
            }
        }

        String[] attrs = channelId.split("\\$");
        String deviceCode =  attrs[0];
        // The SS lookup comes before the device lookup, so a device code with no SS reports
        // SS_Not_Ready even if the device is also missing.
        HttpService ss = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.SS.getType(),deviceCode);
        if (null == ss) {
            responseInfo =ResponseUtil.build(ReturnCode.SS_Not_Ready);
			logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }

        DeviceInfo device = deviceCacheService.getDeviceInfo(deviceCode);
        if (null == device) {
            responseInfo = ResponseUtil.build(ReturnCode.Device_Not_Exist);
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        Integer deviceStatus = deviceCacheService.getDeviceStatus(deviceCode);
        // Only playback from device storage needs the device online. equals is called on the
        // ONLINE value, so a null cached status is treated as offline instead of throwing.
        if (Integer.parseInt(recordSource) == RecordSource.Device.getCode() && !OnlineStatEnum.ONLINE.getType().equals(deviceStatus)) {
            responseInfo = ResponseUtil.build(ReturnCode.DEVICE_IS_OFFLINE);
            logger.info(String.format("%s[channelId=%s]: %s", request.getPathInfo(), channelId, responseInfo));
            return responseInfo;
        }
        xo.setDeviceInfo(device);

        if (device.getDomainId() != null && device.getDomainId() > 0) {
            return gradingPlayback(device, xo, false);
        }

        requestInfo.setData(xo);
        // 内部转发
        String startPlaybackByFileInnerUrl = "/brms/api/v1.0/SS/Playback/inner/StartPlaybackByTime";
        String redirectAddress = "";
        // An ssId of exactly "@" splits into an empty array, so it joins the empty case and falls
        // back to the local web server instead of indexing the split result.
        if(!StringUtils.isEmpty(xo.getSsId()) && !xo.getSsId().equals("@")){
            String[] ssServerAttr = xo.getSsId().split("@");
            redirectAddress = serverService.getServerAddressByServerCode(ssServerAttr[1]);
        }else{
            redirectAddress = "http://"+ HotDataConsts.WEB_SERVER_IP +":"+ ConfigReader.getInt(ConfigurationPropertiesEnum.WEB_SERVER_TOMCAT_HTTP_PORT.getKey());
        }
    	HttpEntity<?> httpEntity = buildRedirectHttpRequest(requestInfo, request);
        
        String url = redirectAddress + startPlaybackByFileInnerUrl;
        // As in the file endpoint, the inner server's ResponseInfo is returned unchanged without
        // being logged.
        responseInfo = restTemplate.postForObject(url, httpEntity, ResponseInfo.class);
        return responseInfo;    	
    }
    
    /**
     * 停止回放
     * 留接口，不实现功能
     * @param requestInfo  请求包体
     */
    @RequestMapping(value="/StopPlayback",method=RequestMethod.POST)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
    public ResponseInfo stopPlayback(@RequestBody RequestInfo<PlaybackXo> requestInfo) {
		// Only checks that data is present, then returns the default response of
		// ResponseUtil.build(); no SS, domain or inner endpoint is contacted.
		logger.info(String.format("%s: %s", request.getPathInfo(), requestInfo));
		PlaybackXo xo = (PlaybackXo) requestInfo.getData();
		ResponseInfo responseInfo;
        if (null == xo) {
        	responseInfo = ResponseUtil.build(ReturnCode.Field_Data_Value_Null);
			logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        responseInfo = ResponseUtil.build();
		logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
        return responseInfo;
    }

    /**
     * 验证通过文件进行回放的数据有效性
     *
     * @param playbackXo 回放实体
     * @return 错误码
     */
    private ReturnCode validatePlaybackByFileParam(PlaybackXo playbackXo) {
        // Checks run in a fixed order and the first failure is returned. End time, stream type and
        // record type are not checked here, unlike the by-time endpoint.
        if (null == playbackXo) {
            return ReturnCode.Field_Data_Value_Null;
        }
        String channelId = playbackXo.getChannelId();
        if (null == channelId) {
            return ReturnCode.Chn_Id_Error;
        }
        String recordSource = playbackXo.getRecordSource();
        if (!StringUtil.isUnsignedInteger(recordSource)) {
            return ReturnCode.Record_Source_Error;
        }
        // Reached only after recordSource has passed isUnsignedInteger, so both parseInt calls
        // succeed; All is rejected together with any code RecordSource does not accept.
        if (RecordSource.All.getCode() == Integer.parseInt(recordSource) || (!RecordSource.isValid(Integer.parseInt(recordSource)))) {
            return ReturnCode.Record_Source_Not_Support;
        }
        String fileName = playbackXo.getFileName();
        if (StringUtil.isEmpty(fileName)) {
            return ReturnCode.File_Name_Null;
        }
        String streamId = playbackXo.getStreamId();
        // The stream id must be an unsigned long string, not merely non-empty.
        if (!StringUtil.isUnsignedLong(streamId)) {
            return ReturnCode.Stream_Id_Error;
        }
        String ssId = playbackXo.getSsId();
        // Only emptiness is checked here, yet startPlaybackByFile later reads the server code
        // after "@", so a usable ssId also needs that separator.
        if (StringUtil.isEmpty(ssId)) {
            return ReturnCode.SS_Id_Null;
        }
        String startTime = playbackXo.getStartTime();
        if (!StringUtil.isUnsignedLong(startTime)) {
            return ReturnCode.Start_Time_Error;
        }
        String enableRtsps = playbackXo.getEnableRtsps();
        if (!StringUtil.isEmpty(enableRtsps)) {
            if (!StringUtil.isUnsignedInteger(enableRtsps)) {
                return ReturnCode.Rtsps_Enable_Error;
            }
        }
        // Null means every check passed, which is the signal startPlaybackByFile tests for.
        return null;

    }

}
