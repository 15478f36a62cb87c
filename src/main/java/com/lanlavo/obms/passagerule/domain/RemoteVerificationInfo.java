/*
 * Builds what is needed to issue a remote-verification rule from a client request: its access
 * point ids, its time template id and the user, plus the name, type and id set through
 * AdvancedRuleInfo. convertXoToObj then turns a list of channel ids into one enabled
 * RemoteVerification per channel, using ChannelIdUtils to get each channel's device code and
 * channel sequence. The caller supplies the channel ids; this class does not map its points to
 * channels.
 */
package com.lanlavo.obms.passagerule.domain;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.obms.accesscontrol.domain.RemoteVerification;
import java.util.ArrayList;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;

import java.util.List;

/**
 * A remote-verification (type 8) rule to issue: its points, time template and the user who changed it.
 */
public class RemoteVerificationInfo extends AdvancedRuleInfo {

    public RemoteVerificationInfo() {
    }

    /**
     * The request must carry point info, since getPointInfo() is dereferenced without a check;
     * effective time info may be absent, which leaves the time template null. Only access point
     * ids are taken, and lift points are ignored.
     */
    public RemoteVerificationInfo(PassageRuleXo passageRuleXo, Long ruleId, Long userId) {
        setRuleName(passageRuleXo.getRuleName());
        setRuleType(passageRuleXo.getRuleType());
        setRuleId(String.valueOf(ruleId));
        this.pointIds = passageRuleXo.getPointInfo().getAccessPointIds();
        this.timeTemplateId = passageRuleXo.getEffectiveTimeInfo() == null ? null : passageRuleXo.getEffectiveTimeInfo().getTimeTemplateId();
        this.userId = userId;
    }

    private List<String> pointIds;

    private String timeTemplateId;

    private Long userId;

    public List<String> getPointIds() {
        return pointIds;
    }

    public void setPointIds(List<String> pointIds) {
        this.pointIds = pointIds;
    }

    public String getTimeTemplateId() {
        return timeTemplateId;
    }

    public void setTimeTemplateId(String timeTemplateId) {
        this.timeTemplateId = timeTemplateId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * The remote-verification setting of each channel, on, in the rule's time template.
     */
    public List<RemoteVerification> convertXoToObj(List<String> channelIds) {
        List<RemoteVerification> remoteVerifications = new ArrayList<>();
        // An empty list gives an empty result, and a null list throws NullPointerException.
        for (String channelId : channelIds) {
            RemoteVerification remoteVerification = new RemoteVerification();
            remoteVerification.setDeviceCode(ChannelIdUtils.getDeviceCode(channelId));
            remoteVerification.setChannelId(channelId);
            remoteVerification.setChannelSeq(ChannelIdUtils.getChannelSeq(channelId));
            remoteVerification.setEnable(1);
            // A null template id stays null; a value that is not a number throws
            // NumberFormatException from Long.valueOf on the first channel, so no list is
            // returned.
            remoteVerification.setTimeTemplateId(timeTemplateId == null ? null : Long.valueOf(timeTemplateId));
            remoteVerifications.add(remoteVerification);
        }
        return remoteVerifications;
    }
}
