/*
 * Carries a first-card rule from a PassageRuleXo and converts it into one FirstCard setting per
 * channel. The constructor takes the channel ids from the caller, not from the request.
 * convertXoToObj derives each setting's device code and channel sequence from its channel id with
 * ChannelIdUtils.
 */
package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.obms.accesscontrol.domain.FirstCard;

import java.util.ArrayList;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * A first-card (type 4) rule to issue: its points, their channels and the mode after the first card.
 */
public class FirstCardInfo extends AdvancedRuleInfo {

    public FirstCardInfo() {
    }

    public FirstCardInfo(PassageRuleXo passageRuleXo, List<String> channelIds, String ruleId, String ruleType) {
        setRuleName(passageRuleXo.getRuleName());
        setRuleType(passageRuleXo.getRuleType());
        setRuleId(ruleId);
        // Overwrites the type copied from the request just above, so the stored type is the
        // argument.
        setRuleType(ruleType);
        this.pointIdList = passageRuleXo.getPointInfo().getAccessPointIds();
        this.channelIds = channelIds;
        this.firstUserAfterMode = passageRuleXo.getFirstUserAfterMode();
        // Null when the request carries no effective-time info.
        this.timeTemplateId = passageRuleXo.getEffectiveTimeInfo() == null ? null : passageRuleXo.getEffectiveTimeInfo().getTimeTemplateId();
    }

    private List<String> pointIdList;

    private List<String> channelIds;

    private String firstUserAfterMode;

    private String timeTemplateId;

    public List<String> getPointIdList() {
        return pointIdList;
    }

    public void setPointIdList(List<String> pointIdList) {
        this.pointIdList = pointIdList;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public String getFirstUserAfterMode() {
        return firstUserAfterMode;
    }

    public void setFirstUserAfterMode(String firstUserAfterMode) {
        this.firstUserAfterMode = firstUserAfterMode;
    }

    public String getTimeTemplateId() {
        return timeTemplateId;
    }

    public void setTimeTemplateId(String timeTemplateId) {
        this.timeTemplateId = timeTemplateId;
    }

    /**
     * The first-card setting of each channel of the rule, switched on.
     */
    public List<FirstCard> convertXoToObj() {
        List<FirstCard> firstCards = new ArrayList<>();
        // channelIds must be non-null; an empty list gives an empty result. Example: two channel
        // ids give two FirstCard entries, each enabled, with status firstUserAfterMode.
        for (String channelId : channelIds) {
            FirstCard firstCard = new FirstCard();
            firstCard.setDeviceCode(ChannelIdUtils.getDeviceCode(channelId));
            firstCard.setChannelId(channelId);
            firstCard.setChannelSeq(ChannelIdUtils.getChannelSeq(channelId));
            firstCard.setEnable(1);
            // The mode after the first card is stored as the status, the same for every channel.
            firstCard.setStatus(firstUserAfterMode);
            firstCards.add(firstCard);
        }
        return firstCards;
    }
}
