/*
 * Declares the realtime people-flow cache of rule groups, with one immutable value class that
 * flattens a rule's flow into strings.
 */
package com.lanlavo.iams.biz.analysis.service;

/**
 * The realtime people flow of rule groups.
 */
public interface IntelligenceAnalysisCacheService {

    /**
     * One rule's realtime people flow in a rule group.
     */
    class PeopleFlowByGroupAndRuleCacheInfo {

        private final Long groupId;

        private final String deviceCode;

        private final Integer channelSeq;

        private final String ruleCode;

        private final int enteredSubtotal;

        private final int exitedSubtotal;

        private final int passedSubtotal;

        public PeopleFlowByGroupAndRuleCacheInfo(Long groupId, String deviceCode, Integer channelSeq, String ruleCode,
                int enteredSubtotal, int exitedSubtotal, int passedSubtotal) {
            this.groupId = groupId;
            this.deviceCode = deviceCode;
            this.channelSeq = channelSeq;
            this.ruleCode = ruleCode;
            this.enteredSubtotal = enteredSubtotal;
            this.exitedSubtotal = exitedSubtotal;
            this.passedSubtotal = passedSubtotal;
        }

        public Long getGroupId() {
            return groupId;
        }

        /**
         * Example: device D1, channel 3 and rule R2 give D1$3$R2, the same form
         * findRuleKeysByGroup returns, so the two can be matched; a null channelSeq prints as
         * null.
         */
        public String getRuleKey() {
            return deviceCode + "$" + channelSeq + "$" + ruleCode;
        }

        /**
         * Example: entered 5, exited 2 and passed 7 give 5,2,7.
         */
        public String getCounts() {
            return enteredSubtotal + "," + exitedSubtotal + "," + passedSubtotal;
        }
    }
}
