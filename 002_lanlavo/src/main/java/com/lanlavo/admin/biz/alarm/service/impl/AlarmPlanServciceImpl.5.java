package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;
import com.lanlavo.admin.biz.alarm.LinkResourceTypeEnum;
import com.lanlavo.admin.biz.alarm.bean.AlarmConfigTargetRelation;
import com.lanlavo.admin.biz.alarm.bean.LinkChannel;
import com.lanlavo.admin.biz.alarm.bean.LinkHttpUrl;
import com.lanlavo.admin.biz.alarm.bean.LinkedMailInfo;
import com.lanlavo.admin.biz.alarm.bean.LinkedUserName;
import com.lanlavo.admin.biz.alarm.bean.SimpleLinkedInfo;
import com.lanlavo.admin.biz.alarm.constants.AlarmLinkEnableEnum;
import com.lanlavo.admin.biz.alarm.mapper.AlarmEmailMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkHttpUrlMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkWallMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmEmail;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkAccessConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkHttpUrlConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkHttpUrlTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkNoticeConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkNoticeTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkSnapshotConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkUserTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkWallConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkWallTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.pojo.LinkWallDeviceCount;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.property.bean.AlarmPeriod;
import com.lanlavo.admin.biz.user.bean.User;
import com.lanlavo.admin.biz.user.mapper.UserMapper;
import com.lanlavo.admin.biz.videoplan.bean.VideoPlan;
import com.lanlavo.admin.biz.videoplan.mapper.VideoPlanMapper;
import com.lanlavo.admin.biz.videoplan.service.VideoPlanService;
import com.lanlavo.admin.biz.videowall.mapper.VideoWallMapper;
import com.lanlavo.admin.biz.videowindow.bean.VideoWindow;
import com.lanlavo.admin.common.alarm.AlarmLinkMaperEnum;
import com.lanlavo.admin.common.alarm.AlarmLinkTableEnum;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.restapi.common.query.Order;
import com.lanlavo.admin.restapi.common.util.CollectionFilterAndSortUtils;
import com.lanlavo.commons.util.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AlarmPlanServciceImpl implements AlarmPlanService, InitializingBean {

    @Resource
    private AlarmLinkWallMapper alarmLinkWallMapper;

    @Resource
    private UserMapper userMapper;

    @Resource
    private VideoWallMapper videoWallMapper;

    @Resource
    private VideoPlanService videoPlanService;

    @Resource
    private VideoPlanMapper videoPlanMapper;

    @Resource
    private AlarmEmailMapper alarmEmailMapper;

    @Resource
    private AlarmSourceMapper alarmSourceMapper;

    @Resource
    private Map<String, AlarmLinkConfigMapper> linkMap;

    @Resource
    private AlarmLinkHttpUrlMapper alarmLinkHttpUrlMapper;


    private BlockingQueue<String> deviceCodeQueue = new LinkedBlockingQueue<>();

    private ThreadPoolExecutor executor = ThreadPoolUtils.IVS_ALARM_THREAD_POOL;

    private ConcurrentHashMap<String, List<VideoPlan>> wallVideoPlans = new ConcurrentHashMap<>();


    @Override
    public SimpleLinkedInfo getLinkedInfoBySourceId(long sourceId) {
        SimpleLinkedInfo simpleLinkedInfo = new SimpleLinkedInfo();
        AlarmSource source = alarmSourceMapper.findById(sourceId);
        List<AlarmLinkEnableEnum> linkEnables = AlarmLinkEnableEnum.getLinkEnables(source.getActions());

        linkEnables.forEach(t -> {
            AlarmLinkConfig config = getLinkConfigBySourceId(t.getMapper(), sourceId);
            if (null == config) {
                return;
            }
            List<AlarmLinkTarget> targets = config.getTargets();
            List<String> channelIds;
            switch (t) {
                case WALL:
                    if(CollectionUtils.isEmpty(targets)){
                        simpleLinkedInfo.setLinkWallInfo(new LinkChannel(String.valueOf(((AlarmLinkWallConfig)config).getLinkResourceType())));
                    } else {
                        channelIds =  targets.stream().map(AlarmLinkTarget::getChannelId)
                                .collect(Collectors.toList());
                        simpleLinkedInfo.setLinkWallInfo(new LinkChannel(channelIds, String.valueOf(LinkResourceTypeEnum.SELECTED.getLinkType())));
                    }
                    break;
                case USER:
                    List<Long> userIds = targets.stream().map(u -> ((AlarmLinkUserTarget) u).getUserId())
                            .collect(Collectors.toList()
                            );
                    List<String> userNames = userMapper.getUsersByIds(userIds).stream().map(User::getLoginName)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkUserInfo(new LinkedUserName(userNames));
                    break;
                case NOTICE:
                    if (CollectionUtils.isNotEmpty(targets)) {
                        List<String> addresses = targets.stream().map(u -> ((AlarmLinkNoticeTarget) u).getEmailAddress())
                                .collect(Collectors.toList());
                        simpleLinkedInfo.setLinkMailInfo(new LinkedMailInfo(addresses));
                    }
                    break;
                case HTTPURL:
                    if (CollectionUtils.isNotEmpty(targets)) {
                        List<String> httpUrls = targets.stream().map(u -> ((AlarmLinkHttpUrlTarget) u).getUrl())
                                .collect(Collectors.toList());
                        simpleLinkedInfo.setLinkHttpUrlInfo(new LinkHttpUrl(httpUrls));
                    }
                    break;
                case OUTPUT:
                    channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkOutputInfo(new LinkChannel(channelIds));
                    break;
                case SNAPSHOT:
                    if(CollectionUtils.isEmpty(targets)){
                        simpleLinkedInfo.setLinkSnapshotInfo(new LinkChannel(String.valueOf(((AlarmLinkSnapshotConfig)config).getLinkResourceType())));
                    } else {
                        channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                                .collect(Collectors.toList());
                        simpleLinkedInfo.setLinkSnapshotInfo(new LinkChannel(channelIds, String.valueOf(LinkResourceTypeEnum.SELECTED.getLinkType())));
                    }
                    break;
                case ACCESS:
                    channelIds = CollectionUtils.isEmpty(targets) ? new ArrayList<>(0)
                            : targets.stream().map(AlarmLinkTarget::getChannelId)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkAccessInfo(new LinkChannel(channelIds, valueToString(((AlarmLinkAccessConfig)config).getMode())));
                    break;
                case PTZ:
                    channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkPtzInfo(new LinkChannel(channelIds));
                    break;
                case AUDIO:
                    channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkAudioInfo(new LinkChannel(channelIds));
                    break;
                case AUDIOLIGHT:
                    channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkAudioLightInfo(new LinkChannel(channelIds));
                    break;
                case RECORD:
                    if(CollectionUtils.isEmpty(targets)){
                        simpleLinkedInfo.setLinkRecordInfo(new LinkChannel(String.valueOf(((AlarmLinkRecordConfig)config).getLinkResourceType())));
                    } else {
                        channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                                .collect(Collectors.toList());
                        simpleLinkedInfo.setLinkRecordInfo(new LinkChannel(channelIds, String.valueOf(LinkResourceTypeEnum.SELECTED.getLinkType())));
                    }
                    break;
                default:
                    break;
            }
        });

        return simpleLinkedInfo;
    }

    @Transactional
    @Override
    public void handleDeleteLinkWallTarget(String deviceCode) {
        List<LinkWallDeviceCount> wallDeviceCounts = alarmLinkWallMapper.findLinkCountByDeviceCode(deviceCode);
        if(CollectionUtils.isEmpty(wallDeviceCounts)){
            return;
        }
        Map<Long, Integer> linkIdCountMap = wallDeviceCounts.stream().collect(Collectors.toMap(LinkWallDeviceCount::getLinkId, LinkWallDeviceCount::getCount));
        List<AlarmLinkWallTarget> targets = alarmLinkWallMapper.findTargetsByLinkIds(new ArrayList<>(linkIdCountMap.keySet()));
        Map<Long, List<AlarmLinkWallTarget>> map = targets.stream().collect(Collectors.groupingBy(AlarmLinkWallTarget::getLinkId, Collectors.toList()));
        Map<Long, List<AlarmLinkWallTarget>> saveMap = new HashMap<>();
        List<Long> deleteConfigIdList = new ArrayList<>();
        map.forEach((linkId, targetList) -> {
            if (targetList.size() > linkIdCountMap.get(linkId)) {
                saveMap.put(linkId, targetList.stream().filter(t -> !t.getDeviceCode().equals(deviceCode)).collect(Collectors.toList()));
            } else {
                deleteConfigIdList.add(linkId);
            }
        });

        if(CollectionUtils.isNotEmpty(deleteConfigIdList)){
            alarmLinkWallMapper.batchDelete(deleteConfigIdList);
        }
        alarmLinkWallMapper.deleteTargetsByLinkIds(new ArrayList<>(linkIdCountMap.keySet()));
        Set<Long> wallPlanIds = targets.stream().map(AlarmLinkWallTarget::getWallPlanId).collect(Collectors.toSet());
        videoPlanMapper.delVideoPlansById(wallPlanIds);

        if(CollectionUtils.isNotEmpty(saveMap.values())){
            List<AlarmLinkWallConfig> configs = alarmLinkWallMapper.findByIds(new ArrayList<>(saveMap.keySet()));
            configs.forEach(c -> {
                c.setAlarmLinkWallTGTs(saveMap.get(c.getId()));
                handleVideoPlan(c);
            });

            List<AlarmLinkWallTarget> saveTarget = configs.stream()
                    .flatMap(c -> c.getAlarmLinkWallTGTs().stream())
                    .collect(Collectors.toList());
            alarmLinkWallMapper.insertTargets(saveTarget);
        }
    }

    @Override
    public List<AlarmConfigTargetRelation> getLinkRelation(String deviceCode, AlarmLinkTableEnum record) {
        return alarmSourceMapper.getLinkRelation(deviceCode, record.getConfigName(), record.getTargetName());
    }

    @Override
    public void deleteTargetByDeviceCode(String deviceCode, Long linkId, AlarmLinkTableEnum record) {
        alarmSourceMapper.deleteTargetByDeviceCode(deviceCode, linkId, record.getTargetName());
    }

    @Override
    public void deleteLinkWallByWallIds(List<Long> wallIds) {
        if(CollectionUtils.isNotEmpty(wallIds)){
            List<AlarmSource> alarmSources = this.findSourceByWallIds(wallIds);
            List<AlarmSource> updateAlarmSources = new ArrayList<>();
            alarmSourceMapper.deleteWallTargetByWallIds(wallIds);
            if(CollectionUtils.isNotEmpty(alarmSources)){
                alarmSources.forEach(alarmSource -> {
                    List<Long> linkIds =  alarmSourceMapper.findLinkIdsByPlanId(alarmSource.getPlanId());
                    if(CollectionUtils.isEmpty(linkIds)){
                        alarmSourceMapper.deleteWallConfigByPlanId(alarmSource.getPlanId());
                        int actions = AlarmLinkEnableEnum.reduceLinkEnables(alarmSource.getActions(), Arrays.asList(AlarmLinkEnableEnum.WALL));
                        alarmSource.setActions(actions);
                        updateAlarmSources.add(alarmSource);
                    }
                });
            }
            if(CollectionUtils.isNotEmpty(updateAlarmSources)){
                alarmSourceMapper.batchUpdateActions(updateAlarmSources);
            }
        }
    }

    @Override
    public void deleteConfigById(Long linkId, AlarmLinkTableEnum record) {
        alarmSourceMapper.deleteConfigById(linkId, record.getConfigName());
    }


    private void handleVideoPlan(AlarmLinkWallConfig wall, String session){
        List<VideoPlan> videoPlans = handleVideoPlan0(wall, t -> {
            if(CollectionUtils.isNotEmpty(t)){
                videoPlanMapper.batchInsertVideoPlan(t);
            }
        });

        if(CollectionUtils.isNotEmpty(videoPlans)){
            List<VideoPlan> plans = wallVideoPlans.computeIfAbsent(session, k -> new CopyOnWriteArrayList<>());
            plans.addAll(videoPlans);
        }
    }


    private void handleVideoPlan(AlarmLinkWallConfig wall){
        handleVideoPlan0(wall, videoPlanService::updateVideoPlanWhenAlarmLinkTvWall);
    }

    private List<VideoPlan> handleVideoPlan0(AlarmLinkWallConfig wall, Consumer<List<VideoPlan>> consumer) {
        if (!LinkResourceTypeEnum.SELECTED.getLinkType().equals(wall.getLinkResourceType())
            || CollectionUtils.isEmpty(wall.getTargets())
            || wall.getTargets().get(0).getWallPlanId() != null) {
            return null;
        }

        wall.setWallPlanId(0L);
        wall.setWallId(0L);

        Set<Long> wallIds = new HashSet<>();
        List<VideoPlan> videoPlans = new ArrayList<>();
        Map<Long, List<AlarmLinkWallTarget>> map = new HashMap<>();
        wall.getTargets().forEach(t -> {
            wallIds.add(t.getWallId());
            map.computeIfAbsent(t.getWallId(), k -> new ArrayList<>()).add(t);
        });

        List<Long> enableWallIds = videoWallMapper.queryEnableWallIds(wallIds);
        enableWallIds.forEach(w -> {
            videoPlans.add(creatVideoPlan(map.get(w)));
        });

        consumer.accept(videoPlans);
        videoPlans.forEach(p -> {
            wall.setWallPlanId(p.getId());
            map.get(p.getWallId()).forEach(t -> t.setWallPlanId(p.getId()));
        });

        return videoPlans;
    }

    private VideoPlan creatVideoPlan(List<AlarmLinkWallTarget> targets) {
        VideoPlan pojo = new VideoPlan();
        List<VideoWindow> videoWindowList = new ArrayList<>();
        for (AlarmLinkWallTarget target : targets) {
            VideoWindow videoWindow = new VideoWindow();
            videoWindow.setVideoPlan(null);
            videoWindow.setPlanId(0L);
            videoWindow.setId(target.getWindowId());
            videoWindow.setDeviceCode(target.getDeviceCode());
            videoWindow.setUnitSeq(target.getUnitSeq());
            videoWindow.setChannelSeq(target.getSeq());
            videoWindowList.add(videoWindow);
        }
        pojo.setWallId(targets.get(0).getWallId());
        pojo.setVideoWindowList(videoWindowList);
        pojo.setSustainedTime(30);
        return pojo;
    }


    private List<AlarmPeriod> buildPlansToAlarmPeriods(AlarmPlan alarmPlan) {
        List<AlarmPeriod> alarmPeriods = new ArrayList<>();
        alarmPlan.getAlarmSources().forEach(s -> {
            alarmPeriods.add(
                    new AlarmPeriod(
                            s.getAlarmType(),
                            s.getNodeCode(),
                            Arrays.asList(alarmPlan.getTimeTempId().longValue()),
                            alarmPlan.getVacationTemplateId()
                    )
            );
        });
        return alarmPeriods;
    }

    private List<AlarmPeriod> buildSourcesToAlarmPeriods(List<AlarmSource> alarmSources) {
        List<AlarmPeriod> alarmPeriods = new ArrayList<>();
        alarmSources.forEach(s -> {
            alarmPeriods.add(
                    new AlarmPeriod(
                            s.getAlarmType(),
                            s.getNodeCode(),
                            Arrays.asList(s.getTimeTemplateId()),
                            s.getVacationTempId()
                    )
            );
        });
        return alarmPeriods;
    }


    private AlarmLinkConfig getLinkConfigBySourceId(AlarmLinkMaperEnum mapper, long sourceId) {
        if (AlarmLinkMaperEnum.HTTPURL.getMapperName().equals(mapper.getMapperName())) {
            AlarmLinkHttpUrlConfig httpUrlConfig = alarmLinkHttpUrlMapper.findAlarmLinkHttpUrlConfigBySourceId(sourceId);
            if (httpUrlConfig != null && httpUrlConfig.getId() != null) {
                List<AlarmLinkHttpUrlTarget> httpUrlTargets = alarmLinkHttpUrlMapper.findAlarmLinkHttpUrlTargetById(httpUrlConfig.getId());
                httpUrlConfig.setAlarmLinkHttpUrlTGTs(httpUrlTargets);
            }
            return httpUrlConfig;
        } else {
            AlarmLinkConfig config = linkMap.get(mapper.getMapperName()).getLinkConfigBySourceId(sourceId);
            if (config != null && (CollectionUtils.isEmpty(config.getTargets()) || config.getTargets().get(0).getLinkId() == null)) {
                config.setTargets(Collections.EMPTY_LIST);
            }
            if (config != null && CollectionUtils.isNotEmpty(config.getTargets())) {
                CollectionFilterAndSortUtils.sort(config.getTargets(), Arrays.asList(Order.asc("sort")));
            }
            return config;
        }
    }


    private void handleLinkNoticeConfig(AlarmLinkNoticeConfig config) {
        List<AlarmLinkNoticeTarget> targets = config.getAlarmLinkNoticeTGTs();
        if (!CollectionUtils.isEmpty(targets)) {
            List<AlarmLinkNoticeTarget> alarmLinkNoticeTargets = new ArrayList<>();

            //邮箱地址集合
            Set<String> emails = new HashSet<>(targets.size());
            //用户名集合
            Set<String> usernames = new HashSet<>(targets.size());
            targets.sort(Comparator.comparing(AlarmLinkNoticeTarget::getUserName, Comparator.reverseOrder()));
            for (AlarmLinkNoticeTarget target : targets) {
                if (emails.contains(target.getEmailAddress()) && StringUtils.isBlank(target.getUserName())) {
                    continue;
                }
                if (usernames.contains(target.getUserName()) && StringUtils.isNotBlank(target.getUserName())) {
                    continue;
                }

                AlarmLinkNoticeTarget add = new AlarmLinkNoticeTarget();
                add.setLinkId(config.getId());
                add.setEmailAddress(target.getEmailAddress());
                add.setUserName(target.getUserName());
                add.setUserId(target.getUserId());
                alarmLinkNoticeTargets.add(add);
                emails.add(target.getEmailAddress());
                usernames.add(target.getUserName());
            }
            config.setAlarmLinkNoticeTGTs(alarmLinkNoticeTargets);
            insertAlarmEmail(emails);
        }
    }

    private void insertAlarmEmail(Set<String> emails) {
        List<String> tmpEmails = new ArrayList<>(emails);
        List<AlarmEmail> dbEmails = alarmEmailMapper.getAlarmEmailsByEmails(tmpEmails);
        List<String> insertEmails = ListUtils.subtractTargetList(tmpEmails,
                dbEmails.stream().map(AlarmEmail::getEmail).collect(Collectors.toList())
        );
        if (CollectionUtils.isNotEmpty(insertEmails)) {
            alarmEmailMapper.batchInsert(insertEmails.stream().map(AlarmEmail::new).collect(Collectors.toList()));
        }
    }

    @Override
    public void handleIvsAlarm(String deviceCode) {
        if (StringUtils.isNotBlank(deviceCode)) {
            deviceCodeQueue.add(deviceCode);
            executor.submit(() -> {
                while (!deviceCodeQueue.isEmpty()) {
                    processIvsAlarm();
                }
            });
        }
    }

}
