/*
 * Works out which channels need pre-recording and sends add or delete requests to the SS services.
 * The mapper returns channels as AlarmPreRecordBean rows holding the device code, the unit and
 * channel sequences and a server code. send groups these rows by server, unless a target server is
 * given, and sends one request per server. Adding plans, updating channels and starting a server
 * trigger adds. Deleting plans and cleaning a server trigger deletes. Moving channels deletes them
 * on the old server, then adds them on the new one. The getAllLinkRecordStreamRate methods send
 * nothing; they return rows for callers to group with groupPreRecordByServerCode.
 */
package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.biz.alarm.bean.AlarmPreRecordBean;
import com.lanlavo.admin.biz.alarm.mapper.AlarmPreRecordMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanClusterService;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.ss.PreRecordRequest;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.ChannelIdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Pre-recording of the channels that armed plans record on alarm: the SS of each channel's server is told to
 * start (addPreRecord) or stop (delPreRecord) pre-recording them.
 */
@Service
public class AlarmPlanClusterServiceImpl implements AlarmPlanClusterService {

    @Resource
    private AlarmPreRecordMapper alarmPreRecordMapper;

    @Override
    public void sendPreRecordAfterAddAlarmPlan(List<Long> planIds) {
        // Channels are selected by these plan ids. send ignores an empty result and otherwise
        // groups the rows by each channel's own server.
        send(Cms2ServiceMessageEnum.SS_ADDPRERECORD, alarmPreRecordMapper.findPreRecordChannels(planIds, null), null);
    }

    @Override
    public void deletePreRecordAfterDeleteAlarmPlan(List<AlarmSource> alarmSources, List<AlarmLinkRecordConfig> linkRecords) {
        // Nothing is sent unless both the sources and the link-record configs are present.
        if (CollectionUtils.isEmpty(alarmSources) || CollectionUtils.isEmpty(linkRecords)) {
            return;
        }
        // Only configs with a positive prerecordTime count. A prerecordTime of 0 or null means the
        // source never pre-recorded, so there is nothing to stop.
        Set<Long> preRecordSources = linkRecords.stream()
            .filter(r -> r.getPrerecordTime() != null && r.getPrerecordTime() > 0)
            .map(AlarmLinkRecordConfig::getSourceId).collect(Collectors.toSet());
        // Sources are matched to those configs by id and reduced to distinct node codes that are
        // channel ids. Any other node code is skipped.
        List<String> channelIds = alarmSources.stream().filter(s -> preRecordSources.contains(s.getId()))
            .map(AlarmSource::getNodeCode).filter(ChannelIdUtils::isChannelId).distinct().collect(Collectors.toList());
        if (!channelIds.isEmpty()) {
            send(Cms2ServiceMessageEnum.SS_DELPRERECORD, alarmPreRecordMapper.findChannelRates(channelIds), null);
        }
    }

    @Override
    public void sendPreRecordAfterUpdatePrerecordChannel(List<String> channelIds, Integer updateType) {
        if (CollectionUtils.isNotEmpty(channelIds)) {
            // A null or empty list skips the mapper call. Otherwise the channels' current
            // pre-record rows are sent again as adds.
            send(Cms2ServiceMessageEnum.SS_ADDPRERECORD, alarmPreRecordMapper.findPreRecordChannels(null, channelIds), null);
        }
    }

    @Override
    public void sendModifyPreRecordByOldServerCode(Map<String, List<String>> oldServerCodeChannelIds, String newServerCode) {
        oldServerCodeChannelIds.forEach((oldServerCode, channelIds) -> {
            // The rows are loaded once and used for both messages. The delete goes to the old
            // server's SS first, then the add goes to the new server's SS. Both are addressed
            // explicitly, not by each row's own server code.
            List<AlarmPreRecordBean> channels = alarmPreRecordMapper.findPreRecordChannels(null, channelIds);
            send(Cms2ServiceMessageEnum.SS_DELPRERECORD, channels, oldServerCode);
            send(Cms2ServiceMessageEnum.SS_ADDPRERECORD, channels, newServerCode);
        });
    }

    @Override
    public void addPreRecordByCurrentServerStart() {
        // Only channels whose server code equals HotDataConsts.CURRENT_VIDEO_CODE are added again,
        // and the request is addressed to that server's SS.
        List<AlarmPreRecordBean> channels = alarmPreRecordMapper.findPreRecordChannels(null, null).stream()
            .filter(c -> HotDataConsts.CURRENT_VIDEO_CODE.equals(c.getServerCode())).collect(Collectors.toList());
        send(Cms2ServiceMessageEnum.SS_ADDPRERECORD, channels, HotDataConsts.CURRENT_VIDEO_CODE);
    }

    @Override
    public void cleanPreRecordByServerCode(String homeServerCode, String serverCode) {
        // Channels are selected by homeServerCode, but the delete request goes to the SS of
        // serverCode.
        List<AlarmPreRecordBean> channels = alarmPreRecordMapper.findPreRecordChannels(null, null).stream()
            .filter(c -> homeServerCode.equals(c.getServerCode())).collect(Collectors.toList());
        send(Cms2ServiceMessageEnum.SS_DELPRERECORD, channels, serverCode);
    }

    @Override
    public List<AlarmPreRecordBean> getAllLinkRecordStreamRateByAdd(AlarmPlan alarmPlan, List<AlarmSource> alarmSources) {
        AlarmLinkRecordConfig record = alarmPlan.getAlarmLinkRecords();
        List<String> channelIds = new ArrayList<>();
        // When the record config has targets, the channels to record are its target channel ids.
        // Otherwise they are the plan's own sources whose node codes are channel ids.
        if (record != null && CollectionUtils.isNotEmpty(record.getTargets())) {
            record.getAlarmLinkRecordTGTs().stream().map(AlarmLinkTarget::getChannelId).forEach(channelIds::add);
        } else {
            alarmSources.stream().map(AlarmSource::getNodeCode).filter(ChannelIdUtils::isChannelId).forEach(channelIds::add);
        }
        // Rates are looked up only when the deduplicated list is not empty. Every channel that
        // already pre-records is then appended, so the result can hold the same channel twice;
        // groupPreRecordByServerCode keeps only the first.
        List<AlarmPreRecordBean> channels = channelIds.isEmpty() ? new ArrayList<>()
            : alarmPreRecordMapper.findChannelRates(channelIds.stream().distinct().collect(Collectors.toList()));
        channels.addAll(alarmPreRecordMapper.findPreRecordChannels(null, null));
        return channels;
    }

    @Override
    public List<AlarmPreRecordBean> getAllLinkRecordStreamRateByStatus(List<AlarmPlan> alarmPlans, List<AlarmLinkRecordConfig> linkRecords) {
        // Plans count when any of their link-record configs has a positive prerecordTime. Their
        // sources that are channels give the channels to look up.
        List<Long> planIds = linkRecords.stream().filter(r -> r.getPrerecordTime() != null && r.getPrerecordTime() > 0)
            .map(AlarmLinkRecordConfig::getPlanId).distinct().collect(Collectors.toList());
        List<String> channelIds = alarmPlans.stream().filter(p -> planIds.contains(p.getId()))
            .flatMap(p -> p.getAlarmSources().stream()).map(AlarmSource::getNodeCode).filter(ChannelIdUtils::isChannelId)
            .distinct().collect(Collectors.toList());
        // As for adding a plan: the rates of the affected channels, followed by every channel that
        // already pre-records.
        List<AlarmPreRecordBean> channels = channelIds.isEmpty() ? new ArrayList<>() : alarmPreRecordMapper.findChannelRates(channelIds);
        channels.addAll(alarmPreRecordMapper.findPreRecordChannels(null, null));
        return channels;
    }

    @Override
    public List<AlarmPreRecordBean> getAllLinkRecordStreamRateByChannelId(List<String> channelIds) {
        // A null or empty list gives only the channels that already pre-record.
        List<AlarmPreRecordBean> channels = CollectionUtils.isEmpty(channelIds) ? new ArrayList<>()
            : alarmPreRecordMapper.findChannelRates(channelIds);
        channels.addAll(alarmPreRecordMapper.findPreRecordChannels(null, null));
        return channels;
    }

    @Override
    public Map<String, List<AlarmPreRecordBean>> groupPreRecordByServerCode(List<AlarmPreRecordBean> preRecords) {
        Map<String, List<AlarmPreRecordBean>> map = new HashMap<>();
        Set<String> seen = new HashSet<>();
        for (AlarmPreRecordBean bean : preRecords) {
            // Rows with no server code are dropped. So is a repeated channel, keyed by device,
            // unit and channel sequence such as "D1$0$3", so the first row wins. For example, rows
            // for D1/0/3 on servers A and then B keep only the row for A. The HashMap gives the
            // servers in no set order.
            if (bean.getServerCode() != null && seen.add(bean.getDeviceCode() + "$" + bean.getUnitSeq() + "$" + bean.getChannelSeq())) {
                map.computeIfAbsent(bean.getServerCode(), k -> new ArrayList<>()).add(bean);
            }
        }
        return map;
    }

    /**
     * Sends the channels to the SS of serverCode, or (null) to the SS of each channel's server.
     */
    private void send(Cms2ServiceMessageEnum method, List<AlarmPreRecordBean> channels, String serverCode) {
        // A null or empty list sends nothing and looks nothing up.
        if (CollectionUtils.isEmpty(channels)) {
            return;
        }
        // With an explicit serverCode the whole list goes to that server as it is, without
        // dropping duplicates or rows that lack a server code. With a null serverCode the rows are
        // grouped by their own server codes.
        Map<String, List<AlarmPreRecordBean>> byServer = serverCode != null
            ? Collections.singletonMap(serverCode, channels) : groupPreRecordByServerCode(channels);
        byServer.forEach((code, list) -> {
            // A server code with no registered SS service is skipped without error.
            HttpService ss = ServiceContainer.getInstance().getServiceByServerCode(ServiceType.SS.getType(), code);
            if (ss != null) {
                PreRecordRequest request = new PreRecordRequest();
                // Each channel id is rebuilt from the device code, the unit sequence and the
                // channel sequence, with the second argument fixed at 1.
                request.setChannelIds(list.stream().map(c -> ChannelIdUtils.toChannelId(c.getDeviceCode(), 1, c.getUnitSeq(),
                    c.getChannelSeq())).collect(Collectors.toList()));
                ss.sendRequest(method.getName(), request, false);
            }
        });
    }
}
