/*
 * When a PTS service registers, after() starts a background thread and returns at once. The thread
 * waits two seconds, then pushes cached devices to PTS if the registering server is active: a main
 * server sends its own devices, and a backup sends its home server's devices. It then sends the
 * plate-number length setting for the server code. A center node calls notifyPTSInfo, while other
 * nodes send CMS_NOTIFYPTSONLINE through the cluster's HTTP service. Last, it sends the SC
 * encryption parameters over the registering service's own connection.
 */
package com.lanlavo.admin.commucation.server.handler.service.register;

import com.lanlavo.admin.biz.carsurvey.bean.CarSurveyBean;
import com.lanlavo.admin.biz.carsurvey.service.CarSurveyService;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.commucation.cluster.base.CmsClusterContainer;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.NotifyCarSurvey;
import com.lanlavo.admin.commucation.server.notify.NotifyDevice;
import com.lanlavo.admin.commucation.server.notify.NotifyPlateNoLength;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.sc.SipEncryptInfo;
import com.lanlavo.admin.commucation.server.request.sc.SipEncryptInfoRequest;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.util.ServerUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * PTS 服务注册事件处理器
 */
@Component
public class PTSRegisterHandler extends ServiceRegisterHandler {

    @Override
    public boolean accept(ServiceType serviceType) {
        // Only the PTS service type is accepted.
        return ServiceType.PTS == serviceType;
    }

    @Override
    public void after(final HttpService service) {
        // Copied into a final local so the anonymous Runnable can use it.
        final String serviceName = service.getServiceName();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The two-second delay runs before any sending; an interruption is only
                    // printed and the steps still run.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //send extra device info to itc
                String serverCode = service.getServerCode();
                ServerRegister server = ServiceContainer.getInstance().getServer(serverCode);
                // The device push depends on server role and activity. An inactive server, or one
                // that is neither main nor backup, only logs its type and active flag.
                if(isMainServer(serverCode) && server.isActive()) {
                    sendDeviceToPTS(serverCode, serviceName);
                }else if(isBackupServer(serverCode) && server.isActive()){
                    sendDeviceToPTS(server.getHomeServerCode(), serviceName);
                }else{
                    logger.info("service " + serviceName + " register, serverCode=" + serverCode
                            + ", serverType=" + server.getType() + ", active=" + server.isActive());
                }
                //notify ITC car number length
                carNumLengthNotify(serviceName, serverCode);

                //pts 启动比对数据下发和车牌较验位数下发
                if(ServerUtils.isCenter()) {
                    // A center node sends the PTS info directly. Any other node asks the cluster's
                    // HTTP service, with an empty body, to handle the PTS-online event.
                    notifyPTSInfo();
                } else {
                    CmsClusterContainer.getInstance().getHttpService()
                            .sendRequest(Cms2ServiceMessageEnum.CMS_NOTIFYPTSONLINE.getName(), "");
                }
                //下发sc加密iv
                PTSRegisterHandler.this.transportIvInfo2PTS(service);
            }
        });
        // The thread is started without being joined, so the registration flow is not held up by
        // the delay or the sends.
        thread.start();
    }

    /**
     * @description  send device to pts when the main or the backup of the serverCode registered to regcenter
     */
    private void sendDeviceToPTS(String serverCode, String serviceName) {
        // An empty code logs and returns before the cached device map is cleared.
        if(StringUtil.isEmpty(serverCode)) {
            logger.error("service " + serviceName + " online, serverCode is null");
            return;
        }
        // The PTS device map for this code is cleared first, so this push starts from an empty map
        // for the server.
        this.clearServiceDeviceMap(serverCode, CacheName.PTSDevices.getName());
        List<DeviceInfo> deviceList = this.getDeviceFromCache();
        NotifyDevice notify = NotifyDevice.getInstance();
        int count = 0;
        // 加载该服务器状态便于通知设备
        Map<String, ServerRegister> serverMap = DeviceInfoUtil.findServer();
        for(DeviceInfo device: deviceList) {
            // count rises only for devices whose video server code equals serverCode and whose
            // notify call returns true. For example, 5 cached devices with 3 matching and 1
            // failing gives count=2.
            if(serverCode.equals(device.getVideoServerCode()) && notify.notifyAddToPTS(device, serverMap)) {
                count ++;
            }
        }
        logger.info("service " + serviceName + " online, send itc devices, serverCode=" + serverCode + ", count=" + count);
    }

    /**
     * 下发比对信息给ITC
     */
    private void carSurveyNotify(String serviceName){
        CarSurveyService carSurveyService = SpringContextUtils.getBean(CarSurveyService.class);
        List<CarSurveyBean> surveyList = carSurveyService.getAllAvailableSurvey();
        // A null or empty list logs and returns without building a notifier.
        if(null == surveyList || surveyList.isEmpty()) {
            logger.info("car survey is null or empty.");
            return ;
        }

        NotifyCarSurvey notify = new NotifyCarSurvey();
        notify.notifyAddForBean(surveyList);

        logger.info("service " + serviceName + " is online, send car survey, count=" + surveyList.size());
    }

    /**
     * 下发ITC车牌较验位数
     */
    private void carNumLengthNotify(String serviceName, String serverCode){
        NotifyPlateNoLength notify = new NotifyPlateNoLength();
        // The plate length setting is sent keyed by the registering server's code; the log line
        // that follows is written whatever notifyAdd does.
        notify.notifyAdd(serverCode);
        logger.info("service " + serviceName + " is online, issue pts config info is successful!");
    }

    /**
     * 下发sc加密mainKey industryKey公共参数
     */
    public void transportIvInfo2PTS(final HttpService service) {
        // The three values are read from configuration by key and wrapped in a request carrying
        // the PTS encryption method name. The request is converted to JSON and sent through the
        // registering service as a generalJsonTransport payload.
        SipEncryptInfoRequest sipEncryptInfoRequest = new SipEncryptInfoRequest();
        SipEncryptInfo sipEncryptInfo = new SipEncryptInfo();
        sipEncryptInfo.setIv(ConfigReader.getString("publicXL"));
        sipEncryptInfo.setMainKey(ConfigReader.getString("mainYZ"));
        sipEncryptInfo.setIndustryKey(ConfigReader.getString("industryYZ"));
        sipEncryptInfoRequest.setMethod(Cms2ServiceMessageEnum.PTS_SC_TRANSPORT_ENCRYPT_METHOD.getName());
        sipEncryptInfoRequest.setParams(sipEncryptInfo);
        String convert = JsonToObjectConvert.getInstance().convert(sipEncryptInfoRequest);
        service.sendRequest("generalJsonTransport", convert, false);
        logger.info("notify pts iv success!");
    }


}
