/*
 * Carries one device channel as a flat, mostly string-valued view object and converts it in both
 * directions. Either constructor copies a DeviceChannelInfo into the fields, turning numbers and
 * ids into text and the floor list into sorted LiftControllerFloorVo entries; the three-argument
 * one also looks up an online status in a map the caller supplies. getChannelBean later reads the
 * same fields back, instantiates the requested channel bean class, parses the strings into typed
 * values for the matching channel kind and fills the common identity fields. Jackson leaves null
 * fields out when the object is serialised, so unset values do not appear in output.
 */
package com.lanlavo.admin.restapi.api.v1s0.vo.tree;

import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualChannel;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.domain.handler.DomainHandler;
import com.lanlavo.admin.domain.util.DomainServiceUtil;
import com.lanlavo.admin.restapi.api.v1s1.device.vo.LiftControllerFloorVo;
import com.lanlavo.admin.util.DeviceChannelStatusUtil;
import com.lanlavo.commons.bean.DeviceChannelFloorInfo;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * 设备通道
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DeviceChannelInfoVo implements Serializable {
    /**
     * Fixed serial version for Java serialisation; changing it makes previously serialised
     * instances fail to deserialise.
     */
    private static final long serialVersionUID = 531063201276196472L;

    /**
     * Channel id copied from DeviceChannelInfo.getChannelId; getChannelBean does not read it and
     * takes the owning device and unit from its own parameters instead.
     */
    private String channelCode;

    private String channelName;

    /**
     * Primitive int, so a null sequence in the source becomes 0 and the value is always written to
     * JSON, unlike the nullable string fields.
     */
    private int channelSeq;

    /**
     * Set only by the three-argument constructor or setStatus; getChannelBean parses it as an
     * integer online status and uses null when it is empty or not an integer.
     */
    private String status;

    private String sn;

    /**
     * Kept as text; getChannelBean parses gpsX and gpsY as doubles for encoder, alarm input,
     * access control, POS and virtual channels, and passes null when a value is empty or fails the
     * isDouble check.
     */
    private String gpsX;

    private String gpsY;

    /**
     * Map id as text, parsed as a long by getChannelBean under the same
     * empty-or-invalid-gives-null rule as the coordinates.
     */
    private String mapId;

    private String cameraType;

    private String channelType;

    private String remoteType;
    
	private String channelSubtype;
	
    private String cameraFunctions;
    
    private String multicastIp;

    private String multicastPort;

    private String ipcIp;
    
    private String recordType;
    
    private String forPeopleCount;
    
    private String maxSplitNum;
    
    private String interfaceType;

    /**
     * Raw alarm type: alarm input channels receive it after mapping through
     * DomainHandler.getAlarmChnAlarmTypeExt, alarm output channels receive it unchanged.
     */
    private String alarmType;

    private String alarmLevel;

    private String signalType;

    private String accessType;

    private String posType;

    private String posModel;

    /**
     * Neither constructor assigns dynCode, so it stays null, and is left out of JSON, until
     * setDynCode is called.
     */
    private String dynCode;
    
    private String faceFunctions;
    
    private String keyCode;
    
    /**
     * db33Code and intelliState are set to an empty string by both constructors, so unlike null
     * fields they are still written to JSON.
     */
    private String db33Code;
    
    private String intelliState;
    
    private String faceAnalyseType;
    
    /**
     * For virtual channels getChannelBean rewrites this into a domain-prefixed channel id when it
     * is recognised as a channel id; otherwise the value is not passed to the bean.
     */
    private String videoSource;
    
    private String targetDetection;
    
    /**
     * Decimal text form of the source capability, produced by ChannelCapability.covertToDecimal;
     * getChannelBean parses it as a long and turns it back into a binary string.
     */
    private String capability;
    
    /**
     * Becomes an empty string rather than null when the source has no domain id; getChannelBean
     * ignores it and uses its domainId parameter.
     */
    private String domainId;
    
	// 楼层数
	private String floorNum;
	
	// 楼层信息
    private List<LiftControllerFloorVo> floorInfos;

    // 父节点id
    private String parentTargetSeq;
    
    /**
     * Stream type as text; getChannelBean converts it with NumberUtils.toInt using null as the
     * fallback, and only for encoder channels.
     */
    private String streamType;


    /**
     * Copies a channel without any status, so status stays null and is omitted from JSON. The
     * sequence and domain id get defaults here; the rest are copied directly or through StringUtil
     * helpers. Example: a source with channelSeq null and domainId 7 yields channelSeq 0 and
     * domainId "7".
     */
    public DeviceChannelInfoVo(DeviceChannelInfo channelInfo) {
        // A null source leaves every field at its default: strings and floorInfos null, channelSeq
        // 0.
        if (null == channelInfo) {
            return;
        }
        this.channelCode = channelInfo.getChannelId();
        this.channelName = channelInfo.getChannelName();
        this.channelSeq = null == channelInfo.getChannelSeq() ? 0 : channelInfo.getChannelSeq();
        this.sn = channelInfo.getSn();
        this.gpsX = channelInfo.getGpsX();
        this.gpsY = channelInfo.getGpsY();
        this.mapId = StringUtil.convertToNullString(channelInfo.getMapId());
        this.cameraType = channelInfo.getCameraType();
        this.channelType = channelInfo.getChannelType();
        this.remoteType = channelInfo.getRemoteType();
        this.channelSubtype = channelInfo.getChannelSubtype();
        this.cameraFunctions = StringUtil.convertToNullString(channelInfo.getCameraFunctions());
        this.multicastIp = channelInfo.getMulticastIp();
        this.multicastPort = StringUtil.convertToNullString(channelInfo.getMulticastPort());
        this.ipcIp = channelInfo.getIpcIp();
        this.recordType = StringUtil.convertToNullString(channelInfo.getRecordType());
        this.forPeopleCount = StringUtil.convertToNullString(channelInfo.getForPeopleCount());
        this.maxSplitNum = StringUtil.convertToNullString(channelInfo.getMaxSplitNum());
        this.interfaceType = channelInfo.getInterfaceType();
        this.alarmType = channelInfo.getAlarmType();
        this.alarmLevel = channelInfo.getAlarmLevel();
        this.signalType = channelInfo.getSignalType();
        this.accessType = channelInfo.getAccessType();
        this.posType = channelInfo.getPosType();
        this.posModel = channelInfo.getPosModel();
        this.faceFunctions = StringUtil.convertToNullString(channelInfo.getFaceFunctions());
        this.targetDetection = StringUtil.convertToNullString(channelInfo.getTargetDetection());
        this.keyCode =  channelInfo.getKeyCode();
        
        this.db33Code = "";
        this.intelliState = "";
        this.videoSource = channelInfo.getVideoSource();
        this.faceAnalyseType = StringUtil.convertToNullString(channelInfo.getFaceAnalyseType());
        // String.valueOf keeps the decimal result as text; getChannelBean parses this text back as
        // a long.
        this.capability = String.valueOf(ChannelCapability.covertToDecimal(channelInfo.getCapability()));
        this.domainId = null == channelInfo.getDomainId() ? "" : String.valueOf(channelInfo.getDomainId());
        // floorNum goes through convertToString, while most other optional fields go through
        // convertToNullString.
        this.floorNum = StringUtil.convertToString(channelInfo.getFloorNum());
        // Once the source is non-null, floorInfos is always a list, empty when the source has no
        // floors, so JSON carries an empty array rather than dropping the field.
        this.floorInfos = new ArrayList<LiftControllerFloorVo>();
        List<DeviceChannelFloorInfo> deviceChannelFloorInfos = channelInfo.getFloorInfos();
        if(!CollectionUtils.isEmpty(deviceChannelFloorInfos)){
        	for(DeviceChannelFloorInfo floorInfo:deviceChannelFloorInfos){
        		floorInfos.add(new LiftControllerFloorVo(floorInfo));
        	}
        	// Sorting uses LiftControllerFloorVo's natural ordering, so the output order does not
        	// depend on the order in which the source returned the floors.
        	Collections.sort(floorInfos);
        }
        this.parentTargetSeq = channelInfo.getParentTargetSeq();
        this.streamType = StringUtil.convertToNullString(channelInfo.getStreamType());
    }
    

    /**
     * Same copy as the one-argument constructor, plus an online status taken from
     * deviceChannelStatusMap. The map must not be null when channelInfo is non-null, because one
     * branch or the other always reads it.
     */
    public DeviceChannelInfoVo(DeviceChannelInfo channelInfo, Map<String, DeviceChannelStatus> deviceChannelStatusMap, 
            boolean singleChannelStatus) {
        if (null == channelInfo) {
            return;
        }
        this.channelCode = channelInfo.getChannelId();
        this.channelName = channelInfo.getChannelName();
        this.channelSeq = null == channelInfo.getChannelSeq() ? 0 : channelInfo.getChannelSeq();
        
        // singleChannelStatus chooses the lookup key: the full channel id when statuses are kept
        // per channel, or the device code derived from the channel id when channels share their
        // device's status.
        if(singleChannelStatus) {
            // A missing key yields null, which is still handed to
            // DeviceChannelStatusUtil.convertStatus; its result then goes through
            // convertToNullString.
            DeviceChannelStatus channelStatus = deviceChannelStatusMap.get(channelInfo.getChannelId());
            this.status = StringUtil.convertToNullString(DeviceChannelStatusUtil.convertStatus(channelStatus));
        }else {
            // ChannelIdUtils.getDeviceCode derives the device code from the channel id, so
            // channels whose ids give the same device code resolve to the same map entry.
            DeviceChannelStatus deviceStatus = deviceChannelStatusMap.get(ChannelIdUtils.getDeviceCode(channelInfo.getChannelId()));
            this.status = StringUtil.convertToNullString(DeviceChannelStatusUtil.convertStatus(deviceStatus));
        }
        
        // From here on the copy matches the one-argument constructor field for field; a change to
        // either copy has to be made in both.
        this.sn = channelInfo.getSn();
        this.gpsX = channelInfo.getGpsX();
        this.gpsY = channelInfo.getGpsY();
        this.mapId = StringUtil.convertToNullString(channelInfo.getMapId());
        this.cameraType = channelInfo.getCameraType();
        this.channelType = channelInfo.getChannelType();
        this.remoteType = channelInfo.getRemoteType();
        this.channelSubtype = channelInfo.getChannelSubtype();
        this.cameraFunctions = StringUtil.convertToNullString(channelInfo.getCameraFunctions());
        this.multicastIp = channelInfo.getMulticastIp();
        this.multicastPort = StringUtil.convertToNullString(channelInfo.getMulticastPort());
        this.ipcIp = channelInfo.getIpcIp();
        this.recordType = StringUtil.convertToNullString(channelInfo.getRecordType());
        this.forPeopleCount = StringUtil.convertToNullString(channelInfo.getForPeopleCount());
        this.maxSplitNum = StringUtil.convertToNullString(channelInfo.getMaxSplitNum());
        this.interfaceType = channelInfo.getInterfaceType();
        this.alarmType = channelInfo.getAlarmType();
        this.alarmLevel = channelInfo.getAlarmLevel();
        this.signalType = channelInfo.getSignalType();
        this.accessType = channelInfo.getAccessType();
        this.posType = channelInfo.getPosType();
        this.posModel = channelInfo.getPosModel();
        this.faceFunctions = StringUtil.convertToNullString(channelInfo.getFaceFunctions());
        this.targetDetection = StringUtil.convertToNullString(channelInfo.getTargetDetection());
        this.keyCode =  channelInfo.getKeyCode();
        
        this.db33Code = "";
        this.intelliState = "";
        this.videoSource = channelInfo.getVideoSource();
        this.faceAnalyseType = StringUtil.convertToNullString(channelInfo.getFaceAnalyseType());
        this.capability = String.valueOf(ChannelCapability.covertToDecimal(channelInfo.getCapability()));
        this.domainId = null == channelInfo.getDomainId() ? "" : String.valueOf(channelInfo.getDomainId());
        this.floorNum = StringUtil.convertToString(channelInfo.getFloorNum());
        // Floor entries are converted and sorted exactly as in the one-argument constructor.
        this.floorInfos = new ArrayList<LiftControllerFloorVo>();
        List<DeviceChannelFloorInfo> deviceChannelFloorInfos = channelInfo.getFloorInfos();
        if(!CollectionUtils.isEmpty(deviceChannelFloorInfos)){
        	for(DeviceChannelFloorInfo floorInfo:deviceChannelFloorInfos){
        		floorInfos.add(new LiftControllerFloorVo(floorInfo));
        	}
        	Collections.sort(floorInfos);
        }
        this.parentTargetSeq = channelInfo.getParentTargetSeq();
        this.streamType = StringUtil.convertToNullString(channelInfo.getStreamType());
    }


    /**
     * Builds a typed channel bean from this view. clazz must have an accessible no-argument
     * constructor and create an AbstractChannel; if instantiation fails the stack trace is printed
     * and null is returned. The type checks below are independent ifs, not else-ifs, so when an
     * instance matches more than one of them the last matching branch decides which reference is
     * kept. Common identity fields are then set whatever the type.
     */
    public AbstractChannel getChannelBean(long domainId, String deviceCode, int unitSeq, Class<?> clazz) {
        Object obj = null;
        // Class.newInstance calls the no-argument constructor; only InstantiationException and
        // IllegalAccessException are caught here.
        try {
            obj = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        
        AbstractChannel abstractChannel = null;
        
        if (obj instanceof EncoderChannel) {
            EncoderChannel bean = (EncoderChannel) obj;
            bean.setKeyBoardCode(this.keyCode);
            // Numeric conversions in this method share one rule: an empty string, or one that
            // fails the StringUtil type check, becomes null, so the parse call is reached only for
            // text that passed the check. Example: mapId "15" becomes 15L, while mapId "" becomes
            // null.
            bean.setMapId((StringUtil.isEmpty(this.mapId) || !StringUtil.isLong(this.mapId)) ? null : Long.parseLong(this.mapId));
            bean.setGpsX((StringUtil.isEmpty(this.gpsX) || !StringUtil.isDouble(this.gpsX)) ? null : Double.parseDouble(this.gpsX));
            bean.setGpsY((StringUtil.isEmpty(this.gpsY) || !StringUtil.isDouble(this.gpsY)) ? null : Double.parseDouble(this.gpsY));
            bean.setCameraType(this.cameraType);
            bean.setChannelType(this.channelType);
            bean.setChannelSubtype(this.channelSubtype);
            bean.setChannelRemoteType(this.remoteType);
            // cameraFunctions, multicastPort, recordType and forPeopleCount are parsed as
            // integers; forPeopleCount is stored as the bean's pcFlag.
            bean.setCameraFunctions((StringUtil.isEmpty(this.cameraFunctions) || !StringUtil.isInteger(this.cameraFunctions)) ? null : Integer.parseInt(this.cameraFunctions));
            bean.setMulticastIp(this.multicastIp);
            bean.setMulticastPort((StringUtil.isEmpty(this.multicastPort) || !StringUtil.isInteger(this.multicastPort)) ? null : Integer.parseInt(this.multicastPort));
            bean.setIpcIp(this.ipcIp);
            bean.setRecordType((StringUtil.isEmpty(this.recordType) || !StringUtil.isInteger(this.recordType)) ? null : Integer.parseInt(this.recordType));
            bean.setPcFlag((StringUtil.isEmpty(this.forPeopleCount) || !StringUtil.isInteger(this.forPeopleCount)) ? null : Integer.parseInt(this.forPeopleCount));
            // streamType is copied only for encoder channels, with null given to NumberUtils.toInt
            // as the fallback value.
            bean.setStreamType(NumberUtils.toInt(this.streamType, null));
           
            // Face functions and target detection are cleared on the encoder bean rather than
            // copied from this view, and the matching capability bits are removed below.
            bean.setFaceFunctions(null);
            bean.setTargetDetection(null);
            // The decimal capability text is parsed back to a long and expanded to a binary string
            // so that single capabilities can be taken out with
            // ChannelCapability.removeCapability.
            Long capability = (StringUtil.isEmpty(this.capability) || !StringUtil.isLong(this.capability)) ? null : Long.parseLong(this.capability);
            String capabilityBinary = ChannelCapability.covertToBinaryStr(capability.longValue());
            // Four capabilities are stripped in turn, each call working on the previous result:
            // face detection, face recognition, target detection and entrance detection.
            capabilityBinary = ChannelCapability.removeCapability(capabilityBinary, ChannelCapability.FACE_DETECTION);
            capabilityBinary = ChannelCapability.removeCapability(capabilityBinary, ChannelCapability.FACE_RECOGNITION);
            capabilityBinary = ChannelCapability.removeCapability(capabilityBinary, ChannelCapability.TARGET_DETECTION);
            capabilityBinary = ChannelCapability.removeCapability(capabilityBinary, ChannelCapability.ENTRANCE_DETECTION);
            bean.setCapability(capabilityBinary);

            abstractChannel = bean;
        }
        
        
        // Decoder channels take only maxSplitNum, parsed as an integer, plus interfaceType and
        // channelType.
        if (obj instanceof DecoderChannel) {
            DecoderChannel bean = (DecoderChannel) obj;
            bean.setMaxSplitNum((StringUtil.isEmpty(this.maxSplitNum) || !StringUtil.isInteger(this.maxSplitNum)) ? null : Integer.parseInt(this.maxSplitNum));
            bean.setInterfaceType(this.interfaceType);
            bean.setChannelType(this.channelType);

            abstractChannel = bean;
        }
        
        // Alarm input channels map the alarm type through the DomainHandler singleton before
        // storing it; the level is copied and map and coordinates are parsed as for encoders.
        if (obj instanceof AlarmInputChannel) {
            AlarmInputChannel bean = (AlarmInputChannel) obj;
            bean.setAlarmLevel(this.alarmLevel);
            bean.setAlarmType(DomainHandler.getInstance().getAlarmChnAlarmTypeExt(this.alarmType));
            bean.setMapId((StringUtil.isEmpty(this.mapId) || !StringUtil.isLong(this.mapId)) ? null : Long.parseLong(this.mapId));
            bean.setGpsX((StringUtil.isEmpty(this.gpsX) || !StringUtil.isDouble(this.gpsX)) ? null : Double.parseDouble(this.gpsX));
            bean.setGpsY((StringUtil.isEmpty(this.gpsY) || !StringUtil.isDouble(this.gpsY)) ? null : Double.parseDouble(this.gpsY));

            abstractChannel = bean;
        }
        
        // Alarm output channels keep the alarm type exactly as held in this view.
        if (obj instanceof AlarmOutputChannel) {
            AlarmOutputChannel bean = (AlarmOutputChannel) obj;
            bean.setAlarmTpye(this.alarmType);

            abstractChannel = bean;
        }
        
        // Screen input channels take only the camera type and remote type.
        if (obj instanceof ScreenInputChannel) {
            ScreenInputChannel bean = (ScreenInputChannel) obj;
            bean.setCameraType(this.cameraType);
            bean.setChannelRemoteType(this.remoteType);

            abstractChannel = bean;
        }

        if (obj instanceof ScreenOutputChannel) {
            ScreenOutputChannel bean = new ScreenOutputChannel();
            bean.setSignalType(this.signalType);

            abstractChannel = bean;
        }
        
        // Access control channels store accessType as the bean type and parse map and coordinates
        // under the same rule.
        if (obj instanceof AccessControlChannel) {
            AccessControlChannel bean = (AccessControlChannel) obj;
            bean.setType(this.accessType);
            bean.setMapId((StringUtil.isEmpty(this.mapId) || !StringUtil.isLong(this.mapId)) ? null : Long.parseLong(this.mapId));
            bean.setGpsX((StringUtil.isEmpty(this.gpsX) || !StringUtil.isDouble(this.gpsX)) ? null : Double.parseDouble(this.gpsX));
            bean.setGpsY((StringUtil.isEmpty(this.gpsY) || !StringUtil.isDouble(this.gpsY)) ? null : Double.parseDouble(this.gpsY));

            abstractChannel = bean;
        }

        // POS channels copy channel type, model and POS type and parse map and coordinates.
        if (obj instanceof PosChannel) {
            PosChannel bean = (PosChannel) obj;
            bean.setChannelType(this.channelType);
            bean.setPosModel(this.posModel);
            bean.setPosType(this.posType);
            bean.setMapId((StringUtil.isEmpty(this.mapId) || !StringUtil.isLong(this.mapId)) ? null : Long.parseLong(this.mapId));
            bean.setGpsX((StringUtil.isEmpty(this.gpsX) || !StringUtil.isDouble(this.gpsX)) ? null : Double.parseDouble(this.gpsX));
            bean.setGpsY((StringUtil.isEmpty(this.gpsY) || !StringUtil.isDouble(this.gpsY)) ? null : Double.parseDouble(this.gpsY));

            abstractChannel = bean;
        }
        
        // Virtual channels also parse map, coordinates and faceAnalyseType, and translate the
        // video source into a channel id for the given domain.
        if(obj instanceof VirtualChannel) {
            VirtualChannel bean = (VirtualChannel)obj;
            bean.setMapId((StringUtil.isEmpty(this.mapId) || !StringUtil.isLong(this.mapId)) ? null : Long.parseLong(this.mapId));
            bean.setGpsX((StringUtil.isEmpty(this.gpsX) || !StringUtil.isDouble(this.gpsX)) ? null : Double.parseDouble(this.gpsX));
            bean.setGpsY((StringUtil.isEmpty(this.gpsY) || !StringUtil.isDouble(this.gpsY)) ? null : Double.parseDouble(this.gpsY));
            
            // Only a value accepted by ChannelIdUtils.isChannelId is rewritten; any other video
            // source leaves the bean's video source unset.
            if (ChannelIdUtils.isChannelId(this.videoSource)){
                String[] chnInfo = ChannelIdUtils.splitChannelNodeCode(this.videoSource);
                // The first split element is prefixed with the domain by
                // DomainServiceUtil.generateDomainDevPrefix, and elements 1 to 3 are parsed with
                // Integer.parseInt, which throws NumberFormatException if any of them is not
                // numeric.
                String channelId = ChannelIdUtils.toChannelId(DomainServiceUtil.generateDomainDevPrefix(domainId, chnInfo[0]), 
                        Integer.parseInt(chnInfo[1]), Integer.parseInt(chnInfo[2]),Integer.parseInt(chnInfo[3]));
                bean.setVideoSource(channelId);
            }

            // faceAnalyseType follows the same empty-or-invalid-gives-null integer rule.
            bean.setFaceAnalyseType((StringUtil.isEmpty(this.faceAnalyseType) || !StringUtil.isInteger(this.faceAnalyseType)) ? null : Integer.parseInt(this.faceAnalyseType));
            
            abstractChannel = bean;
        }
        
        // 未定义的通道类型
        if (null == abstractChannel) {
            // The bare instance keeps only the common fields set below; the cast throws
            // ClassCastException if clazz does not create an AbstractChannel.
            abstractChannel = (AbstractChannel) obj;
        }

        // These fields are set on whichever bean was chosen, including the fallback: domain,
        // device and unit come from the parameters, while sequence, name, online status and serial
        // number come from this view.
        abstractChannel.setDomainId(domainId);
        abstractChannel.setDeviceCode(deviceCode);
        abstractChannel.setUnitSeq(unitSeq);
        abstractChannel.setSeq(this.channelSeq);
        abstractChannel.setName(this.channelName);
        // A null status, as the one-argument constructor leaves it, gives a null online status.
        abstractChannel.setOnlineStatus((StringUtil.isEmpty(this.status) || !StringUtil.isInteger(this.status)) ? null : Integer.parseInt(this.status));
        abstractChannel.setSn(this.sn);
 
        return abstractChannel;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelSeq() {
        return channelSeq;
    }


    /**
     * The value set here is what getChannelBean writes as the bean's seq.
     */
    public void setChannelSeq(int channelSeq) {
        this.channelSeq = channelSeq;
    }


    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Supplies a status after the one-argument constructor; text that is not an integer becomes a
     * null online status in getChannelBean.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGpsX() {
        return gpsX;
    }

    public void setGpsX(String gpsX) {
        this.gpsX = gpsX;
    }

    public String getGpsY() {
        return gpsY;
    }

    public void setGpsY(String gpsY) {
        this.gpsY = gpsY;
    }

    public String getMapId() {
        return mapId;
    }

    /**
     * Only long-parsable text reaches the bean as a map id; anything else becomes null there.
     */
    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getRemoteType() {
        return remoteType;
    }

    public void setRemoteType(String remoteType) {
        this.remoteType = remoteType;
    }

    public String getCameraFunctions() {
        return cameraFunctions;
    }


    public void setCameraFunctions(String cameraFunctions) {
        this.cameraFunctions = cameraFunctions;
    }


    public String getFaceFunctions() {
        return faceFunctions;
    }


    public void setFaceFunctions(String faceFunctions) {
        this.faceFunctions = faceFunctions;
    }


    public String getTargetDetection() {
        return targetDetection;
    }


    public void setTargetDetection(String targetDetection) {
        this.targetDetection = targetDetection;
    }


    public String getMulticastIp() {
        return multicastIp;
    }

    public void setMulticastIp(String multicastIp) {
        this.multicastIp = multicastIp;
    }

    public String getMulticastPort() {
        return multicastPort;
    }

    public void setMulticastPort(String multicastPort) {
        this.multicastPort = multicastPort;
    }

    public String getIpcIp() {
        return ipcIp;
    }

    public void setIpcIp(String ipcIp) {
        this.ipcIp = ipcIp;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getForPeopleCount() {
        return forPeopleCount;
    }

    public void setForPeopleCount(String forPeopleCount) {
        this.forPeopleCount = forPeopleCount;
    }

    public String getMaxSplitNum() {
        return maxSplitNum;
    }

    public void setMaxSplitNum(String maxSplitNum) {
        this.maxSplitNum = maxSplitNum;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getAlarmType() {
        return alarmType;
    }

    /**
     * Alarm input beans see this value only after DomainHandler mapping, alarm output beans see it
     * as set here.
     */
    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getSignalType() {
        return signalType;
    }

    public void setSignalType(String signalType) {
        this.signalType = signalType;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getPosType() {
        return posType;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    public String getPosModel() {
        return posModel;
    }

    public void setPosModel(String posModel) {
        this.posModel = posModel;
    }

    public String getDynCode() {
        return dynCode;
    }

    /**
     * The only place dynCode gets a value; getChannelBean never reads it.
     */
    public void setDynCode(String dynCode) {
        this.dynCode = dynCode;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getDb33Code() {
        return db33Code;
    }

    /**
     * getChannelBean reads neither db33Code nor intelliState; they only appear in this view and
     * its JSON.
     */
    public void setDb33Code(String db33Code) {
        this.db33Code = db33Code;
    }

    public String getIntelliState() {
        return intelliState;
    }

    public void setIntelliState(String intelliState) {
        this.intelliState = intelliState;
    }

    public String getVideoSource() {
        return videoSource;
    }

    /**
     * Only virtual channel beans read this, and only when it is recognised as a channel id.
     */
    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getCapability() {
        return capability;
    }

    /**
     * Must hold decimal text, the form the constructors produce, because getChannelBean parses it
     * as a long before converting it to binary.
     */
    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getDomainId() {
        return domainId;
    }

    /**
     * Not used by getChannelBean, which takes the domain id as a parameter.
     */
    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getFaceAnalyseType() {
        return faceAnalyseType;
    }

    public void setFaceAnalyseType(String faceAnalyseType) {
        this.faceAnalyseType = faceAnalyseType;
    }


	public String getChannelSubtype() {
		return channelSubtype;
	}


	public void setChannelSubtype(String channelSubtype) {
		this.channelSubtype = channelSubtype;
	}


	public String getFloorNum() {
		return floorNum;
	}


	public void setFloorNum(String floorNum) {
		this.floorNum = floorNum;
	}


	/**
	 * Returns the stored list itself, so changes made through it change this view.
	 */
	public List<LiftControllerFloorVo> getFloorInfos() {
		return floorInfos;
	}


	/**
	 * Stores the given list as is; unlike the constructors it does not sort it, and a null list is
	 * then left out of JSON.
	 */
	public void setFloorInfos(List<LiftControllerFloorVo> floorInfos) {
		this.floorInfos = floorInfos;
	}


	public String getParentTargetSeq() {
		return parentTargetSeq;
	}


	public void setParentTargetSeq(String parentTargetSeq) {
		this.parentTargetSeq = parentTargetSeq;
	}


	public String getStreamType() {
		return streamType;
	}


	/**
	 * Encoder beans read this through NumberUtils.toInt with a null fallback.
	 */
	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}


	/**
	 * Lists every instance field, starting with channelCode and then mostly in alphabetical order;
	 * floorInfos is printed through the list's own toString, which calls toString on each floor
	 * entry.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeviceChannelInfoVo [channelCode=");
		builder.append(channelCode);
		builder.append(", accessType=");
		builder.append(accessType);
		builder.append(", alarmLevel=");
		builder.append(alarmLevel);
		builder.append(", alarmType=");
		builder.append(alarmType);
		builder.append(", cameraFunctions=");
		builder.append(cameraFunctions);
		builder.append(", cameraType=");
		builder.append(cameraType);
		builder.append(", channelName=");
		builder.append(channelName);
		builder.append(", channelSeq=");
		builder.append(channelSeq);
		builder.append(", channelType=");
		builder.append(channelType);
		builder.append(", db33Code=");
		builder.append(db33Code);
		builder.append(", dynCode=");
		builder.append(dynCode);
		builder.append(", faceFunctions=");
		builder.append(faceFunctions);
		builder.append(", targetDetection=");
		builder.append(targetDetection);
		builder.append(", forPeopleCount=");
		builder.append(forPeopleCount);
		builder.append(", gpsX=");
		builder.append(gpsX);
		builder.append(", gpsY=");
		builder.append(gpsY);
		builder.append(", intelliState=");
		builder.append(intelliState);
		builder.append(", interfaceType=");
		builder.append(interfaceType);
		builder.append(", ipcIp=");
		builder.append(ipcIp);
		builder.append(", keyCode=");
		builder.append(keyCode);
		builder.append(", mapId=");
		builder.append(mapId);
		builder.append(", maxSplitNum=");
		builder.append(maxSplitNum);
		builder.append(", multicastIp=");
		builder.append(multicastIp);
		builder.append(", multicastPort=");
		builder.append(multicastPort);
		builder.append(", posModel=");
		builder.append(posModel);
		builder.append(", posType=");
		builder.append(posType);
		builder.append(", recordType=");
		builder.append(recordType);
		builder.append(", remoteType=");
		builder.append(remoteType);
		builder.append(", signalType=");
		builder.append(signalType);
		builder.append(", sn=");
		builder.append(sn);
		builder.append(", status=");
		builder.append(status);
		builder.append(", faceAnalyseType=");
		builder.append(faceAnalyseType);
		builder.append(", videoSource=");
		builder.append(videoSource);
		builder.append(", capability=");
		builder.append(capability);
		builder.append(", domainId=");
		builder.append(domainId);
        builder.append(", channelSubtype=");
		builder.append(channelSubtype);
		builder.append(", floorNum=");
		builder.append(floorNum);
		builder.append(", floorInfos=");
		builder.append(floorInfos);
		builder.append(", parentTargetSeq=");
		builder.append(parentTargetSeq);
		builder.append(", streamType=");
		builder.append(streamType);
		builder.append("]");
		return builder.toString();
	}


}
