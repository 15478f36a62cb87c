/*
 * Declares the contract for the advanced passage rules. For each rule kind it has an add, an
 * update and a delete operation, all returning nothing. It also has look-ups that count point
 * relations, fetch multi-card groups, fill rule details or find rule ids, and clean-up of failed
 * tasks by rule or by device. Update methods receive the stored state (dbRuleInfo, detail or the
 * old interlock) beside the new request, and delete methods receive the stored rule rows.
 */
package com.lanlavo.obms.passagerule.service;

import com.lanlavo.obms.accesscontrol.domain.AntiPassBack;
import com.lanlavo.obms.accesscontrol.domain.FirstCard;
import com.lanlavo.obms.accesscontrol.domain.InterDoorLock;
import com.lanlavo.obms.passagerule.domain.AdvancedOpenRuleDetail;
import com.lanlavo.obms.passagerule.domain.AntiPassBackInfo;
import com.lanlavo.obms.passagerule.domain.FirstCardInfo;
import com.lanlavo.obms.passagerule.domain.InterDoorLockInfo;
import com.lanlavo.obms.passagerule.domain.MultiCardInfo;
import com.lanlavo.obms.passagerule.domain.MultiCardPersonGroupInfo;
import com.lanlavo.obms.passagerule.domain.NormallyOpenOrCloseInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.RemoteVerificationInfo;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * The advanced passage rules (types 2-8: normally open/closed, first card, multi-card, anti-passback, interlock,
 * remote verification) and their issuing to the access controllers through ACDG.
 */
public interface AdvancedPassageRuleService {

    void dealAddNormallyOpenOrCloseAuthority(NormallyOpenOrCloseInfo normallyOpenOrCloseInfo, PassageRuleInfo dbInfo);

    void dealDeleteNormallyOpenOrCloseAuthority(List<String> ruleIds, List<PassageRuleInfo> dbPassageRuleInfos, Integer ruleType);

    void dealAddFirstCardAuthority(PassageRuleXo passageRuleXo, List<FirstCard> firstCardList, String ruleType);

    void dealUpdateFirstCardAuthority(FirstCardInfo firstCardInfo, PassageRuleInfo dbRuleInfo);

    void dealDeleteFirstCardAuthority(List<PassageRuleInfo> ruleInfos, boolean deleteFlag);

    void dealAddMultiUserAuthority(MultiCardInfo multiCardInfo);

    void dealUpdateMultiUserAuthority(MultiCardInfo multiCardInfo, Long userId, PassageRuleInfo dbRuleInfo);

    void dealDeleteMultiUserAuthority(List<String> ruleIds, List<PassageRuleInfo> dbPassageRuleInfos, Long userId, boolean deleteFlag);

    void dealAddAntiPassBackAuthority(AntiPassBackInfo antiPassBackInfo);

    void dealUpdateAntiPassBackAuthority(AntiPassBackInfo antiPassBackInfo, AdvancedOpenRuleDetail detail, boolean changeExec, boolean needValidate, boolean enableFlag);

    void dealDeleteAntiPassBackAuthority(List<String> ruleIds, List<PassageRuleInfo> dbPassageRuleInfos, List<AntiPassBack> dbAntiPassBackList, boolean deleteFlag);

    void dealAddInterDoorLockAuthority(InterDoorLockInfo interDoorLockInfo);

    void dealUpdateInterDoorLockAuthority(InterDoorLockInfo interDoorLockInfo, InterDoorLock oldInterDoorLock);

    void dealDeleteInterDoorLockAuthority(List<PassageRuleInfo> dbPassageRuleInfos, Long userId, boolean deleteFlag);

    void dealAddRemoteVerificationAuthority(RemoteVerificationInfo remoteVerificationInfo);

    void dealUpdateRemoteVerificationAuthority(RemoteVerificationInfo remoteVerificationInfo, PassageRuleInfo dbRuleInfo);

    void dealDeleteRemoteVerificationAuthority(List<PassageRuleInfo> dbPassageRuleInfos, boolean deleteFlag);

    /**
     * Takes the rule type as a String, unlike getRuleByRuleId and getRuleByRuleIds, which take an
     * Integer.
     */
    Integer countPointPassageRuleRelation(List<String> pointIds, String ruleType);

    List<MultiCardPersonGroupInfo> getMultiCardPersonGroupInfoWithRuleId(String ruleId);

    /**
     * Both fill methods return nothing, so any result reaches the caller only through their
     * arguments or shared state.
     */
    void getAntiPassBackRouteDetailWithRuleInfo(PassageRuleInfo passageRuleInfo, AdvancedOpenRuleDetail advancedOpenRuleDetail);

    void getInterLockPointInfoWithRuleInfo(PassageRuleInfo passageRuleInfo, AdvancedOpenRuleDetail advancedOpenRuleDetail);

    Long getRuleByRuleId(Long ruleId, Integer ruleType);

    List<Long> getRuleByRuleIds(List<String> ruleIds, Integer ruleType);

    /**
     * Clean-up works by rule ids here and by a single device code in deleteAdvRuleByDeviceCode.
     */
    void deleteLastAdvFailedTask(List<String> ruleIds);

    void deleteAdvRuleByDeviceCode(String deviceCode);
}
