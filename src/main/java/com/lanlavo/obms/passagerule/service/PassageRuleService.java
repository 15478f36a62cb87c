/*
 * Declares the contract for passage rules: saving, updating and deleting the rule rows and their
 * resource rows, creating the ordinary (type 1) authority tasks, and the look-ups other services
 * use. These look-ups include existence checks for areas, points, organisations and persons,
 * person sets derived from rules, paging, lift floors, readers and the devices bound to
 * anti-passback and interlock rules. The deal methods wrap the base save, update and delete
 * methods with task creation, so callers of the deal methods should not call the base ones as
 * well.
 */
package com.lanlavo.obms.passagerule.service;

import com.lanlavo.base.page.Page;
import com.lanlavo.obms.passagerule.domain.DeviceCodeNameInfo;
import com.lanlavo.obms.passagerule.domain.InvalidDeviceInfo;
import com.lanlavo.obms.passagerule.domain.LiftPointDetail;
import com.lanlavo.obms.passagerule.domain.PassageRuleEffectiveTimeInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.domain.PointReader;
import com.lanlavo.obms.passagerule.vo.PassageRuleGetPageVo;
import com.lanlavo.obms.passagerule.xo.PassageRuleGetPageXo;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;
import com.lanlavo.obms.passagerule.xo.ResourceBindingRuleXo;
import com.lanlavo.obms.passagerule.xo.ResourceExcludeRulePageXo;

import java.util.List;
import java.util.Set;

/**
 * Passage rules: the rule rows, their resources (areas, points, organisations, persons), their look-ups and the
 * ordinary (type 1) authority of a rule.
 */
public interface PassageRuleService {

    /** 0 when the rule may be saved, else the ReturnCode number that refuses it. */
    int validateAddRuleXo(PassageRuleXo passageRuleXo, PassageRuleInfo dbRuleInfo);

    List<InvalidDeviceInfo> checkTimeTemplateNum(PassageRuleXo passageRuleXo, Long ruleId);

    /**
     * In PassageRuleServiceImpl each of the three deal methods returns 0 and creates tasks only
     * when the rule reaches at least one person, directly or through an organisation.
     */
    int dealAddNormalAuthority(PassageRuleXo passageRuleXo, PassageRuleInfo info);

    int dealUpdateNormalAuthority(String ruleId, PassageRuleXo passageRuleXo, PassageRuleInfo dbRuleInfo);

    int dealDeleteNormalAuthority(List<PassageRuleInfo> ruleInfos);

    void saveBasePassageRule(PassageRuleXo passageRuleXo);

    /**
     * Besides rewriting the rule, the implementation copies the saved person and point counts into
     * dbRuleInfo.
     */
    void updateBasePassageRule(String ruleId, PassageRuleXo passageRuleXo, PassageRuleInfo dbRuleInfo);

    /**
     * When enable is false the stored value is "0", whatever the request holds.
     */
    void updatePassageRuleBaseInfo(PassageRuleXo passageRuleXo, boolean enable, long updateTime);

    void deleteBasePassageRule(List<PassageRuleInfo> ruleInfos);

    /**
     * The number of ids found for the single id given, so 0 means the rule is absent.
     */
    int getRuleExist(String ruleId);

    List<String> getRulesExist(List<String> ruleIds);

    PassageRuleInfo getRuleInfoByRuleId(String ruleId);

    List<PassageRuleInfo> getRuleInfosByRuleIds(List<String> ruleIds);

    List<PassageRuleInfo> getAllRuleInfos();

    /**
     * In the implementation, the id of the last rule in the mapper's order, or null when none is
     * found.
     */
    String getRuleIdWithLatestUpdate(List<String> ruleIds);

    List<PassageRuleEffectiveTimeInfo> getTimeTemplateInfoWithRuleIds(List<String> ruleIds);

    /**
     * In the implementation, this method and getTimeTemplateInfoWithRuleIds return the same
     * entries, each carrying both the time template and the holiday plan fields.
     */
    List<PassageRuleEffectiveTimeInfo> getHolidayPlanInfoWithRuleIds(List<String> ruleIds);

    Page<PassageRuleInfo> getPageWithRuleInfo(PassageRuleGetPageXo passageRuleGetPageXo);

    Page<PassageRuleInfo> getPageResourceExcludeRules(ResourceExcludeRulePageXo resourceExcludeRulePageXo);

    List<PassageRuleGetPageVo> getResourceBindingRule(ResourceBindingRuleXo resourceBindingRuleXo);

    List<PassageRuleResourceInfo> getRuleIdWithResource(ResourceBindingRuleXo resourceBindingRuleXo, String pointType);

    List<PassageRuleResourceInfo> getRuleInfoWithResourceCodes(String resourceType, List<String> resourceCodes);

    /** the channels of the rule's points (resources of type 2) */
    List<com.lanlavo.obms.acp.domain.PointChannel> getRelatedDeviceCodeWithRuleId(String ruleId);

    List<PassageRuleInfo> getRuleInfoWithResourceTypeAndCode(String resourceType, List<String> resourceCodes);

    void batchSavePassageResourceInfo(List<PassageRuleResourceInfo> resourceInfos);

    void batchDeletePassageResourceInfoWithParams(List<String> resourceCodes, String resourceType, List<String> ruleIds);

    /**
     * In the implementation, an area exists when found by code, a point when counted at least
     * once, an organisation when it has persons (and it is then cached), and a person when found
     * by id.
     */
    boolean isAreaExist(String areaCode);

    boolean isPointExist(String pointId);

    boolean isOrgExist(String orgCode);

    boolean isPersonExist(String personId);

    /**
     * De-duplicated persons of the rules, including those of the rules' organisations.
     */
    Set<String> getPersonIdsWithRuleInfos(List<PassageRuleInfo> ruleInfos);

    List<String> getPersonIdsWithPointType(String pointType);

    /** the codes of the rules' resources of the type */
    List<String> getPassageRuleResourceCodesWithRuleIds(List<String> ruleIds, String resourceType);

    /** fills the rules' persons, organisations and person and point counts */
    void getRulePersonAndPointCount(List<PassageRuleInfo> ruleInfos);

    List<String> getOrgPersonIdsWithPointType(String pointType);

    List<String> getDevicePointIdsWithRuleId(String ruleId);

    List<LiftPointDetail> getLiftDevicePointAndFloorInfo(List<String> deviceCodes);

    /**
     * pointIds is matched against each entry's floors value; null keeps every floor of the device.
     */
    LiftPointDetail getSingleLiftDevicePointAndFloorInfo(String deviceCode, Set<String> pointIds);

    List<PointReader> getPointAndReaderDetail(String deviceCode);

    /** The reader of a door channel with the point the channel belongs to (for the global anti-passback routes). */
    List<PointReader> getPointAndReaderDetailByChannel(String channelId, String readerId, com.lanlavo.obms.device.domain.Device device);

    /**
     * The devices bound to rules of type 6 with the anti-passback table;
     * getRuleBindingDevicesWithInterLock uses type 7 with the interlock table.
     */
    List<DeviceCodeNameInfo> getRuleBindingDevicesWithAntiPass();

    List<DeviceCodeNameInfo> getRuleBindingDevicesWithInterLock();
}
