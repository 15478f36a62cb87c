/*
 * Serves the device-tree HTTP endpoints: a lazily loaded org level with its devices, keyword
 * searches over channels, devices and organizations, and a fully built grade tree whose check
 * states reflect a role's privileges. Most handlers turn the request into a
 * TreeNodeFilterCondition that the private search and build helpers share and change as they go,
 * so their order matters: the org step sets the org id that the device step needs, and the channel
 * step stores device codes and privilege resources that later filters read. The org hierarchy is
 * encoded only in org code length, in three-character steps, and is decoded by getTrueLength,
 * getParentOrgCode, isS and isG. Search results are limited to 100 nodes of each kind, with an
 * exceeded flag set when more exist.
 */
package com.lanlavo.admin.restapi.api.v1s1.tree.controller;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceSearchBean;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.biz.map.mapper.ResourceGisRelationMapper;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.biz.organization.service.OrganizationService;
import com.lanlavo.admin.biz.role.bean.RoleChannel;
import com.lanlavo.admin.biz.role.bean.RoleChannelSearch;
import com.lanlavo.admin.biz.role.service.RoleChannelService;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.admin.biz.tree.bean.ResourceNodeFilterCondition;
import com.lanlavo.admin.biz.tree.bean.TreeNodeFilterCondition;
import com.lanlavo.admin.biz.tree.service.DeviceTreeService;
import com.lanlavo.admin.common.aop.annotation.LogIgnore;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.constants.CheckedCodeEnum;
import com.lanlavo.admin.constants.DeviceAddTypeEnum;
import com.lanlavo.admin.constants.TreeTypeEnum;
import com.lanlavo.admin.restapi.api.v1s1.base.controller.BaseController;
import com.lanlavo.admin.restapi.api.v1s1.tree.vo.BusinessNodesListVo;
import com.lanlavo.admin.restapi.api.v1s1.tree.vo.BusinessNodesVo;
import com.lanlavo.admin.restapi.api.v1s1.tree.vo.ChannelNodeVo;
import com.lanlavo.admin.restapi.api.v1s1.tree.vo.DeviceNodeVo;
import com.lanlavo.admin.restapi.api.v1s1.tree.vo.GradeTreeDataFullVo;
import com.lanlavo.admin.restapi.api.v1s1.tree.vo.GradeTreeDataVo;
import com.lanlavo.admin.restapi.api.v1s1.tree.vo.MapNodesVo;
import com.lanlavo.admin.restapi.api.v1s1.tree.vo.NodesVo;
import com.lanlavo.admin.restapi.api.v1s1.tree.vo.OrgNodeVo;
import com.lanlavo.admin.restapi.api.v1s1.tree.xo.GradeDeviceTreeXo;
import com.lanlavo.admin.restapi.api.v1s1.tree.xo.MapDeviceTreeXo;
import com.lanlavo.admin.restapi.api.v1s1.tree.xo.SearchDeviceTreeWithMapXo;
import com.lanlavo.admin.restapi.api.v1s1.tree.xo.SearchDeviceTreeXo;
import com.lanlavo.admin.restapi.api.v1s1.tree.xo.SearchGradeDeviceTreeXo;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.admin.util.DeviceChannelStatusUtil;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.annotations.AuthCheck;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.MenuCodeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @ClassName DeviceTreeController
 * @Description 树相关服务
 **/
@Controller("v1s1DeviceTreeController")
@RequestMapping(value = "/v1.1/tree")
public class DeviceTreeController extends BaseController {

  /**
   * Supplies organization lists by code, domain or condition. Both tree building and keyword
   * search start from these lists.
   */
  @Resource
  private OrganizationService organizationService;

  /**
   * Device lookups by org, type or keyword, and the check for which org ids have devices under
   * them.
   */
  @Resource
  private DeviceService deviceService;

  /**
   * Returns the privilege sets that filter devices and channels, and the stored check states of a
   * role's orgs, devices and channels.
   */
  @Resource
  private RolePrivilegeService rolePrivilegeService;

  /**
   * Lists role channels, either for the current user or for a given role and set of devices.
   */
  @Resource
  private RoleChannelService roleChannelService;

  /**
   * Used only by the deprecated map tree endpoint, which hands it all of the work.
   */
  @Resource
  private DeviceTreeService deviceTreeService;

  /**
   * Maps a map id to the channel ids placed on that map. Only getGisChannels reads it.
   */
  @Resource
  private ResourceGisRelationMapper resourceGisRelationMapper;

  /**
   * 根据orgcode动态加载部分树
   *
   * @param gradeDeviceTreeXo
   * @return ResponseInfo
   */
  @PostMapping("/grade-device-tree")
  @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
  @ResponseBody
  @LogIgnore
  public ResponseInfo getGradeDeviceTree(
      @RequestBody @Valid GradeDeviceTreeXo gradeDeviceTreeXo) {
    // buildOrgNodes must run before buildDeviceNodes. It stores the org id on the condition, and
    // without that id buildDeviceNodes returns an empty device list.
    return super.success(gradeDeviceTreeXo.convertXoToObj(), t -> {
      GradeTreeDataVo selfOrgNode = new GradeTreeDataVo();
      buildOrgNodes(selfOrgNode, t);
      buildDeviceNodes(selfOrgNode, t);
      // Channels in this tree hang only under device nodes, so the org level gets an empty channel
      // list.
      selfOrgNode.setChannels(new ArrayList<ChannelNodeVo>(0));
      return selfOrgNode;
    });
  }

  /**
   * 获取权限树列表
   *
   * @param searchDeviceTreeXo
   * @return ResponseInfo
   */
  @PostMapping("/grade-device-tree/search/list")
  @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
  @ResponseBody
  public ResponseInfo searchDeviceTreeList(
      @RequestBody @Valid SearchDeviceTreeWithMapXo searchDeviceTreeXo) {
    // The order is required. searchChannelNodes writes device codes and privilege resources into
    // the condition, and searchDeviceNodes reads them. Any method name other than
    // "searchDeviceTree" makes searchOrgNodes match organizations by keyword instead of by device
    // ancestry.
    return super.success(searchDeviceTreeXo.convertXoToObj(), t -> {
      BusinessNodesVo nodesVo = new BusinessNodesVo();
      searchChannelNodes(t, nodesVo);
      searchDeviceNodes(t, nodesVo);
      searchOrgNodes(t, nodesVo, "searchDeviceTreeList");
      // Unlike searchDeviceTree, this endpoint cuts oversized lists down instead of throwing an
      // error.
      return convertFromBusinessNodesVo(nodesVo, t.getTreeType());
    });
  }

  /**
   * Keeps at most 100 nodes of each kind and sets the matching exceeded flag to "1" when it cuts a
   * list. For example, 150 devices give the first 100 and deviceExceeded "1", while 80 devices
   * pass through unchanged with "0".
   */
  private BusinessNodesListVo convertFromBusinessNodesVo(BusinessNodesVo nodesVo, String treeType) {
    int limit = 100;
    BusinessNodesListVo vo = new BusinessNodesListVo();
    // Channel nodes are returned only for the device-channel tree type. Every other tree type gets
    // an empty list and flag "0".
    if (TreeTypeEnum.DEVICE_CHANNEL.getValue().equals(treeType)) {
      if (CollectionUtils.isEmpty(nodesVo.getChannels()) || nodesVo.getChannels().size() <= limit) {
        vo.setChannels(nodesVo.getChannels());
        vo.setChannelExceeded("0");
      } else {// 只有资源树需要对通道节点截取,采用的是左截方式
        // subList returns a view over the first 100 elements of the original list, not a copy.
        vo.setChannels(nodesVo.getChannels().subList(0, limit));
        vo.setChannelExceeded("1");
      }
    } else {
      vo.setChannels(new ArrayList<ChannelNodeVo>(0));
      vo.setChannelExceeded("0");
    }
    // A null or short device list is passed through as the same reference.
    if (CollectionUtils.isEmpty(nodesVo.getDevices()) || nodesVo.getDevices().size() <= limit) {
      vo.setDevices(nodesVo.getDevices());
      vo.setDeviceExceeded("0");
    } else {
      vo.setDevices(nodesVo.getDevices().subList(0, limit));
      vo.setDeviceExceeded("1");
    }
    if (CollectionUtils.isEmpty(nodesVo.getOrganizations())
        || nodesVo.getOrganizations().size() <= limit) {
      // Organizations are copied into a new ArrayList, and when cut, the first 100 are copied
      // rather than viewed.
      vo.setOrganizations(new ArrayList<>(nodesVo.getOrganizations()));
      vo.setOrganizationExceeded("0");
    } else {
      vo.setOrganizations(new ArrayList<>(nodesVo.getOrganizations().subList(0, limit)));
      vo.setOrganizationExceeded("1");
    }
    return vo;
  }

  /**
   * 获取地图树
   *
   * @param mapDeviceTreeXo
   * @return ResponseInfo
   */
  @Deprecated
  @PostMapping("/map/device-tree")
  @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
  @ResponseBody
  public ResponseInfo getMapDeviceTree(
      @RequestBody @Validated MapDeviceTreeXo mapDeviceTreeXo) {
    // A non-empty domain must parse to 0 or 1, otherwise Param_Error is returned. Text that is not
    // a number makes Integer.parseInt throw before this check can answer.
    if (StringUtils.isNotEmpty(mapDeviceTreeXo.getDomain()) && !Arrays.asList(1, 0)
        .contains(Integer.parseInt(mapDeviceTreeXo.getDomain()))) {
      return ResponseUtil.build(ReturnCode.Param_Error);
    }
    // The current user id is put on the request object before conversion, so that it reaches the
    // service.
    mapDeviceTreeXo.setCurrentUserId(this.getCurrentUserId());
    // Tree building is handed entirely to getMapDeviceTrees.
    return success(mapDeviceTreeXo.convertXoToObj(), deviceTreeService::getMapDeviceTrees,
        MapNodesVo::new);
  }

  /**
   * 查询树节点
   *
   * @param searchDeviceTreeXo
   * @return ResponseInfo
   */
  @PostMapping("/device-tree")
  @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
  @ResponseBody
  public ResponseInfo searchDeviceTree(@RequestBody SearchDeviceTreeXo searchDeviceTreeXo) {
    // Same domain check as the map endpoint: empty passes, and only 0 or 1 are accepted.
    if (StringUtils.isNotEmpty(searchDeviceTreeXo.getDomain()) && !Arrays.asList(1, 0)
        .contains(Integer.parseInt(searchDeviceTreeXo.getDomain()))) {
      return ResponseUtil.build(ReturnCode.Param_Error);
    }
    BusinessNodesVo nodesVo = new BusinessNodesVo();
    TreeNodeFilterCondition condition = searchDeviceTreeXo.convertXoToObj();

    // Channels first, then devices, then orgs. Each stage adds to nodesVo, and the size check runs
    // after every stage, so a keyword search that is already too big stops before the later,
    // heavier queries.
    searchChannelNodes(condition, nodesVo);
    // The size limit applies only when a keyword is given. Without one, no stage checks the size.
    if (StringUtils.isNotEmpty(searchDeviceTreeXo.getKeyword()) && nodesVo.checkNodeSizeExceeded()) {
      throw new BusinessException(ReturnCode.TREE_NODE_SIZE_EXCEEDED);
    }
    searchDeviceNodes(condition, nodesVo);
    if (StringUtils.isNotEmpty(searchDeviceTreeXo.getKeyword()) && nodesVo.checkNodeSizeExceeded()) {
      throw new BusinessException(ReturnCode.TREE_NODE_SIZE_EXCEEDED);
    }
    // The "searchDeviceTree" mode makes the org list consist of the found devices' orgs and all of
    // their ancestors.
    searchOrgNodes(condition, nodesVo, "searchDeviceTree");
    if (StringUtils.isNotEmpty(searchDeviceTreeXo.getKeyword()) && nodesVo.checkNodeSizeExceeded()) {
      throw new BusinessException(ReturnCode.TREE_NODE_SIZE_EXCEEDED);
    }

    // The node lists are returned without being cut.
    return ResponseUtil.build(nodesVo);
  }

  /**
   * @param roleId 角色id
   * @param domain 光网关 - 0 普通域 - 1;
   * @param orgCode  機構orgCode
   * @return ResponseInfo
   */
  @LogIgnore
  @RequestMapping(value = "/full/grade-device-tree", method = RequestMethod.GET)
  @ResponseBody
  @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
  public ResponseInfo getConfigGradeDeviceTree(
      @RequestParam(value = "roleId", required = false) String roleId,
      @RequestParam(value = "domain", required = false) String domain,
      @RequestParam(value = "orgCode") String orgCode) {
    // Logs the request path at info level on every call.
    logger.info(String.format("%s", request.getPathInfo()));
    // orgCode is a required parameter but may arrive as an empty string. Empty falls back to the
    // root code "001".
    if (StringUtils.isEmpty(orgCode)) {
      orgCode = "001";
    }
    ResponseInfo responseInfo;
    // Same domain check as the other endpoints. Failures return Param_Error before any query runs.
    if (StringUtils.isNotEmpty(domain) && !Arrays.asList(1, 0)
        .contains(Integer.parseInt(domain))) {
      responseInfo = ResponseUtil.build(ReturnCode.Param_Error);
      return responseInfo;
    }
    GradeTreeDataFullVo selfOrgNode = new GradeTreeDataFullVo();
    // Stays null if no returned org has exactly orgCode. In that case the device section below is
    // skipped.
    Long selfOrgId = null;

    // 加载机构树
    List<Organization> organizations = this.organizationService
        .getSelfAndChildOrganizations(orgCode, domain);
    Set<String> hasChildOrg = new HashSet<>();
    Map<Long, OrgNodeVo> orgNodeMap = new HashMap<>();
    if (null != organizations && !organizations.isEmpty()) {
      // The capacity of size - 1 assumes the queried org itself is one of the results. The isEmpty
      // guard above keeps the argument from being negative.
      List<OrgNodeVo> childOrganizations = new ArrayList<OrgNodeVo>(organizations.size() - 1);
      // Child and grandchild levels are found by comparing each code's true length with this
      // value.
      int pLength = getTrueLength(orgCode);
      for (Organization organization : organizations) {
        // The queried org itself becomes the root node, with UNCHECK and autoAuthorize "0" until
        // setNodeChecked runs.
        if (orgCode.equals(organization.getOrgCode())) {
          selfOrgNode.setOrgCode(organization.getOrgCode());
          selfOrgNode.setOrgName(organization.getOrgName());
          if (null != organization.getDomainId()) {
            selfOrgNode.setDomainId(organization.getDomainId().toString());
          } else {
            selfOrgNode.setDomainId("");
          }
          selfOrgNode.setChecked(CheckedCodeEnum.UNCHECK.getCheckedStr());
          selfOrgNode.setAutoAuthorize("0");
          selfOrgId = organization.getId();
        } else {
          int nextLength = getTrueLength(organization.getOrgCode());
          // A direct child's true length is exactly 3 more than the parent's. For example, "001"
          // has length 3 and "001002" has length 6.
          if (isS(pLength, nextLength)) {
            OrgNodeVo orgNodeVo = new OrgNodeVo();
            orgNodeVo.setOrgCode(organization.getOrgCode());
            orgNodeVo.setOrgName(organization.getOrgName());
            orgNodeVo.setHasChild("0");
            //结点的pid应该直接设置为当前查询的orgCode
            orgNodeVo.setpId(orgCode);
            if (null != organization.getDomainId()) {
              orgNodeVo.setDomainId(organization.getDomainId().toString());
            } else {
              orgNodeVo.setDomainId("");
            }
            orgNodeVo.setChecked(CheckedCodeEnum.UNCHECK.getCheckedStr());
            orgNodeVo.setAutoAuthorize("0");
            childOrganizations.add(orgNodeVo);
            orgNodeMap.put(organization.getId(), orgNodeVo);
          } else if (isG(pLength, nextLength)) {
            hasChildOrg.add(getParentOrgCode(organization.getOrgCode()));
          }
        }
      }
      if (childOrganizations.size() > 0) {
        selfOrgNode.setOrganizations(childOrganizations);
      }
    }
    // Children with no child orgs are collected so the next step can ask whether devices exist
    // under them instead.
    Set<String> noChildOrg = new HashSet<>();
    if (null != selfOrgNode.getOrganizations()) {
      for (OrgNodeVo orgNodeVo : selfOrgNode.getOrganizations()) {
        if (hasChildOrg.contains(orgNodeVo.getOrgCode())) {
          orgNodeVo.setHasChild("1");
        } else {
          noChildOrg.add(orgNodeVo.getOrgCode());
        }
      }
    }

    // existDevicesUnderOrgs works on ids, so the codes without child orgs are mapped back to org
    // ids here.
    List<Long> noChildOrgIds = new ArrayList<>();
    if (null != organizations && !organizations.isEmpty()) {
      for (Organization organization : organizations) {
        if (noChildOrg.contains(organization.getOrgCode())) {
          noChildOrgIds.add(organization.getId());
        }
      }
    }

    List<Long> hasChildDevIds = null;
    if (!noChildOrgIds.isEmpty()) {
      hasChildDevIds = this.deviceService.existDevicesUnderOrgs(noChildOrgIds);
    }
    // orgNodeMap is keyed by org id. Each returned id whose org holds devices flips that child
    // node's hasChild to "1".
    if (null != hasChildDevIds) {
      for (Long id : hasChildDevIds) {
        OrgNodeVo orgNodeVo = orgNodeMap.get(id);
        if (null != orgNodeVo) {
          orgNodeVo.setHasChild("1");
        }
      }
    }

    // 加载设备树
    if (null != selfOrgId) {
      DeviceSearchBean deviceSearch = new DeviceSearchBean();
      deviceSearch.setOrgId(selfOrgId);
      Set<String> deviceCodes = this.deviceService.findDeviceCodesByCondition(deviceSearch);
      if (null != deviceCodes && deviceCodes.size() > 0) {
        Map<String, DeviceInfo> deviceInfoMap = new HashMap<>(deviceCodes.size());
        List<DeviceInfo> deviceInfos = this.deviceCacheService.getDeviceInfosByCodes(deviceCodes);
        List<String> nodes = new ArrayList<>();
        // Status keys for every device and its channels are gathered first, so a single batch call
        // fetches all statuses.
        deviceInfos.forEach(
            deviceInfo -> nodes.addAll(DeviceInfoUtil.getDeviceChannelStatusNodes(deviceInfo)));
        Map<String, DeviceChannelStatus> deviceChannelStatusMap = deviceCacheService
            .getDeviceChannelStatusMapByCodes(nodes);
        // Indexes the cached device info by code, so channel nodes can be built from it below.
        for (DeviceInfo deviceInfo : deviceInfos) {
          deviceInfoMap.put(deviceInfo.getCode(), deviceInfo);
        }
        List<DeviceNodeVo> devices = new ArrayList<DeviceNodeVo>(deviceCodes.size());
        for (DeviceInfo bean : deviceInfos) {
          DeviceNodeVo deviceNodeVo = new DeviceNodeVo();
          // Both pId and orgCode are set to the queried org code, not to the org stored on the
          // device.
          deviceNodeVo.setpId(orgCode);
          deviceNodeVo.setDeviceCategory(
              null == bean.getCategory() ? null : bean.getCategory().toString());
          deviceNodeVo.setChecked(CheckedCodeEnum.UNCHECK.getCheckedStr());
          deviceNodeVo.setDeviceCode(bean.getCode());
          deviceNodeVo.setDeviceName(bean.getName());
          deviceNodeVo.setDeviceType(bean.getType());
          deviceNodeVo.setOrgCode(orgCode);
          deviceNodeVo.setDomainId(StringUtil.convertToString(bean.getDomainId()));
          deviceNodeVo.setSoftwareVersion(StringUtil.convertToString(bean.getSoftwareVersion()));
          deviceNodeVo.setDeviceModel(StringUtil.convertToString(bean.getDeviceModelStr()));
          deviceNodeVo.setDeviceIp(bean.getDeviceIp());
          DeviceChannelStatus deviceChannelStatus = deviceChannelStatusMap.get(bean.getCode());
          Integer status = DeviceChannelStatusUtil.convertStatus(deviceChannelStatus);
          deviceNodeVo.setStatus(StringUtil.convertToString(status));
          DeviceInfo deviceInfo = deviceInfoMap.get(bean.getCode());
          // getDeviceChannelNodes returns null for a device with no units, and an empty list is
          // used in its place.
          List<ChannelNodeVo> channels = getDeviceChannelNodes(deviceInfo, deviceChannelStatusMap);
          deviceNodeVo.setChannels(channels == null ? new ArrayList<>(0)
              : channels);
          // The add-type code from the device info is mapped to its enum type. No mapping leaves
          // addType null.
          Integer type = DeviceAddTypeEnum.getTypeByCode(DeviceInfoUtil.getAddType(bean));
          deviceNodeVo.setAddType(null == type ? null : type.toString());
          // A non-blank capability string is converted to a decimal string. Blank input, or a null
          // conversion result, becomes "".
          if (StringUtils.isNotBlank(bean.getCapability())) {
            String capCode = EnhancedStringUtils
                .toStr(DeviceCapability.covertToDecimal(bean.getCapability()));
            deviceNodeVo.setCapability(null == capCode ? "" : capCode);
          } else {
            deviceNodeVo.setCapability("");
          }
          devices.add(deviceNodeVo);
        }
        if (devices.size() > 0) {
          selfOrgNode.setDevices(devices);
        }
      }
    }

    // 勾选角色树
    if (!StringUtil.isEmpty(roleId)) {
      this.setNodeChecked(selfOrgNode, Long.valueOf(roleId));
    }
    // Set after setNodeChecked, so the self-org check sees channels as null, and null lists impose
    // nothing.
    selfOrgNode.setChannels(new ArrayList<ChannelNodeVo>(0));
    responseInfo = ResponseUtil.build(selfOrgNode);
    // JSON serialization of the whole response runs only when debug is enabled, even though the
    // message is written at info level.
    if (logger.isDebugAble()) {
      logger.info(String.format("%s: %s", request.getPathInfo(), JSON.toJSONString(responseInfo)));
    }
    return responseInfo;
  }

  /**
   * 模糊搜索父目录树
   *
   * @param xo xo
   * @return 父目录树
   */
  @PostMapping(value = "/full/grade-device-tree/search/list")
  @ResponseBody
  @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
  public ResponseInfo searchGradeDeviceTree(@RequestBody @Valid SearchGradeDeviceTreeXo xo) {
    // Runs three independent searches, each limited to 100 results with its own exceeded flag. The
    // role's stored check states are applied to orgs and devices.
    NodesVo nodesVo = new NodesVo();
    this.searchOrganizationNodes(xo, nodesVo);
    this.searchDeviceNodes(xo, nodesVo);
    this.searchChannelNodes(xo, nodesVo);
    return ResponseUtil.build(nodesVo);
  }

  /**
   * Fills nodesVo's organizations. With method "searchDeviceTree" it takes the orgs of the devices
   * already found plus every ancestor. Any other method matches org names against the keyword.
   */
  private void searchOrgNodes(TreeNodeFilterCondition condition, BusinessNodesVo nodesVo,
      String method) {
    Set<String> orgSet = new HashSet<>();
    // searchDeviceTree取已找到设备的所有上级机构；否则按关键字匹配机构名称
    boolean m = "searchDeviceTree".equals(method);
    // Climbs from each device's org to the root by removing segments. For example, "001002003"
    // adds "001002003", then "001002", then "001", and stops at length 3.
    if (m && !CollectionUtils.isEmpty(nodesVo.getDevices())) {
      for (DeviceNodeVo bean : nodesVo.getDevices()) {
        String orgCode = bean.getOrgCode();
        orgSet.add(orgCode);
        while (orgCode.length() > 3) {
          orgCode = getParentOrgCode(orgCode);
          orgSet.add(orgCode);
        }
      }
    }

    // All orgs in the requested domain scope are loaded. Matching is then done in memory against
    // this list.
    List<Organization> organizations = this.organizationService
        .getSimpleOrganizationByCondition(new Organization(condition.getIsDomain()));
    if (CollectionUtils.isEmpty(organizations)) {
      return;
    }
    // Keyword matching ignores case by upper-casing both sides with Locale.US. A null or empty
    // keyword adds nothing, which yields an empty org list.
    if (!m) {
      String keyword = null;
      if (!StringUtil.isEmpty(condition.getKeywordTmp())) {
        keyword = condition.getKeywordTmp().toUpperCase(Locale.US);
      }
      for (Organization bean : organizations) {
        if (null != keyword) {
          // The root org "001" is matched against the localized "current.site" text instead of its
          // stored name, and on a match it is renamed to that text.
          if ("001".equals(bean.getOrgCode())) {
            String orgName = ResourceBundleUtil.get("current.site", getLocale());
            if (orgName.toUpperCase(Locale.US).contains(keyword)) {
              bean.setOrgName(orgName);
              orgSet.add(bean.getOrgCode());
            }
          } else {
            if (bean.getOrgName().toUpperCase(Locale.US).contains(keyword)) {
              orgSet.add(bean.getOrgCode());
            }
          }
        }
      }
    }
    // Builds one node per org in orgSet, in the order of the loaded organization list.
    List<OrgNodeVo> orgNodeVos = new LinkedList<>();
    String code = null;
    for (Organization bean : organizations) {
      if (orgSet.contains(bean.getOrgCode())) {
        // Codes longer than 3 get their parent code as pId. The root keeps a null pId.
        if (bean.getOrgCode().length() > 3) {
          code = getParentOrgCode(bean.getOrgCode());
          // In keyword mode, a match whose immediate parent also matched is skipped, so the nested
          // match is left out. Only the direct parent is checked. For example, matches "001002"
          // and "001002003" return only "001002".
          if (!m && orgSet.contains(code)) {
            continue;
          }
        }
        OrgNodeVo orgNodeVo = new OrgNodeVo();
        orgNodeVo.setOrgCode(bean.getOrgCode());
        orgNodeVo.setOrgName(bean.getOrgName());
        orgNodeVo.setpId(code);
        orgNodeVo.setDomainId(null != bean.getDomainId() ? bean.getDomainId().toString() : "");
        orgNodeVo.setChecked("");
        orgNodeVo.setHasChild("");
        orgNodeVo.setAutoAuthorize("");
        orgNodeVos.add(orgNodeVo);
        // Resets the parent code so that a later root-level org does not inherit the previous
        // org's pId.
        code = null;
      }
    }
    nodesVo.setOrganizations(orgNodeVos);
  }

  /**
   * Finds devices by keyword and device type, narrows them by map, privilege, domain and filter
   * conditions, and adds the surviving device nodes. For channel trees, each surviving device
   * carries its matching channels.
   */
  private void searchDeviceNodes(TreeNodeFilterCondition condition, BusinessNodesVo nodesVo) {
    nodesVo.setDevices(new ArrayList<>(0));
    // A non-blank map id turns on map filtering for this search.
    boolean mapFilter = StringUtils.isNotBlank(condition.getMapId());
    // 搜索设备
    DeviceSearchBean deviceSearch = new DeviceSearchBean();
    deviceSearch.setDeviceTypeSearches(condition.getDeviceTypeSearchs());
    deviceSearch.setKeyword(condition.getKeyword());
    List<Device> devices = deviceService.getDeviceByCondation(deviceSearch);
    if (CollectionUtils.isEmpty(devices)) {
      return;
    }
    // Under map filtering, the allowed devices are the codes searchChannelNodes stored on the
    // condition. When those were never set, the set is empty, and only PVR and MDVR encoders get
    // through.
    Set<String> permitDeviceCodes =
        null == condition.getDeviceCodes() ? new HashSet<>() : condition.getDeviceCodes();
    Set<String> deviceCodeSet = new HashSet<>();
    Set<String> alreadyProcessCodes = CollectionUtils.isEmpty(nodesVo.getDevices()) ?
        new HashSet<>(0) : nodesVo.getDevices().stream().map(DeviceNodeVo::getDeviceCode)
        .collect(
            Collectors.toSet());
    for (Device bean : devices) {
      // A device is kept when map filtering is off or its code is allowed, and it was not already
      // in nodesVo.
      boolean b = (!mapFilter || permitDeviceCodes.contains(bean.getDeviceCode()))
          && !alreadyProcessCodes.contains(bean.getDeviceCode());
      if (b) {
        deviceCodeSet.add(bean.getDeviceCode());
      }
      // 地图过滤时PVR和MDVR设备总是加入
      if (mapFilter && DeviceCategory.ENCODER_DEVICE.getCategory().equals(bean.getDeviceCategory())
          && (DeviceType.PVR.getCodeStr().equals(bean.getDeviceType()) || DeviceType.MDVR.getCodeStr()
            .equals(bean.getDeviceType()))) {
        deviceCodeSet.add(bean.getDeviceCode());
      }
    }
    if (deviceCodeSet.isEmpty()) {
      return;
    }

    // 获取有权限的设备列表和通道列表
    RoleChannelSearch roleChannelSearch = new RoleChannelSearch();
    roleChannelSearch.setUserId(super.getCurrentUserId());
    roleChannelSearch.setDeviceCodes(deviceCodeSet);
    Set<String> privilegeSet = this.rolePrivilegeService.getPrivilegeDevicesAndChannels(
        roleChannelSearch);
    if (CollectionUtils.isEmpty(privilegeSet)) {
      return;
    }
    // Replaces the channel privilege set that searchChannelNodes stored. doChannelNodeFilter below
    // checks channels against this new set.
    condition.setPrivilegeResources(privilegeSet);
    // 查询设备信息
    List<DeviceInfo> deviceInfos = this.deviceCacheService.getDeviceInfosByCodes(deviceCodeSet);
    List<String> nodes = new ArrayList<>();
    deviceInfos.forEach(
        deviceInfo -> nodes.addAll(DeviceInfoUtil.getDeviceChannelStatusNodes(deviceInfo)));
    Map<String, DeviceChannelStatus> deviceChannelStatusMap = deviceCacheService
        .getDeviceChannelStatusMapByCodes(nodes);
    List<DeviceNodeVo> deviceNodeVos = new LinkedList<>();
    List<ChannelNodeVo> allChannels = new ArrayList<>();
    for (DeviceInfo deviceInfo : deviceInfos) {
      // When isDomain equals FALSE's string code, devices that belong to a domain, meaning those
      // with a domainId, are left out.
      if (TrueFalse.FALSE.getStrCode().equals(condition.getIsDomain())) {
        if (deviceInfo.getDomainId() != null) {
          continue;
        }
      }
      DeviceNodeVo deviceNodeVo = new DeviceNodeVo();
      deviceNodeVo.convertObjToVO(deviceInfo);
      DeviceChannelStatus deviceStatus = deviceChannelStatusMap.get(deviceNodeVo.getDeviceCode());
      deviceNodeVo.setStatus(
          StringUtil.convertToNullString(DeviceChannelStatusUtil.convertStatus(deviceStatus)));
      deviceNodeVo.setChannels(new ArrayList<>(0));
      // 地图过滤时PVR和MDVR只添加设备节点
      if (mapFilter && DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceInfo.getCategory())
          && (DeviceType.PVR.getCodeStr().equals(deviceInfo.getType()) || DeviceType.MDVR
            .getCodeStr().equals(deviceInfo.getType()))) {
        // Under map filtering, PVR and MDVR devices are added without channels, and only when they
        // have no domainId.
        if (deviceInfo.getDomainId() == null) {
          deviceNodeVos.add(deviceNodeVo);
        }
        continue;
      }
      List<DeviceUnitInfo> deviceUnitInfos;
      // Marks channel-less devices in a channel tree. doDeviceCategoryFilter then ignores filter
      // conditions that name channel-level criteria for them.
      boolean isZeroChannel = TreeTypeEnum.DEVICE_CHANNEL.getValue().equals(condition.getTreeType())
          && CollectionUtils
          .isEmpty(deviceInfo.getUnits());
      // 单设备树或者没有通道的设备，只做设备过滤
      if (TreeTypeEnum.DEVICE.getValue().equals(condition.getTreeType()) || CollectionUtils
          .isEmpty(deviceUnitInfos = deviceInfo.getUnits())) {
        if (doDeviceCategoryFilter(deviceInfo, condition, true, isZeroChannel)
            && doDeviceCapabilityFilter(deviceInfo, condition)) {
          deviceNodeVos.add(deviceNodeVo);
        }
        continue;
      } else {
        // 设备能力检查
        if (!doDeviceCapabilityFilter(deviceInfo, condition)) {
          continue;
        }
        List<ChannelNodeVo> channels = new ArrayList<>();
        for (DeviceUnitInfo deviceUnitInfo : deviceUnitInfos) {
          List<DeviceChannelInfo> deviceChannelInfos;
          if (CollectionUtils.isEmpty(deviceChannelInfos = deviceUnitInfo.getChannels())) {
            continue;
          }
          for (DeviceChannelInfo channel : deviceChannelInfos) {
            // filterName is false, so the keyword is not matched against channel names here. It
            // was already applied by the device search.
            if (doChannelNodeFilter(channel, condition, deviceUnitInfo, deviceInfo, false)) {
              channels.add(buildChannelNodeVo(channel, deviceInfo,
                  deviceUnitInfo.getUnitType().toString(), deviceChannelStatusMap));
            }
          }
        }
        // A device with units is kept only if at least one of its channels passed the filter.
        if (channels.size() > 0) {
          deviceNodeVo.setChannels(channels);
          deviceNodeVos.add(deviceNodeVo);
        }
        continue;
      }
    }
    nodesVo.addDevices(deviceNodeVos);
    nodesVo.addChannels(allChannels);
  }

  /**
   * Fills nodesVo's channels with the current user's permitted channels that match the keyword and
   * filters. It also stores device codes and channel ids on the condition for later steps.
   */
  private void searchChannelNodes(TreeNodeFilterCondition condition, BusinessNodesVo nodesVo) {
    nodesVo.setChannels(new ArrayList<>(0));
    // 只有设备通道树才进行搜索
    if (!TreeTypeEnum.DEVICE_CHANNEL.getValue().equals(condition.getTreeType())) {
      return;
    }
    // 获取地图对应的通道
    boolean mapFilter = StringUtils.isNotBlank(condition.getMapId());
    // With map filtering on and no channels on the map, nothing is searched and the condition is
    // left unchanged.
    Set<String> gisChannels = getGisChannels(condition.getMapId());
    if (mapFilter && gisChannels.isEmpty()) {
      return;
    }

    // 搜索去权限控制后通道节点
    RoleChannelSearch roleChannelSearch = new RoleChannelSearch();
    // Without a keyword, every role channel of the current user is listed.
    if (!StringUtil.isBlank(condition.getKeyword())) {
      roleChannelSearch.setKeyword(condition.getKeyword());
    }
    List<RoleChannel> roleChannels = this.roleChannelService
        .getRoleChannelByCondation(roleChannelSearch, super.getCurrentUserId());
    if (CollectionUtils.isEmpty(roleChannels)) {
      return;
    }
    Set<String> deviceCodeSet = new HashSet<>();
    Set<String> channelIdSet = new HashSet<>();
    for (RoleChannel bean : roleChannels) {
      // The channel id is built from device code, unit type, unit sequence and channel sequence.
      // This is the same id used by the map relations and privilege checks.
      String channelId = ChannelIdUtils
          .toChannelId(bean.getDeviceCode(), bean.getUnitType(), bean.getUnitSeq(),
              bean.getChannelSeq());
      if (mapFilter && !gisChannels.contains(channelId)) {
        continue;
      }
      deviceCodeSet.add(bean.getDeviceCode());
      channelIdSet.add(channelId);
    }
    // The returned set is a fresh HashSet, so clearing it affects only this method.
    gisChannels.clear();
    // Read later by searchDeviceNodes as its permitted device set, and by doChannelNodeFilter as
    // the privilege set.
    condition.setDeviceCodes(deviceCodeSet);
    condition.setPrivilegeResources(channelIdSet);

    List<DeviceNodeVo> deviceNodeVos = new LinkedList<>();
    List<ChannelNodeVo> allChannels = new ArrayList<>();
    // 查询所有有权限的设备信息
    List<DeviceInfo> deviceInfos = this.deviceCacheService.getDeviceInfosByCodes(deviceCodeSet);
    List<String> nodes = new ArrayList<>();
    deviceInfos.forEach(
        deviceInfo -> nodes.addAll(DeviceInfoUtil.getDeviceChannelStatusNodes(deviceInfo)));
    Map<String, DeviceChannelStatus> deviceChannelStatusMap = deviceCacheService
        .getDeviceChannelStatusMapByCodes(nodes);
    List<DeviceUnitInfo> deviceUnitInfos = null;
    for (DeviceInfo deviceInfo : deviceInfos) {
      // Skips a device if it is in a domain while isDomain is "0", if the device-level filter
      // rejects it, or if it has no units. Because || short-circuits, deviceUnitInfos is assigned
      // only when the first two checks pass, and every other case continues the loop.
      boolean deviceFilter = ("0".equals(condition.getIsDomain()) && deviceInfo.getDomainId() != null);
      deviceFilter = deviceFilter || (!doDeviceNodeFilter(deviceInfo, condition));
      deviceFilter = deviceFilter || (CollectionUtils.isEmpty(deviceUnitInfos = deviceInfo.getUnits()));
      if(deviceFilter) {
        continue;
      }
      List<ChannelNodeVo> channels = new ArrayList<>();
      for (DeviceUnitInfo deviceUnitInfo : deviceUnitInfos) {
        List<DeviceChannelInfo> deviceChannelInfos;
        if (CollectionUtils.isEmpty(deviceChannelInfos = deviceUnitInfo.getChannels())) {
          continue;
        }
        for (DeviceChannelInfo channel : deviceChannelInfos) {
          // filterName is true, so channel names must also contain the keyword when one is set.
          if (doChannelNodeFilter(channel, condition, deviceUnitInfo, deviceInfo, true)) {
            channels.add(buildChannelNodeVo(channel, deviceInfo,
                deviceUnitInfo.getUnitType().toString(), deviceChannelStatusMap));
          }
        }
      }
      if (channels.size() > 0) {
        // Channel nodes are returned as one flat list, not nested under devices.
        allChannels.addAll(channels);
      }
    }
    nodesVo.addDevices(deviceNodeVos);
    nodesVo.addChannels(allChannels);
  }

  /**
   * Builds a channel node whose parent is the device code and which takes its org, type, category
   * and domain from the device. Missing domain and alarm type become "", and the check state
   * starts as "".
   */
  private ChannelNodeVo buildChannelNodeVo(DeviceChannelInfo channel, DeviceInfo deviceInfo,
      String unitType, Map<String, DeviceChannelStatus> deviceChannelStatusMap) {
    ChannelNodeVo channelNodeVo = new ChannelNodeVo();
    channelNodeVo.convertObjToVO(channel, deviceChannelStatusMap);
    channelNodeVo.setpId(deviceInfo.getCode());
    channelNodeVo.setDeviceType(deviceInfo.getType());
    channelNodeVo.setDeviceCategory(
        deviceInfo.getCategory() != null ? deviceInfo.getCategory().toString() : null);
    channelNodeVo.setUnitType(unitType);
    channelNodeVo.setOrgCode(deviceInfo.getOrgCode());
    channelNodeVo.setChecked("");
    channelNodeVo.setDomainId(null == deviceInfo.getDomainId() ? "" : deviceInfo.getDomainId()
        .toString());
    channelNodeVo.setInputAlarmType(null == channel.getAlarmType() ? "" : channel.getAlarmType());
    return channelNodeVo;
  }

  /**
   * Loads the org and one level of children. It fills orgNode and stores the org's id on the
   * condition, and buildDeviceNodes needs that id.
   */
  private void buildOrgNodes(GradeTreeDataVo orgNode, TreeNodeFilterCondition condition) {
    if (null == orgNode || null == condition.getOrgCode()) {
      return;
    }
    String orgCode = condition.getOrgCode();
    Organization queryOrg = new Organization();
    queryOrg.setOrgCode(orgCode);
    queryOrg.setChildQueryLevel("1");
    queryOrg.setIsDomain(condition.getIsDomain());
    List<Organization> organizations = this.organizationService.getSimpleOrganizationByCondition(
        queryOrg);
    // When nothing is found, a placeholder node with just the code is returned, and the
    // condition's org id stays unset.
    if (CollectionUtils.isEmpty(organizations)) {
      orgNode.setOrgCode(orgCode);
      orgNode.setOrgName("");
      orgNode.setDomainId("");
      orgNode.setOrganizations(new ArrayList<>(0));
      return;
    }
    // Safe from a negative capacity because the list was checked for being non-empty.
    List<OrgNodeVo> childOrganizations = new ArrayList<OrgNodeVo>(organizations.size() - 1);
    int pLength = getTrueLength(orgCode);
    for (Organization organization : organizations) {
      if (orgCode.equals(organization.getOrgCode())) {
        orgNode.setOrgCode(organization.getOrgCode());
        orgNode.setOrgName(organization.getOrgName());
        orgNode.setDomainId(
            null != organization.getDomainId() ? organization.getDomainId().toString() : "");
        // Only the exact match of orgCode sets the org id.
        condition.setOrgId(organization.getId());
      } else {
        int nextLength = getTrueLength(organization.getOrgCode());
        // Only direct children, 3 longer, become nodes. Their hasChild, checked and autoAuthorize
        // stay "" in this lazily loaded tree.
        if (isS(pLength, nextLength)) {
          OrgNodeVo orgNodeVo = new OrgNodeVo();
          orgNodeVo.setOrgCode(organization.getOrgCode());
          orgNodeVo.setOrgName(organization.getOrgName());
          orgNodeVo.setpId(orgCode);
          orgNodeVo.setDomainId(
              null != organization.getDomainId() ? organization.getDomainId().toString() : "");
          orgNodeVo.setChecked("");
          orgNodeVo.setHasChild("");
          orgNodeVo.setAutoAuthorize("");
          childOrganizations.add(orgNodeVo);
        }
      }
    }
    orgNode.setOrganizations(childOrganizations);
  }

  /**
   * 根据地图id查询当前地图下的通道
   *
   * @param mapId 地图id
   * @return 通道
   */
  private Set<String> getGisChannels(String mapId) {
    // A blank map id or a map with no related channels gives an empty, mutable set.
    if (StringUtils.isBlank(mapId)) {
      return new HashSet<>(0);
    }
    // 获取地图对应的通道
    List<String> gisRelationChannels = resourceGisRelationMapper.findChannelsByMapId(mapId);
    if (CollectionUtils.isEmpty(gisRelationChannels)) {
      return new HashSet<>(0);
    }
    return new HashSet<>(gisRelationChannels);
  }

  /**
   * Fills orgNode's devices with the privileged devices of the org stored on the condition,
   * narrowed by map and filter conditions. The list is reset to empty first, so every early return
   * leaves an empty list.
   */
  private void buildDeviceNodes(GradeTreeDataVo orgNode, TreeNodeFilterCondition condition) {
    orgNode.setDevices(new ArrayList<>(0));
    // Needs the org id set by buildOrgNodes and at least one device type search. Otherwise no
    // devices are returned.
    if (null == condition.getOrgId() || null == condition.getDeviceTypeSearchs()
        || condition.getDeviceTypeSearchs().isEmpty()) {
      return;
    }
    boolean mapFilter = StringUtils.isNotBlank(condition.getMapId());
    Set<String> gisDeviceCodes = null;
    if (mapFilter) {
      // 获取地图上的通道及其所属设备
      Set<String> gisChannels = getGisChannels(condition.getMapId());
      // The map's channel ids are stored on the condition, where channelNodeFilter uses them to
      // drop channels that are not on the map.
      condition.setChannelIds(gisChannels);
      // Device codes on the map are derived from the owning device of each channel id.
      gisDeviceCodes = gisChannels.stream().map(ChannelIdUtils::getDeviceCode)
          .collect(Collectors.toSet());
      // MPT、MDVR因为可能被地图过滤掉,但是他的通道可能在地图上,需要事先缓存设备Code
      Set<String> deviceCodes = this.deviceService.getDeviceCodeByTypes(
          DeviceCategory.ENCODER_DEVICE.getCategory(),
          Arrays.asList(DeviceType.PVR.getCodeStr(), DeviceType.MDVR.getCodeStr()));
      // All PVR and MDVR encoders are added, so map filtering cannot drop them here even when none
      // of their channels is on the map.
      gisDeviceCodes.addAll(deviceCodes);
      if (gisDeviceCodes.isEmpty()) {
        return;
      }
    }
    DeviceSearchBean deviceSearch = new DeviceSearchBean();
    deviceSearch.setOrgId(condition.getOrgId());
    deviceSearch.setDeviceTypeSearches(condition.getDeviceTypeSearchs());
    List<Device> devices = this.deviceService.getDeviceByCondation(deviceSearch);
    if (CollectionUtils.isEmpty(devices)) {
      return;
    }

    // 获取有权限的设备列表和通道列表
    RoleChannelSearch roleChannelSearch = new RoleChannelSearch();
    // Privileges are resolved for the current user within this org code. No privileges means no
    // devices.
    roleChannelSearch.setUserId(super.getCurrentUserId());
    roleChannelSearch.setOrgCode(orgNode.getOrgCode());
    Set<String> privilegeSet = this.rolePrivilegeService.getPrivilegeDevicesAndChannels(
        roleChannelSearch);
    if (CollectionUtils.isEmpty(privilegeSet)) {
      return;
    }
    condition.setPrivilegeResources(privilegeSet);

    // Duplicate codes are removed before the cache lookup.
    List<String> deviceCodeSet = devices.stream().map(x -> x.getDeviceCode()).distinct()
        .collect(Collectors.toList());

    // 查询设备信息
    List<DeviceInfo> deviceInfoList = this.deviceCacheService.getDeviceInfosByCodes(deviceCodeSet);
    List<String> nodes = new ArrayList<>();
    deviceInfoList.forEach(
        deviceInfo -> nodes.addAll(DeviceInfoUtil.getDeviceChannelStatusNodes(deviceInfo)));
    Map<String, DeviceChannelStatus> deviceChannelStatusMap = deviceCacheService
        .getDeviceChannelStatusMapByCodes(nodes);
    List<DeviceNodeVo> deviceNodes = new LinkedList<>();
    for (DeviceInfo deviceInfo : deviceInfoList) {
      // A device must appear in the privilege set, and under map filtering also in the map device
      // codes.
      boolean legalNode = privilegeSet.contains(deviceInfo.getCode()) && (
          !mapFilter || gisDeviceCodes.contains(deviceInfo.getCode()));
      if (legalNode) {
        DeviceNodeVo deviceNodeVo = new DeviceNodeVo();
        deviceNodeVo.convertObjToVO(deviceInfo);
        DeviceChannelStatus deviceStatus = deviceChannelStatusMap.get(deviceNodeVo.getDeviceCode());
        deviceNodeVo.setStatus(
            StringUtil.convertToNullString(DeviceChannelStatusUtil.convertStatus(deviceStatus)));
        deviceNodeVo.setChannels(new ArrayList<>(0));
        deviceNodes.add(deviceNodeVo);
      }
    }

    // channelNodeFilter returns null when it removes every device. The empty list set at the start
    // then remains.
    deviceNodes = channelNodeFilter(deviceNodes, condition, mapFilter, deviceChannelStatusMap);
    if (!CollectionUtils.isEmpty(deviceNodes)) {
      orgNode.setDevices(deviceNodes);
    }

  }

  /**
   * Filters device nodes by category, capability and channels, and for channel trees attaches the
   * surviving channels. A device is dropped by removing it from deviceNodeMap. The result follows
   * HashMap order, not input order, and is null when nothing is left.
   */
  private List<DeviceNodeVo> channelNodeFilter(List<DeviceNodeVo> deviceNodes,
      TreeNodeFilterCondition condition, boolean mapFilter,
      Map<String, DeviceChannelStatus> deviceChannelStatusMap) {
    Map<String, DeviceNodeVo> deviceNodeMap = new HashMap<>(deviceNodes.size());
    for (DeviceNodeVo bean : deviceNodes) {
      deviceNodeMap.put(bean.getDeviceCode(), bean);
    }
    Set<String> channelIds = condition.getChannelIds();
    List<DeviceInfo> deviceInfos = this.deviceCacheService
        .getDeviceInfosByCodes(deviceNodeMap.keySet());
    List<ResourceNodeFilterCondition> searDeviceunitInfos = condition
        .getResourceNodeFilterConditions();
    Boolean queryMpt = false;
    Boolean queryMDVR = false;
    // Scans the conditions to see whether the request asks for PVR or MDVR devices within the
    // encoder category. The loop stops once both are found.
    for (ResourceNodeFilterCondition searDeviceunitInfo : searDeviceunitInfos) {
      if (searDeviceunitInfo.getDeviceCategories() != null && searDeviceunitInfo.getDeviceCategories()
          .contains(DeviceCategory.ENCODER_DEVICE.getCategoryStr())) {
        if (searDeviceunitInfo.getDeviceTypes() != null) {
          if (searDeviceunitInfo.getDeviceTypes().contains(DeviceType.PVR.getCodeStr())) {
            queryMpt = true;
          }
          if (searDeviceunitInfo.getDeviceTypes().contains(DeviceType.MDVR.getCodeStr())) {
            queryMDVR = true;
          }
          if (queryMpt && queryMDVR) {
            break;
          }
        }
      }
    }
    for (DeviceInfo deviceInfo : deviceInfos) {
      // The device type must be a numeric string, because Integer.valueOf throws on anything else.
      Boolean isMpt = DeviceInfoUtil
          .isMptDevice(deviceInfo.getCategory(), Integer.valueOf(deviceInfo.getType()));
      Boolean isMDVR = DeviceInfoUtil.isMDVR(deviceInfo.getCategory(), deviceInfo.getType());
      // Under map filtering, a requested PVR or MDVR device is kept as it is, with its empty
      // channel list and no further checks.
      if (mapFilter && (queryMpt && isMpt || queryMDVR && isMDVR)) {
        continue;
      }
      List<DeviceUnitInfo> deviceUnitInfos = deviceInfo.getUnits();
      // 没有通道的设备，只返回设备节点
      if (CollectionUtils.isEmpty(deviceUnitInfos)) {
        if (!this.doDeviceCategoryFilter(deviceInfo, condition, false, true)) {
          deviceNodeMap.remove(deviceInfo.getCode());
        }
        continue;
      }
      // 设备能力检查
      if (!doDeviceCapabilityFilter(deviceInfo, condition)) {
        deviceNodeMap.remove(deviceInfo.getCode());
        continue;
      }
      // Channels are attached only for the device-channel tree. In a device tree, a device that
      // passes the capability check is kept as it is.
      if (TreeTypeEnum.DEVICE_CHANNEL.getValue().equals(condition.getTreeType())) {
        List<ChannelNodeVo> channels = new ArrayList<>();
        for (DeviceUnitInfo deviceUnitInfo : deviceUnitInfos) {
          List<DeviceChannelInfo> deviceChannelInfos = deviceUnitInfo.getChannels();
          if (CollectionUtils.isEmpty(deviceChannelInfos)) {
            continue;
          }
          for (DeviceChannelInfo channel : deviceChannelInfos) {
            // A channel is skipped when map filtering is on and the channel is not on the map,
            // unless its device is MPT or MDVR, or when doChannelNodeFilter rejects it.
            if ((mapFilter && !channelIds.contains(channel.getChannelId())
                && !isMpt && !isMDVR) || !doChannelNodeFilter(channel, condition, deviceUnitInfo,
                deviceInfo, false)) {
              continue;
            }
            channels.add(buildChannelNodeVo(channel, deviceInfo,
                deviceUnitInfo.getUnitType().toString(), deviceChannelStatusMap));
          }
        }
        // A device whose channels were all filtered out is removed from the result.
        if (channels.size() == 0) {
          deviceNodeMap.remove(deviceInfo.getCode());
          //CHECKSTYLE:OFF
          continue;
        }
        DeviceNodeVo deviceNodeVo = deviceNodeMap.get(deviceInfo.getCode());
        if (null != deviceNodeVo) {
          // Under map filtering, MPT and MDVR devices keep their empty channel list. All other
          // devices get a fresh status and their channel list.
          if(!mapFilter || (!isMDVR && !isMpt)) {
            DeviceChannelStatus status = deviceChannelStatusMap.get(deviceInfo.getCode());
            deviceNodeVo.setStatus(
                StringUtil.convertToNullString(DeviceChannelStatusUtil.convertStatus(status)));
            deviceNodeVo.setChannels(channels);
          }
        }
      }
      //CHECKSTYLE:ON
    }

    if (deviceNodeMap.size() == 0) {
      return null;
    }
    return new ArrayList<>(deviceNodeMap.values());
  }

  /**
   * Accepts a device when some filter condition lists its category and either lists no types or
   * lists its type. Conditions without categories never match here. The && binds tighter than ||,
   * so when isZeroChannel is set, any condition with channel-level criteria is skipped as well.
   */
  private boolean doDeviceCategoryFilter(DeviceInfo deviceInfo, TreeNodeFilterCondition condition,
      boolean filterName, boolean isZeroChannel) {

    if (CollectionUtils.isEmpty(condition.getResourceNodeFilterConditions())) {
      return true;
    }
    // With filterName on and a keyword present, a device whose non-blank name does not contain the
    // keyword (ignoring case) is rejected. A blank name passes.
    if (filterName && StringUtils.isNotBlank(condition.getKeywordTmp())
        && StringUtils.isNotBlank(deviceInfo.getName()) && !deviceInfo.getName()
        .toUpperCase(Locale.US).contains(condition.getKeywordTmp()
            .toUpperCase(Locale.US))) {
      return false;
    }
    for (ResourceNodeFilterCondition bean : condition.getResourceNodeFilterConditions()) {
      if(logger.isDebugAble()) {
        logger.debug("device node filter device category:" + bean .getDeviceCategories() +
                "--" + deviceInfo.getCategory());
        logger.debug("device node filter device type:" + bean.getDeviceTypes() + "--" +
                deviceInfo.getType());
      }
      // For example, a condition with categories [X] and channel types [Y] is skipped for a
      // channel-less device in a channel tree, even when the device's category is X.
      if (isZeroChannel && !this.checkChannelParamEmpty(bean) ||
          CollectionUtils.isEmpty(bean.getDeviceCategories()) || !bean.getDeviceCategories()
          .contains(deviceInfo.getCategory().toString())) {
        continue;
      }
      if (CollectionUtils.isEmpty(bean.getDeviceTypes())
          || bean.getDeviceTypes().contains(deviceInfo.getType())) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when a condition sets none of the six channel-level criteria. Input alarm types and
   * device capabilities do not count here.
   */
  private boolean checkChannelParamEmpty(ResourceNodeFilterCondition bean) {
    return CollectionUtils.isEmpty(bean.getUnitTypes())
        && CollectionUtils.isEmpty(bean.getChannelTypes())
        && CollectionUtils.isEmpty(bean.getChannelSubtypes())
        && CollectionUtils.isEmpty(bean.getChannelRemoteTypes())
        && CollectionUtils.isEmpty(bean.getCapabilities())
        && CollectionUtils.isEmpty(bean.getCameraTypes());
  }

  /**
   * Unlike doDeviceCategoryFilter, empty lists act as wildcards here. A device passes if any
   * condition's non-empty category, type and capability lists all match it. If device type
   * searches exist but the condition list is empty, nothing matches and the device is rejected.
   */
  private boolean doDeviceNodeFilter(DeviceInfo deviceInfo, TreeNodeFilterCondition condition) {
    if (CollectionUtils.isEmpty(condition.getDeviceTypeSearchs())
        && CollectionUtils.isEmpty(condition.getResourceNodeFilterConditions())) {
      return true;
    }
    for (ResourceNodeFilterCondition o : condition.getResourceNodeFilterConditions()) {
      List<DeviceCapability> deviceCapabilities = o.getDeviceCapabilities();
      Set<String> deviceCategories = o.getDeviceCategories();
      Set<String> deviceTypes = o.getDeviceTypes();
      if (!CollectionUtils.isEmpty(deviceCategories) && !deviceCategories
          .contains(deviceInfo.getCategory() + "")) {
        continue;
      }
      if (!CollectionUtils.isEmpty(deviceTypes) && !deviceTypes.contains(deviceInfo.getType())) {
        continue;
      }
      if (!CollectionUtils.isEmpty(deviceCapabilities) && !hasDeviceCapability(deviceCapabilities,
              deviceInfo.getCapability())) {
        continue;
      }
      return true;
    }
    return false;
  }

  /**
   * A channel must first be in the privilege set stored earlier on the condition, so that set must
   * not be null. Then any one condition whose non-empty lists all match the channel accepts it.
   * This is OR across conditions and AND within each condition.
   */
  private boolean doChannelNodeFilter(DeviceChannelInfo channel, TreeNodeFilterCondition condition,
      DeviceUnitInfo deviceUnitInfo, DeviceInfo deviceInfo, boolean filterName) {
    if (!condition.getPrivilegeResources().contains(channel.getChannelId())) {
      return false;
    }
    if (CollectionUtils.isEmpty(condition.getResourceNodeFilterConditions())) {
      return true;
    }
    // The keyword filter on channel names runs only when filterName is true. A blank channel name
    // passes.
    if (filterName && StringUtils.isNotBlank(condition.getKeywordTmp())
        && StringUtils.isNotBlank(channel.getChannelName()) && !channel.getChannelName()
        .toUpperCase(Locale.US).contains(condition.getKeywordTmp()
            .toUpperCase(Locale.US))) {
      return false;
    }
    for (ResourceNodeFilterCondition bean : condition.getResourceNodeFilterConditions()) {
      if(logger.isDebugAble()) {
        logger.debug("channel node filter device category:" + bean .getDeviceCategories() +
                "--" + deviceInfo.getCategory());
      }
      if (!CollectionUtils.isEmpty(bean.getDeviceCategories()) && !bean.getDeviceCategories()
          .contains(deviceInfo.getCategory().toString())) {
        continue;
      }
      if(logger.isDebugAble()) {
        logger.debug("channel node filter device type:" + bean.getDeviceTypes() + "--" +
                deviceInfo.getType());
      }
      if (!CollectionUtils.isEmpty(bean.getDeviceTypes()) && !bean.getDeviceTypes()
          .contains(deviceInfo.getType())) {
        continue;
      }
      if(logger.isDebugAble()) {
        logger.debug("channel node filter unit type:" + bean.getUnitTypes() +
                "--" + deviceUnitInfo.getUnitType());
      }
      // The unit type is compared as a string against the condition's unit types.
      if (!CollectionUtils.isEmpty(bean.getUnitTypes()) && !bean.getUnitTypes()
          .contains(deviceUnitInfo.getUnitType().toString())) {
        continue;
      }
      if(logger.isDebugAble()) {
        logger.debug("channel node filter channel type:" + bean.getChannelTypes() +
                "--" + channel.getChannelType());
      }
      if (!CollectionUtils.isEmpty(bean.getChannelTypes()) && !bean.getChannelTypes()
          .contains(channel.getChannelType())) {
        continue;
      }
      if(logger.isDebugAble()) {
        logger.debug("channel node filter channel subtype:" +
                bean.getChannelSubtypes() + "--" + channel.getChannelSubtype());
      }
      if (!CollectionUtils.isEmpty(bean.getChannelSubtypes()) && !bean.getChannelSubtypes()
          .contains(channel.getChannelSubtype())) {
        continue;
      }
      if(logger.isDebugAble()) {
        logger.debug("channel node filter remote type:" + bean.getChannelRemoteTypes() + "--"
                + channel.getRemoteType());
      }
      // A blank remote type is treated as "0" before the comparison.
      if (!CollectionUtils.isEmpty(bean.getChannelRemoteTypes()) && !bean.getChannelRemoteTypes()
          .contains(StringUtils.isBlank(channel.getRemoteType()) ? "0" : channel.getRemoteType())) {
        continue;
      }
      if(logger.isDebugAble()) {
        logger.debug("channel node filter camera type:" + bean.getCameraTypes() +
                "--" + channel.getCameraType());
      }
      if (!CollectionUtils.isEmpty(bean.getCameraTypes()) && !bean.getCameraTypes()
          .contains(channel.getCameraType())) {
        continue;
      }
      if(logger.isDebugAble()) {
        logger.debug("channel node filter capabilitie:" + bean.getCapabilities() +
                "--" + channel.getCapability());
      }
      // Accepts the channel when any one of the listed capabilities is present on it.
      if (!CollectionUtils.isEmpty(bean.getCapabilities()) && !hasCapability(bean.getCapabilities(),
          channel.getCapability())) {
        continue;
      }
      if(logger.isDebugAble()) {
        logger.debug("channel node filter input alarm type:" +
                bean.getInputAlarmTypes() + "--" + channel.getAlarmType());
      }
      if (!CollectionUtils.isEmpty(bean.getInputAlarmTypes()) && !bean.getInputAlarmTypes()
          .contains(channel.getAlarmType())) {
        continue;
      }
      return true;
    }
    return false;
  }

  /**
   * True if the capability string contains at least one listed device capability. An empty list
   * gives false.
   */
  private boolean hasDeviceCapability(List<DeviceCapability> capabilities, String capability) {
    for (DeviceCapability bean : capabilities) {
      if (DeviceCapability.hasCapability(capability, bean)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The same any-match check for channel capabilities.
   */
  private boolean hasCapability(List<ChannelCapability> capabilities, String capability) {
    for (ChannelCapability bean : capabilities) {
      if (ChannelCapability.hasCapability(capability, bean)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Finds role channels by keyword, limited to 100. It marks as fully checked those that already
   * belong to the given role and adds device details. Channels without cached details are skipped.
   */
  private void searchChannelNodes(SearchGradeDeviceTreeXo xo, NodesVo nodesVo) {
    String keyword = StringUtil.replaceSpecialFor(xo.getKeyword());
    nodesVo.setChannelExceeded(TrueFalse.FALSE.getStrCode());
    RoleChannelSearch roleChannelSearch = new RoleChannelSearch();
    roleChannelSearch.setKeyword(keyword);
    // Asks for 101 rows so the code can tell whether more than 100 exist without counting all of
    // them.
    roleChannelSearch.setMaxLimit(101);
    List<RoleChannel> roleChannels = this.roleChannelService
        .getRoleChannelByCondation(roleChannelSearch);
    if (CollectionUtils.isEmpty(roleChannels)) {
      nodesVo.setChannels(new ArrayList<ChannelNodeVo>(0));
      return;
    }
    // When 101 rows come back, the flag is set and the 101st row is dropped. The empty channel
    // list set here is replaced at the end.
    if (roleChannels.size() > 100) {
      nodesVo.setChannelExceeded(TrueFalse.TRUE.getStrCode());
      nodesVo.setChannels(new ArrayList<>());
      roleChannels.remove(100);
    }

    List<ChannelNodeVo> channelVos = new ArrayList<ChannelNodeVo>(roleChannels.size());
    String matchRoleId = null;
    if (!StringUtil.isEmpty(xo.getRoleId())) {
      // The role id is wrapped in colons so the substring test matches whole ids only. For
      // example, ":12:" does not match within ":112:".
      matchRoleId = ":" + xo.getRoleId() + ":";
    }
    // Null values only collect the distinct device codes. getDeviceChannelInfos fills in the
    // device info for each one.
    Map<String, DeviceInfo> deviceInfoMap = new HashMap<>();
    for (RoleChannel channel : roleChannels) {
      deviceInfoMap.put(channel.getDeviceCode(), null);
    }
    Map<String, DeviceChannelInfo> channelInfoMap = getDeviceChannelInfos(deviceInfoMap);
    for (RoleChannel channel : roleChannels) {
      ChannelNodeVo channelNodeVo = new ChannelNodeVo();
      // The lookup key assumes cached channel ids follow the device$unitType$unitSeq$channelSeq
      // form.
      DeviceChannelInfo deviceChannelInfo = channelInfoMap
          .get(channel.getDeviceCode() + "$" + channel.getUnitType() + "$" + channel.getUnitSeq()
              + "$" + channel.getChannelSeq());
      if (null != deviceChannelInfo) {
        channelNodeVo.convertObjToVO(deviceChannelInfo);
      } else {
        logger.error("no channel detailed info:" + channel.getDeviceCode() + "$" + channel
            .getUnitType() + "$" + channel.getUnitSeq() + "$" + channel.getChannelSeq());
        continue;
      }
      channelNodeVo.setpId(channel.getDeviceCode());
      channelNodeVo.setOrgCode(channel.getOrgCode());
      channelNodeVo.setUnitType(channel.getUnitType().toString());
      // A channel is fully checked when the role appears in its role id list, and unchecked
      // otherwise.
      if (!StringUtils.isEmpty(matchRoleId) && channel.getRoleIds().contains(matchRoleId)) {
        channelNodeVo.setChecked(CheckedCodeEnum.CHECK_ALL.getCheckedStr());
      } else {
        channelNodeVo.setChecked(CheckedCodeEnum.UNCHECK.getCheckedStr());
      }

      DeviceInfo deviceInfo = deviceInfoMap.get(channel.getDeviceCode());
      // Channels whose device is missing from the cache are logged and left out.
      if (null == deviceInfo) {
        logger.error("no channel detailed info:" + channelNodeVo.getChannelId());
        continue;
      }
      channelNodeVo.setDeviceType(deviceInfo.getType());
      channelNodeVo.setDeviceCategory(
          deviceInfo.getCategory() != null ? deviceInfo.getCategory().toString() : null);
      channelVos.add(channelNodeVo);
    }
    nodesVo.setChannels(channelVos);
  }

  /**
   * Returns the cached channels of the given devices keyed by channel id. As a side effect it
   * fills deviceInfoMap's values with the cached device info. An empty map returns an empty result
   * without calling the cache.
   */
  private Map<String, DeviceChannelInfo> getDeviceChannelInfos(
      Map<String, DeviceInfo> deviceInfoMap) {
    Map<String, DeviceChannelInfo> channelInfoMap = new HashMap<>();
    if (CollectionUtils.isEmpty(deviceInfoMap)) {
      return channelInfoMap;
    }
    List<DeviceInfo> deviceInfos = this.deviceCacheService
        .getDeviceInfosByCodes(deviceInfoMap.keySet());
    for (DeviceInfo deviceInfo : deviceInfos) {
      deviceInfoMap.put(deviceInfo.getCode(), deviceInfo);
      List<DeviceUnitInfo> deviceUnitInfos = deviceInfo.getUnits();
      if (CollectionUtils.isEmpty(deviceUnitInfos)) {
        continue;
      }
      for (DeviceUnitInfo deviceUnitInfo : deviceUnitInfos) {
        List<DeviceChannelInfo> deviceChannelInfos = deviceUnitInfo.getChannels();
        if (CollectionUtils.isEmpty(deviceChannelInfos)) {
          continue;
        }
        for (DeviceChannelInfo channel : deviceChannelInfos) {
          channelInfoMap.put(channel.getChannelId(), channel);
        }
      }
    }
    return channelInfoMap;
  }


  /**
   * Finds devices by keyword, at most 100, with status, channels, add type and capability, then
   * applies the role's check states.
   */
  private void searchDeviceNodes(SearchGradeDeviceTreeXo xo, NodesVo nodesVo) {
    String keyword = StringUtil.replaceSpecialFor(xo.getKeyword());
    nodesVo.setDeviceExceeded(TrueFalse.FALSE.getStrCode());
    DeviceSearchBean deviceSearch = new DeviceSearchBean();
    deviceSearch.setKeyword(keyword);
    // As with channels, fetching 101 codes lets the code detect that more than 100 exist.
    deviceSearch.setMaxLimit(101);
    Set<String> deviceCodes = this.deviceService.findDeviceCodesByCondition(deviceSearch);
    List<DeviceInfo> deviceInfos = this.deviceCacheService.getDeviceInfosByCodes(deviceCodes);
    List<String> nodes = new ArrayList<>();
    deviceInfos.forEach(
        deviceInfo -> nodes.addAll(DeviceInfoUtil.getDeviceChannelStatusNodes(deviceInfo)));
    Map<String, DeviceChannelStatus> deviceChannelStatusMap = deviceCacheService
        .getDeviceChannelStatusMapByCodes(nodes);
    if (CollectionUtils.isEmpty(deviceInfos)) {
      nodesVo.setDevices(new ArrayList<DeviceNodeVo>(0));
      return;
    }
    // The placeholder list is replaced by deviceVos at the end. Only the flag lasts.
    if (deviceInfos.size() > 100) {
      nodesVo.setDeviceExceeded(TrueFalse.TRUE.getStrCode());
      nodesVo.setDevices(new ArrayList<>());
    }

    List<DeviceNodeVo> deviceVos = new ArrayList<DeviceNodeVo>(deviceInfos.size());
    for (DeviceInfo bean : deviceInfos) {
      DeviceNodeVo deviceNodeVo = new DeviceNodeVo();
      deviceNodeVo.setpId(bean.getOrgCode());
      deviceNodeVo.setDeviceCategory(
          null == bean.getCategory() ? null : bean.getCategory().toString());
      deviceNodeVo.setChecked(CheckedCodeEnum.UNCHECK.getCheckedStr());
      deviceNodeVo.setDeviceCode(bean.getCode());
      deviceNodeVo.setDeviceName(bean.getName());
      deviceNodeVo.setDeviceType(bean.getType());
      deviceNodeVo.setOrgCode(bean.getOrgCode());
      DeviceChannelStatus deviceChannelStatus = deviceChannelStatusMap.get(bean.getCode());
      Integer status = DeviceChannelStatusUtil.convertStatus(deviceChannelStatus);
      deviceNodeVo.setStatus(StringUtil.convertToString(status));
      deviceNodeVo
          .setDomainId(null != bean.getDomainId() ? String.valueOf(bean.getDomainId()) : "");
      deviceNodeVo.setDeviceModel(StringUtil.convertToString(bean.getDeviceModelStr()));
      deviceNodeVo.setSoftwareVersion(StringUtil.convertToString(bean.getSoftwareVersion()));
      deviceNodeVo.setDeviceIp(StringUtil.convertToString(bean.getDeviceIp()));
      // Unlike the full tree, a device without units keeps the null returned here as its channel
      // list.
      List<ChannelNodeVo> channels = getDeviceChannelNodes(bean, deviceChannelStatusMap);
      deviceNodeVo.setChannels(channels);
      Integer type = DeviceAddTypeEnum.getTypeByCode(DeviceInfoUtil.getAddType(bean));
      deviceNodeVo.setAddType(null == type ? null : type.toString());
      if (StringUtils.isNotBlank(bean.getCapability())) {
        String capCode = EnhancedStringUtils
            .toStr(DeviceCapability.covertToDecimal(bean.getCapability()));
        deviceNodeVo.setCapability(null == capCode ? "" : capCode);
      } else {
        deviceNodeVo.setCapability("");
      }
      deviceVos.add(deviceNodeVo);
    }
    // Check states are applied before the 101st device is dropped.
    setDeviceChecked(deviceVos, xo.getRoleId());
    if (deviceVos.size() > 100) {
      deviceVos.remove(100);
    }
    nodesVo.setDevices(deviceVos);
  }

  /**
   * Matches org names against the keyword, ignoring case. It sets hasChild from child orgs and
   * from the existence of devices, applies the role's check states, and limits the list to 100.
   */
  private void searchOrganizationNodes(SearchGradeDeviceTreeXo xo, NodesVo nodesVo) {
    nodesVo.setOrganizationExceeded(TrueFalse.FALSE.getStrCode());
    String keyword = xo.getKeyword().toUpperCase(Locale.US);
    List<Organization> organizations = this.organizationService
        .getSimpleOrganizationByCondition(new Organization(xo.getDomain()));
    if (CollectionUtils.isEmpty(organizations)) {
      return;
    }
    Map<String, OrgNodeVo> matchOrgMap = new HashMap<>();
    Map<Long, OrgNodeVo> orgNodeMap = new HashMap<>();
    for (Organization bean : organizations) {
      if (!bean.getOrgName().toUpperCase(Locale.US).contains(keyword)) {
        continue;
      }
      OrgNodeVo orgNodeVo = new OrgNodeVo();
      // For a three-character root code, getParentOrgCode gives "", so the root's pId is an empty
      // string.
      orgNodeVo.setpId(getParentOrgCode(bean.getOrgCode()));
      orgNodeVo.setOrgCode(bean.getOrgCode());
      orgNodeVo.setOrgName(bean.getOrgName());
      orgNodeVo.setHasChild(TrueFalse.FALSE.getStrCode());
      // Both a null domain id and 0 are returned as "".
      orgNodeVo.setDomainId(
          null != bean.getDomainId() && 0L != bean.getDomainId() ? bean.getDomainId().toString()
              : "");
      orgNodeVo.setChecked(CheckedCodeEnum.UNCHECK.getCheckedStr());
      orgNodeVo.setAutoAuthorize(TrueFalse.FALSE.getStrCode());
      matchOrgMap.put(bean.getOrgCode(), orgNodeVo);
      orgNodeMap.put(bean.getId(), orgNodeVo);
    }
    // More than 100 matches sets the flag. The placeholder list is replaced by the cut list at the
    // end.
    if (matchOrgMap.size() > 100) {
      nodesVo.setOrganizationExceeded(TrueFalse.TRUE.getStrCode());
      nodesVo.setOrganizations(new ArrayList<>());
    }
    // Any org in the domain whose parent matched, whether or not the org matched itself, marks
    // that parent as having children.
    for (Organization bean : organizations) {
      String pOrgCode = getParentOrgCode(bean.getOrgCode());
      if (null != matchOrgMap.get(pOrgCode)) {
        matchOrgMap.get(pOrgCode).setHasChild(TrueFalse.TRUE.getStrCode());
      }
    }
    List<OrgNodeVo> orgNodeVos = new ArrayList<>();
    Set<String> noChildOrg = new HashSet<>();
    // matchOrgMap is a HashMap, so the node order and the 100 kept when cutting are not tied to
    // the org list order.
    for (Map.Entry<String, OrgNodeVo> entry : matchOrgMap.entrySet()) {
      OrgNodeVo value = entry.getValue();
      orgNodeVos.add(value);
      if (TrueFalse.FALSE.getStrCode().equals(value.getHasChild())) {
        noChildOrg.add(entry.getKey());
      }
    }
    List<Long> noChildOrgIds = new ArrayList<>();
    if (!organizations.isEmpty()) {
      for (Organization organization : organizations) {
        if (noChildOrg.contains(organization.getOrgCode())) {
          noChildOrgIds.add(organization.getId());
        }
      }
    }
    List<Long> hasChildDevIds = null;
    // Matched orgs without child orgs are asked whether they hold devices. If they do, hasChild
    // becomes TRUE.
    if (!noChildOrgIds.isEmpty()) {
      hasChildDevIds = this.deviceService.existDevicesUnderOrgs(noChildOrgIds);
    }
    if (null != hasChildDevIds) {
      for (Long id : hasChildDevIds) {
        OrgNodeVo orgNodeVo = orgNodeMap.get(id);
        if (null != orgNodeVo) {
          orgNodeVo.setHasChild(TrueFalse.TRUE.getStrCode());
        }
      }
    }

    // Check states are applied before the list is cut to 100.
    setOrgNodeChecked(orgNodeVos, xo.getRoleId());
    if (orgNodeVos.size() > 100) {
      nodesVo.setOrganizations(orgNodeVos.subList(0, 100));
    } else {
      nodesVo.setOrganizations(orgNodeVos);
    }
  }

  /**
   * 获取机构编码的层级长度(小写字母每个少计3位)
   *
   * @param orgCode
   * @return int
   */
  private static int getTrueLength(String orgCode) {
    // Counts code bytes in the platform's default charset. Each byte at or above 'a' removes 3.
    // Bytes are signed, so bytes of multi-byte characters are negative and are never counted. For
    // example, "001002" contains no such bytes and gives 6.
    int trueLength = orgCode.length();
    for (byte codeByte : orgCode.getBytes()) {
      if (codeByte >= 'a') {
        trueLength -= 3;
      }
    }
    return trueLength;
  }


  /**
   * Removes the last segment. It removes 6 characters when the code is longer than 9 and the
   * character 6 from the end is at or above 'a', and 3 otherwise. For example, "001002003" becomes
   * "001002", and "001" becomes "". Codes shorter than 3 make substring throw.
   */
  private String getParentOrgCode(String orgCode) {
    if (orgCode.length() > 9
        && (((byte) orgCode.charAt(orgCode.length() - 6)) >= 'a')) {
      return orgCode.substring(0, orgCode.length() - 6);
    } else {
      return orgCode.substring(0, orgCode.length() - 3);
    }
  }

  /**
   * Grandchild level: exactly two segments, 6 characters, longer than the parent.
   */
  private static boolean isG(int pLength, int gLength) {
    return gLength == pLength + 6;
  }

  /**
   * Direct child level: exactly one segment, 3 characters, longer than the parent.
   */
  private static boolean isS(int pLength, int sLength) {
    return sLength == pLength + 3;
  }

  /**
   * 根据角色权限设置各节点的勾选状态
   *
   * @param selfOrgNode GradeTreeDataVo
   * @param roleId      Long
   */
  private void setNodeChecked(GradeTreeDataFullVo selfOrgNode, Long roleId) {
    // Applies the role's stored states to the root, its child orgs, and its devices and channels,
    // then derives device and root states from their children.
    if (null == selfOrgNode) {
      return;
    }

    Map<String, String> privilegeOrgs = this.rolePrivilegeService
        .getOrgsPrivilege(roleId);
    Map<String, String> privilegeDevsAndchns = this.rolePrivilegeService
        .getDevsAndchnsPrivilege(selfOrgNode.getOrgCode(), roleId);

    // 自动勾选自身
    String orgCode = selfOrgNode.getOrgCode();
    boolean selfChecked = false;
    // Climbs from the root org to "001". If any of them is stored as CHECK_ALL, the whole subtree
    // is treated as fully authorized. The loop ends when "001" turns into "".
    while (orgCode.length() >= 3) {
      if (CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(privilegeOrgs.get(orgCode))) {
        selfChecked = true;
        break;
      }
      orgCode = getParentOrgCode(orgCode);
    }

    if (selfChecked) {
      selfOrgNode.setChecked(CheckedCodeEnum.CHECK_ALL.getCheckedStr());
      selfOrgNode.setAutoAuthorize(TrueFalse.TRUE.getStrCode());
    } else {
      // Without an inherited full check, the root takes its own stored state, if any.
      String checked = privilegeOrgs.get(selfOrgNode.getOrgCode());
      if (null != checked) {
        selfOrgNode.setChecked(checked);
      }
    }

    if (null != selfOrgNode.getOrganizations()) {
      for (OrgNodeVo bean : selfOrgNode.getOrganizations()) {
        // A fully checked root forces every child org to CHECK_ALL with autoAuthorize TRUE.
        if (selfChecked) {
          bean.setChecked(CheckedCodeEnum.CHECK_ALL.getCheckedStr());
          bean.setAutoAuthorize(TrueFalse.TRUE.getStrCode());
          continue;
        }
        String checked = privilegeOrgs.get(bean.getOrgCode());
        if (null == checked) {
          continue;
        }
        bean.setChecked(checked);
        if (CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(checked)) {
          // 如果选中，自动勾选下属设备
          bean.setAutoAuthorize(TrueFalse.TRUE.getStrCode());
        }
      }
    }
    // Devices are processed only when the privilege map for devices and channels is non-null.
    if (null != selfOrgNode.getDevices() && null != privilegeDevsAndchns) {
      for (DeviceNodeVo bean : selfOrgNode.getDevices()) {
        if (selfChecked) {
          bean.setChecked(CheckedCodeEnum.CHECK_ALL.getCheckedStr());
          if (null != bean.getChannels()) {
            for (ChannelNodeVo channelNodeVo : bean.getChannels()) {
              channelNodeVo.setChecked(CheckedCodeEnum.CHECK_ALL.getCheckedStr());
            }
          }

        } else {
          String checked = privilegeDevsAndchns.get(bean.getDeviceCode());
          if (null == checked) {
            continue;
          }
          bean.setChecked(checked);
          if (null == bean.getChannels()) {
            continue;
          }
          // A fully checked device passes CHECK_ALL down to every channel. Otherwise each channel
          // takes its own stored state, if any.
          if (CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(checked)) {
            for (ChannelNodeVo channelNodeVo : bean.getChannels()) {
              channelNodeVo.setChecked(checked);
            }
          } else {
            for (ChannelNodeVo channelNodeVo : bean.getChannels()) {
              String checkedChannel = privilegeDevsAndchns.get(channelNodeVo.getChannelId());
              if (null == checkedChannel) {
                continue;
              }
              channelNodeVo.setChecked(checkedChannel);
            }

          }
        }
      }
    }

    // Device states are derived first, so the root check below sees the final device states.
    this.setDeviceNodeCheckedByChannels(selfOrgNode.getDevices());
    this.setSelfOrgNodeChecked(selfOrgNode);
  }

  /**
   * 设置 OrgNodeVo 属性(勾选框)
   *
   * @param organizations List<OrgNodeVo>
   * @param roleId        Long
   */
  private void setOrgNodeChecked(List<OrgNodeVo> organizations, Long roleId) {
    // A null role or an empty list leaves the nodes unchanged.
    if (null == roleId || CollectionUtils.isEmpty(organizations)) {
      return;
    }
    Map<String, String> privilegeOrgs = this.rolePrivilegeService
        .getOrgsPrivilege(roleId);
    for (OrgNodeVo bean : organizations) {
      String checked = privilegeOrgs.get(bean.getOrgCode());
      if (null != checked) {
        bean.setChecked(checked);
        if (CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(checked)) {
          // 如果选中，自动勾选下属设备
          bean.setAutoAuthorize(TrueFalse.TRUE.getStrCode());
        }
        continue;
      }
      // With no stored state, the nearest ancestor that has one decides. Only CHECK_ALL passes
      // down. For example, if "001002003" has no entry, "001002" is half-checked and "001" is
      // fully checked, the climb stops at "001002" and nothing is applied.
      String orgCode = bean.getOrgCode();
      while (orgCode.length() > 3) {
        orgCode = getParentOrgCode(orgCode);
        checked = privilegeOrgs.get(orgCode);
        if (null != checked) {
          break;
        }
      }
      // 自动勾选父节点
      if (CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(checked)) {
        bean.setChecked(checked);
        // 自动勾选下属设备
        bean.setAutoAuthorize(TrueFalse.TRUE.getStrCode());
      }
    }
  }

  /**
   * 根据角色的通道权限设置设备和通道节点的勾选状态
   *
   * @param devices List<DeviceNodeVo>
   * @param roleId  Long
   */
  private void setDeviceChecked(List<DeviceNodeVo> devices, Long roleId) {
    // Marks devices half-checked when the role owns any of their channels, marks those channels
    // fully checked, and then promotes devices whose channels are all fully checked.
    if (null == roleId || CollectionUtils.isEmpty(devices)) {
      return;
    }
    List<String> deviceCodes = new ArrayList<String>(devices.size());
    Map<String, DeviceNodeVo> deviceNodeMap = new HashMap<>();
    Map<String, ChannelNodeVo> channelNodeMap = new HashMap<String, ChannelNodeVo>();
    for (DeviceNodeVo bean : devices) {
      deviceCodes.add(bean.getDeviceCode());
      deviceNodeMap.put(bean.getDeviceCode(), bean);
      if (CollectionUtils.isEmpty(bean.getChannels())) {
        continue;
      }
      for (ChannelNodeVo channel : bean.getChannels()) {
        channelNodeMap.put(channel.getChannelId(), channel);
      }
    }

    RoleChannelSearch roleChannelSearch = new RoleChannelSearch();
    roleChannelSearch.setRoleId(roleId.toString());
    roleChannelSearch.setDeviceCodes(deviceCodes);
    List<RoleChannel> roleChannels = this.roleChannelService
        .getRoleChannelByCondation(roleChannelSearch);
    if (CollectionUtils.isEmpty(roleChannels)) {
      return;
    }
    for (RoleChannel bean : roleChannels) {
      DeviceNodeVo deviceNodeVo = deviceNodeMap.get(bean.getDeviceCode());
      if (null == deviceNodeVo) {
        continue;
      }
      // 设备节点“半选”选着
      deviceNodeVo.setChecked(CheckedCodeEnum.CHECK_HALF.getCheckedStr());
      // The key must match the channel id format used by the channel nodes. Role channels without
      // a matching node only affect the device.
      ChannelNodeVo channelNodeVo = channelNodeMap
          .get(bean.getDeviceCode() + "$" + bean.getUnitType() + "$" + bean.getUnitSeq()
              + "$" + bean.getChannelSeq());
      if (null != channelNodeVo) {
        channelNodeVo.setChecked(CheckedCodeEnum.CHECK_ALL.getCheckedStr());
      }
    }
    this.setDeviceNodeCheckedByChannels(devices);
  }

  /**
   * 根据通道的勾选情况设置设备的勾选
   *
   * @param devices
   */
  private void setDeviceNodeCheckedByChannels(List<DeviceNodeVo> devices) {
    // A device becomes CHECK_ALL only when it has at least one channel and every channel is
    // CHECK_ALL. Devices that are already fully checked are skipped.
    if (CollectionUtils.isEmpty(devices)) {
      return;
    }
    for (DeviceNodeVo device : devices) {
      if (null != device.getChannels() && !device.getChannels().isEmpty()
          && !CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(device.getChecked())) {
        boolean isCheckAll = false;
        for (ChannelNodeVo channel : device.getChannels()) {
          // Stops at the first channel that is not fully checked, which leaves isCheckAll false.
          if (!CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(channel.getChecked())) {
            isCheckAll = false;
            break;
          } else {
            isCheckAll = true;
          }
        }
        if (isCheckAll) {
          device.setChecked(CheckedCodeEnum.CHECK_ALL.getCheckedStr());
        }
      }
    }
  }

  /**
   * 根据子节点的勾选情况设置自身的勾选
   *
   * @param selfOrgNode
   */
  private void setSelfOrgNodeChecked(GradeTreeDataFullVo selfOrgNode) {
    // The root becomes CHECK_ALL only when every child org, device and channel is CHECK_ALL. Null
    // or empty lists impose nothing, so a root with no children is marked CHECK_ALL.
    if (CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(selfOrgNode.getChecked())) {
      return;
    }
    if (null != selfOrgNode.getOrganizations() && !selfOrgNode.getOrganizations().isEmpty()) {
      for (OrgNodeVo orgNodeVo : selfOrgNode.getOrganizations()) {
        if (!CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(orgNodeVo.getChecked())) {
          return;
        }
      }
    }
    if (null != selfOrgNode.getDevices() && !selfOrgNode.getDevices().isEmpty()) {
      for (DeviceNodeVo deviceNodeVo : selfOrgNode.getDevices()) {
        if (!CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(deviceNodeVo.getChecked())) {
          return;
        }
      }
    }
    if (null != selfOrgNode.getChannels() && !selfOrgNode.getChannels().isEmpty()) {
      for (ChannelNodeVo channelNodeVo : selfOrgNode.getChannels()) {
        if (!CheckedCodeEnum.CHECK_ALL.getCheckedStr().equals(channelNodeVo.getChecked())) {
          return;
        }
      }
    }
    selfOrgNode.setChecked(CheckedCodeEnum.CHECK_ALL.getCheckedStr());
  }

  /**
   * Returns null for a missing device or a device with no units. Otherwise it returns the channel
   * nodes, unchecked as "0", leaving out the unit types listed below. The device category must be
   * non-null for the toString call.
   */
  private List<ChannelNodeVo> getDeviceChannelNodes(DeviceInfo deviceInfo,
      Map<String, DeviceChannelStatus> deviceChannelStatusMap) {
    if (null == deviceInfo) {
      return null;
    }
    List<DeviceUnitInfo> deviceUnitInfos = deviceInfo.getUnits();
    if (CollectionUtils.isEmpty(deviceUnitInfos)) {
      return null;
    }
    List<ChannelNodeVo> channels = new ArrayList<ChannelNodeVo>();
    List<Integer> excludeUnits = Arrays
        .asList(UnitType.ParkingSpace.getType(), UnitType.LedPartition.getType());
    for (DeviceUnitInfo deviceUnitInfo : deviceUnitInfos) {
      List<DeviceChannelInfo> deviceChannelInfos = deviceUnitInfo.getChannels();
      if (CollectionUtils.isEmpty(deviceChannelInfos)) {
        continue;
      }
      for (DeviceChannelInfo channel : deviceChannelInfos) {
        ChannelNodeVo channelNodeVo = new ChannelNodeVo();
        channelNodeVo.convertObjToVO(channel, deviceChannelStatusMap);
        channelNodeVo.setChecked("0");
        channelNodeVo.setpId(deviceInfo.getCode());
        channelNodeVo.setOrgCode(deviceInfo.getOrgCode());
        channelNodeVo.setDeviceType(deviceInfo.getType());
        channelNodeVo.setDeviceCategory(deviceInfo.getCategory().toString());
        channelNodeVo
            .setChannelType(null == channel.getChannelType() ? "" : channel.getChannelType());
        // The node is fully built before the unit-type check, so excluded channels are built and
        // then dropped.
        channelNodeVo.setUnitType(deviceUnitInfo.getUnitType().toString());
        // 车位和屏通道在资源树上不展示
        if (!excludeUnits.contains(deviceUnitInfo.getUnitType())) {
          channels.add(channelNodeVo);
        }
      }
    }
    return channels;
  }

  /**
   * With no conditions, every device passes. Otherwise, the first condition whose non-empty
   * category and type lists match the device accepts it, if that condition lists no capabilities
   * or the device has one of them. The && groups bind before the ||, so a mismatch on either
   * category or type skips the condition.
   */
  private boolean doDeviceCapabilityFilter(DeviceInfo deviceInfo,
      TreeNodeFilterCondition condition) {
    List<ResourceNodeFilterCondition> conditions = condition.getResourceNodeFilterConditions();
    if(CollectionUtils.isEmpty(conditions)) {
      return true;
    }
    for (ResourceNodeFilterCondition bean : conditions) {
      if (logger.isDebugAble()) {
        logger.debug("device node filter device capabilitie:" + bean.getDeviceCapabilities()
            + "--" + deviceInfo.getCapability());
      }
      if (!CollectionUtils.isEmpty(bean.getDeviceCategories())
          && !bean.getDeviceCategories().contains(String.valueOf(deviceInfo.getCategory()))
      || !CollectionUtils.isEmpty(bean.getDeviceTypes()) && !bean.getDeviceTypes()
              .contains(deviceInfo.getType())) {
        continue;
      }
      if(CollectionUtils.isEmpty(bean.getDeviceCapabilities())) {
        return true;
      }
      if (hasDeviceCapability(bean.getDeviceCapabilities(), deviceInfo.getCapability())) {
        return true;
      }
    }
    return false;
  }
}
