/*
 * Keeps access-control points (each wrapping one or more device channels) in step with the
 * database, the passage-rule tables, a shared rule-info cache, an external GIS service and the
 * event notifier. Read methods load points from PointDao, attach their PointChannel lists and then
 * build related-object lists in fillRelateObjects. Write methods change the database first, then
 * adjust the cached point counts of affected rules, and then send notifications. Rule or area
 * changes that affect people collect those people and hand them to PassageTaskBuilder and
 * AuthorityTaskBuilder so they are re-distributed to control points. Moving points into an area
 * also pushes that area's global door or lift status to the devices on background thread pools.
 */
package com.lanlavo.obms.acp.service.impl;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.base.page.Page;
import com.lanlavo.base.page.PageRequest;
import com.lanlavo.base.service.impl.BaseServiceImpl;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.constants.ResourceTypeEnum;
import com.lanlavo.common.constants.device.UnitType;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.acp.bo.BindChannelInfo;
import com.lanlavo.obms.acp.bo.FailPointBO;
import com.lanlavo.obms.acp.bo.RelateObject;
import com.lanlavo.obms.acp.dao.PointDao;
import com.lanlavo.obms.acp.domain.Area;
import com.lanlavo.obms.acp.domain.Point;
import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.acp.enums.DeviceCapability;
import com.lanlavo.obms.acp.enums.RelateObjectTypeEnum;
import com.lanlavo.obms.acp.service.AreaService;
import com.lanlavo.obms.acp.service.PointChannelService;
import com.lanlavo.obms.acp.service.PointService;
import com.lanlavo.obms.acp.xo.DevicePointXO;
import com.lanlavo.obms.device.constants.DeviceCategory;
import com.lanlavo.obms.device.dao.AccessControlChannelDao;
import com.lanlavo.obms.device.domain.AccessControlChannel;
import com.lanlavo.obms.device.domain.Device;
import com.lanlavo.obms.device.service.DeviceService;
import com.lanlavo.obms.liftcontroller.dao.LiftControllerChannelDao;
import com.lanlavo.obms.liftcontroller.domain.LiftControllerChannel;
import com.lanlavo.obms.liftcontroller.util.GlobalControlLiftUtil;
import com.lanlavo.obms.message.eventnotify.handler.acp.PointEventNotify;
import com.lanlavo.obms.passagerule.domain.PassageAreaInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import com.lanlavo.obms.passagerule.handler.PassageTaskBuilder;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;
import com.lanlavo.obms.passagerule.mapper.PassageTaskMapper;
import com.lanlavo.obms.passagerule.service.PassageRuleService;
import com.lanlavo.obms.passagerule.vo.PassageRuleGetPageVo;
import com.lanlavo.obms.passagerule.xo.ResourceBindingRuleXo;
import com.lanlavo.obms.resourcerole.mapper.ResourceRoleMapper;
import com.lanlavo.obms.restapi.api.v1s1.authority.dao.AuthorityTaskDao;
import com.lanlavo.obms.restapi.api.v1s1.authority.handler.AuthorityTaskBuilder;
import com.lanlavo.obms.restapi.api.v1s1.person.client.BrmsClient;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonService;
import com.lanlavo.obms.restapi.api.v1s1.person.xo.area.PointChannelGisXo;
import com.lanlavo.obms.restapi.api.v1s1.person.xo.area.RemoveResourcesXo;
import com.lanlavo.obms.rule.util.GlobalControlDoorUtil;
import com.lanlavo.obms.user.service.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 监测点接口实现
 */
@Service
public class PointServiceImpl extends BaseServiceImpl<Point> implements PointService {
  /**
   * Device cache shared through CacheManager; fillRelateObjects reads DeviceInfo entries from it
   * keyed by the channel's device code, so that method depends on those entries already being
   * present.
   */
  private Cache deviceCache = CacheManager.getInstance().getCache(CacheName.Devices);

  @Resource
  private PointDao pointDao;
  @Resource
  private PointChannelService pointChannelService;
  @Resource
  private UserService userService;
  @Resource
  private ResourceRoleMapper resourceRoleMapper;
  @Resource
  private PointEventNotify pointEventNotify;
  @Resource
  private AreaService areaService;
  @Resource
  private LiftControllerChannelDao liftControllerChannelDao;


  @Resource
  private PassageRuleService passageRuleService;
  @Resource
  private PersonService personService;
  @Resource
  private AuthorityTaskBuilder authorityTaskBuilder;
  /**
   * Used for the programmatic transactions in updatePoint and batchMovePoints, where cache
   * corrections or follow-up work must happen outside the committed block.
   */
  @Resource
  private DataSourceTransactionManager transactionManager;

  @Resource
  private PassageTaskBuilder passageTaskBuilder;

  @Resource
  private PassageRuleMapper passageRuleMapper;

  @Resource
  private PassageTaskMapper passageTaskMapper;

  @Resource
  private AccessControlChannelDao accessControlChannelDao;

  @Resource
  private DeviceService deviceService;

  @Resource
  private BrmsClient brmsClient;

  @Resource
  private AuthorityTaskDao authorityTaskDao;

  /**
   * Supplies pointDao as the DAO behind the inherited BaseServiceImpl methods, such as the
   * findByIds and getPage calls made in this class.
   */
  public MyBatisDao<Point, Long> getMyBatisDao() {
    return pointDao;
  }

  @Override
  public List<Point> findByAreaCodes(List<String> areaCodes) {
    // Channels are loaded with one query per point here, unlike findPointsByParams, which fetches
    // them all in a single batched map.
    List<Point> pointList = pointDao.findByAreaCodes(areaCodes);
    if (!CollectionUtils.isEmpty(pointList)) {
      for (Point point : pointList) {
        List<PointChannel> pointChannelList = pointChannelService.getChannelsByPointId(point.getId());
        // A point with no channels keeps its channel list untouched instead of receiving an empty
        // list.
        if (!CollectionUtils.isEmpty(pointChannelList)) {
          point.setChannels(pointChannelList);
        }
      }
    }
    return pointList;
  }

  @Override
  public List<Point> findPointsByParams(Map<String, Object> params) {
    List<Point> pointList = pointDao.findPointsByParams(params);
    if (!CollectionUtils.isEmpty(pointList)) {
      List<Long> pointIds = pointList.stream().map(Point::getId).collect(Collectors.toList());
      // One batched lookup keyed by point id; points missing from the map simply get no channels.
      Map<Long, List<PointChannel>> pointIdAndChannelsMap = pointChannelService.getPointIdAndPointChannelsMapByPointIds(pointIds);
      for (Point point : pointList) {
        List<PointChannel> pointChannelList = pointIdAndChannelsMap.get(point.getId());
        if (!CollectionUtils.isEmpty(pointChannelList)) {
          point.setChannels(pointChannelList);
        }
      }
      // Passing null disables the global anti-passback reader lookup, so no RelateObject gets
      // readers.
      fillRelateObjects(pointList, null);
    }
    return pointList;
  }

  public Page<Point> getPageAreaPoints(PageRequest pageRequest, String supportGlobalAnti) {
    // The page is fetched first, and channels and related objects are then filled for the current
    // page's points only.
    Page<Point> pageData = getPage(pageRequest, pointDao::getPage, true);
    if (!CollectionUtils.isEmpty(pageData.getResult())) {
      List<Point> pointList = pageData.getResult();
      List<Long> pointIds = pointList.stream().map(Point::getId).collect(Collectors.toList());
      Map<Long, List<PointChannel>> pointIdAndChannelsMap = pointChannelService.getPointIdAndPointChannelsMapByPointIds(pointIds);
      for (Point point : pointList) {
        List<PointChannel> pointChannelList = pointIdAndChannelsMap.get(point.getId());
        if (!CollectionUtils.isEmpty(pointChannelList)) {
          point.setChannels(pointChannelList);
        }
      }
      // When supportGlobalAnti is "1", access-type related objects also carry their reader
      // details.
      fillRelateObjects(pointList, supportGlobalAnti);
    }
    return pageData;
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public void batchRemoveGisInfo(List<Long> ids) {
    // 批量清除点位的GIS信息
    if (CollectionUtils.isEmpty(ids)) {
      return;
    }

    //查询这些监测点所在区域的地图Id
    Point firstPoint = pointDao.getPointById(ids.get(0));
    if(null == firstPoint){
      return;
    }
    String mapId = String.valueOf(firstPoint.getMapId());

    // The local GIS fields are cleared before the remote call, so a failing remote call throws and
    // rollbackFor = Exception.class rolls this update back.
    pointDao.batchRemoveGisInfo(ids);

    // 查询要变更的资源ID 并批量删除资源-地图关联关系
    List<String> delChnIds = pointDao.getChannelIdsByPointIds(ids);
    RemoveResourcesXo xo = new RemoveResourcesXo();
    xo.setResourceIds(delChnIds);
    brmsClient.removePointChannelGisInfos(mapId, xo);

    // Each point is reloaded through getPointById so the modify notification carries its cleared
    // GIS state, channels and related objects.
    for (Long id : ids) {
      Point dbPoint = getPointById(id);
      pointEventNotify.notifyModify(dbPoint);
    }

  }

  /**
   * Returns the bare database row without channels or related objects, which is cheaper than
   * getPointById.
   */
  public Point getBasePointById(Long id) {
    return pointDao.getPointById(id);
  }

  @Override
  public Point getPointById(Long id) {
    Point point = pointDao.getPointById(id);
    if (null != point) {
      //设置点位相关的监测点通道信息
      List<PointChannel> pointChannelList = pointChannelService.getChannelsByPointId(id);
      // Unlike the list readers, this always sets the channel list, even when it is empty.
      point.setChannels(pointChannelList);

      //填充关联对象信息
      fillRelateObjects(Arrays.asList(point), null);
    }
    return point;
  }

  public List<Point> findPointsByIds(List<Long> ids) {
    List<Point> pointList = pointDao.findByIds(ids);
    if (!CollectionUtils.isEmpty(pointList)) {
      for (Point point : pointList) {
        List<PointChannel> pointChannelList = pointChannelService.getChannelsByPointId(point.getId());
        if (!CollectionUtils.isEmpty(pointChannelList)) {
          point.setChannels(pointChannelList);
        }
      }
      fillRelateObjects(pointList, null);
    }
    return pointList;
  }

  public void updatePoint(Point point, boolean nameChanged) {
    // The base row is written before reloading, so the notification and the rule-name sync both
    // see the new values.
    pointDao.updateBase(point);

    Point dbPoint = getPointById(point.getId());
    pointEventNotify.notifyModify(dbPoint);

    //同步点位名称到监测点/报警通道规则
    if (nameChanged) {
      // Rule-resource rows of type "2" are keyed by the point id as a string; each bound row gets
      // the new display name.
      ResourceBindingRuleXo xo = new ResourceBindingRuleXo("2", String.valueOf(point.getId()));
      List<PassageRuleResourceInfo> resourceInfos = passageRuleMapper.getRuleIdWithResource(xo, null);
      if (!CollectionUtils.isEmpty(resourceInfos)) {
        for (PassageRuleResourceInfo info : resourceInfos) {
          info.setResourceName(point.getName());
          passageRuleMapper.updateResourceNameWithRuleRelation(info);
        }
      }
    }

    //关联报警通道规则
    List<String> ruleIds = point.getRuleIds() == null ? new ArrayList<>() : point.getRuleIds();
    List<String> dbRuleIds = new ArrayList<>();
    List<PassageRuleResourceInfo> dbRuleResourceInfos = passageRuleService.getRuleIdWithResource(new ResourceBindingRuleXo("2",
        String.valueOf(point.getId())), null);
    if(!CollectionUtils.isEmpty(dbRuleResourceInfos)){
      dbRuleIds = dbRuleResourceInfos.stream().map(PassageRuleResourceInfo::getRuleId).collect(Collectors.toList());
    }
    // Nothing to do when both sides are empty, or when both hold the same set of rule ids (same
    // size and each stored id requested).
    if(CollectionUtils.isEmpty(ruleIds) && CollectionUtils.isEmpty(dbRuleResourceInfos)){
      return;
    }else if(!CollectionUtils.isEmpty(ruleIds) && !CollectionUtils.isEmpty(dbRuleResourceInfos)){
      if(ruleIds.size() == dbRuleIds.size() && ruleIds.containsAll(dbRuleIds)){
        return;
      }
    }
    //待添加的
    List<String> addRuleIds = (List<String>) org.apache.commons.collections.CollectionUtils.removeAll(ruleIds, dbRuleIds);
    //待更新名称的
    List<String> updateRuleIds = dbRuleIds.stream().filter(ruleIds::contains).collect(Collectors.toList());
    //待删除的
    List<String> deleteRuleIds = (List<String>) org.apache.commons.collections.CollectionUtils.removeAll(dbRuleIds, ruleIds);

    //缓存
    Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);

    //添加
    if (!CollectionUtils.isEmpty(addRuleIds)) {
      for (String ruleId : addRuleIds) {
        //修改缓存
        PassageRuleInfo ruleInfo = (PassageRuleInfo) ruleInfoCache.get(ruleId);
        ruleInfo.setPointCount(ruleInfo.getPointCount() + 1);
        ruleInfoCache.put(ruleId, ruleInfo);
      }
    }

    //删除
    if (!CollectionUtils.isEmpty(deleteRuleIds)) {
      for (String ruleId : deleteRuleIds) {
        //修改缓存
        PassageRuleInfo ruleInfo = (PassageRuleInfo) ruleInfoCache.get(ruleId);
        ruleInfo.setPointCount(ruleInfo.getPointCount() - 1);
        ruleInfoCache.put(ruleId, ruleInfo);
      }
    }

    // Only rules gaining or losing this point need re-distribution: the symmetric difference, so
    // [A,B] against [B,C] gives [A,C]; with no stored rules it is all requested ids, with no
    // requested ids it is all stored ids.
    List<String> changedRuleIds = new ArrayList<>();
    if(!CollectionUtils.isEmpty(dbRuleResourceInfos)){
      if(CollectionUtils.isEmpty(ruleIds)){
        changedRuleIds = dbRuleIds;
      }else {
        changedRuleIds = (List<String>) org.apache.commons.collections.CollectionUtils.disjunction(ruleIds, dbRuleIds);
      }
    }else {
      changedRuleIds = ruleIds;
    }

    List<PassageRuleInfo> dbRuleInfos = passageRuleService.getRuleInfosByRuleIds(changedRuleIds);

    //收集受影响的人
    Set<String> dbPersonIdSet = passageRuleService.getPersonIdsWithRuleInfos(dbRuleInfos);
    List<Person> oldPersons = null;
    if (!CollectionUtils.isEmpty(dbPersonIdSet)) {
      oldPersons = personService.findPersonByIds(new ArrayList<>(dbPersonIdSet), 1);
    }

    // PROPAGATION_REQUIRED joins a caller's transaction if one exists, otherwise it starts a new
    // one that covers only the relation inserts and deletes.
    DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
    definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
    TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
    try {
      //添加资源关联信息
      if(!CollectionUtils.isEmpty(addRuleIds)){
        List<PassageRuleResourceInfo> resourceInfos = new ArrayList<>();
        for (String ruleId : addRuleIds) {
          PassageRuleResourceInfo resourceInfo = new PassageRuleResourceInfo();
          resourceInfo.setRuleId(ruleId);
          resourceInfo.setResourceType("2");
          resourceInfo.setResourceCode(String.valueOf(point.getId()));
          resourceInfo.setResourceName(point.getName());
          resourceInfos.add(resourceInfo);
        }
       // Each new relation stores type "2", the point id as code and the current point name,
       // matching the rows read at the start of this method.
       passageRuleService.batchSavePassageResourceInfo(resourceInfos);
      }

      //删除资源关联信息
      if(!CollectionUtils.isEmpty(deleteRuleIds)){
        for (String ruleId : deleteRuleIds) {
          passageRuleMapper.deleteRuleResourceWithRuleIdResourceTypeAndCode(ruleId, "2",
              String.valueOf(point.getId()));
        }

      }
      transactionManager.commit(transactionStatus);
    } catch (Exception e) {
      //事务回滚
      transactionManager.rollback(transactionStatus);
      logger.error("updatePoint error,transactionManager rollback:", e);
      //恢复缓存
      for (String ruleId : addRuleIds) {
        PassageRuleInfo ruleInfo = (PassageRuleInfo) ruleInfoCache.get(ruleId);
        ruleInfo.setPointCount(ruleInfo.getPointCount() - 1);
        ruleInfoCache.put(ruleId, ruleInfo);
      }
      for (String ruleId : deleteRuleIds) {
        PassageRuleInfo ruleInfo = (PassageRuleInfo) ruleInfoCache.get(ruleId);
        ruleInfo.setPointCount(ruleInfo.getPointCount() + 1);
        ruleInfoCache.put(ruleId, ruleInfo);
      }
      throw new RuntimeException("updatePoint error", e);
    }

    List<String> preciseControlPointIds = null;
    // Tasks are only created when some person is affected; preciseControlPointIds gathers the
    // device points of every changed rule.
    if (!CollectionUtils.isEmpty(oldPersons)) {
      preciseControlPointIds = new ArrayList<>();
      //创建任务
      for (String ruleId : changedRuleIds) {
        List<String> controlPointIds = passageRuleService.getDevicePointIdsWithRuleId(ruleId);
        if (!org.apache.commons.collections.CollectionUtils.isEmpty(controlPointIds)) {
          preciseControlPointIds.addAll(controlPointIds);
        }
      }
      logger.info("update point:" + point.getId() + ",get precisePointIds:" + preciseControlPointIds);
      logger.info("update point:" + point.getId() + ",create authority task,personId=" + dbPersonIdSet.toString());

      String taskId = passageTaskBuilder.createPassageTaskForUpdatePerson(oldPersons, null,
          "ac.passage.point.update.rule", null, changedRuleIds);

      // Traced: rules with point types {1} give flag "1", {2} give "2", and {1,2} or an empty set
      // give null, so a type is only passed when the rules involve a single one.
      Set<Integer> pointTypes = dbRuleInfos.stream().map(PassageRuleInfo::getPointType).collect(Collectors.toSet());
      // 规则只涉及一种点位类型时才传入该类型
      int flag = 0;
      if (pointTypes.contains(1) && !pointTypes.contains(2)) {
        flag = 1;
      } else if (pointTypes.contains(2) && !pointTypes.contains(1)) {
        flag = 2;
      }
      authorityTaskBuilder.createUpdatePersonTaskForPassageControlPoint(oldPersons, null, null,
          dbRuleInfos, taskId, flag == 0 ? null : String.valueOf(flag), preciseControlPointIds);
    }
  }

  /**
   * Writes the base row and notifies with the caller's object as given, without reloading or
   * touching rules.
   */
  public void updateBasePoint(Point point) {
    pointDao.updateBase(point);
    pointEventNotify.notifyModify(point);
  }

  @Override
  public List<Point> getPointsByIds(List<String> ids) {
    return pointDao.getPointsByIds(ids);
  }

  @Transactional(rollbackFor = Exception.class)
  public void updatePointGis(Point point) {
    // The base row is written first; a non-numeric gpsX or gpsY makes Double.parseDouble throw,
    // which rolls back that write under rollbackFor.
    pointDao.updateBase(point);
    if(!CollectionUtils.isEmpty(point.getChannels())){
      for (PointChannel channel : point.getChannels()) {
        String channelId = channel.getChannelId();
        //更新监测点GIS位置
        PointChannelGisXo xo = new PointChannelGisXo();
        xo.setGpsX(Double.parseDouble(point.getGpsX()));
        xo.setGpsY(Double.parseDouble(point.getGpsY()));
        xo.setResourceId(channelId);
        xo.setResourceType("2");
        // One remote update per channel, each carrying the same point coordinates and resource
        // type "2" keyed by the channel id.
        brmsClient.updatePointChannelGisInfo(String.valueOf(point.getMapId()), xo);
      }
    }

    pointEventNotify.notifyModify(point);
  }

  @Transactional(rollbackFor = Exception.class)
  public void deletePointsByIDs(List<Long> ids) {
    if (CollectionUtils.isEmpty(ids)) {
      return;
    }
    // 查询点位
    List<Point> delPoints = pointDao.findByIds(ids);
    pointDao.batchDeleteByIds(ids);
    // Channel rows are removed together with their points, inside the same transaction.
    pointChannelService.deleteChannelsByPointIds(ids);
    pointEventNotify.notifyDelete(delPoints);
  }

  public boolean checkNameExists(String name, Long id) {
    // The DAO returns a matching name or nothing; any non-empty result counts as a duplicate, and
    // id is passed through to the query.
    String dbName = pointDao.checkNameExists(name, id);
    if (StringUtils.isNotEmpty(dbName)) {
      return true;
    }
    return false;
  }

  @Override
  public void restPoints(List<Long> ids) {
    // Puts the points back in the root area with a single DAO call; unlike batchMovePoints it does
    // not adjust rule caches, tasks or global status.
    pointDao.batchMovePoints(Constants.ORG_ROOT_CODE, ids);
  }

  /**
   * Returns a list of failures, each with reason "1", when the caller lacks rights on the
   * destination area; it returns null both when no point is found and after a successful move.
   */
  public List<FailPointBO> batchMovePoints(String destAreaCode, List<Long> ids) {
    List<Point> dbPoints = findByIds(ids);
    if (CollectionUtils.isEmpty(dbPoints)) {
      return null;
    }

    Long currentUserId = null;
    // Without a token the user id stays null and is passed as-is to the role lookup.
    TokenInfo tokenInfo = RequestContextHolder.getRequestContext().getTokenInfo();
    if (tokenInfo != null) {
      currentUserId = tokenInfo.getUserId();
    }

    //判断权限
    List<Long> roleIds = userService.getRoleIds(currentUserId);
    // Super administrators and administrators skip the area check; other roles must hold the
    // destination code among their AREA_MANAGER resources.
    if (!(roleIds.contains(Constants.SUPER_ADMINISTRATOR_ID) || roleIds.contains(Constants.ADMINISTRATOR_ID))) {
      List<String> authAreaCodes = resourceRoleMapper.getResourceIdsByRoleIdAndType(roleIds,
          ResourceTypeEnum.AREA_MANAGER.getTypeId());

      if (!authAreaCodes.contains(destAreaCode)) {
        List<FailPointBO> failPointBOList = new ArrayList<>();
        dbPoints.forEach(e -> {
          FailPointBO failPointBO = new FailPointBO();
          failPointBO.setPoint(e);
          failPointBO.setReason("1");
          failPointBOList.add(failPointBO);
        });
        return failPointBOList;
      }
    }

    List<Long> existIds = dbPoints.stream().map(Point::getId).collect(Collectors.toList());
    // The source area comes from the first point only, so the area infos built below describe that
    // one source area.
    String srcAreaCode = dbPoints.get(0).getAreaCode();

    List<PassageAreaInfo> changedAreaInfos = new ArrayList<>();
    List<String> changedAreaCodes = new ArrayList<>();
    changedAreaCodes.add(srcAreaCode);
    changedAreaCodes.add(destAreaCode);
    //包含该区域下所有的点位
    List<Point> points = findByAreaCodes(changedAreaCodes);

    PassageAreaInfo dbAreaInfo = new PassageAreaInfo();
    dbAreaInfo.setAreaCode(srcAreaCode);
    dbAreaInfo.setAreaName(dbPoints.get(0).getAreaName());

    // These snapshots are taken before the move, so the source list still includes the moved
    // points and the destination list does not yet.
    List<Long> pointIds = points.stream().filter(point -> point.getAreaCode().equals(srcAreaCode))
        .map(Point::getId).collect(Collectors.toList());
    List<PointIdChannelIdSimpleInfo> pointInfos = new ArrayList<>();
    for (Point point : points) {
      if (pointIds.contains(point.getId())) {
        PointIdChannelIdSimpleInfo info = new PointIdChannelIdSimpleInfo();
        info.setPointId(String.valueOf(point.getId()));
        info.setPointType(point.getType());
        pointInfos.add(info);
      }
    }
    dbAreaInfo.setControlPointIds(pointInfos);

    PassageAreaInfo newAreaInfo = new PassageAreaInfo();
    newAreaInfo.setAreaCode(destAreaCode);
    pointIds = points.stream().filter(point -> point.getAreaCode().equals(destAreaCode))
        .map(Point::getId).collect(Collectors.toList());
    List<PointIdChannelIdSimpleInfo> newPointInfos = new ArrayList<>();
    for (Point point : points) {
      if (pointIds.contains(point.getId())) {
        PointIdChannelIdSimpleInfo info = new PointIdChannelIdSimpleInfo();
        info.setPointId(String.valueOf(point.getId()));
        info.setPointType(point.getType());
        newPointInfos.add(info);
      }
    }
    newAreaInfo.setControlPointIds(newPointInfos);

    changedAreaInfos.add(dbAreaInfo);
    changedAreaInfos.add(newAreaInfo);

    DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
    // REQUIRES_NEW makes the move commit independently of any caller transaction, so the authority
    // tasks created afterwards see committed data.
    definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
    try {
      pointDao.batchMovePoints(destAreaCode, existIds);

      //先删除地图点位-通道关联信息
      pointDao.batchDeleteResGisRelation(existIds);

      // Points are reloaded after the move, so each notification carries the new area along with
      // srcAreaCode as the previous one.
      List<Point> notifyPoint = findPointsByIds(existIds);
      if (!CollectionUtils.isEmpty(notifyPoint)) {
        for (Point dbPoint : notifyPoint) {
          pointEventNotify.notifyMove(dbPoint, srcAreaCode);
        }
      }
      transactionManager.commit(transactionStatus);
    } catch (Exception e) {
      //事务回滚
      transactionManager.rollback(transactionStatus);
      logger.info(e.getMessage());
      throw new RuntimeException(e);
    }

    /************** 更新资源关联规则面板列表中相关显示的区域和控制点数目 *****************************/
    List<PassageRuleInfo> changedRuleInfos = new ArrayList<>();
    // Rules bound to either area (resource type "1", keyed by area code) are the ones whose people
    // may gain or lose access.
    List<PassageRuleInfo> dbRuleInfos = passageRuleService.getRuleInfoWithResourceTypeAndCode("1",
        Collections.singletonList(srcAreaCode));
    List<PassageRuleInfo> newRuleInfos = passageRuleService.getRuleInfoWithResourceTypeAndCode("1",
        Collections.singletonList(destAreaCode));
    if (!CollectionUtils.isEmpty(dbRuleInfos)) {
      changedRuleInfos.addAll(dbRuleInfos);
    }
    if (!CollectionUtils.isEmpty(newRuleInfos)) {
      changedRuleInfos.addAll(newRuleInfos);
    }

    //受影响的人
    Set<String> oldPersonIds = passageRuleService.getPersonIdsWithRuleInfos(changedRuleInfos);
    List<Person> oldPersons = new ArrayList<>();
    if (!CollectionUtils.isEmpty(oldPersonIds)) {
      oldPersons = personService.findPersonByIds(new ArrayList<>(oldPersonIds), 1);
    }

    //创建任务
    if (!CollectionUtils.isEmpty(oldPersons)) {
      List<String> preciseRuleIds = null;
      if (!CollectionUtils.isEmpty(changedRuleInfos)) {
        preciseRuleIds = changedRuleInfos.stream().map(p -> String.valueOf(p.getRuleId())).collect(Collectors.toList());
      }

      //精准分发的控制点集合
      List<String> preciseControlPointIds = new ArrayList<>();
      // Precise distribution covers every device point of the affected rules, plus each moved
      // point id that is not already listed.
      for (String ruleId : preciseRuleIds) {
        List<String> controlPointIds = passageRuleService.getDevicePointIdsWithRuleId(ruleId);
        if (!org.apache.commons.collections.CollectionUtils.isEmpty(controlPointIds)) {
          preciseControlPointIds.addAll(controlPointIds);
        }
      }
      for (Long pointId : existIds) {
        if(!preciseControlPointIds.contains(String.valueOf(pointId))){
          preciseControlPointIds.add(String.valueOf(pointId));
        }
      }

      logger.info("move points:" + existIds + ",from " + srcAreaCode + " to " + destAreaCode
          + ",get precisePointIds:" + preciseControlPointIds);
      logger.info("move points:" + existIds + ",from " + srcAreaCode + " to " + destAreaCode
          + ",create authority task, personIds:" + oldPersonIds);

      String taskId = passageTaskBuilder.createPassageTaskForUpdatePerson(oldPersons, null,
          "ac.passage.move.point", null, preciseRuleIds);

      // Passes both area snapshots and a point-type value of "1" to the authority task builder.
      authorityTaskBuilder.createUpdatePersonTaskForPassageControlPoint(oldPersons, null, changedAreaInfos,
          null, taskId, String.valueOf(1), preciseControlPointIds);

    }

    // Points already in the destination area are skipped, so their rule counts stay as they are.
    for (Point point : dbPoints) {
      if (destAreaCode.equals(point.getAreaCode())) {
        continue;
      }
      Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
      ResourceBindingRuleXo xo = new ResourceBindingRuleXo("1", point.getAreaCode());
      List<PassageRuleGetPageVo> vo = passageRuleService.getResourceBindingRule(xo);
      if (!CollectionUtils.isEmpty(vo)) {
        vo.forEach(passageRuleGetPageVo -> {
          String ruleId = passageRuleGetPageVo.getId();
          PassageRuleInfo ruleInfo = (PassageRuleInfo) ruleInfoCache.get(ruleId);
          List<String> relationPointIds = new ArrayList<>();
          // A point listed explicitly in a rule's pointIds was already counted independently of
          // the area, so the count is only lowered when the point is not listed.
          if (!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
            relationPointIds = ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId)
                .collect(Collectors.toList());
          }
          if (!relationPointIds.contains(String.valueOf(point.getId()))) {
            ruleInfo.setPointCount(ruleInfo.getPointCount() - 1);
            ruleInfoCache.put(ruleId, ruleInfo);
          }

        });
      }
      ResourceBindingRuleXo newXo = new ResourceBindingRuleXo("1", destAreaCode);
      List<PassageRuleGetPageVo> newVo = passageRuleService.getResourceBindingRule(newXo);
      if (!CollectionUtils.isEmpty(newVo)) {
        newVo.forEach(passageRuleGetPageVo -> {
          String ruleId = passageRuleGetPageVo.getId();
          PassageRuleInfo ruleInfo = (PassageRuleInfo) ruleInfoCache.get(ruleId);
          // A missing pointIds list is replaced with an empty one in the cached object, so the
          // contains check below can run.
          if (CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
            ruleInfo.setPointIds(new ArrayList<>());
          }

          List<String> relationPointIds = ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId)
              .collect(Collectors.toList());
          // The mirror of the source side: the destination rule gains one point unless it already
          // lists the point explicitly.
          if (!relationPointIds.contains(String.valueOf(point.getId()))) {
            ruleInfo.setPointCount(ruleInfo.getPointCount() + 1);
            ruleInfoCache.put(ruleId, ruleInfo);
          }
        });
      }
    }

    // Runs after the cache updates and pushes the destination area's global door and lift status
    // to the moved points' devices.
    updatePointGlobalStatus(destAreaCode, existIds);
    return null;
  }

  private void updatePointGlobalStatus(String destAreaCode, List<Long> existIds) {
    Area area = areaService.getAreaByCode(destAreaCode);

    //是否需要修改门通道的全局开关
    AtomicBoolean updateDoorStatus = new AtomicBoolean(false);
    //是否需要修改梯控通道的全局开关
    AtomicBoolean updateLiftStatus = new AtomicBoolean(false);
    //门通道通道id
    List<String> doorChannelIds = new ArrayList<>();
    //梯控通道id
    List<String> liftChannelIds = new ArrayList<>();
    //门通道开关
    Integer doorGlobalStatus = null;
    //梯控通道开关
    Integer liftGlobalStatus = null;

    // The area's global status is a comma-separated list; "1"-"3" belong to doors and "4"-"6" to
    // lifts, and if several codes of one group appear, the last one wins.
    if (null != area && !StringUtil.isEmpty(area.getGlobalStatus())) {
      List<String> statusList = Arrays.asList(area.getGlobalStatus().split(",")).stream().collect(Collectors.toList());
      List<String> doorStatus = new ArrayList<>(Arrays.asList("1", "2", "3"));
      List<String> liftStatus = new ArrayList<>(Arrays.asList("4", "5", "6"));

      for (String status : statusList) {
        if (doorStatus.contains(status)) {
          updateDoorStatus.set(true);
          doorGlobalStatus = getStatusCode(status);
        }
        if (liftStatus.contains(status)) {
          updateLiftStatus.set(true);
          liftGlobalStatus = getStatusCode(status);
        }
      }
    }

    // When the area sets no door status, door channels still get a push, with 0.
    if (!updateDoorStatus.get()) {
      updateDoorStatus.set(true);
      doorGlobalStatus = 0;
    }

    // The same fallback for lifts: with no lift code present, 0 is sent.
    if (!updateLiftStatus.get()) {
      updateLiftStatus.set(true);
      liftGlobalStatus = 0;
    }

    for (Long existId : existIds) {
      Point point = pointDao.getPointById(existId);
      List<PointChannel> channelsByPointId = pointChannelService.getChannelsByPointId(existId);
      List<String> channelIds = channelsByPointId.stream().map(PointChannel::getChannelId)
          .collect(Collectors.toList());

      // Type 1 points feed the door channel list and type 2 points the lift list; other types are
      // ignored.
      if (point.getType() == 1) {
        doorChannelIds.addAll(channelIds);
      }

      if (point.getType() == 2) {
        liftChannelIds.addAll(channelIds);
      }
    }

    //门全局状态变化
    if (!org.apache.commons.collections.CollectionUtils.isEmpty(doorChannelIds)) {
      Map<String, List<String>> doorDevChannelIdsMap = getDoorDevChannelIdsMap(doorChannelIds);
      // The boxed status is copied into an int because the lambda needs an effectively final
      // value; the send itself runs asynchronously on a single-thread door pool.
      int doorStatus = doorGlobalStatus;
      ThreadPoolUtils.CREATE_GLOBAL_CONTROL_DOOR_TASK_SINGLE_POOL.execute(
          () -> GlobalControlDoorUtil.sendDevs(doorDevChannelIdsMap, doorStatus));
    }
    //梯控全局状态变化
    if (!org.apache.commons.collections.CollectionUtils.isEmpty(liftChannelIds)) {
      // Lift channels are grouped by the device code stored on their LiftControllerChannel rows,
      // not by parsing the channel id.
      List<LiftControllerChannel> liftControllerChannels = liftControllerChannelDao.getChannelByChannelIds(liftChannelIds);
      Map<String, List<String>> devChannelsMap = new HashMap<>();
      if (!CollectionUtils.isEmpty(liftControllerChannels)) {
        for (LiftControllerChannel channel : liftControllerChannels) {
          List<String> channelIds = devChannelsMap.get(channel.getDeviceCode());
          if (channelIds == null) {
            channelIds = new ArrayList<>();
            devChannelsMap.put(channel.getDeviceCode(), channelIds);
          }
          channelIds.add(channel.getChannelId());
        }
      }
      // The same copy for the lift status; the send runs on the lift status pool without waiting.
      int liftStatus = liftGlobalStatus;
      ThreadPoolUtils.LIFT_GLOBAL_STATUS_POOL.execute(
          () -> GlobalControlLiftUtil.sendDevs(devChannelsMap, liftStatus));
    }
  }

  /**
   * Groups channel ids under the device code from ChannelIdUtils, keeping input order inside each
   * group; an empty or null input yields an empty map.
   */
  public Map<String, List<String>> getDoorDevChannelIdsMap(List<String> channelIds) {
    Map<String, List<String>> devChannelIdsMap = new HashMap<>();

    if (!CollectionUtils.isEmpty(channelIds)) {
      for (String channelId : channelIds) {
        String deviceCode = ChannelIdUtils.getDeviceCode(channelId);
        if (devChannelIdsMap.containsKey(deviceCode)) {
          devChannelIdsMap.get(deviceCode).add(channelId);
        } else {
          List<String> list = new ArrayList<>();
          list.add(channelId);
          devChannelIdsMap.put(deviceCode, list);
        }
      }
    }
    return devChannelIdsMap;
  }

  /**
   * Door and lift codes map the same way, traced: "1" or "4" give 0, "2" or "5" give 2, "3" or "6"
   * give 1, and any other code gives null.
   */
  public Integer getStatusCode(String Code) {
    if ("1".equals(Code)) {
      return 0;
    } else if ("2".equals(Code)) {
      return 2;
    } else if ("3".equals(Code)) {
      return 1;
    } else if ("4".equals(Code)) {
      return 0;
    } else if ("5".equals(Code)) {
      return 2;
    } else if ("6".equals(Code)) {
      return 1;
    }
    return null;
  }

  public void renamePoint(Point point, String newName) {
    // Names are compared after trimming, so changes in whitespace alone leave the rule-resource
    // names as they are.
    if (!newName.trim().equals(point.getName().trim())) {
      ResourceBindingRuleXo xo = new ResourceBindingRuleXo("2", String.valueOf(point.getId()));
      List<PassageRuleResourceInfo> resourceInfos = passageRuleMapper.getRuleIdWithResource(xo, null);
      if (!CollectionUtils.isEmpty(resourceInfos)) {
        for (PassageRuleResourceInfo info : resourceInfos) {
          info.setResourceName(newName);
          passageRuleMapper.updateResourceNameWithRuleRelation(info);
        }
      }
    }
    // The name is always written and notified, even when it did not change.
    pointDao.renamePoint(point.getId(), newName);

    point.setName(newName);
    pointEventNotify.notifyModify(point);
  }

  public List<String> getPointIdsByAreaCodes(List<String> areaCodeList, String pointType) {
    return pointDao.getPointIdsByAreaCodes(areaCodeList, pointType);
  }

  /**
   * An empty or null id list returns 0 without querying.
   */
  public int isPointExist(List<String> pointIds, int pointType) {
    if(CollectionUtils.isEmpty(pointIds)){
      return 0;
    }
    return pointDao.isPointExist(pointIds, pointType);
  }

  public List<String> getFilterPoint(Map<String, Object> filters) {
    return pointDao.getFilterPoint(filters);
  }

  public List<String> getUsedRulesByDeviceCode(String deviceCode) {
    return pointDao.getUsedRulesByDeviceCode(deviceCode);
  }

  public List<String> getUsedRulesByChannels(List<String> channelIds) {
    return pointDao.getUsedRulesByChannels(channelIds);
  }

  public void deletePointsByDeviceCode(String deviceCode) {
    // Points are found by device code; when none exist, the device's rule relations are left
    // untouched as well.
    List<Long> delIds = pointDao.getPointIdsByDeviceCode(deviceCode);
    if (!CollectionUtils.isEmpty(delIds)) {

      //更新通道规则列表中资源的删除情况
      List<Point> delPoints = pointDao.findByIds(delIds);
      if(!CollectionUtils.isEmpty(delPoints)){
        Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
        for (Point point : delPoints) {
          ResourceBindingRuleXo xo = new ResourceBindingRuleXo("2", String.valueOf(point.getId()));
          List<PassageRuleGetPageVo> vo = passageRuleService.getResourceBindingRule(xo);
          if(!CollectionUtils.isEmpty(vo)){
            vo.forEach(passageRuleGetPageVo -> {
              String ruleId = passageRuleGetPageVo.getId();
              PassageRuleInfo ruleInfo = (PassageRuleInfo) ruleInfoCache.get(ruleId);
              if(null != ruleInfo){
                // Each rule bound to a deleted point loses one from its cached count; rules
                // missing from the cache are only logged.
                ruleInfo.setPointCount(ruleInfo.getPointCount() - 1);

                ruleInfoCache.put(ruleId, ruleInfo);

                Long id = authorityTaskDao.getFailedTaskCountWithRuleId(Long.valueOf(ruleId));
                // Spring's ObjectUtils.isEmpty is true for a null Long and false for any non-null
                // Long, so the failed-flag update only runs when the DAO returns null.
                if(ObjectUtils.isEmpty(id)){
                  passageTaskMapper.updateHasFailedByRuleId(ruleId);
                }
              }else {
                logger.error("point id : "+point.getId()+" ruleId:"+ruleId);
              }
            });
          }

        }
      }
      //删除资源关联的通道规则信息
      passageRuleMapper.deleteRuleResourceRelationWithDeviceCode(deviceCode);

      //删除监测点和监测点通道信息
      deletePointsByIDs(delIds);

    }
  }

  @Transactional(rollbackFor = Exception.class)
  public void generatePointByChannels(DevicePointXO devicePoint) {
    List<String> addChannelIds = new ArrayList<>();
    List<String> delChannelIds = new ArrayList<>();
    List<String> updateChannelIds = new ArrayList<>();
    Integer type = null;

    String deviceCode = devicePoint.getDeviceCode();
    Map<String, String> channelIdAndPointNameMap = new HashMap<>();
    String deviceName = devicePoint.getDeviceName();

    List<DevicePointXO.ChannelXo> channelXoList = devicePoint.getChannelXoList();
    if (!CollectionUtils.isEmpty(channelXoList)) {
      for (DevicePointXO.ChannelXo channelXo : devicePoint.getChannelXoList()) {
        // Point names are "deviceName_channelName"; traced: a 95-character device name with
        // channel "Door1" makes 101 characters, so the device name is cut to 94 and the result is
        // exactly 100.
        String pointName = deviceName + "_" + channelXo.getChannelName();
        // 名称超过100个字符时截断设备名部分
        if (pointName.length() > 100) {
          pointName = deviceName.substring(0, 100 - ("_" + channelXo.getChannelName()).length())
              + "_" + channelXo.getChannelName();
        }

        channelIdAndPointNameMap.put(channelXo.getChannelId(), pointName);
      }
    }

    List<PointChannel> dbChannels = pointChannelService.getChannelsByDeviceCode(deviceCode);
    List<String> dbChannelIds = dbChannels.stream().map(PointChannel::getChannelId).collect(Collectors.toList());
    List<String> curChannelIds = channelXoList == null ? new ArrayList<>() : channelXoList.stream()
        .map(DevicePointXO.ChannelXo::getChannelId).collect(Collectors.toList());
    // An empty or null channel list means every stored channel of the device is removed, and type
    // stays null.
    if (CollectionUtils.isEmpty(curChannelIds)) {
      addChannelIds = Collections.EMPTY_LIST;
      delChannelIds = dbChannelIds;
    } else {
      //新增
      addChannelIds = curChannelIds
          .stream().filter(e -> !dbChannelIds.contains(e)).collect(Collectors.toList());
      //删除
      delChannelIds = dbChannelIds
          .stream().filter(e -> !curChannelIds.contains(e)).collect(Collectors.toList());
      //修改名称
      updateChannelIds = dbChannelIds
          .stream().filter(e -> curChannelIds.contains(e)).collect(Collectors.toList());

      // Channel ids are "$"-separated with the device code first; the second field of the first
      // channel alone decides the type for all new points: 1 when it equals the AccessControl unit
      // type, otherwise 2.
      String[] arr = curChannelIds.get(0).split("\\$");
      Integer unitType = Integer.parseInt(arr[1]);
      type = UnitType.AccessControl.getType() == unitType ? 1 : 2;
    }

    //添加
    if (!CollectionUtils.isEmpty(addChannelIds)) {
      List<Long> addPointIds = new ArrayList<>();
      // Iterating curChannelIds instead of addChannelIds keeps the order in which the device
      // reported its channels.
      for (String chnId : curChannelIds) {
        if (addChannelIds.contains(chnId)) {
          String[] temp = chnId.split("\\$");

          Point point = new Point();
          // New points start in the root area with boundary 0; insert fills in point.getId(),
          // which the channel row needs.
          point.setAreaCode(Constants.ORG_ROOT_CODE);
          point.setName(StringUtil.convertToString(channelIdAndPointNameMap.get(chnId)));
          point.setType(type);
          point.setBoundary(0);
          pointDao.insert(point);

          List<PointChannel> addChannels = new ArrayList<>();

          // The third and fourth "$" fields are parsed as integers for the PointChannel
          // constructor, so they must be numeric.
          PointChannel pointChannel = new PointChannel(point.getId(),
              temp[0], Integer.parseInt(temp[2]), Integer.parseInt(temp[3]));
          pointChannel.setChannelId(chnId);
          addChannels.add(pointChannel);

          pointChannelService.addChannels(addChannels);

          addPointIds.add(point.getId());
        }
      }

      //通知点位添加消息
      List<Point> dbPoints = findPointsByIds(addPointIds);
      for (Point dbPoint : dbPoints) {
        pointEventNotify.notifyAdd(dbPoint);
      }

    }

    //删除
    if (!CollectionUtils.isEmpty(delChannelIds)) {
      List<Long> delPointIds = new ArrayList<>();
      for (String chnId : delChannelIds) {
        // Channels with no point are skipped, and deletePointsByIDs then handles the channel rows
        // and the delete notification.
        Long delPointId = pointDao.getPointIdByChannelId(chnId);
        if (null != delPointId) {
          delPointIds.add(delPointId);
        }
      }
      if (!CollectionUtils.isEmpty(delPointIds)) {
        deletePointsByIDs(delPointIds);
      }
    }

    //更新
    if (!CollectionUtils.isEmpty(updateChannelIds)) {
      List<Point> updatePoints = new ArrayList<>();
      for (String updateChnId : updateChannelIds) {
        Point dbPoint = pointDao.getPointByChannelId(updateChnId);
        String newName = channelIdAndPointNameMap.get(updateChnId);

        // Only points whose stored name differs are written; all of them are sent in one batch
        // update and one modify notification.
        if(!StringUtils.equals(dbPoint.getName(), newName)){
          dbPoint.setName(newName);
          updatePoints.add(dbPoint);
        }
      }
      if(!CollectionUtils.isEmpty(updatePoints)){
        pointDao.batchUpdatePointName(updatePoints);

        List<Long> updateIds = updatePoints.stream().map(Point::getId).collect(Collectors.toList());

        List<Point> dbPoints = findPointsByIds(updateIds);

        pointEventNotify.notifyModify(dbPoints);
      }
    }
  }

  /**
   * 填充点位和通道对应的关联对象
   */
  private void fillRelateObjects(List<Point> pointList, String supportGlobalAnti) {
    // Reader details are attached only when the flag is exactly "1".
    final Boolean isGlobalAnti = StringUtils.isNotEmpty(supportGlobalAnti) && "1".equals(supportGlobalAnti);
    List<PointChannel> allPointChannelList = new ArrayList<>();
    pointList.forEach(e -> {
      if (!CollectionUtils.isEmpty(e.getChannels())) {
        allPointChannelList.addAll(e.getChannels());
      }
    });
    // Channels of all points are gathered so readers, bind channels and devices are each loaded
    // with one query instead of one per point.
    List<String> channelIds = allPointChannelList.stream().map(PointChannel::getChannelId).collect(Collectors.toList());

    Map<String, String> chnIdAndReaderIdMap = new HashMap<>();
    List<AccessControlChannel> accessControlChannelList = accessControlChannelDao.getAccessControlChannelsByChannelIds(channelIds);
    if (!CollectionUtils.isEmpty(accessControlChannelList)) {
      accessControlChannelList.forEach(e -> {
        String s = chnIdAndReaderIdMap.put(e.getChannelId(), e.getReadId());
      });
    }

    Map<String, List<BindChannelInfo>> chnIdAndBindChannelMap = pointChannelService.getBindChannelsMap(channelIds);

    Map<String, Device> deviceCodeAndDeviceMap = new HashMap<>();
    // The device code is the part of the channel id before the first "$".
    Set<String> deviceCodeSet = channelIds.stream().map(e -> e.split("\\$")[0]).collect(Collectors.toSet());
    List<String> deviceCodes = new ArrayList<>(deviceCodeSet);
    List<Device> deviceList = deviceService.getByDeviceCodes(deviceCodes);
    if (!CollectionUtils.isEmpty(deviceList)) {
      deviceList.forEach(e -> {
        Device device = deviceCodeAndDeviceMap.put(e.getCode(), e);
      });
    }

    for (Point point : pointList) {
      List<PointChannel> pointChannelList = point.getChannels();

      if (!CollectionUtils.isEmpty(pointChannelList)) {
        List<RelateObject> RelateObjects = new ArrayList<>();
        // The try covers a whole point: if an exception is thrown partway, the objects built so
        // far are still set on the point below.
        try {
          for (PointChannel pointChannel : pointChannelList) {
            String chnId = pointChannel.getChannelId();

            DeviceInfo deviceInfo = (DeviceInfo) deviceCache.get(pointChannel.getDeviceCode());
            // Channels on lift-control devices become ELEVATOR objects; all others become ACCESS
            // objects.
            Integer relateType = deviceInfo.getCategory() == DeviceCategory.LIFT_CONTROL.getCategory() ?
                RelateObjectTypeEnum.ELEVATOR.getType() :
                RelateObjectTypeEnum.ACCESS.getType();

            DeviceChannelInfo channelInfo = deviceInfo.getChannelInfoByChannelId(chnId);
            // A channel the cached device does not know about is logged and skipped, and the
            // point's remaining channels are still processed.
            if (null == channelInfo) {
              logger.error(String.format("fillRelateObjects failed, pointId: %s ,channelId: %s",
                  point.getId(), chnId));
              continue;
            }
            String channelName = channelInfo.getChannelName();
            RelateObject obj = new RelateObject();
            obj.setObjectCode(chnId);
            obj.setObjectName(channelName);
            obj.setObjectType(StringUtil.convertToString(relateType));
            //全局反潜获取点位在读卡器数据信息
            if (relateType.equals(RelateObjectTypeEnum.ACCESS.getType()) && isGlobalAnti) {
              // Readers are looked up per channel with the channel's reader id and the Device
              // matching its device code.
              obj.setReaders(Optional.ofNullable(chnId).isPresent() ? passageRuleService.getPointAndReaderDetailByChannel(chnId
                  , chnIdAndReaderIdMap.get(chnId), deviceCodeAndDeviceMap.get(chnId.split("\\$")[0])) : null);
            }
            RelateObjects.add(obj);

            String capability = deviceInfo.getCapability();
            // Each channel on a VTO unit, VTO fence or video-intercom device also adds an INTERCOM
            // object for the device itself, so a device with several such channels yields one per
            // channel.
            if (DeviceCapability.hasCapability(capability, DeviceCapability.ACCESS_TERMINAL_VTO_UNIT)
                || DeviceCapability.hasCapability(capability, DeviceCapability.ACCESS_TERMINAL_VTO_FENCH)
                || deviceInfo.getCategory() == DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory()) {
              //设备本身导出VTO的信息
              RelateObject vto = new RelateObject();
              vto.setObjectType(String.valueOf(RelateObjectTypeEnum.INTERCOM.getType()));
              vto.setObjectCode(deviceInfo.getCode());
              vto.setObjectName(deviceInfo.getName());
              RelateObjects.add(vto);
            }
          }

          //绑定通道导出绑定通道信息
          PointChannel self = pointChannelList.get(0);
          List<BindChannelInfo> bindChannels = chnIdAndBindChannelMap.get(self.getChannelId());
          if (!CollectionUtils.isEmpty(bindChannels)) {
            bindChannels.forEach(o -> {
              RelateObject obj = new RelateObject();
              obj.setObjectType(String.valueOf(RelateObjectTypeEnum.VIDEO.getType()));
              obj.setObjectCode(o.getDstChannelId());
              obj.setObjectName(o.getDstChannelName());
              RelateObjects.add(obj);
            });

          }

        } catch (Exception e) {
          logger.error("fillRelateObjects failed, pointId = " + point.getId(), e);
        }

        // Points without channels get no related-object list at all.
        point.setRelateObjects(RelateObjects);
      }
    }
  }

  /**
   * Returns whatever count the DAO gives for the map id.
   */
  public Long getPointNumByMapId(Long mapId) {
    return pointDao.getPointNumByMapId(mapId);
  }
}
