/*
 * Singleton handler for SC-side notifications: each public method parses a JSON request body and
 * forwards its params. An app call status goes to the app call push handler, while publish
 * results, archive log notes and SIP registration info are sent to the OBMS subsystem through the
 * subsystem message producer. Every method parses the body into a GeneralJsonRequest with a
 * TypeToken so the generic params type is kept. If params is missing, the method logs the whole
 * body and stops without forwarding anything. handle passes the body and message enum to
 * unBlockingHandle from the base class.
 */
package com.lanlavo.admin.commucation.server.thread.handling;

import com.lanlavo.admin.biz.vtalk.service.VtalkDeviceRegisterService;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.constants.SubSystemEnum;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.admin.commucation.server.request.sc.AppCallInfo;
import com.lanlavo.admin.commucation.server.request.sc.CallLogRequestParam;
import com.lanlavo.admin.commucation.server.request.sc.InfoPublishRequestParam;
import com.lanlavo.admin.commucation.server.request.sc.IntercomDeviceRegisterInfo;
import com.lanlavo.admin.commucation.server.thread.Service2CmsMessageEnum;
import com.lanlavo.admin.message.producer.SubSystemMessageProducer;
import com.lanlavo.admin.message.push.handler.AppCallMessagePushHandler;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.google.gson.reflect.TypeToken;

public class SC2CmsMessageHandling
        extends AbstractService2CmsMessageHandling
        implements Service2CmsMessageHandling{

    /**
     * Both Spring beans are looked up by field initializers, which run while the static instance
     * below is built, so the Spring context must be available when this class is first loaded.
     */
    private VtalkDeviceRegisterService vtalkDeviceRegisterService = SpringContextUtils.getBean(VtalkDeviceRegisterService.class);
    private SubSystemMessageProducer subSystemMessageProducer = SpringContextUtils.getBean(SubSystemMessageProducer.class);

    /**
     * Created eagerly during class initialization; getInstance always returns this one object, so
     * its bean fields are shared by all callers.
     */
    private static SC2CmsMessageHandling instance = new SC2CmsMessageHandling();

    public static SC2CmsMessageHandling getInstance(){
        return instance;
    }

    private SC2CmsMessageHandling(){

    }

    @Override
    public String handle(String requestBody, Service2CmsMessageEnum service2CmsMessageEnum) {
        return unBlockingHandle(requestBody, service2CmsMessageEnum);
    }

    /**
     * 退出APP主动呼叫
     * @param requestBody
     */
    public void offlineCall(String requestBody){
        // The anonymous TypeToken subclass carries the full GeneralJsonRequest<AppCallInfo> type
        // to Gson; the cast is unchecked and only restores the static type.
        GeneralJsonRequest<AppCallInfo> requestJson = (GeneralJsonRequest<AppCallInfo>) GsonUtils.getAllFieldsGson().fromJson(requestBody,
                new TypeToken<GeneralJsonRequest<AppCallInfo>>(){}.getType());
        AppCallInfo appCallInfo = requestJson.getParams();
        if(null == appCallInfo){
            logger.error("Empty app call capability, body: " + requestBody);
            return;
        }
        AppCallMessagePushHandler appCallMessageExecutor = AppCallMessagePushHandler.getInstance();
        // Passes the call number, caller id, call status and call id as separate values rather
        // than the AppCallInfo object.
        appCallMessageExecutor.handler(appCallInfo.getCallNumber(), appCallInfo.getFromID(),
                appCallInfo.getCallStatus(), appCallInfo.getCallId());
    }

    /**
     * 信息发布异步结果通知
     * @param requestBody
     */
    public void receivePublishResult(String requestBody){
        GeneralJsonRequest<InfoPublishRequestParam> requestJson = (GeneralJsonRequest<InfoPublishRequestParam>) GsonUtils.getAllFieldsGson().fromJson(requestBody,
                new TypeToken<GeneralJsonRequest<InfoPublishRequestParam>>(){}.getType());
        // Only the params' id goes out with the RECEIVE_PUBLISH method type, converted with
        // Long.valueOf, so the OBMS side receives a key rather than the payload.
        InfoPublishRequestParam infoPublishRequestParam = requestJson.getParams();
        if(null == infoPublishRequestParam){
            logger.error("InstantMessage.startPublish---requestParam is null, body: " + requestBody);
            return;
        }
        //消息分发
        subSystemMessageProducer.sendMsg(MessageMethodEnum.RECEIVE_PUBLISH.getType(), Long.valueOf(infoPublishRequestParam.getId()),
                SubSystemEnum.OBMS);
    }

    /**
     * 存档记录异步结果通知
     * @param requestBody
     */
    public void sendLogNote(String requestBody){
        GeneralJsonRequest<CallLogRequestParam> requestJson = (GeneralJsonRequest<CallLogRequestParam>) GsonUtils.getAllFieldsGson().fromJson(requestBody,
                new TypeToken<GeneralJsonRequest<CallLogRequestParam>>(){}.getType());
        // As with publish results, only the id is sent, here with the SEND_LOG_NOTE type; it is
        // passed as returned, without conversion.
        CallLogRequestParam callLogRequestParam = requestJson.getParams();
        if(null == callLogRequestParam){
            logger.error("CallRecord.SendLogNote---requestParam is null, body: " + requestBody);
            return;
        }
        //消息分发
        subSystemMessageProducer.sendMsg(MessageMethodEnum.SEND_LOG_NOTE.getType(), callLogRequestParam.getId(),
                SubSystemEnum.OBMS);
    }

    /**
     * 接收SIPInfo
     * @param requestBody
     */
    public void receiveSIPInfo(String requestBody){
        GeneralJsonRequest<IntercomDeviceRegisterInfo> requestJson = (GeneralJsonRequest<IntercomDeviceRegisterInfo>) GsonUtils.getAllFieldsGson().fromJson(requestBody,
                new TypeToken<GeneralJsonRequest<IntercomDeviceRegisterInfo>>(){}.getType());
        // Unlike the other OBMS forwards, the whole IntercomDeviceRegisterInfo object is sent as
        // the message content under SIP_REGISTER.
        IntercomDeviceRegisterInfo requestParams = requestJson.getParams();
        if(null == requestParams){
            logger.error("VTDevice.UploadAddr---requestParam is null, body: " + requestBody);
            return;
        }
        //消息分发
        subSystemMessageProducer.sendMsg(MessageMethodEnum.SIP_REGISTER.getType(), requestParams,
                SubSystemEnum.OBMS);
    }

}
