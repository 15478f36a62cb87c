/*
 * Carries an interlock rule taken from a PassageRuleXo and builds the device's InterDoorLock
 * setting. The constructor keeps the request's interlock groups. convertXoToObj builds its groups
 * from the channel groups the caller passes, turning each one into a comma-joined list of channel
 * sequence numbers. Its result depends only on its arguments and the rule name.
 */
package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.obms.accesscontrol.domain.InterDoorLockGroupInfo;
import com.lanlavo.obms.accesscontrol.domain.InterDoorLock;
import java.util.stream.Collectors;
import java.util.ArrayList;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * An interlock (type 7) rule to issue: its interlock groups.
 */
public class InterDoorLockInfo extends AdvancedRuleInfo {

    public InterDoorLockInfo() {
    }

    public InterDoorLockInfo(PassageRuleXo passageRuleXo, Long ruleId) {
        setRuleName(passageRuleXo.getRuleName());
        setRuleType(passageRuleXo.getRuleType());
        setRuleId(String.valueOf(ruleId));
        // Null when the request carries no advanced info.
        this.interDoorLockInfo = passageRuleXo.getAdvancedOpenRuleInfo() == null ? null : passageRuleXo.getAdvancedOpenRuleInfo().getInterDoorLockInfo();
    }

    private List<InterDoorLockGroup> interDoorLockInfo;

    public List<InterDoorLockGroup> getInterDoorLockInfo() {
        return interDoorLockInfo;
    }

    public void setInterDoorLockInfo(List<InterDoorLockGroup> interDoorLockInfo) {
        this.interDoorLockInfo = interDoorLockInfo;
    }

    /**
     * The interlock setting of the device, on, named after the rule: one group per channel group, as the channel
     * numbers joined by commas.
     */
    public InterDoorLock convertXoToObj(String deviceCode, List<InterDoorLockChannelInfo> channelGroups) {
        InterDoorLock interDoorLock = new InterDoorLock();
        interDoorLock.setDeviceCode(deviceCode);
        interDoorLock.setName(getRuleName());
        interDoorLock.setEnable(1);
        List<InterDoorLockGroupInfo> groups = new ArrayList<>();
        // channelGroups must be non-null; an empty list gives a setting with no groups. Each entry
        // becomes one group, in input order.
        for (InterDoorLockChannelInfo channelGroup : channelGroups) {
            InterDoorLockGroupInfo group = new InterDoorLockGroupInfo();
            // Example: a group whose two channels have sequences 1 and 3 gives "1,3".
            group.setGroupInfo(channelGroup.getChannelIds().stream().map(ChannelIdUtils::getChannelSeq).map(String::valueOf)
                .collect(Collectors.joining(",")));
            groups.add(group);
        }
        interDoorLock.setGroups(groups);
        return interDoorLock;
    }
}
