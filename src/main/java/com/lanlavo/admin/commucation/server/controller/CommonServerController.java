/*
 * Builds the XML reply that lists registered servers' listen addresses, and pushes a device's
 * online status down to its channels. generateGetServerListResponse picks services from
 * ServiceContainer, turns each into a pipe-separated address string (MGW services use the
 * configured web IPs instead), and serializes the response. updateAllChannelStatus hands work to a
 * thread pool that walks every unit type in unitTypes; for each type it updates cached channel
 * status, notifies business modules, batch-updates encoder channels and records OMC faults for
 * alarm channels. Each collaborator is looked up from the Spring context when an instance is
 * built.
 */
package com.lanlavo.admin.commucation.server.controller;

import com.lanlavo.admin.biz.device.bean.ChannelStatus;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.biz.omc.bean.fault.OmcResourceFault;
import com.lanlavo.admin.biz.omc.constants.ResourceCategoryEnum;
import com.lanlavo.admin.biz.omc.service.OmcService;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.biz.organization.service.OrganizationService;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.constants.SleepStatus;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.convert.KeyValuePairsToMapConvert;
import com.lanlavo.admin.commucation.convert.XmlToObjectConvert;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.response.base.GetServerListResponse;
import com.lanlavo.admin.commucation.server.response.base.ServiceTcpListenInfo;
import com.lanlavo.admin.configuration.springcachemanager.CacheKeys;
import com.lanlavo.admin.constants.OmcFaultTypeEnum;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.message.eventnotify.info.device.ChnStatusMsgInfo;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.IpUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class CommonServerController implements CacheKeys
{
    protected EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    protected JsonToObjectConvert jsonConvert = JsonToObjectConvert.getInstance();

    protected XmlToObjectConvert xmlConvert = XmlToObjectConvert.getInstance();

    protected DeviceCacheService deviceCacheService = SpringContextUtils.getBean(DeviceCacheService.class);

    protected DeviceService deviceService = SpringContextUtils.getBean(DeviceService.class);

    protected OmcService omcService = SpringContextUtils.getBean(OmcService.class);

    protected OrganizationService organizationService = SpringContextUtils.getBean(OrganizationService.class);

    protected KeyValuePairsToMapConvert mapConvert = KeyValuePairsToMapConvert.getInstance();

    /**
     * Unit types walked, in this order, by updateAllChannelStatus; each entry causes one
     * updateChannelStatus call for the same device and status.
     */
    private int[] unitTypes =
   {   UnitType.Encoder.getType(),
        UnitType.Decoder.getType(), 
        UnitType.AlarmInput.getType(),
        UnitType.AlarmOutput.getType(), 
        UnitType.AccessControl.getType(),
        UnitType.Pos.getType(),
        UnitType.Virtual.getType(),
        UnitType.Led.getType(),
        UnitType.CviAlarm.getType(),
        UnitType.BoxAlarm.getType(),
        UnitType.AudioLightAlarm.getType(),
        UnitType.AlarmSignal.getType(),
        UnitType.UVSS.getType()
    };

    /**
     * A non-blank serverCode selects at most one service of the given type; null or "" takes every
     * service of that type. When nothing is found, the response is serialized without a listen
     * list. A code that matches nothing does not fall back to the full list.
     */
    protected String generateGetServerListResponse(GetServerListResponse response, int type, String serverCode)
    {
        List<HttpService> httpServices = null;
        if (null != serverCode && !"".equals(serverCode))
        {
            HttpService httpService =
                ServiceContainer.getInstance().getOriServiceByServerCode(type, serverCode);
            if (null != httpService)
            {
                httpServices = new ArrayList<>(1);
                httpServices.add(httpService);
            }
        }
        else
        {
            httpServices = ServiceContainer.getInstance().getService(type);
        }

        if (null == httpServices || httpServices.isEmpty())
        {
            return xmlConvert.convert(response);
        }

        // 获取响应内容
        if (ServiceType.MGW.getType() == type)
        {
            generateMGWResponse(response, httpServices);
        }
        else
        {
            generateCommonesponse(response, httpServices);
            
        }

        return xmlConvert.convert(response);
    }

    /**
     * Gives one entry per service, with its ip:port pairs joined by "|" and padded with ":0" slots
     * up to four. For example, two addresses A:1 and B:2 become "A:1|B:2|:0|:0", and a service
     * with no addresses becomes ":0|:0|:0|:0".
     */
    private void generateCommonesponse(GetServerListResponse response, List<HttpService> httpServices)
    {
        if (!CollectionUtils.isEmpty(httpServices))
        {
            List<ServiceTcpListenInfo> list = new ArrayList<>();
            for (HttpService httpService : httpServices)
            {
                ServiceTcpListenInfo info = new ServiceTcpListenInfo();
                info.setId(httpService.getId());
                String tcpListenInfo;
                StringBuilder listenInfo = new StringBuilder();
                int j = 0;
                for (IpAddressPort address : httpService.getIpPorts())
                {
                    listenInfo.append("|").append(address.getIp()).append(":").append(address.getPort());
                    j++;
                }
                // With more than four addresses this loop runs zero times, and every address is
                // kept.
                for (int i = 0; i < 4 - j; i++)
                {
                    listenInfo.append("|:0");
                }
                // Each pair and each pad was written with a leading "|", so dropping the first
                // character removes the extra separator.
                tcpListenInfo = listenInfo.toString().substring(1);
                info.setTcpListenInfo(tcpListenInfo);
                list.add(info);
            }
            response.setTcpListenInfoList(list);
        }
    }

    /**
     * Only the first service is used, so the list always holds exactly one entry. Its port comes
     * from that service's first address, or 9090 when it has none, and the same port is applied to
     * every IP in the string.
     */
    private void generateMGWResponse(GetServerListResponse response, List<HttpService> httpServices)
    {
        if (!CollectionUtils.isEmpty(httpServices))
        {
            HttpService mgwService = httpServices.get(0);
            List<ServiceTcpListenInfo> list = new ArrayList<>();
            ServiceTcpListenInfo info = new ServiceTcpListenInfo();
            info.setId(mgwService.getId());

            String tcpListenInfo;
            StringBuilder listenInfo = new StringBuilder();
            int port = 9090;
            if (!CollectionUtils.isEmpty(mgwService.getIpPorts()))
            {
                port = mgwService.getIpPorts().get(0).getPort();
            }
            String mappingIp =
                !StringUtil.isBlank(HotDataConsts.WEB_MAPPING_IP) ? HotDataConsts.WEB_MAPPING_IP : "0.0.0.0";
            // 映射地址符合域名格式时 解析为IP地址
            String domainRegex = "^[a-zA-Z0-9\\.][a-zA-Z0-9\\.-]{0,61}[a-zA-Z0-9\\.]$";
            if (Pattern.matches(domainRegex, mappingIp))
            {
                mappingIp = IpUtil.getHostAddressByDomain(mappingIp);
            }

            // The mapping address always takes the first slot, so unlike the common format no
            // leading "|" has to be stripped.
            listenInfo.append(mappingIp).append(":").append(port);
            int index = 0;
            if (!StringUtil.isBlank(HotDataConsts.WEB_SERVER_IP))
            {
                listenInfo.append("|").append(HotDataConsts.WEB_SERVER_IP).append(":").append(port);
                index++;
            }

            if (!StringUtil.isBlank(HotDataConsts.WEB_SERVER_IP_1))
            {
                listenInfo.append("|").append(HotDataConsts.WEB_SERVER_IP_1).append(":").append(port);
                index++;
            }

            // Pads to four slots in total. For example, mapping M, one web server S and port 9090
            // give "M:9090|S:9090|:0|:0"; with both web IPs set, no padding is added.
            for (int i = 0; i < 3 - index; i++)
            {
                listenInfo.append("|:0");
            }
            tcpListenInfo = listenInfo.toString();
            info.setTcpListenInfo(tcpListenInfo);
            list.add(info);
            response.setTcpListenInfoList(list);
        }
    }
    
    /**
     * Returns at once; the loop runs on DEVICE_CHANNEL_STATUS_POOL, and this method does not wait
     * for it.
     */
    protected void updateAllChannelStatus(DeviceEventNotify devNotify, DeviceInfo deviceInfo,
            int onlineStatus)
    {
        // 所有类型通道要同步更新其状态为当前状态 异步处理
        ThreadPoolUtils.DEVICE_CHANNEL_STATUS_POOL.submit(() -> {
            for (int unitType : unitTypes)
            {
                updateChannelStatus(devNotify, deviceInfo, unitType, onlineStatus);
            }            
        });
    }

    /**
     * When the device syncs channel status, only the OMC faults and the encoder batch update
     * happen. When it does not, non-encoder channels are sent as notifications, and encoder
     * channels going offline are written to the channel cache and batch-updated. Online encoders
     * are skipped entirely.
     */
    private void updateChannelStatus(DeviceEventNotify devNotify, DeviceInfo deviceInfo, int unitType,
            int onlineStatus)
    {
        boolean syncChannelStatus = DeviceInfoUtil.syncChannelStauts(deviceInfo);
        // 不同步通道状态的设备上线时 编码通道不做处理
        if (!syncChannelStatus && OnlineStatus.ONLINE_STATUS.getStatus() == onlineStatus
                && UnitType.Encoder.getType() == unitType)
        {
            return;
        }

        List<DeviceChannelInfo> channels = DeviceInfoUtil.getDeviceChannelInfos(deviceInfo, unitType);
        List<String> channelIds =
            channels.stream().map(DeviceChannelInfo::getChannelId).collect(Collectors.toList());
        // Looks up every channel of this type in one batch. Channels missing from the map get a
        // default entry below.
        Map<String, DeviceChannelStatus> channelStatusMap =
            deviceCacheService.getDeviceChannelStatusMapByCodes(channelIds);

        List<ChnStatusMsgInfo> notityChannels = new ArrayList<>();
        List<DeviceChannelStatus> channelStatuses = new ArrayList<>();
        for (DeviceChannelInfo deviceChannelInfo : channels)
        {
            logger.info("update cache channel status with device status report: channelId="
                    + deviceChannelInfo.getChannelId() + ", status=" + deviceInfo.getStatus());
            // 如果缓存中不存在该通道状态 则添加默认唤醒状态
            DeviceChannelStatus deviceChannelStatus =
                Optional.ofNullable(channelStatusMap.get(deviceChannelInfo.getChannelId()))
                    .orElse(new DeviceChannelStatus(deviceChannelInfo.getChannelId(),
                            OnlineStatus.OFFLINE_STATUS.getStatus(), SleepStatus.WAKE_STATUS.getStatus()));
            // The default entry's offline status is replaced here at once, so a newly created
            // entry ends up with the reported status and the wake state. The orElse default is
            // built even when a cached entry exists.
            deviceChannelStatus.setOnlineStatus(onlineStatus);

            // 不同步通道状态的设备的非编码通道 通知业务模块
            if (!syncChannelStatus && UnitType.Encoder.getType() != unitType)
            {
                notityChannels.add(new ChnStatusMsgInfo(deviceChannelStatus));
            }

            // 不同步通道状态的设备的编码通道 更新到通道缓存
            if (!syncChannelStatus && UnitType.Encoder.getType() == unitType)
            {
                channelStatuses.add(deviceChannelStatus);
            }

            //告警通道增加omc故障信息
            if (UnitType.AlarmInput.getType() == unitType
                    || UnitType.AlarmOutput.getType() == unitType)
            {
                addChannelResourceFaults(deviceChannelInfo, deviceInfo, onlineStatus, unitType);
            }
        }
        // The notification and the cache write run once per unit type, and only when something was
        // collected.
        if (!CollectionUtils.isEmpty(notityChannels))
        {
            devNotify.notifyChnStatuses(notityChannels);
        }

        if (!CollectionUtils.isEmpty(channelStatuses))
        {
            deviceCacheService.putDeviceChannelStatus(channelStatuses);
        }

        // 批量更新编码器通道的上下线状态
        if (UnitType.Encoder.getType() == unitType)
        {
            ChannelStatus channelStatus = new ChannelStatus();
            channelStatus.setDeviceCode(deviceInfo.getCode());
            channelStatus.setStatus(onlineStatus);
            deviceService.updateEncoderChannelStatusBatch(channelStatus);
        }
    }
    
    /**
     * Only called for alarm input or output channels, so faultType is always set. The fault status
     * is inverted: online sends the FALSE code and anything else sends TRUE, so the fault is
     * raised when the channel is not online.
     */
    private void addChannelResourceFaults(DeviceChannelInfo channel, DeviceInfo deviceInfo , int onlineStatus, int unitType)
    {
    	Integer resourceType = deviceInfo.getCategory();
    	Integer faultType = null ;
    	if(UnitType.AlarmInput.getType() == unitType)
    	{
    		faultType = OmcFaultTypeEnum.INPUT_CHANNEL_OFFLINE.getKey();
    	}else if(UnitType.AlarmOutput.getType() == unitType)
    	{
    		faultType = OmcFaultTypeEnum.OUTPUT_CHANNEL_OFFLINE.getKey();
    	}
    	Integer status = null ;
    	if(OnlineStatus.ONLINE_STATUS.getStatus() == onlineStatus)
    	{
    		status = TrueFalse.FALSE.getIntCode();
    	}else
    	{
    		status = TrueFalse.TRUE.getIntCode();
    	}
    	String resourceName = channel.getChannelName() ;
    	String orgCode = deviceInfo.getOrgCode() ;
    	String resourceIp = deviceInfo.getDeviceIp() ;
    	String resourceCode = channel.getChannelId();
    	String orgName = null; 
    	// The organization name stays null when the device has no orgCode or the lookup returns
    	// nothing.
    	if(null != orgCode)
    	{
    		Organization org = organizationService.getOrgInfoByOrgCode(orgCode); 
    		orgName = (org == null ? null : org.getOrgName());
    	}
    	
        OmcResourceFault resourceFault = new OmcResourceFault();
        // The resource type is the device's category, and the subtype is its type converted to
        // Integer.
        resourceFault.setResourceType(resourceType);
        resourceFault.setFaultType(faultType);
        resourceFault.setStatus(status);
        resourceFault.setResourceName(resourceName);
        resourceFault.setOrgCode(orgCode);
        resourceFault.setResourceIp(resourceIp);
        resourceFault.setResourceCode(resourceCode);
        resourceFault.setOrgName(orgName);
        resourceFault.setResourceSubType(Integer.valueOf(deviceInfo.getType()));
        resourceFault.setResourceCategory(ResourceCategoryEnum.DEVICE.getType());
        // The parent fields tie the channel fault to its owning device by code and name.
        resourceFault.setParentResourceCode(deviceInfo.getCode());
        resourceFault.setParentResourceName(deviceInfo.getName());

        omcService.addResourceFaults(resourceFault);
    }
}
