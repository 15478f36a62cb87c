/*
 * Builds the payload for starting a playback stream from a PlaybackXo and the caller's token, and
 * carries it as Gson-mapped fields. build parses the request's string fields into numbers. It
 * looks up the device's stored time-zone record through DeviceService to work out whether the
 * start and end times fall in daylight saving time, and to get the DST rule. It also derives
 * playback flags from the record source and from the device type and capabilities.
 */
package com.lanlavo.admin.commucation.server.request.ss;

import com.lanlavo.admin.biz.device.bean.DeviceTimezone;
import com.lanlavo.admin.biz.device.constants.DeviceCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.commucation.convert.JsonFormat;
import com.lanlavo.admin.commucation.server.request.common.RequestDeviceParam;
import com.lanlavo.admin.restapi.api.v1s0.xo.PlaybackXo;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

/**
 * 回放请求载荷参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPlaybackRequestParam  implements JsonFormat {

    @SerializedName("Type")
    private int type;

    @SerializedName("Source")
    private int source;

    @SerializedName("DiskId")
    private String diskId;

    @SerializedName("FileName")
    private String fileName;

    /**
     * build fills this only for record source 2, or source 3 with an ssId longer than six
     * characters; otherwise it is 0, and endTime follows the same rule.
     */
    @SerializedName("BeginTime")
    private long beginTime;

    @SerializedName("EndTime")
    private long endTime;

    /**
     * 1 when the start time falls inside the device's DST period, else 0; devEndDst does the same
     * for the end time.
     */
    @SerializedName("DevBeginDst")
    private int devBeginDst;

    @SerializedName("DevEndDst")
    private int devEndDst;

    @SerializedName("StreamId")
    private long streamId;

    @SerializedName("StreamType")
    private int streamType;

    /**
     * build always sends an empty RtspUrl, token 0 and an empty RemoteChannelIP.
     */
    @SerializedName("RtspUrl")
    private String rtspUrl;

    @SerializedName("Token")
    private int token;

    @SerializedName("UserId")
    private long userId;

    @SerializedName("RemoteChannelIP")
    private String remoteChannelIP;

    /**
     * build fills this from the same PlaybackXo through RequestDeviceParam.buildWithPlaybackParam.
     */
    @SerializedName("CameraInfo")
    private RequestDeviceParam cameraInfo;
    
    @SerializedName("EnableRtsps")
    private int enableRtsps;

    /**
     * build fills this from the device's time-zone offset via DateUtil.convertOffsetToTimeZone.
     */
    @SerializedName("DevTimeZone")
    private String timeZone;

    /**
     * build always sets ByUtc to true, while ByDst copies the device's own DST switch.
     */
    @SerializedName("ByUtc")
    private boolean enableUtc;

    @SerializedName("ByDst")
    private boolean enableDst;
    
    @SerializedName("DstWeek")
    private DstWeekInfo dstWeekInfo;

    /**
     * Boxed so it can stay null: build sets it only for EEC and PVR devices, and Gson with default
     * settings leaves null fields out when writing.
     */
    @SerializedName("FileSelfAdaptFlag")
    private Boolean fileSelfAdaptFlag;
    
    @SerializedName("IsSupportUtc")
    private boolean supportUTC;
    
    /**
     * build sets this to true exactly when the record source is 3.
     */
    @SerializedName("ReversedSeekMod")
    private boolean reversedSeekMod;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getDiskId() {
        return diskId;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getDevBeginDst() {
        return devBeginDst;
    }

    public void setDevBeginDst(int devBeginDst) {
        this.devBeginDst = devBeginDst;
    }

    public int getDevEndDst() {
        return devEndDst;
    }

    public void setDevEndDst(int devEndDst) {
        this.devEndDst = devEndDst;
    }

    public long getStreamId() {
        return streamId;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getRtspUrl() {
        return rtspUrl;
    }

    public void setRtspUrl(String rtspUrl) {
        this.rtspUrl = rtspUrl;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRemoteChannelIP() {
        return remoteChannelIP;
    }

    public void setRemoteChannelIP(String remoteChannelIP) {
        this.remoteChannelIP = remoteChannelIP;
    }

    public RequestDeviceParam getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(RequestDeviceParam cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public int getEnableRtsps() {
        return enableRtsps;
    }

    public void setEnableRtsps(int enableRtsps) {
        this.enableRtsps = enableRtsps;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isEnableUtc() {
        return enableUtc;
    }

    public void setEnableUtc(boolean enableUtc) {
        this.enableUtc = enableUtc;
    }

    public boolean isEnableDst() {
        return enableDst;
    }

    public void setEnableDst(boolean enableDst) {
        this.enableDst = enableDst;
    }

    public DstWeekInfo getDstWeekInfo() {
        return dstWeekInfo;
    }

    public void setDstWeekInfo(DstWeekInfo dstWeekInfo) {
        this.dstWeekInfo = dstWeekInfo;
    }

    public Boolean getFileSelfAdaptFlag() {
        return fileSelfAdaptFlag;
    }

    public void setFileSelfAdaptFlag(Boolean fileSelfAdaptFlag) {
        this.fileSelfAdaptFlag = fileSelfAdaptFlag;
    }

    public boolean isSupportUTC() {
        return supportUTC;
    }

    public void setSupportUTC(boolean supportUTC) {
        this.supportUTC = supportUTC;
    }

    public boolean isReversedSeekMod() {
		return reversedSeekMod;
	}

	public void setReversedSeekMod(boolean reversedSeekMod) {
		this.reversedSeekMod = reversedSeekMod;
	}

	/**
     * 根据请求参数创建请求载荷
     * @param xo   请求参数
     * @param tokenInfo  token信息
     * @param type  类型
     * @return   请求载荷
     */
    public static StartPlaybackRequestParam build(PlaybackXo xo, TokenInfo tokenInfo,int type){
        StartPlaybackRequestParam requestParam = new StartPlaybackRequestParam();
        // With a null xo the result keeps every default: zeros, false and null.
        if(null!=xo) {
            
            DeviceService deviceService = SpringContextUtils.getBean(DeviceService.class);
            DeviceInfo device = xo.getDeviceInfo();
            // The device needs a stored time-zone record, whose DST type is used only when DST is
            // enabled in that record.
            DeviceTimezone deviceTimezone = deviceService.findByDeviceCode(device.getCode());
        	Integer dstType = deviceTimezone.getDstType();
        	Integer enableDst = deviceTimezone.getEnableDst();
        	if(enableDst == null || enableDst == 0) dstType = null; // 如果不开启夏令时,清空夏令时类型
        	String rtspUrl = "";
            int token = 0;
            
            // An empty playback type defaults to 1 and an empty stream type to 0; recordSource and
            // streamId have no default and must parse as ints, with streamId kept within int range
            // even though it is stored as a long.
            requestParam.setType(StringUtil.isEmpty(xo.getPlaybackType()) ? 1 : Integer.parseInt(xo.getPlaybackType()));
            requestParam.setSource(Integer.parseInt(xo.getRecordSource()));
            requestParam.setDiskId(null == xo.getDiskId() ? "" : xo.getDiskId());
            requestParam.setFileName(xo.getFileName());
            requestParam.setStreamId(Integer.parseInt(xo.getStreamId()));
            requestParam.setStreamType(StringUtil.isEmpty(xo.getStreamType()) ? 0 : Integer.parseInt(xo.getStreamType()));
            // For example, source 3 with a six-character ssId sends begin and end as 0, while the
            // same source with a seven-character ssId sends the parsed times.
            if (Integer.parseInt(xo.getRecordSource()) == 2 || (Integer.parseInt(xo.getRecordSource()) == 3 && xo.getSsId().length() > 6)){
                requestParam.setBeginTime(Long.parseLong(xo.getStartTime()));
            }else{
                requestParam.setBeginTime(0L);
            }
            if (Integer.parseInt(xo.getRecordSource()) == 2 || (Integer.parseInt(xo.getRecordSource()) == 3 && xo.getSsId().length() > 6)){
                requestParam.setEndTime(Long.parseLong(xo.getEndTime()));
            }else{
                requestParam.setEndTime(0L);
            }
            requestParam.setRtspUrl(rtspUrl);
            requestParam.setToken(token);
            // tokenInfo must be non-null whenever xo is, since its user id is copied here.
            requestParam.setUserId(tokenInfo.getUserId());
            requestParam.setRemoteChannelIP("");
            requestParam.setCameraInfo(RequestDeviceParam.buildWithPlaybackParam(xo));

            // The time zone and the DST switch come from the DeviceInfo on the request, while the
            // DST dates below come from the stored time-zone record.
            requestParam.setTimeZone(DateUtil.convertOffsetToTimeZone(device.getTimezoneOffset()));
            requestParam.setEnableUtc(true);
            requestParam.setEnableDst(device.getEnableDst()==1);
            // Both DST checks parse the start and end times whatever the source, so those strings
            // must be numeric even when BeginTime and EndTime are sent as 0.
            requestParam.setDevBeginDst(DateUtil.judgeInDst(Long.parseLong(xo.getStartTime()),deviceTimezone.getTimezoneOffset(),
            		dstType,deviceTimezone.getDstBeginDate(),deviceTimezone.getDstBeginTime(),deviceTimezone.getDstEndDate(),
            		deviceTimezone.getDstEndTime()) ? 1 : 0);
            requestParam.setDevEndDst(DateUtil.judgeInDst(Long.parseLong(xo.getEndTime()),deviceTimezone.getTimezoneOffset(),
            		dstType,deviceTimezone.getDstBeginDate(),deviceTimezone.getDstBeginTime(),deviceTimezone.getDstEndDate(),
            		deviceTimezone.getDstEndTime()) ? 1 : 0);
            
           
        	// getDstTime is asked only about the start time and returns start|end, and that pair
        	// feeds the DST week info.
        	String dstStartAndEnd = DateUtil.getDstTime(Long.parseLong(xo.getStartTime()),deviceTimezone.getTimezoneOffset(),
            		dstType,deviceTimezone.getDstBeginDate(),deviceTimezone.getDstBeginTime(),deviceTimezone.getDstEndDate(),
            		deviceTimezone.getDstEndTime());
        	
		    // An empty result or a lone | gives an empty start and end; otherwise both halves are
		    // needed, because split drops trailing empty parts and index 1 throws when only one
		    // part remains, as with "x|".
		    boolean bool = (StringUtils.isEmpty(dstStartAndEnd) || StringUtils.equals("|", dstStartAndEnd));
        	String dstStart = bool ? "" : dstStartAndEnd.split("\\|")[0];
		    String dstEnd = bool ? "" : dstStartAndEnd.split("\\|")[1];
		    // The DST week info combines the device with the two halves, either of which may be
		    // empty.
		    requestParam.setDstWeekInfo(DeviceInfoUtil.buildSSDstInfo(device, dstStart, dstEnd));
            requestParam.setEnableRtsps(StringUtil.isEmpty(xo.getEnableRtsps()) ? 0 : Integer.parseInt(xo.getEnableRtsps()));
            // The device type is compared with the string form of each enum code.
            if (DeviceType.EEC.getCode().toString().equals(device.getType())
                    || DeviceType.PVR.getCode().toString().equals(device.getType())) {
                requestParam.setFileSelfAdaptFlag(true);
            }
            // UTC support is set for devices passing DeviceInfoUtil.isAddTypeOnvif, or when the
            // capability value includes RECORD_PLAYBACK_UTC.
            requestParam.setSupportUTC(DeviceInfoUtil.isAddTypeOnvif(device)||DeviceCapability.hasCapability(device.getCapability(),DeviceCapability.RECORD_PLAYBACK_UTC));
            boolean reversedSeekMod = Integer.parseInt(xo.getRecordSource()) == 3?true:false;
            requestParam.setReversedSeekMod(reversedSeekMod);
        }
        return requestParam;
    }

}
