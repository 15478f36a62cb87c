package com.lanlavo.admin.domain.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Codes of the devices and channels of cascaded domains: here a device of a domain has the code
 * "<domainId>_<its code on the domain's platform>".
 */
public final class DomainServiceUtil {

    private static final String DOMAIN_SEPARATOR = "_";

    /** code of the root organisation; a domain's organisations hang under "001" + a node holding a letter */
    private static final String ROOT_ORG_CODE = "001";

    /** the length of one level of an organisation code */
    private static final int ORG_LEVEL_LENGTH = 3;

    private DomainServiceUtil() {
    }

    /** the channel id as the domain's platform knows it: the domain prefix taken off its device code */
    public static String getStandardChannelId(String channelId) {
        return channelId.substring(channelId.indexOf(DOMAIN_SEPARATOR) + 1);
    }

    /** the code of a device of the domain here: "<domainId>_<its code there>" */
    public static String generateDomainDevPrefix(long domainId, String deviceCode) {
        return domainId + DOMAIN_SEPARATOR + deviceCode;
    }

    /** the id of a channel of the domain here: its device code prefixed */
    public static String generateDomainChannelId(long domainId, String channelId) {
        return generateDomainDevPrefix(domainId, channelId);
    }

    /**
     * the code of the organisation node of the domain: "001" and "D" with the domain id in two base-36 digits,
     * so it holds a letter as no local organisation code does
     */
    public static String generateDomainOrgPrefix(long domainId) {
        String id = Long.toString(domainId, 36).toUpperCase();
        while (id.length() < ORG_LEVEL_LENGTH - 1) {
            id = "0" + id;
        }
        return ROOT_ORG_CODE + "D" + id;
    }

    /** the organisation node of the domain: the code kept with the domain, else the generated one */
    public static String generateDomainOrgPrefix(String orgCode, long domainId) {
        return StringUtils.isBlank(orgCode) ? generateDomainOrgPrefix(domainId) : orgCode;
    }

    /**
     * the prefix followed by the code, the code left-padded with the pad to whole levels of levelLength
     * characters
     */
    public static String stringConcat(String prefix, int levelLength, String pad, String code) {
        StringBuilder builder = new StringBuilder(code);
        while (builder.length() % levelLength != 0) {
            builder.insert(0, pad);
        }
        return prefix + builder;
    }

    /** whether the code holds a letter (the organisations of domains do) */
    public static boolean judgeContainsLetter(String code) {
        return code.chars().anyMatch(Character::isLetter);
    }

    /** the code of the parent organisation: one level less, null for the root */
    public static String getParentOrgCode(String orgCode) {
        if (null == orgCode || orgCode.length() <= ORG_LEVEL_LENGTH) {
            return null;
        }
        return orgCode.substring(0, orgCode.length() - ORG_LEVEL_LENGTH);
    }
}
