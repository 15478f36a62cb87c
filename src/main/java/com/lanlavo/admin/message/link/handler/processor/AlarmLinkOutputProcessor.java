/*
 * Turns alarms into alarm-output and buzzer commands. handle passes each alarm that has link
 * output configuration to the inherited send, and the worker loop in process takes alarms from the
 * inherited queue. For each alarm the worker loads the link output configs by alarm source ids and
 * flattens their targets. For each target it schedules an "on" command at once and, when the
 * residence time is positive, an "off" command that many seconds later. Alarm-output targets are
 * routed by device category to the MCD, ACDG or DMS service. Alarm-signal targets send a bell-set
 * request through MCD and use a cached expiring task per channel to decide whether a scheduled
 * "off" should still be sent.
 */
package com.lanlavo.admin.message.link.handler.processor;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.property.service.AlarmLinkPropertyService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.convert.KeyValuePairsToMapConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.acdg.OutChannelStatusRequest;
import com.lanlavo.admin.commucation.server.request.base.BaseJsonRequest;
import com.lanlavo.admin.commucation.server.request.pes.AlarmHostInfoParams;
import com.lanlavo.admin.message.bean.AlarmHandlerMessage;
import com.lanlavo.admin.message.link.handler.AlarmLinkActionHandler;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.bean.LinkOutputConfig;
import com.lanlavo.commons.bean.LinkOutputTarget;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.springframework.stereotype.Component;

/**
 * Description 报警联动输出通道处理器
 */
@Component
public class AlarmLinkOutputProcessor extends AlarmLinkActionProcessor<AlarmHandlerMessage> implements AlarmLinkActionHandler{
    /**
     * Named threads make the scheduler's tasks easy to pick out in thread dumps and logs.
     */
    private static ThreadFactory threadFactory = new BasicThreadFactory.Builder()
            .namingPattern("alarm-link-output-processor-%d").build();
    /**
     * Static, with one thread, so every instance shares one scheduler and all on/off requests run
     * one after another in due-time order. A slow device request delays the ones queued after it.
     */
    private static ScheduledExecutorService timer = new ScheduledThreadPoolExecutor(1, threadFactory);
    private static final JsonToObjectConvert jsonConvert = JsonToObjectConvert.getInstance();

    @Resource
    private AlarmLinkPropertyService alarmLinkPropertyService;
    @Resource
    private DeviceCacheService deviceCacheService;

    /**
     * THREAD_SIZE is inherited; the class adds no value of its own.
     */
    @Override
    public int getThreadSize() {
        return THREAD_SIZE;
    }

    @Override
    public void init() {
    }

    /**
     * Runs forever on each worker thread. take blocks until an alarm arrives, and any exception is
     * logged so the loop goes on to the next alarm.
     */
    @Override
    public void process() {
        while (true) {
            try {
                AlarmHandlerMessage transfer = queue.take();
                // Several source ids can map to several configs; output merges all their targets.
                List<LinkOutputConfig> cfgs = alarmLinkPropertyService.findLinkOutputConfigBySourceIds(transfer.getAlarmSourceIds());
                this.output(cfgs);
            } catch (Exception e) {
                logger.error("link out put error:", e);
            }
        }
    }

    /**
     * 联动输出报警输出通道
     *
     * @param cfgs
     */
    private void output(List<LinkOutputConfig> cfgs) {
        try {
            // Null or empty lookup result means nothing to drive.
            if (CollectionUtils.isEmpty(cfgs)) {
                return;
            }
            List<LinkOutputTarget> targets = new ArrayList<>();
            for (LinkOutputConfig cfg : cfgs) {
                // Configs without targets are skipped, so targets holds only real entries.
                if(CollectionUtils.isNotEmpty(cfg.getLinkOutputTargets())){
                    targets.addAll(cfg.getLinkOutputTargets());
                }
            }

            for (LinkOutputTarget target : targets) {
                String deviceCode = target.getDeviceCode();
                Integer channelSeq = target.getChannelSeq();
                // A target with no unit type is treated as an alarm output.
                Integer unitType = NumberUtils.defaultInt(target.getUnitType(), UnitType.AlarmOutput.getType());
                Long residenceTime = target.getResidenceTime();

                if (UnitType.AlarmOutput.getType().equals(unitType)) {
                    // Zero delay still hands the request to the scheduler thread, so the worker
                    // does not wait on device I/O.
                    timer.schedule(() -> {
                        this.setChannelAlarmOutputStatus(deviceCode, channelSeq, 1);
                    }, 0, TimeUnit.SECONDS);
                    // Command 1 opens and 2 closes. E.g. residenceTime 30 closes the output 30 s
                    // after it opens; null or 0 leaves it open.
                    if (null != residenceTime && residenceTime > 0) {
                        //定时停止
                        timer.schedule(() -> {
                            this.setChannelAlarmOutputStatus(deviceCode, channelSeq, 2);
                        }, residenceTime, TimeUnit.SECONDS);
                    }
                } else if (UnitType.AlarmSignal.getType().equals(unitType)) {
                    timer.schedule(() -> {
                        this.setChannelAlarmSignalStatus(deviceCode, channelSeq, 1, unitType, residenceTime);
                    }, 0, TimeUnit.SECONDS);
                    // Buzzers use 1 for on and 0 for off, unlike the 1/2 pair used for alarm
                    // outputs.
                    if (null != residenceTime && residenceTime > 0 && !Long.valueOf(86400).equals(residenceTime))//长鸣不需要定时
                    {
                        //定时停止
                        timer.schedule(() -> {
                            this.setChannelAlarmSignalStatus(deviceCode, channelSeq, 0, unitType, residenceTime);
                        }, residenceTime, TimeUnit.SECONDS);
                    }
                }
            }

        } catch (Exception e) {
            logger.error("link out put error:", e);
        }
    }

    /**
     * 设置报警主机输出通道状态
     *
     * @param deviceCode
     * @param channelSeq
     */
    private void setChannelAlarmOutputStatus(String deviceCode, Integer channelSeq, int command) {
        // Unknown device: logged, and no request of any kind is sent.
        DeviceProperty deviceProperty = deviceCacheService.getDeviceProperty(deviceCode);
        if (null == deviceProperty) {
            logger.error(String.format("can not find device[%s] info", deviceCode));
            return;
        }
        switch (DeviceCategory.getByCode(deviceProperty.getDeviceCategory())) {
            case ALARM_HOST:
                // Alarm hosts go through MCD; if it is offline the command is dropped after
                // logging.
                HttpService mcdService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.MCD.getType(), deviceCode);
                if (null == mcdService) {
                    logger.error("alarm link output failed: mcd service is offline.");
                    break;
                }
                // The channel id is always built with the alarm-output unit type, whatever type
                // the target had, plus a fixed 0 and the channel sequence.
                String channelId = ChannelIdUtils.toChannelId(deviceCode, UnitType.AlarmOutput.getType(), 0, channelSeq);
                String methodName = Cms2ServiceMessageEnum.ALARMMANAGE_OPEN.getName();
                // Any command other than 1, including 2, sends the close method.
                if (command != 1) {
                    methodName = Cms2ServiceMessageEnum.ALARMMANAGE_CLOSE.getName();
                }

                AlarmHostInfoParams alarmHostInfoParams = new AlarmHostInfoParams();
                alarmHostInfoParams.setDeviceCode(deviceCode);
                alarmHostInfoParams.setChannelId(channelId);

                BaseJsonRequest requestParam = new BaseJsonRequest();
                // The sequence string from MCD is parsed as an int, so it must be a decimal
                // integer.
                requestParam.setId(Integer.parseInt(mcdService.createSequence()));
                requestParam.setMethod(methodName);
                requestParam.setParams(alarmHostInfoParams);

                mcdService.sendRequest("generalJsonTransport", jsonConvert.convert(requestParam), false);
                break;
            case ACCESS_CONTROL:
                // Unlike the other branches, a failure here throws BusinessException instead of
                // logging.
                accessControlOutChannelHandle(deviceCode, channelSeq, command);
                break;
            default:
                // Other categories go to DMS as key-value params; clientid and type are fixed at 1
                // and 0, and the raw command (1 or 2) is passed through.
                String params = KeyValuePairsToMapConvert.getInstance().convert(ImmutableMap.of("clientid", 1, "channelno", channelSeq, "command", command, "type", 0, "id", deviceCode));
                HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(), deviceCode);
                if (null == dmsService) {
                    logger.error("alarm link output failed: dms client is offline");
                    break;
                }
                dmsService.sendRequest(Cms2ServiceMessageEnum.DMS_CUCONTROLOUT.getName(), params, false);
                break;
        }
    }

    /**
     * 设置报警蜂鸣开关状态
     *
     * @param deviceCode
     * @param channelSeq
     */
    private void setChannelAlarmSignalStatus(String deviceCode, Integer channelSeq, int command, Integer unitType, Long residenceTime) {
        DeviceProperty deviceProperty = deviceCacheService.getDeviceProperty(deviceCode);
        if (null == deviceProperty) {
            logger.error(String.format("can not find device[%s] info", deviceCode));
            return;
        }
        HttpService mcdService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.MCD.getType(), deviceCode);
        if (null == mcdService) {
            logger.error("alarm link output failed: mcd service is offline.");
            return;
        }
        // Uses the target's own unit type, so the id differs from the one made for alarm outputs
        // on the same sequence.
        String channelId = ChannelIdUtils.toChannelId(deviceCode, unitType, 0, channelSeq);
        AlarmHostInfoParams alarmHostInfoParams = new AlarmHostInfoParams();
        alarmHostInfoParams.setDeviceCode(channelId);
        alarmHostInfoParams.setCommand(command);
        String methodName = Cms2ServiceMessageEnum.ALARMMANAGE_BELLSET.getName();
        BaseJsonRequest requestParam = new BaseJsonRequest();
        requestParam.setId(Integer.parseInt(mcdService.createSequence()));
        requestParam.setMethod(methodName);
        requestParam.setParams(alarmHostInfoParams);
        // Before sending "on", a timed buzzer registers an expiring task keyed by channelId for
        // residenceTime seconds. Continuous sound (86400) registers none.
        if (command == 1) {
            if (!Long.valueOf(86400).equals(residenceTime)) {
                deviceCacheService.putAlarmOutTask(channelId, residenceTime, TimeUnit.SECONDS);
            }
            mcdService.sendRequest("generalJsonTransport", jsonConvert.convert(requestParam), false);
        } else if (command == 0) {
            //如果定时任务已不存在则关闭蜂鸣
            if (deviceCacheService.getAlarmOutTaskExpire(channelId, TimeUnit.SECONDS) <= 0) {
                // A close is sent only once the cached task has expired. If the task still has
                // time left, e.g. because a later alarm registered it again, this close sends
                // nothing and the later alarm's own close turns the buzzer off.
                mcdService.sendRequest("generalJsonTransport", jsonConvert.convert(requestParam), false);
            }
        }
    }


    /**
     * 门禁控制器输出通道处理
     * @param deviceCode
     * @param channelSeq
     * @param command
     */
    private void accessControlOutChannelHandle(String deviceCode, Integer channelSeq, int command) {
        // A missing ACDG service throws at once; no request is built.
        HttpService acdgService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.ACDG.getType(), deviceCode);
        if (null == acdgService) {
            throw new BusinessException(ReturnCode.SERVICE_NOT_READY_ERROR);
        }
        OutChannelStatusRequest request = new OutChannelStatusRequest();
        // Command 0 becomes mode "2"; 1 and 2 pass through as "1" and "2". Calls from alarm-output
        // targets only pass 1 or 2.
        String mode = String.valueOf(command).equals("0") ? "2" : String.valueOf(command);
        request.setDeviceCode(deviceCode);
        request.setSeq(String.valueOf(channelSeq));
        request.setMode(mode);
        HttpResult ret = acdgService.sendRequest(Cms2ServiceMessageEnum.ACDG_CONFIGURE_ALARMOUT.getName(), request, true);
        // No result and a non-200 code raise different return codes, so callers can tell a
        // communication failure from a rejected request.
        if (null == ret) {
            throw new BusinessException(ReturnCode.Communication_Error);
        }
        if (200 != ret.getCode()) {
            logger.info(String.format("HttpServletResponse: %s", ret.getCode()));
            throw new BusinessException(ReturnCode.Failed);
        }
    }

    /**
     * Alarms without link output configuration are never queued.
     */
    @Override
    public boolean skipHandle(AlarmHandlerMessage alarm) {
        return !alarm.hasLinkOutPutConfig();
    }

    @Override
    public void handle(AlarmHandlerMessage alarm) {
        // Only enqueues; the actual output happens later on a worker thread in process.
        super.send(alarm);
    }
}
