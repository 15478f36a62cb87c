/*
 * Carries a multi-card rule taken from a PassageRuleXo and converts it into one MultiCard setting
 * for each channel the caller passes. The constructor keeps the points, the request's person
 * groups and an enable flag. convertXoToObj copies the same group data into every channel's
 * setting and sets the enable value from the flag.
 */
package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.obms.accesscontrol.domain.MultiCard;
import com.lanlavo.obms.accesscontrol.domain.MultiCardPersonGroup;
import java.util.ArrayList;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * A multi-card (type 5) rule to issue: its points and person groups.
 */
public class MultiCardInfo extends AdvancedRuleInfo {

    public MultiCardInfo() {
    }

    /**
     * When the request has no advanced info, the group list stays null, which convertXoToObj turns
     * into an empty group list for each channel; enableFlag may also be null.
     */
    public MultiCardInfo(PassageRuleXo passageRuleXo, Long ruleId, Boolean enableFlag) {
        setRuleName(passageRuleXo.getRuleName());
        setRuleType(passageRuleXo.getRuleType());
        setRuleId(String.valueOf(ruleId));
        this.pointIds = passageRuleXo.getPointInfo().getAccessPointIds();
        this.multiCardPersonGroupInfo = passageRuleXo.getAdvancedOpenRuleInfo() == null ? null : passageRuleXo.getAdvancedOpenRuleInfo().getMultiCardPersonGroupInfo();
        this.enableFlag = enableFlag;
    }

    private List<String> pointIds;

    private List<MultiCardPersonGroupInfo> multiCardPersonGroupInfo;

    /**
     * Boxed, so it can be null; convertXoToObj counts null as disabled.
     */
    private Boolean enableFlag;

    public List<String> getPointIds() {
        return pointIds;
    }

    public void setPointIds(List<String> pointIds) {
        this.pointIds = pointIds;
    }

    public List<MultiCardPersonGroupInfo> getMultiCardPersonGroupInfo() {
        return multiCardPersonGroupInfo;
    }

    public void setMultiCardPersonGroupInfo(List<MultiCardPersonGroupInfo> multiCardPersonGroupInfo) {
        this.multiCardPersonGroupInfo = multiCardPersonGroupInfo;
    }

    public Boolean getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(Boolean enableFlag) {
        this.enableFlag = enableFlag;
    }

    /**
     * The multi-card setting of each channel: on when the rule is enabled, with the rule's person groups.
     */
    public List<MultiCard> convertXoToObj(List<String> channelIds) {
        List<MultiCard> multiCards = new ArrayList<>();
        // channelIds must be non-null. Each channel gets newly built group objects, so the
        // returned settings share no MultiCardPersonGroup instances.
        for (String channelId : channelIds) {
            MultiCard multiCard = new MultiCard();
            multiCard.setDeviceCode(ChannelIdUtils.getDeviceCode(channelId));
            multiCard.setChannelId(channelId);
            multiCard.setChannelSeq(ChannelIdUtils.getChannelSeq(channelId));
            // Only Boolean.TRUE enables: TRUE gives 1, while FALSE or null gives 0.
            multiCard.setEnable(Boolean.TRUE.equals(enableFlag) ? 1 : 0);
            List<MultiCardPersonGroup> groups = new ArrayList<>();
            if (multiCardPersonGroupInfo != null) {
                for (MultiCardPersonGroupInfo info : multiCardPersonGroupInfo) {
                    MultiCardPersonGroup group = new MultiCardPersonGroup();
                    // Group ids arrive as strings and are parsed to Long, so a null or non-numeric
                    // id throws NumberFormatException. Example: "15" becomes 15L.
                    group.setPersonGroupId(Long.valueOf(info.getGroupId()));
                    group.setName(info.getGroupName());
                    // The required swipe count is copied as is, null included.
                    group.setGroupValidCount(info.getValidCount());
                    groups.add(group);
                }
            }
            multiCard.setGroups(groups);
            multiCards.add(multiCard);
        }
        return multiCards;
    }
}
