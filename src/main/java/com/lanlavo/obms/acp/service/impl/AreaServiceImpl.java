/*
 * Manages a tree of areas whose codes are built from three-digit segments: root-level codes such
 * as "001" have three characters, and a child code is its parent's code plus one more segment.
 * Each change to an area is stored through AreaDao and reported through AreaManagerEventNotify.
 * Role bindings are kept per area as one colon-framed id string in the resource-role store, and
 * role changes are pushed down to descendants. Deleting areas detaches their points, removes their
 * role and passage-rule links, adjusts cached rule point counts, and queues authority tasks for
 * the affected persons. Global door and lift status is written to a whole subtree and then sent to
 * devices on background thread pools.
 */
package com.lanlavo.obms.acp.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.base.service.impl.BaseServiceImpl;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.constants.ResourceTypeEnum;
import com.lanlavo.common.enums.OperateResultEnum;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.common.util.DeviceUtil;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.acp.bo.AreaBO;
import com.lanlavo.obms.acp.bo.GisScopeBo;
import com.lanlavo.obms.acp.dao.AreaDao;
import com.lanlavo.obms.acp.domain.Area;
import com.lanlavo.obms.acp.domain.MapInfo;
import com.lanlavo.obms.acp.domain.Point;
import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.acp.service.AreaService;
import com.lanlavo.obms.acp.service.MapInfoService;
import com.lanlavo.obms.acp.service.PointChannelService;
import com.lanlavo.obms.acp.service.PointService;
import com.lanlavo.obms.acp.vo.AreaTreeNode;
import com.lanlavo.obms.acp.xo.BatchAddAreaXO;
import com.lanlavo.obms.liftcontroller.dao.LiftControllerChannelDao;
import com.lanlavo.obms.liftcontroller.domain.LiftControllerChannel;
import com.lanlavo.obms.liftcontroller.util.GlobalControlLiftUtil;
import com.lanlavo.obms.log.LogProcessor;
import com.lanlavo.obms.log.type.LogContentEnum;
import com.lanlavo.obms.message.eventnotify.handler.acp.AreaManagerEventNotify;
import com.lanlavo.obms.passagerule.domain.ControlPointInfo;
import com.lanlavo.obms.passagerule.domain.PassageAreaInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import com.lanlavo.obms.passagerule.handler.PassageTaskBuilder;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;
import com.lanlavo.obms.passagerule.service.PassageRuleService;
import com.lanlavo.obms.passagerule.vo.PassageRuleGetPageVo;
import com.lanlavo.obms.passagerule.xo.ResourceBindingRuleXo;
import com.lanlavo.obms.resourcerole.bean.ResourceRoleRelation;
import com.lanlavo.obms.resourcerole.mapper.ResourceRoleMapper;
import com.lanlavo.obms.resourcerole.service.ResourceRoleService;
import com.lanlavo.obms.restapi.api.v1s1.authority.handler.AuthorityTaskBuilder;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonService;
import com.lanlavo.obms.restapi.api.v1s1.personorganization.domain.RoleInfo;
import com.lanlavo.obms.restapi.api.v1s1.personorganization.util.OperateRedisCacheForPersonOrganization;
import com.lanlavo.obms.role.dao.RoleDao;
import com.lanlavo.obms.role.service.RolePrivilegeService;
import com.lanlavo.obms.rule.util.GlobalControlDoorUtil;
import com.lanlavo.obms.user.service.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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

@Service
public class AreaServiceImpl extends BaseServiceImpl<Area> implements AreaService {

    /**
     * Cap on the children one parent may already have: getChildCodingByCoding refuses another
     * child once the sibling list holds 999 or more entries, because each level is a single
     * three-digit segment.
     */
    private static final Long MAX_CHILD_SIZE = 999L;
    //每层最大长度
    public static final Long MAX_LENGTH = 999L;

    @Resource
    private AreaDao areaDao;
    @Resource
    private ResourceRoleService resourceRoleService;
    @Resource
    private PointService pointService;
    @Resource
    private UserService userService;
    @Resource
    private ResourceRoleMapper resourceRoleMapper;
    @Resource
    private RoleDao roleDao;
    @Resource
    private AreaManagerEventNotify areaManagerEventNotify;
    @Resource
    private LiftControllerChannelDao liftControllerChannelDao;
    @Resource
    private PointChannelService pointChannelService;
    @Resource
    private RolePrivilegeService rolePrivilegeService;
    @Resource
    private MapInfoService mapInfoService;
    @Resource
    private PassageRuleService passageRuleService;
    @Resource
    private AuthorityTaskBuilder authorityTaskBuilder;
    @Resource
    private PersonService personService;
    @Resource
    private PassageRuleMapper passageRuleMapper;
    /**
     * Used only by batchDeleteAreas to open REQUIRES_NEW transactions by hand, so each subtree
     * delete and the rule-link delete commit on their own, apart from the method's surrounding
     * transaction.
     */
    @Resource
    private DataSourceTransactionManager transactionManager;
    @Resource
    private PassageTaskBuilder passageTaskBuilder;

    @Override
    public MyBatisDao<Area, Long> getMyBatisDao() {
        // Raw cast that lets the base class use AreaDao as its generic DAO type.
        return (MyBatisDao) areaDao;
    }

    /**
     * Creates one area under parentAreaCode and returns its generated code. It also writes that
     * code back into areaBO, which batchAddAreas relies on to chain the next layer. A sibling with
     * the same name makes it throw AREA_NAME_EXISTS before anything is written.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String addArea(AreaBO areaBO) {
        String parentAreaCode = areaBO.getParentAreaCode();
        String areaName = areaBO.getAreaName();
        // The old name is null, so any sibling carrying this name counts as a clash.
        if (isAreaNameExists(areaName, parentAreaCode, null)) {
            logger.error("add area failed, name exists.");
            throw new BusinessException(ReturnCode.AREA_NAME_EXISTS, null);
        }
        // The code comes from the existing siblings, e.g. parent "001" whose highest child is
        // "001003" yields "001004".
        String areaCode = getChildCodingByCoding(parentAreaCode);
        String globalStatus = null;
        // A new child copies its parent's stored global status string unchanged, e.g. "3,5". The
        // parent row must exist when a parent code is given. Without a parent code the status
        // stays null.
        if (!StringUtil.isEmpty(areaBO.getParentAreaCode())) {
            Area parentArea = areaDao.findByCode(areaBO.getParentAreaCode());
            globalStatus = parentArea.getGlobalStatus();
        }
        Area area = new Area();
        area.setAreaCode(areaCode);
        area.setAreaName(areaName);
        area.setIcon(areaBO.getIcon());
        area.setRemark(areaBO.getRemark());
        area.setGlobalStatus(globalStatus);
        areaDao.insert(area);
        // The new code is written back before the notification, so the notified object and the
        // caller both see it.
        areaBO.setAreaCode(areaCode);
        areaManagerEventNotify.notifyAdd(areaBO);

        //给新增的区域绑定角色
        List<String> roleList = areaBO.getRoleIds();
        // Role ids are stored framed by colons: roles ["3","8"] become ":3:8:" and an empty list
        // becomes ":". The role list must not be null. Readers split on ":" and drop the empty
        // pieces.
        StringBuilder roleIdSb = new StringBuilder(":");
        roleList.forEach(o -> {
            roleIdSb.append(o).append(":");
        });
        ResourceRoleRelation roleRelation = new ResourceRoleRelation(areaCode, ResourceTypeEnum.AREA_MANAGER.getTypeId(), roleIdSb.toString());
        resourceRoleService.saveOrUpdateResourceRole(roleRelation);
        return area.getAreaCode();
    }

    /**
     * Builds a tree layer by layer under parentAreaCode. Each layer adds count children to every
     * area the previous layer created, so counts 2 then 3 create 2 + 2×3 = 8 areas. Every new area
     * is made through addArea, so it gets the name check, code generation and notification, and
     * each one receives the parent area's roles.
     */
    @Override
    public void batchAddAreas(List<BatchAddAreaXO.Layer> layerList, String parentAreaCode) {
        List<String> parentAreaCodes = new ArrayList<>();
        //添加的区域默认给父区域角色
        ResourceRoleRelation parentRole = resourceRoleService.getResourceRole(ResourceTypeEnum.AREA_MANAGER.getTypeId(), parentAreaCode);
        List<String> defaultRoles = Arrays.stream(parentRole.getRoleIds().split(":")).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        parentAreaCodes.add(parentAreaCode);

        for (BatchAddAreaXO.Layer layer : layerList) {
            List<String> temp = new ArrayList<>();
            // The count arrives as text and must parse as a long. A non-numeric value throws
            // before any area of this layer is created.
            Long count = Long.parseLong(layer.getCount());
            String start = layer.getStart();
            // A start of digits names children by counting up from it. Any other start is taken as
            // a letter and converted by getCharacterPos.
            boolean isDigit = NumberUtils.isDigits(start);
            // For the first layer the list holds only the given parent. Later layers iterate over
            // every code created by the layer before.
            for (int i = 0; i < parentAreaCodes.size(); i++) {
                String pCode = parentAreaCodes.get(i);
                for (int j = 1; j <= count; j++) {
                    AreaBO areaBO = new AreaBO();
                    areaBO.setParentAreaCode(pCode);
                    areaBO.setIcon(layer.getIcon());
                    areaBO.setRoleIds(defaultRoles);
                    String areaName =null;
                    if(!isDigit){
                        // With name "Room" and start "Y", j = 1..3 gives "RoomY", "RoomZ",
                        // "RoomAA".
                        areaName = layer.getAreaName() + getCharacterPos(start, j);
                    }else{
                        // With start "5" and count 3 the names end in 5, 6, 7. Leading zeros are
                        // lost, so start "01" gives 1, 2, ….
                        areaName = layer.getAreaName() + ((Integer.parseInt(start) + j - 1));
                    }
                    areaBO.setAreaName(areaName );
                    //添加
                    this.addArea(areaBO);
                    // Each code is read back from areaBO, where addArea stored it.
                    temp.add(areaBO.getAreaCode());
                }
            }
            //添加 完每层后更新父区域
            parentAreaCodes.clear();
            // The codes just created become the parents of the next layer. Areas from earlier
            // layers get no further children.
            parentAreaCodes.addAll(temp);
        }
    }

    //start表示开始字母，size表示添加个数
    private String getCharacterPos(String start, int size) {
        // Produces a bijective base-26 label (A..Z, AA, AB, …) for position startIndex + size,
        // counting A as 1. The start must be one uppercase letter. Any other value is not found in
        // the table, so startIndex stays 0 and the result is the same as for "A".
        String[] args = new String[]{
                "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z"
        };
        boolean tag = true;
        //该字母所在位置
        int startIndex = 0;
        // Linear lookup of the start letter's zero-based index, e.g. "Y" is 24.
        for (int i = 0; i < args.length; i++) {
            if(args[i].equals(start)){
                startIndex = i;
                break;
            }
        }
        //获取添加位置
        size += startIndex;
        // size is now the 1-based target position: start "Y" with size 3 gives 27.
        StringBuffer reversePos = new StringBuffer();
        // Each pass takes one letter from the right. A remainder of 0 stands for "Z" and borrows
        // one from the quotient, which makes 26 come out as "Z" and not as a two-letter label.
        // Trace for 27: remainder 1 gives "A", and the quotient 1 gives a second "A".
        while(tag){
            int pos = size % 26;
            if(pos == 0) {
                pos = 25;
                size--;
            }else pos -= 1;
            int result = size / 26;
            if(result == 0) {
                reversePos.append(args[pos]);
                tag = false;
            }else {
                reversePos.append(args[pos]);
                size /= 26;
            }
        }
        // Letters were gathered from the least significant end, so the buffer is reversed, e.g.
        // for 28 the buffer "BA" becomes "AB".
        return reversePos.reverse().toString();
    }

    @Override
    public List<Area> findSelfAndChildByCode(String areaCode) {
        return areaDao.findSelfAndChildByCode(areaCode);
    }

    @Override
    public List<Area> findNextLevelChildByCode(String areaCode) {
        return areaDao.findNextLevelChildByCode(areaCode);
    }

    /**
     * Returns a flat list of tree nodes. Super administrators and administrators get every area
     * with authority "1". Other users get the areas their roles grant, plus every ancestor of
     * those areas and root "001". Ancestors without a grant are kept but flagged "0", so each
     * granted area still has its full chain of parents in the list.
     */
    @Override
    @SuppressWarnings("all")
    public List<AreaTreeNode> getAreaTree() {
        List<Area> allAreas = areaDao.findAll();
        allAreas.forEach(e -> {
            // Everything starts as granted. Only the non-admin branch lowers this flag.
            e.setAuthority(1);
        });
        Long currentUserId = null;
        // Without a token the user id stays null and is passed to getRoleIds as it is.
        TokenInfo tokenInfo = RequestContextHolder.getRequestContext().getTokenInfo();
        if (tokenInfo != null) {
            currentUserId = tokenInfo.getUserId();
        }
        //判断当前用户是否含有超级管理员和管理员角色
        List<Long> roleIds = userService.getRoleIds(currentUserId);
        if (!roleIds.contains(Constants.SUPER_ADMINISTRATOR_ID) && !roleIds.contains(Constants.ADMINISTRATOR_ID)) {
            //获取权限内的区域编码
            List<String> authAreaCodes = resourceRoleMapper.getResourceIdsByRoleIdAndType(roleIds, ResourceTypeEnum.AREA_MANAGER.getTypeId());
            Set<String> areaCodeSet = new HashSet<>(authAreaCodes);
            allAreas.forEach(e -> {
                if (!areaCodeSet.contains(e.getAreaCode())) {
                    e.setAuthority(0);
                }
            });
            //拿到所有的父区域的权限判断
            Set<String> allTreeCodeSet = new HashSet<>(100);
            // The root is kept even when no granted area lies beneath it.
            allTreeCodeSet.add("001");
            for (String authorityAreaCode : areaCodeSet) {
                allTreeCodeSet.add(authorityAreaCode);
                String areaCode = null;
                // Ancestors are found by cutting off three characters at a time: "001002005" adds
                // "001002" and then "001".
                while (authorityAreaCode.length() > 3) {
                    areaCode = authorityAreaCode.substring(0, authorityAreaCode.length() - 3);
                    allTreeCodeSet.add(areaCode);
                    authorityAreaCode = areaCode;
                }
            }
            // Removes every area that is neither granted nor an ancestor of a granted one.
            Iterator<Area> iterator = allAreas.iterator();
            while (iterator.hasNext()) {
                Area area = iterator.next();
                if (!allTreeCodeSet.contains(area.getAreaCode())) {
                    iterator.remove();
                }
            }
        }
        //统计每个区域的子区域数量信息
        Map<String, Integer> childNumMap = new HashMap<>(100);
        // Counts direct children per parent in one pass over the surviving areas. For a non-admin
        // user, childNum therefore counts only visible children. Three-character codes have no
        // parent and are skipped.
        for (Area area : allAreas) {
            String areaCode = area.getAreaCode();
            if (areaCode.length() == 3) {
                continue;
            }
            String tempKey = OperateRedisCacheForPersonOrganization.getParentCode(areaCode);
            Integer num = childNumMap.computeIfAbsent(tempKey, k -> 0);
            childNumMap.put(tempKey, num + 1);
        }
        //转换为AreaTreeNode对象
        List<AreaTreeNode> resultList = new ArrayList<>(allAreas.size());
        for (Area area : allAreas) {
            String areaCode = area.getAreaCode();
            AreaTreeNode treeNode = new AreaTreeNode();
            treeNode.convertAreaTreeNode(area);
            // Three-character codes are roots and get no parent code.
            treeNode.setParentAreaCode(areaCode.length() == 3 ? null : OperateRedisCacheForPersonOrganization.getParentCode(areaCode));
            Integer childNum = childNumMap.get(areaCode);
            treeNode.setChildNum(childNum == null ? "0" : String.valueOf(childNum));
            treeNode.setAuthority(StringUtil.convertToString(area.getAuthority()));
            // A null mapId leaves parentMapId unset, 0 maps to "-1", and any other id uses the pId
            // of its map record. A missing map record also leaves it unset. Each non-zero map id
            // costs one lookup per area.
            if (null != area.getMapId()) {
                if (0 == area.getMapId()) {
                    treeNode.setParentMapId("-1");
                } else {
                    MapInfo mapInfo = mapInfoService.findById(area.getMapId());
                    if (null != mapInfo) {
                        treeNode.setParentMapId(mapInfo.getpId());
                    }
                }
            }
            resultList.add(treeNode);
        }
        return resultList;
    }

    /**
     * Updates name, icon and remark of one area and sends a modify notification that also carries
     * the stored map and global status. It then replaces the area's roles and pushes only the role
     * difference down to every descendant. An empty or null role list in the request returns
     * early, leaving the stored roles of the area and its subtree as they were.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateArea(AreaBO areaBO) {
        // The name is checked among the children of parentAreaCode. Passing the old name lets an
        // area keep its current name.
        if (isAreaNameExists(areaBO.getAreaName(), areaBO.getParentAreaCode(), areaBO.getOldName())) {
            throw new BusinessException(ReturnCode.AREA_NAME_EXISTS, null);
        }
        //区域名称修改时同步更新通行策略关联资源中的名称
        if (!areaBO.getAreaName().trim().equals(areaBO.getOldName().trim())) {
            ResourceBindingRuleXo xo = new ResourceBindingRuleXo("1", areaBO.getAreaCode());
            List<PassageRuleResourceInfo> resourceInfos = passageRuleMapper.getRuleIdWithResource(xo, null);
            if (!CollectionUtils.isEmpty(resourceInfos)) {
                for (PassageRuleResourceInfo info : resourceInfos) {
                    info.setResourceName(areaBO.getAreaName());
                    passageRuleMapper.updateResourceNameWithRuleRelation(info);
                }
            }
        }
        String areaCode = areaBO.getAreaCode();
        Area area = new Area();
        area.setAreaCode(areaCode);
        area.setAreaName(areaBO.getAreaName());
        area.setIcon(areaBO.getIcon());
        area.setRemark(areaBO.getRemark());
        areaDao.update(area);
        /* 获取areaCode的MapId以及相关信息 */
        Area curArea = areaDao.findByCode(areaCode);
        if (curArea.getMapId() != null) {
            MapInfo curMapInfo = mapInfoService.findById(curArea.getMapId());
            if (curMapInfo != null) {
                areaBO.setMapId(curArea.getMapId());
                areaBO.setParentMapId(Long.parseLong(curMapInfo.getpId()));
                areaBO.setParentMapGpsX(curMapInfo.getGpsX());
                areaBO.setParentMapGpsY(curMapInfo.getGpsY());
            } else {
                areaBO.setMapId(0L);
                areaBO.setParentMapId(null);
                areaBO.setParentMapGpsX(null);
                areaBO.setParentMapGpsY(null);
            }
        }
        areaBO.setGlobalStatus(curArea.getGlobalStatus());
        areaManagerEventNotify.notifyModify(areaBO);

        //获取当前区域的所有角色id
        ResourceRoleRelation dbResourceRole = resourceRoleMapper.getResourceRole(ResourceTypeEnum.AREA_MANAGER.getTypeId(), areaCode);
        List<String> dbRoleIds = null;
        if (null != dbResourceRole) {
            dbRoleIds = Arrays.stream(dbResourceRole.getRoleIds().split(":")).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        }

        List<String> curRoleIds = null;
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(areaBO.getRoleIds())) {
            curRoleIds = areaBO.getRoleIds();
        }

        //当前区域关联的角色为空，说明编辑区域的时候清空了角色，那不往当前区域及子区域写入角色
        if (CollectionUtils.isEmpty(curRoleIds)) {
            return;
        }

        //当前区域更新角色
        StringBuilder roleIdSb = new StringBuilder(":");
        curRoleIds.forEach(o -> roleIdSb.append(o).append(":"));
        ResourceRoleRelation roleRelation = new ResourceRoleRelation(areaBO.getAreaCode(), ResourceTypeEnum.AREA_MANAGER.getTypeId(), roleIdSb.toString());
        if (null != dbResourceRole) {
            roleRelation.setDbRoleIds(dbResourceRole.getRoleIds());
        }
        resourceRoleService.saveOrUpdateResourceRole(roleRelation);

        //子区域同步增加新增的角色、移除删除的角色
        List<String> addRoleIds = new ArrayList<>();
        List<String> delRoleIds = new ArrayList<>();
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(curRoleIds)) {
            addRoleIds.addAll(curRoleIds);

            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(dbRoleIds)) {
                addRoleIds.removeAll(dbRoleIds);
            }
        }
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(dbRoleIds)) {
            delRoleIds.addAll(dbRoleIds);

            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(curRoleIds)) {
                delRoleIds.removeAll(curRoleIds);
            }
        }
        // Every descendant keeps its own extra roles and only takes the difference. With the
        // example above, a child holding ":1:2:5:" ends as ":2:5:3:". removeAll drops every
        // occurrence of a removed id.
        List<String> childCodes = areaDao.findAllChildCodesByCode(areaCode);
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(childCodes)) {
            //获取子区域的所有角色
            List<ResourceRoleRelation> resourceRoleRelations = resourceRoleMapper.getResourceByResourceIdsAndType(childCodes, ResourceTypeEnum.AREA_MANAGER.getTypeId());
            for (ResourceRoleRelation relation : resourceRoleRelations) {
                //原子区域的角色id
                String dbRoleIdStr = relation.getRoleIds();
                List<String> roleIds = Arrays.stream(dbRoleIdStr.split(":")).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
                roleIds.addAll(addRoleIds);
                roleIds.removeAll(delRoleIds);

                StringBuilder curRoleIdStr = new StringBuilder();
                curRoleIdStr.append(":");
                roleIds.forEach(e -> {
                    curRoleIdStr.append(e).append(":");
                });
                relation.setRoleIds(curRoleIdStr.toString());
                // The descendant's previous string is sent along with its new one, just as for the
                // area itself.
                relation.setDbRoleIds(dbRoleIdStr);
                resourceRoleService.saveOrUpdateResourceRole(relation);
            }
        }
    }

    /**
     * Puts an area on a map when mapId is set, or takes it off when mapId is null. Afterwards it
     * sends a modify notification rebuilt from the stored area row and its map. Taking it off also
     * clears the map data of the area's own points that sit on a map; points of descendant areas
     * are left alone.
     */
    @Override
    public void updateAreaGis(AreaBO areaBO) {
        Long mapId = areaBO.getMapId();
        if (null == mapId) {
            //移出地图
            Area dbArea = areaDao.findByCode(areaBO.getAreaCode());
            List<Point> pointList = pointService.findByAreaCodes(Arrays.asList(areaBO.getAreaCode()));
            AreaBO delAreaBo = new AreaBO();
            delAreaBo.setAreaCode(dbArea.getAreaCode());
            delAreaBo.setMapId(null);
            areaDao.updateAreaGis(delAreaBo);

            //区域下的点位移除地图
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(pointList)) {
                // Only points that carry a mapId have their map data cleared. The filtered list
                // may be empty and is still passed on.
                List<Long> ids = pointList.stream().filter(e -> null != e.getMapId()).map(Point::getId).collect(Collectors.toList());
                pointService.batchRemoveGisInfo(ids);
            }
        } else {
            areaDao.updateAreaGis(areaBO);
        }

        // The area must have a role relation, whose colon-framed string gives the role list for
        // the notification.
        ResourceRoleRelation resourceRoleRelation = resourceRoleService.getResourceRole(ResourceTypeEnum.AREA_MANAGER.getTypeId(), areaBO.getAreaCode());
        List<String> roleIds = Arrays.stream(resourceRoleRelation.getRoleIds().split(":"))
                .filter(p -> StringUtil.isNotEmpty(p)).collect(Collectors.toList());
        Area notifyArea = areaDao.findByCode(areaBO.getAreaCode());
        AreaBO areaBo = new AreaBO();
        areaBo.setRoleIds(roleIds);
        // The parent code is the code minus its last three characters; a three-character code gets
        // null.
        areaBo.setParentAreaCode(notifyArea.getAreaCode().length() > 3 ? notifyArea.getAreaCode().substring(0, notifyArea.getAreaCode().length() - 3) : null);
        areaBo.setAreaCode(notifyArea.getAreaCode());
        areaBo.setAreaName(notifyArea.getAreaName());
        areaBo.setIcon(notifyArea.getIcon());
        areaBo.setRemark(notifyArea.getRemark());
        areaBo.setGlobalStatus(notifyArea.getGlobalStatus());
        if (null == mapId) {
            areaBo.setMapId(null);
            areaBo.setParentMapId(null);
            areaBo.setParentMapGpsX(null);
            areaBo.setParentMapGpsY(null);
        } else {
            // Map data is taken from the mapId stored after the update, not from the request. A
            // missing map record is reported as mapId 0 with no parent map.
            MapInfo mapInfo = mapInfoService.findById(notifyArea.getMapId());
            if (mapInfo != null) {
                areaBo.setMapId(Long.parseLong(mapInfo.getId()));
                areaBo.setParentMapId(Long.parseLong(mapInfo.getpId()));
                areaBo.setParentMapGpsX(mapInfo.getGpsX());
                areaBo.setParentMapGpsY(mapInfo.getGpsY());
            } else {
                areaBo.setMapId(0L);
                areaBo.setParentMapId(null);
                areaBo.setParentMapGpsX(null);
                areaBo.setParentMapGpsY(null);
            }
        }
        areaManagerEventNotify.notifyModify(areaBo);
    }

    /**
     * 批量删除区域及其子区域：移除区域下的点位、删除区域与角色的关联、删除通行策略关联的区域资源，
     * 并为受影响策略下的人员创建权限更新任务。
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void batchDeleteAreas(List<String> areaCodes) {

        // Snapshots of the state before deletion: channel-level control points, per-area point
        // lists, affected rules and the deleted codes. They are collected across all subtrees and
        // handed to the authority task at the end.
        List<ControlPointInfo> dbControlPointInfos = new ArrayList<>();
        List<PassageAreaInfo> dbAreaInfos = new ArrayList<>();
        List<PassageRuleInfo> dbRuleInfos = new ArrayList<>();
        List<String> dbControlPointIds = new ArrayList<>();
        List<Person> oldPersons = new ArrayList<>();
        List<String> dbAreaCodes = new ArrayList<>();

        //先获取根区域001下的点位数据
        List<Point> dbRootPoints = pointService.findByAreaCodes(Collections.singletonList("001"));
        PassageAreaInfo dbRootAreaInfo = new PassageAreaInfo();
        dbRootAreaInfo.setAreaCode("001");
        List<PointIdChannelIdSimpleInfo> dbRootPointInfos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dbRootPoints)) {
            for (Point point : dbRootPoints) {
                PointIdChannelIdSimpleInfo info = new PointIdChannelIdSimpleInfo();
                info.setPointId(String.valueOf(point.getId()));
                info.setPointType(point.getType());
                dbRootPointInfos.add(info);
            }
        }
        dbRootAreaInfo.setControlPointIds(dbRootPointInfos);
        dbAreaInfos.add(dbRootAreaInfo);

        // Each requested code is handled as one subtree with its own commit. A code whose subtree
        // query returns no rows is skipped.
        for (String areaCode : areaCodes) {
            //获取当前子区树下的所有区域
            List<Area> selfAndChild = areaDao.findSelfAndChildByCode(areaCode);
            //获取所有要删除的子区域
            List<String> delAreaCodes = selfAndChild.stream().map(o -> o.getAreaCode()).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(delAreaCodes)) {
                continue;
            }

            //权限相关
            dbAreaCodes.addAll(delAreaCodes);

            //存放要移出区域的点位
            List<Point> restPoints = new ArrayList<>();

            // Points are looked up one area at a time, so each area gets its own snapshot entry.
            for (String delAreaCode : delAreaCodes) {
                //获取当前区域包含的所有点位
                List<Point> dbPoints = pointService.findByAreaCodes(Collections.singletonList(delAreaCode));

                if (!CollectionUtils.isEmpty(dbPoints)) {
                    restPoints.addAll(dbPoints);
                }
                //如果为当前用户的勾选区域，因点位权限变更而使符合条件的点位组（区域相关/类型为点位权限分组）权限变更，需要重新处理组内关联点位（否则组内关联点位权限因后续更新区域角色而更新到个人，但个人权限因不为当前点位权限而不变）
                if (areaCodes.contains(delAreaCode)) {
                    Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                    ResourceBindingRuleXo xo = new ResourceBindingRuleXo("1", delAreaCode);
                    List<PassageRuleGetPageVo> vo = passageRuleService.getResourceBindingRule(xo);
                    if (!CollectionUtils.isEmpty(vo)) {
                        //获取响应数据，针对每条数据获取
                        vo.forEach(passageRuleGetPageVo -> {
                            String ruleId = passageRuleGetPageVo.getId();
                            // The rule is read from the shared PASSAGE_RULE_INFO cache, changed,
                            // and put back. Only the cached object changes here; the rule must be
                            // present in the cache.
                            PassageRuleInfo ruleInfo = (PassageRuleInfo) ruleInfoCache.get(ruleId);
                            List<String> relationPointIds = new ArrayList<>();
                            if (!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
                                relationPointIds = ruleInfo.getPointIds()
                                        .stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList());
                            }
                            //获取之前dbPoint有效点位信息
                            List<Long> areaPointIds = dbPoints.stream().
                                    filter(point -> point.getType().intValue() == ruleInfo.getPointType())
                                    .map(Point::getId)
                                    .collect(Collectors.toList());
                            //移除数据
                            List<String> areaPointIdsWithString = JSONObject.parseArray(JSONObject.toJSONString(areaPointIds), String.class);
                            // The ids went through a JSON round trip to become strings, so they
                            // compare equal to the rule's string point ids.
                            if (!CollectionUtils.isEmpty(relationPointIds)) {
                                areaPointIdsWithString.removeAll(relationPointIds);
                            }
                            ruleInfo.setPointCount(ruleInfo.getPointCount() - areaPointIdsWithString.size());
                            ruleInfoCache.put(ruleId, ruleInfo);

                        });

                    }

                }

                if (!CollectionUtils.isEmpty(dbPoints)) {
                    // Point ids become strings for the channel lookup and for the control-point id
                    // snapshot.
                    List<Long> dbPointIds = dbPoints.stream().map(Point::getId).collect(Collectors.toList());
                    //点位id转为字符串
                    List<String> dbPointIdsWithString = JSONObject.parseArray(JSONObject.toJSONString(dbPointIds), String.class);
                    dbControlPointIds.addAll(dbPointIdsWithString);
                    // One ControlPointInfo per channel, so a point with two channels yields two
                    // entries.
                    List<PointChannel> dbPointChannels = pointChannelService.getChannelInfosByPointIds(dbPointIdsWithString);
                    for (PointChannel pointChannel : dbPointChannels) {
                        ControlPointInfo info = new ControlPointInfo();
                        info.setControlPointId(String.valueOf(pointChannel.getControlPointId()));
                        info.setChannelId(pointChannel.getChannelId());
                        dbControlPointInfos.add(info);
                    }
                    // Only areas that hold points get a snapshot entry; empty areas add nothing
                    // here.
                    PassageAreaInfo dbAreaInfo = new PassageAreaInfo();
                    dbAreaInfo.setAreaCode(delAreaCode);
                    List<PointIdChannelIdSimpleInfo> pointInfos = new ArrayList<>();
                    for (Point point : dbPoints) {
                        PointIdChannelIdSimpleInfo info = new PointIdChannelIdSimpleInfo();
                        info.setPointId(String.valueOf(point.getId()));
                        info.setPointType(point.getType());
                        pointInfos.add(info);
                    }
                    dbAreaInfo.setControlPointIds(pointInfos);
                    dbAreaInfos.add(dbAreaInfo);
                }

            }
            // The user-to-area map is built before the transaction below removes the areas' role
            // relations.
            Map<Long, List<String>> data = generateDeleteNotifyDataMap(delAreaCodes);
            // REQUIRES_NEW suspends the method's transaction, so this subtree's changes commit at
            // once. A later failure does not undo subtrees already committed. A failure here rolls
            // back only this subtree and ends the method with Failed.
            DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
            definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
            try {
                //区域下的点位移除区域
                if (org.apache.commons.collections.CollectionUtils.isNotEmpty(restPoints)) {
                    List<Long> pids = restPoints.stream().map(o -> o.getId()).collect(Collectors.toList());
                    // Points are detached from the deleted areas before the area rows go.
                    pointService.restPoints(pids);
                }
                //删除区域
                areaDao.batchDeleteByCodes(delAreaCodes);
                //删除角色关联的区域 --> 移除角色关系
                resourceRoleService.batchDeleteResourceRole(delAreaCodes, ResourceTypeEnum.AREA_MANAGER.getTypeId());
                transactionManager.commit(transactionStatus);
            } catch (Exception e) {
                transactionManager.rollback(transactionStatus);
                logger.error(e.getMessage(), e);
                throw new BusinessException(ReturnCode.Failed);
            }
            //删除区域通知相关用户
            areaManagerEventNotify.notifyUsersDelete(data);
        }
        // Rules are looked up after all subtrees are gone but before their resource links are
        // deleted below, so the rules bound to deleted areas are still found. Rules bound to root
        // "001" are added to the same list.
        if (!CollectionUtils.isEmpty(dbAreaCodes)) {
            List<PassageRuleInfo> areaRuleInfos = passageRuleService.getRuleInfoWithResourceTypeAndCode("1", dbAreaCodes);
            if (!CollectionUtils.isEmpty(areaRuleInfos)) {
                dbRuleInfos.addAll(areaRuleInfos);
            }
            List<PassageRuleInfo> rootRuleInfos = passageRuleService.getRuleInfoWithResourceTypeAndCode("1", Collections.singletonList("001"));
            if (!CollectionUtils.isEmpty(rootRuleInfos)) {
                dbRuleInfos.addAll(rootRuleInfos);
            }
        }
        // A second independent transaction removes the resource rows of type "1" for every deleted
        // code. Its failure does not undo the area deletes already committed.
        DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
        definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
        // 删除通行策略相关联的区域
        try {
            if (!CollectionUtils.isEmpty(dbAreaCodes)) {
                passageRuleMapper.batchDeletePassageResourceInfoWithResourceCodes(dbAreaCodes, "1");
            }
            transactionManager.commit(transactionStatus);
        } catch (Exception e) {
            transactionManager.rollback(transactionStatus);
            logger.error(e.getMessage(), e);
            throw new BusinessException(ReturnCode.Failed);
        }
        // Tasks are built only when some rule was affected. The steps are: persons of those rules,
        // ids of the rules, device point ids of every rule, and then a passage task whose id links
        // the authority task built from the snapshots.
        if (!CollectionUtils.isEmpty(dbRuleInfos)) {
            //原来相关策略下的所有人员信息
            Set<String> oldPersonIds = passageRuleService.getPersonIdsWithRuleInfos(dbRuleInfos);
            //精确的人员更新
            if (!CollectionUtils.isEmpty(oldPersonIds)) {
                oldPersons = personService.findPersonByIds(new ArrayList<>(oldPersonIds), 1);
            }

            //待处理区域下的直接关联的策略id
            List<String> preciseRuleIds = null;
            if (!CollectionUtils.isEmpty(dbRuleInfos)) {
                preciseRuleIds = dbRuleInfos.stream().map(p -> String.valueOf(p.getRuleId())).collect(Collectors.toList());
            }

            List<String> preciseControlPointIds = new ArrayList<>();
            for (String ruleId : preciseRuleIds) {
                List<String> controlPointIds = passageRuleService.getDevicePointIdsWithRuleId(ruleId);
                if (!CollectionUtils.isEmpty(controlPointIds)) {
                    preciseControlPointIds.addAll(controlPointIds);
                }
            }
            //去重
            preciseControlPointIds = new ArrayList<>(new HashSet<>(preciseControlPointIds));
            logger.info("batch delete area:" + dbAreaCodes.toString() + ",get precisePointIds:" + preciseControlPointIds);

            // With no persons found, no passage or authority task is created.
            if (!CollectionUtils.isEmpty(oldPersons)) {
                logger.info("batch delete area:" + dbAreaCodes.toString() + " ,create authority task,personIds=" + oldPersonIds);
                String taskId = passageTaskBuilder.createPassageTaskForUpdatePerson(oldPersons, null, "ac.passage.delete.area", "0", preciseRuleIds);
                authorityTaskBuilder.createUpdatePersonTaskForPassageArea(oldPersons, dbAreaInfos, dbRuleInfos, dbControlPointInfos, taskId, null, preciseControlPointIds);
            }
        }
    }

    /**
     * Looks up a child of the given parent code that bears areaName. It reports a clash only when
     * such a name exists and differs from oldName. So keeping the current name on update gives
     * false, while adding a name that exists (oldName null) gives true.
     */
    @Override
    public boolean isAreaNameExists(String areaName, String areaCode, String oldName) {
        String dbAreaName = areaDao.checkNameExists(areaName, areaCode);
        if (StringUtils.isEmpty(dbAreaName)) {
            return false;
        }

        if (!dbAreaName.equals(oldName)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the area with roleInfos filled in, or null when no row exists. Every role id costs
     * one roleDao lookup and must refer to an existing role. The area must have a role relation.
     */
    @Override
    public Area getAreaByCode(String areaCode) {
        Area area = areaDao.findByCode(areaCode);
        if (null == area) {
            return null;
        }

        ResourceRoleRelation curRoleRelation = resourceRoleService.getResourceRole(ResourceTypeEnum.AREA_MANAGER.getTypeId(), area.getAreaCode());
        // Codes of three characters or fewer have no parent.
        String parentAreaCode = areaCode.length() > 3 ? areaCode.substring(0, areaCode.length() - 3) : null;

        List<String> curRoleIds = Arrays.stream(curRoleRelation.getRoleIds().split(":")).filter(StringUtil::isNotEmpty).collect(Collectors.toList());
        List<RoleInfo> roleInfos = new ArrayList<>();
        area.setRoleInfos(roleInfos);
        for (String roleId : curRoleIds) {
            String roleName = roleDao.findById(Long.parseLong(roleId)).getRoleName();
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(roleId);
            roleInfo.setRoleName(roleName);

            // On a root area the super administrator and administrator roles are locked and all
            // others editable. Below the root every role starts editable and is then locked if the
            // parent holds it too.
            if (StringUtil.isEmpty(parentAreaCode)) {
                if (Constants.SUPER_ADMINISTRATOR_ID != Long.parseLong(roleId) && Constants.ADMINISTRATOR_ID != Long.parseLong(roleId)) {
                    roleInfo.setAllowEdit(TrueFalse.TRUE.getStrCode());
                } else {
                    roleInfo.setAllowEdit(TrueFalse.FALSE.getStrCode());
                }
            } else {
                roleInfo.setAllowEdit(TrueFalse.TRUE.getStrCode());
            }
            roleInfos.add(roleInfo);
        }

        //父数据角色获取
        if (!StringUtil.isEmpty(parentAreaCode)) {
            ResourceRoleRelation parentRoleRelation = resourceRoleService.getResourceRole(ResourceTypeEnum.AREA_MANAGER.getTypeId(), parentAreaCode);
            List<String> parentRoleIdList = Arrays.stream(parentRoleRelation.getRoleIds().split(":")).filter(StringUtil::isNotEmpty).collect(Collectors.toList());
            for (RoleInfo roleInfo : roleInfos) {
                if (parentRoleIdList.contains(roleInfo.getRoleId())) {
                    roleInfo.setAllowEdit(TrueFalse.FALSE.getStrCode());
                }
            }
        }
        return area;
    }

    @Override
    public Long countAreas() {
        return areaDao.countAreas();
    }

    @Override
    public Map<String, String> getAreaCodeAndNameMap() {
        // Code-to-name map of every area; empty when there are none. A repeated code keeps the
        // last name read.
        Map<String, String> areaCodeAndNameMap = new HashMap<>();
        List<Area> areaList = areaDao.findAll();
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(areaList)) {
            areaList.forEach(e -> {
                String s = areaCodeAndNameMap.put(e.getAreaCode(), e.getAreaName());
            });
        }
        return areaCodeAndNameMap;
    }

    /**
     * Returns "points" and "areas" for one area's map inside the box given by min/max X and Y,
     * with the bounds included. Only direct child areas and the area's own points are considered,
     * each limited to what the user is allowed to see.
     */
    @Override
    public Map<String, Object> getAreaMapResources(GisScopeBo gisScopeBo) {
        Map<String, Object> dataMap = new HashMap<>();

        Long userId = gisScopeBo.getUserId();
        String areaCode = gisScopeBo.getAreaCode();
        // getAreaByCode checks existence and supplies the area's mapId; it also loads role info
        // that this method does not use. A missing area gives two empty lists.
        Area curArea = getAreaByCode(areaCode);
        if (null == curArea) {
            dataMap.put("points", Collections.emptyList());
            dataMap.put("areas", Collections.emptyList());
            return dataMap;
        }

        List<Area> childAreas = findNextLevelChildByCode(areaCode);
        List<String> permitAreaCodes = resourceRoleService.filterResourceIdsByUserIdAndType(userId, ResourceTypeEnum.AREA_MANAGER.getTypeId());

        // Children must be permitted for the user through area roles and must sit on some map.
        List<Area> authChildAreas = childAreas.stream().filter(e -> permitAreaCodes.contains(e.getAreaCode())).filter(e -> e.getMapId() != null).collect(Collectors.toList());
        List<AreaBO> areaBOList = new ArrayList<>();

        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(authChildAreas)) {
            for (Area area : authChildAreas) {
                MapInfo mapInfo = mapInfoService.findById(area.getMapId());
                // A child qualifies only when its map's pId equals the current area's mapId as
                // text, i.e. its map is placed on this area's map, and only when it has
                // coordinates.
                if (null == mapInfo || !StringUtils.equals(mapInfo.getpId(), String.valueOf(curArea.getMapId()))) {
                    continue;
                }
                if (null == mapInfo.getGpsX() || null == mapInfo.getGpsY()) {
                    continue;
                }
                // Coordinates are stored as text; a non-numeric value throws.
                Double mapX = Double.parseDouble(mapInfo.getGpsX());
                Double mapY = Double.parseDouble(mapInfo.getGpsY());
                if (mapX >= gisScopeBo.getMinX() && mapX <= gisScopeBo.getMaxX()
                        && mapY >= gisScopeBo.getMinY() && mapY <= gisScopeBo.getMaxY()) {
                    AreaBO bo = new AreaBO();
                    bo.setAreaCode(area.getAreaCode());
                    bo.setAreaName(area.getAreaName());
                    bo.setIcon(area.getIcon());
                    bo.setRemark(area.getRemark());
                    bo.setMapId(area.getMapId());
                    bo.setParentMapId(Long.parseLong(mapInfo.getpId()));
                    bo.setParentMapGpsX(mapInfo.getGpsX());
                    bo.setParentMapGpsY(mapInfo.getGpsY());
                    areaBOList.add(bo);
                }
            }
        }

        //从该图层点位的状态等数据
        Map<String, Object> params = new HashMap<>();
        // Only points directly in this area are fetched, not those of descendants.
        params.put("areaCodes", Collections.singleton(areaCode));
        List<Point> points = pointService.findPointsByParams(params);
        Set<String> permitChannelIds = rolePrivilegeService.getUserAuthChannel(userId);
        // Permission is checked through each point's first channel, so every point must carry at
        // least one channel. The mapId null check comes first, so unmapped points are dropped
        // before their coordinates are parsed.
        List<Point> authPoints = points.stream()
                .filter(e -> permitChannelIds.contains(e.getChannels().get(0).getChannelId()))
                .filter(e -> e.getMapId() != null && Double.parseDouble(e.getGpsX()) >= gisScopeBo.getMinX()
                        && Double.parseDouble(e.getGpsX()) <= gisScopeBo.getMaxX()
                        && Double.parseDouble(e.getGpsY()) >= gisScopeBo.getMinY()
                        && Double.parseDouble(e.getGpsY()) <= gisScopeBo.getMaxY())
                .collect(Collectors.toList());

        // State is "1" when the first channel's device is online and "0" otherwise. A point
        // without channels keeps its state.
        authPoints.forEach(e -> {
            List<PointChannel> chns = e.getChannels();
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(chns)) {
                String deviceCode = chns.get(0).getDeviceCode();
                if (DeviceUtil.isDeviceOnline(deviceCode)) {
                    e.setState("1");
                } else {
                    e.setState("0");
                }
            }
        });

        dataMap.put("points", authPoints);
        dataMap.put("areas", areaBOList);
        return dataMap;
    }

    //根据父级code获取子code，区域编码的每层后面是三位数字
    private String getChildCodingByCoding(String coding) {
        // The next child code is the parent code plus a zero-padded segment. Only the first
        // sibling is examined, so that entry must hold the highest segment. No siblings give
        // parent + "001"; 999 or more siblings throw Failed; a first segment of 999 starts the gap
        // search.
        String childCoding = coding;
        List<String> pojoList = areaDao.getChildCodeByCode(coding);
        if (pojoList != null && !pojoList.isEmpty()) {
            if (pojoList.size() >= MAX_CHILD_SIZE) {
                throw new BusinessException(ReturnCode.Failed);
            }
            String t = pojoList.get(0);
            Long l = Long.valueOf(t.substring(t.length() - 3));
            if (l >= MAX_LENGTH) {
                l = getAvailableOrgChildrenCode(pojoList);
            } else {
                l = l + 1;
            }
            t = String.valueOf(l);
            // Padding to three digits: 4 becomes "004" and 45 becomes "045".
            if (t.length() == 1) {
                t = "00" + t;
            } else if (t.length() == 2) {
                t = "0" + t;
            }
            childCoding = childCoding + t;
        } else {
            childCoding = childCoding + "001";
        }
        return childCoding;
    }

    //获取可用的子数
    private Long getAvailableOrgChildrenCode(List<String> orgCodeList) {
        // Walks the siblings expecting each segment to be one below the one before, and picks the
        // number just below where that run ends. Example [999,998,996] stops at 998, skips 997,
        // and returns 997.
        Long availableCode = 1000L;
        String firstCode = orgCodeList.get(0);
        int firstCodeNum = Integer.valueOf(firstCode.substring(firstCode.length() - 3));
        for (int i = 1; i < orgCodeList.size(); i++) {
            String code = orgCodeList.get(i);
            int codeNum = Integer.valueOf(code.substring(code.length() - 3));
            if ((firstCodeNum - 1) != codeNum) {
                availableCode = Long.valueOf(firstCodeNum - 1);
                break;
            }
            firstCodeNum = codeNum;
        }
        // Covers a run that reaches the end of the list without a break: [999,998,…,500] ends at
        // 500 and gives 499, provided the last segment is above 1. When the loop broke at a later
        // entry this gives the same value; a break at the second entry, as in [999,997], keeps
        // 998.
        int orginCodeNum = Integer.valueOf(firstCode.substring(firstCode.length() - 3));
        if (firstCodeNum > 1 && firstCodeNum != orginCodeNum) {
            availableCode = Long.valueOf(firstCodeNum - 1);
        }
        return availableCode;
    }

    /**
     * Turns area-to-users into user-to-areas: user 5 tied to areas A and B becomes {5: [A, B]}. A
     * user with no tied areas is absent.
     */
    private Map<Long, List<String>> generateDeleteNotifyDataMap(List<String> areaCodes) {
        Map<Long, List<String>> userIdAreaCodesMap = new HashMap<>();
        for (String areaCode : areaCodes) {
            List<Long> userIds = resourceRoleService.getUserIdsByResource(ResourceTypeEnum.AREA_MANAGER.getTypeId(), areaCode);
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(userIds)) {
                userIds.forEach(u -> {
                    if (userIdAreaCodesMap.containsKey(u)) {
                        userIdAreaCodesMap.get(u).add(String.valueOf(areaCode));
                    } else {
                        List<String> groupIds = new ArrayList<>();
                        groupIds.add(String.valueOf(areaCode));
                        userIdAreaCodesMap.put(u, groupIds);
                    }
                });
            }
        }
        return userIdAreaCodesMap;
    }

    /**
     * Sets door and/or lift global status on an area and all its descendants, logs and notifies
     * each area, and then sends commands to the devices. updateDoor and updateLift choose the
     * parts, and params carries "doorGlobalStatus"/"liftGlobalStatus" as 0, 1 or 2. The key of
     * every enabled part must be present.
     */
    @Override
    public void updateGlobalStatus(String areaCode, Map<String, Integer> params, AtomicBoolean updateDoor, AtomicBoolean updateLift) {

        //冲突检测
        String parentAreaCode = getParentAreaCode(areaCode);
        if (StringUtil.isNotEmpty(parentAreaCode)) {
            Area parentArea = getAreaByCode(parentAreaCode);
            if (checkStatusConflict(parentArea, params, updateDoor, updateLift)) {
                throw new BusinessException(ReturnCode.GLOBAL_STATUS_CONFLICT_WITH_PARENT_AREA);
            }
        }

        List<Area> selfAndChildByCode = findSelfAndChildByCode(areaCode);
        for (Area area : selfAndChildByCode) {
            //获取数据库全局状态
            String dbGlobalStatus = area.getGlobalStatus();
            //拼接前端数据
            String curGlobalStatus = getCurGlobalStatus(dbGlobalStatus, params, updateDoor, updateLift);
            area.setGlobalStatus(curGlobalStatus);
            areaDao.updateGlobalStatus(area);

            //通知区域修改
            ResourceRoleRelation resourceRoleRelation = resourceRoleService.getResourceRole(ResourceTypeEnum.AREA_MANAGER.getTypeId(), area.getAreaCode());
            List<String> roleIds = Arrays.stream(resourceRoleRelation.getRoleIds().split(":"))
                    .filter(p -> StringUtil.isNotEmpty(p)).collect(Collectors.toList());

            AreaBO areaBo = new AreaBO();
            areaBo.setRoleIds(roleIds);
            areaBo.setParentAreaCode(area.getAreaCode().length() > 3 ? area.getAreaCode().substring(0, area.getAreaCode().length() - 3) : null);
            areaBo.setAreaCode(area.getAreaCode());
            areaBo.setAreaName(area.getAreaName());
            areaBo.setIcon(area.getIcon());
            areaBo.setRemark(area.getRemark());
            areaBo.setGlobalStatus(area.getGlobalStatus());
            if (null != area.getMapId()) {
                MapInfo curMapInfo = mapInfoService.findById(area.getMapId());
                if (curMapInfo != null) {
                    areaBo.setMapId(area.getMapId());
                    areaBo.setParentMapId(Long.parseLong(curMapInfo.getpId()));
                    areaBo.setParentMapGpsX(curMapInfo.getGpsX());
                    areaBo.setParentMapGpsY(curMapInfo.getGpsY());
                } else {
                    areaBo.setMapId(0L);
                    areaBo.setParentMapId(null);
                    areaBo.setParentMapGpsX(null);
                    areaBo.setParentMapGpsY(null);
                }
            }
            areaManagerEventNotify.notifyModify(areaBo);
            /* LOG记录区域门禁和电梯全局状态操作 */
            if (updateDoor.get()) {
                String tempDoorStatus = String.valueOf(params.get("doorGlobalStatus"));
                switch (tempDoorStatus) {
                    case "0" : LogProcessor.getInstance().addLog(LogContentEnum.AREA_GLOBAL_DOOR_NORMAL,
                            RequestContextHolder.getRequestContext().getLocale(), OperateResultEnum.SUCCESS, new String[]{area.getAreaName(), ""});
                        break;
                    case "1" : LogProcessor.getInstance().addLog(LogContentEnum.AREA_GLOBAL_DOOR_CLOSE,
                            RequestContextHolder.getRequestContext().getLocale(), OperateResultEnum.SUCCESS, new String[]{area.getAreaName(), ""});
                        break;
                    case "2" : LogProcessor.getInstance().addLog(LogContentEnum.AREA_GLOBAL_DOOR_OPEN,
                            RequestContextHolder.getRequestContext().getLocale(), OperateResultEnum.SUCCESS, new String[]{area.getAreaName(), ""});
                        break;
                }
            }
            if (updateLift.get()) {
                String tempLiftStatus = String.valueOf(params.get("liftGlobalStatus"));
                switch (tempLiftStatus){
                    case "0" : LogProcessor.getInstance().addLog(LogContentEnum.AREA_GLOBAL_LIFT_AUTH,
                            RequestContextHolder.getRequestContext().getLocale(), OperateResultEnum.SUCCESS, new String[]{area.getAreaName(), ""});
                        break;
                    case "1" : LogProcessor.getInstance().addLog(LogContentEnum.AREA_GLOBAL_LIFT_LOCK,
                            RequestContextHolder.getRequestContext().getLocale(), OperateResultEnum.SUCCESS, new String[]{area.getAreaName(), ""});
                        break;
                    case "2" : LogProcessor.getInstance().addLog(LogContentEnum.AREA_GLOBAL_LIFT_NOT_AUTH,
                            RequestContextHolder.getRequestContext().getLocale(), OperateResultEnum.SUCCESS, new String[]{area.getAreaName(), ""});
                        break;
                }
            }
        }

        // Channels are gathered from the points of the whole subtree: type 1 goes to door channels
        // and type 2 to lift channels, and other types are ignored.
        List<String> doorChannelIds = new ArrayList<>();
        List<String> liftChannelIds = new ArrayList<>();
        List<String> areaCodes = selfAndChildByCode.stream().map(Area::getAreaCode).collect(Collectors.toList());
        List<Point> allPoints = pointService.findByAreaCodes(areaCodes);
        for (Point point : allPoints) {
            //获取点位下的通道
            List<PointChannel> channelsByPointId = pointChannelService.getChannelsByPointId(point.getId());
            List<String> channelIds = channelsByPointId.stream().map(PointChannel::getChannelId).collect(Collectors.toList());
            //根据点位类型，往不同的地方添加通道id
            if (point.getType() == 1) { //门禁点位
                doorChannelIds.addAll(channelIds);
            }
            if (point.getType() == 2) { //电梯点位
                liftChannelIds.addAll(channelIds);
            }
        }

        if (updateDoor.get() && !CollectionUtils.isEmpty(doorChannelIds)) {
            // Door channels are grouped by the device code derived from each channel id. Sending
            // runs later on a single-thread pool, so failures while sending do not reach this
            // caller.
            Map<String, List<String>> doorDevChannelIdsMap = getDoorDevChannelIdsMap(doorChannelIds);
            // The status is unboxed here, so the task captures a plain int.
            int doorStatus = params.get("doorGlobalStatus");
            ThreadPoolUtils.CREATE_GLOBAL_CONTROL_DOOR_TASK_SINGLE_POOL.execute(() -> {
                GlobalControlDoorUtil.sendDevs(doorDevChannelIdsMap, doorStatus);
            });
        }
        if (updateLift.get() && !CollectionUtils.isEmpty(liftChannelIds)) {
            // Lift channels are grouped by the device code of their lift-controller channel
            // records. Channels without such a record are left out.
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
            int liftStatus = params.get("liftGlobalStatus");
            ThreadPoolUtils.LIFT_GLOBAL_STATUS_POOL.execute(() -> {
                GlobalControlLiftUtil.sendDevs(devChannelsMap, liftStatus);
            });
        }
    }

    @Override
    public List<Area> getAreasByCodes(List<String> areaCodes) {
        return areaDao.getAreasByCodes(areaCodes);
    }

    @Override
    public String findAreaCodeByMapId(Long mapId) {
        // A null map id returns null without querying.
        if (null == mapId) {
            return null;
        }
        return areaDao.findAreaCodeByMapId(mapId);
    }

    /**
     * Builds the new stored status string. Requests are encoded as door 0→"1", 1→"3", 2→"2" and
     * lift 0→"4", 1→"6", 2→"5"; getStatusCode is the reverse. The door token always comes before
     * the lift token, and parts not being updated keep their stored token. Stored "3,5" with door
     * request 2 and no lift update gives "2,5". Request values outside 0–2 fall to the default
     * case and stay as their raw text.
     */
    private String getCurGlobalStatus(String dbGlobalStatus, Map<String, Integer> params,
                                      AtomicBoolean updateDoor, AtomicBoolean updateLift) {
        //全局状态设置
        List<String> statusList = new ArrayList<>();
        String tempDoorStatus = "";
        String tempLiftStatus = "";
        if (updateDoor.get()) { //增加门禁全局状态
            tempDoorStatus = String.valueOf(params.get("doorGlobalStatus"));
            switch (tempDoorStatus) {
                case "0":
                    tempDoorStatus = "1";
                    break;
                case "1":
                    tempDoorStatus = "3";
                    break;
                case "2":
                    tempDoorStatus = "2";
                    break;
                default:
                    break;
            }
        }
        if (updateLift.get()) { //增加垂直全局状态
            tempLiftStatus = String.valueOf(params.get("liftGlobalStatus"));
            switch (tempLiftStatus) {
                case "0":
                    tempLiftStatus = "4";
                    break;
                case "1":
                    tempLiftStatus = "6";
                    break;
                case "2":
                    tempLiftStatus = "5";
                    break;
                default:
                    break;
            }
        }

        //数据库全局状态获取
        if (StringUtil.isEmpty(dbGlobalStatus)) {
            if (updateDoor.get()) {
                statusList.add(tempDoorStatus);
            }
            if (updateLift.get()) {
                statusList.add(tempLiftStatus);
            }
        } else {
            //分割判断 分别对门禁和电梯的全局状态进行处理
            List<String> doorStatus = new ArrayList<>(Arrays.asList("1", "2", "3"));
            List<String> liftStatus = new ArrayList<>(Arrays.asList("4", "5", "6"));
            // Stored tokens outside 1–6 are dropped. If two tokens of one kind are stored, the
            // later one wins.
            String[] dbsplit = dbGlobalStatus.split(",");
            String dbDoor = "";
            String dbLift = "";
            for (String split : dbsplit) {
                if (doorStatus.contains(split)) {
                    dbDoor = split;
                }
                if (liftStatus.contains(split)) {
                    dbLift = split;
                }
            }
            //门禁处理状态
            if (!StringUtil.isEmpty(dbDoor)) {
                if (updateDoor.get()) {
                    statusList.add(tempDoorStatus);
                } else {
                    statusList.add(dbDoor);
                }
            } else {
                if (updateDoor.get()) {
                    statusList.add(tempDoorStatus);
                }
            }
            //电梯处理状态
            if (!StringUtil.isEmpty(dbLift)) {
                if (updateLift.get()) {
                    statusList.add(tempLiftStatus);
                } else {
                    statusList.add(dbLift);
                }
            } else {
                if (updateLift.get()) {
                    statusList.add(tempLiftStatus);
                }
            }
        }
        String updateStatus = String.join(",", statusList);
        return updateStatus;
    }

    /**
     * A child request conflicts when the parent's stored part is not the neutral one ("1" for
     * door, "4" for lift) and the requested value differs from the parent's decoded value. Parent
     * "3,4": a door request of 1 passes, a door request of 2 conflicts, and any lift request
     * passes. Parts not being updated never conflict, and a missing or empty parent status never
     * conflicts.
     */
    private boolean checkStatusConflict(Area parentArea, Map<String, Integer> params, AtomicBoolean updateDoor, AtomicBoolean updateLift) {
        if (null == parentArea || StringUtil.isEmpty(parentArea.getGlobalStatus())) {
            return false;
        }
        List<String> doorStatus = new ArrayList<>(Arrays.asList("1", "2", "3"));
        List<String> liftStatus = new ArrayList<>(Arrays.asList("4", "5", "6"));

        String[] splitStatus = parentArea.getGlobalStatus().split(",");
        for (String status : splitStatus) {
            if (doorStatus.contains(status) && updateDoor.get()) {
                String childDoorStatus = String.valueOf(params.get("doorGlobalStatus"));
                if (!"1".equals(status)) {
                    if (!childDoorStatus.equals(String.valueOf(getStatusCode(status)))) {
                        return true;
                    }
                }
            }
            if (liftStatus.contains(status) && updateLift.get()) {
                String childLiftStatus = String.valueOf(params.get("liftGlobalStatus"));
                if (!"4".equals(status)) {
                    if (!childLiftStatus.equals(String.valueOf(getStatusCode(status)))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Returns null for codes shorter than six characters, so root-level areas skip the conflict
     * check.
     */
    private String getParentAreaCode(String areaCode) {
        if (areaCode.length() >= 6) {
            return areaCode.substring(0, areaCode.length() - 3);
        }
        return null;
    }


    /**
     * Groups channel ids by the device code ChannelIdUtils derives from each id, keeping their
     * order within each device. A null or empty input gives an empty map.
     */
    public Map<String, List<String>> getDoorDevChannelIdsMap(List<String> channelIds) {
        Map<String, List<String>> devChannelIdsMap = new HashMap<>();
        if (CollectionUtils.isEmpty(channelIds)) {
            return devChannelIdsMap;
        }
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
        return devChannelIdsMap;
    }

    /**
     * Decodes a stored status token back to its request value: "1" and "4" give 0, "3" and "6"
     * give 1, "2" and "5" give 2, and any other token gives null.
     */
    public Integer getStatusCode(String Code) {
        if ("1".equals(Code)) {
            return 0;
        }
        if ("2".equals(Code)) {
            return 2;
        }
        if ("3".equals(Code)) {
            return 1;
        }
        if ("4".equals(Code)) {
            return 0;
        }
        if ("5".equals(Code)) {
            return 2;
        }
        if ("6".equals(Code)) {
            return 1;
        }
        return null;
    }


}
