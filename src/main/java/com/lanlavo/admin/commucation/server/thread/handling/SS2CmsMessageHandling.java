/*
 * Singleton handler for SS-side notifications covering disk alarms and VK info. A disk alarm first
 * builds a display path from the alarm's path, target and IP, then stores a resource fault through
 * OmcService against the server record found by the web server IP. Only after that insert succeeds
 * does it publish a disk alarm event through CommonMessageProducer; a failure in either step is
 * logged and ends the method. VK info is converted to a MediaVK marked as SS-sourced, saved, then
 * pushed to the front end through DeviceEventNotify.
 */
package com.lanlavo.admin.commucation.server.thread.handling;

import com.lanlavo.admin.biz.device.bean.MediaVK;
import com.lanlavo.admin.biz.device.service.MediaVKService;
import com.lanlavo.admin.biz.omc.bean.fault.OmcResourceFault;
import com.lanlavo.admin.biz.omc.constants.ResourceCategoryEnum;
import com.lanlavo.admin.biz.omc.service.OmcService;
import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.common.constants.MessageTypeEnum;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.admin.commucation.server.request.ss.DiskAlarmInfo;
import com.lanlavo.admin.commucation.server.request.ss.VKInfoRequestParam;
import com.lanlavo.admin.commucation.server.thread.Service2CmsMessageEnum;
import com.lanlavo.admin.constants.OmcFaultTypeEnum;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.message.eventnotify.info.disk.DiskAlarmMsg;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.constants.Constants;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.google.gson.reflect.TypeToken;

public class SS2CmsMessageHandling
        extends AbstractService2CmsMessageHandling
        implements Service2CmsMessageHandling {

    private static SS2CmsMessageHandling instance = new SS2CmsMessageHandling();
    //告警事件类型，4402为磁盘故障
    private static final int ALARM_DISK_DESTROY = 4402;
    //故障类型：资源
    private static final Integer RESOURCE_TYPE = 0;
    //故障资源子类型
    private static final Integer SERVER_RESOURCE_SUB_TYPE = 255;

    private OmcService omcService = SpringContextUtils.getBean(OmcService.class);
    /**
     * Assigned in the constructor while the other two beans use field initializers; both run
     * during construction of the static instance, so all three are looked up at class load.
     */
    private ServerService serverService;
    private MediaVKService mediaVKService = SpringContextUtils.getBean(MediaVKService.class);


    public static SS2CmsMessageHandling getInstance(){
        return instance;
    }

    private SS2CmsMessageHandling(){
        this.serverService = SpringContextUtils.getBean(ServerService.class);
    }

    @Override
    public String handle(String requestBody, Service2CmsMessageEnum service2CmsMessageEnum) {
        return unBlockingHandle(requestBody, service2CmsMessageEnum);
    }

    public void reportDiskAlarm(String requestBody) {
        logger.debug("disk.reportAlarmStatus begin");
        GeneralJsonRequest<DiskAlarmInfo> request = 
                (GeneralJsonRequest<DiskAlarmInfo>) GsonUtils.getAllFieldsGson().fromJson(
                        requestBody, new TypeToken<GeneralJsonRequest<DiskAlarmInfo>>(){}.getType());
        DiskAlarmInfo diskAlarmInfo = request.getParams();

        if(diskAlarmInfo == null) {
            logger.error(String.format("disk.reportAlarmStatus params illegal, requestBody=%s", requestBody));
            return;
        }

        String path = "";
        boolean isLocalDisk =  StringUtil.isBlank(diskAlarmInfo.getIp());


        //计算资源名称（格式：路径(ip)）
        if(isLocalDisk) {//本地磁盘
            path = diskAlarmInfo.getPath();
        } else if(!StringUtil.isBlank(diskAlarmInfo.getTarget())) {//分区映射磁盘
            String[] targets = diskAlarmInfo.getTarget().split(":");
            path = String.format("%s(%s)", targets[targets.length-1], diskAlarmInfo.getIp());
        }

        //告警入库
        try {
            //故障记录
            OmcResourceFault resourceFault = new OmcResourceFault();

            //故障类型
            resourceFault.setResourceType(RESOURCE_TYPE);

            //故障子类型
            int faultType = diskAlarmInfo.getType() == ALARM_DISK_DESTROY
                    ? OmcFaultTypeEnum.DISK_FAULT.getKey()
                    : OmcFaultTypeEnum.DISK_HIGH_WR.getKey();
            // The fault type was chosen just above: alarm type 4402 maps to DISK_FAULT and every
            // other type to DISK_HIGH_WR.
            resourceFault.setFaultType(faultType);

            //故障发生时间（毫秒）
            Long time = diskAlarmInfo.getAlarmTime() == null
                    ? DateUtil.getTimeMills()
                    : diskAlarmInfo.getAlarmTime() * 1000L;
            // A supplied alarm time is read as seconds and scaled to milliseconds, e.g. 1700000000
            // becomes 1700000000000; a null time falls back to the current time.
            resourceFault.setStatusUpdateTime(time);

            //故障状态
            int status = diskAlarmInfo.getStatus() == 2 ? 0 : 1;
            // Reported status 2 is stored as 0 and any other value as 1.
            resourceFault.setStatus(status);

            //故障资源名称
            String subPath = subStringPath(path, isLocalDisk);
            // The stored name is capped at 50 characters and also serves as the parent resource
            // name below.
            resourceFault.setResourceName(subPath);

            //资源ip
            resourceFault.setResourceIp(HotDataConsts.WEB_SERVER_IP);

            //机构
            resourceFault.setOrgCode(Constants.ORG_ROOT_CODE);
            resourceFault.setOrgName(Constants.ORG_ROOT_NAME);

            Server param = new Server();
            param.setIp(HotDataConsts.WEB_SERVER_IP);
            // The server's code becomes both the resource code and the parent resource code. Any
            // exception in this block, including one raised from this lookup, is logged and the
            // method returns before any message is sent.
            Server dbServer = ListUtils.safeGetFirstRecord(serverService.getServerByParam(param));

            //故障资源编码
            resourceFault.setResourceCode(dbServer.getCode());

            //故障资源类型
            resourceFault.setResourceCategory(ResourceCategoryEnum.SERVER.getType());

            //故障资源子类型
            resourceFault.setResourceSubType(SERVER_RESOURCE_SUB_TYPE);

            //父资源名称
            resourceFault.setParentResourceName(subPath);

            //父资源编码
            resourceFault.setParentResourceCode(dbServer.getCode());

            omcService.addResourceFaults(resourceFault);

        } catch (Exception e) {
            logger.error("disk.reportAlarmStatus insert fault_record failed!", e);
            return;
        }

        //发送消息
        try {
            //消息内容
            DiskAlarmMsg msg = new DiskAlarmMsg();
            msg.setServerIp(HotDataConsts.WEB_SERVER_IP);
            msg.setDiskIp(diskAlarmInfo.getIp());
            msg.setPath(path);
            // The event keeps the untruncated path and the raw reported status, unlike the fault
            // record. Its type is 1 for 4402 and 2 otherwise.
            int type = diskAlarmInfo.getType() == ALARM_DISK_DESTROY ? 1 : 2;
            msg.setType(String.valueOf(type));
            msg.setStatus(String.valueOf(diskAlarmInfo.getStatus()));

            //整理消息
            GeneralProducerMessage eventBean = new GeneralProducerMessage();
            eventBean.setMethod(MessageTypeEnum.DISK_ALARM_EVENT.getType());
            eventBean.setInfo(msg);
            // A fresh id is set before serializing, so each published event carries its own id.
            eventBean.setId(MessageUtil.generateId());
            String eventBeanStr = MessageUtil.generateMsg(eventBean);

            //消息推送
            CommonMessageProducer commonMessageProducer = SpringContextUtils.getBean(CommonMessageProducer.class);
            // The producer bean is fetched on each call rather than held in a field.
            commonMessageProducer.sendMsg(eventBeanStr);

        } catch (Exception e) {
            logger.error("disk.reportAlarmStatus send message failed!", e);
            return;
        }

    }

    private String subStringPath(String path, boolean isLocalDisk) {
        // Paths up to 50 characters are returned unchanged; longer results are cut to exactly 50.
        if(path.length() <= 50) return path;
        if(isLocalDisk) {
            // For a local disk, the first 47 characters plus "..." make 50.
            return path.substring(0, 47) + "...";
        }
        String[] paths = path.split("\\(");
        return paths[0].substring(0, 50-(paths[1].length()+4)) + "..." + "(" + paths[1];

    }

    public void notifyVKInfo(String requestBody) {
        GeneralJsonRequest<VKInfoRequestParam> vkInfoReq =
                (GeneralJsonRequest<VKInfoRequestParam>) GsonUtils.getAllFieldsGson().fromJson(
                        requestBody, new TypeToken<GeneralJsonRequest<VKInfoRequestParam>>(){}.getType());

        VKInfoRequestParam vkInfoParams = vkInfoReq.getParams();
        // When params are missing, the request is dropped without logging, unlike the other
        // handlers.
        if(vkInfoParams != null) {
            //格式转换
            MediaVK vk = vkInfoParams.convertToMediaVKBean();
            // The source flag is set after conversion and before saving, so the stored and
            // notified records both carry it.
            vk.setVkSource(MediaVK.VK_SOURCE_SS);

            //保存到数据库
            mediaVKService.saveMediaVK(vk);

            //通知前端
            DeviceEventNotify notify = DeviceEventNotify.getInstance();
            notify.notifyMediaVK(vk);
        }
    }
}
