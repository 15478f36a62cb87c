/*
 * Saves a plan through AlarmPlanService whose source is alarm type 1 on one channel and whose
 * output links channel 5 of the same device. It then calls closeOutputChannel and reads what a DMS
 * SubServerStandIn receives on /cuControlOut. A second call on a node that has no plan must send
 * nothing.
 */
package com.lanlavo.admin.alarm;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.alarm.bean.CloseOutputChannel;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkOutputConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.service.AlarmLinkService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.commons.constants.HotDataConsts;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Closing by hand the outputs that the plans of an alarm type at a node link: DMS cuControlOut with command 2.
 */
class AlarmCloseOutputTest extends LanlavoTestBase {

    @Autowired
    private AlarmPlanService alarmPlanService;

    @Autowired
    private AlarmLinkService alarmLinkService;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Test
    void closeOutputChannelClosesTheOutputsOfThePlans() throws Exception {
        // The nanoTime suffix keeps the device code and plan name apart from earlier runs in the
        // shared database; the source node is channel 1 of this device.
        String deviceCode = "close" + System.nanoTime();
        String channelId = deviceCode + "$1$0$1";
        AlarmPlanTest.cacheDevice(deviceCode);
        AlarmSource source = new AlarmSource();
        source.setAlarmType("1");
        source.setNodeCode(channelId);
        source.setNodeType("1");
        source.setStat(1);
        AlarmPlan plan = new AlarmPlan();
        plan.setPlanName("close " + deviceCode);
        plan.setTimeTempId(1L);
        List<AlarmSource> sources = new ArrayList<>();
        sources.add(source);
        plan.setAlarmSources(sources);
        AlarmLinkOutputConfig output = new AlarmLinkOutputConfig();
        output.setResidenceTime(30);
        AlarmLinkTarget target = new AlarmLinkTarget();
        // Its last part, 5, is what the close must carry as channelno=5.
        target.setChannelId(deviceCode + "$4$0$5");
        output.getAlarmLinkOutputTGTs().add(target);
        plan.setAlarmLinkOutput(output);
        alarmPlanService.insertAlarmPlans(plan, false);

        // Opened after the plan is saved and before the close, so the DMS connection is there to
        // receive it; the block closes it at the end.
        try (SubServerStandIn dms = new SubServerStandIn("DMS", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            CloseOutputChannel close = new CloseOutputChannel();
            close.setAlarmType("1");
            close.setNodeCode(channelId);
            alarmLinkService.closeOutputChannel(close);
            JsonNode closed = dms.next("/cuControlOut", 10);
            assertNotNull(closed, "DMS got no close");
            String body = closed.get("body").asText();
            // The substring checks leave the order of the parameters in the body free.
            assertTrue(body.contains("command=2") && body.contains("channelno=5") && body.contains("id=" + deviceCode), body);

            // another node: no plan, nothing closed
            close.setNodeCode(deviceCode + "$1$0$9");
            alarmLinkService.closeOutputChannel(close);
            // Waits 2 s and expects null, meaning no /cuControlOut was sent for node $1$0$9.
            assertNull(dms.next("/cuControlOut", 2));
        }
    }
}
