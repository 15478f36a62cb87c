package com.lanlavo.admin.domain.util;

/**
 * Codes of the devices and channels of cascaded domains: here a device of a domain has the code
 * "<domainId>_<its code on the domain's platform>".
 */
public final class DomainServiceUtil {

    private static final String DOMAIN_SEPARATOR = "_";

    private DomainServiceUtil() {
    }

    /** the channel id as the domain's platform knows it: the domain prefix taken off its device code */
    public static String getStandardChannelId(String channelId) {
        return channelId.substring(channelId.indexOf(DOMAIN_SEPARATOR) + 1);
    }
}
