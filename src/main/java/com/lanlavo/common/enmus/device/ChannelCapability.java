package com.lanlavo.common.enmus.device;

import java.util.ArrayList;
import java.util.List;

/**
 * Parking capabilities of a channel; code = the position in the capability bit string.
 */
public enum ChannelCapability {

    /** entrance capture */
    ENTRANCE_DETECTION(3),

    /** indoor parking space detection */
    INDOOR_PARKING_SPACE_DETECT(4),

    /** outdoor parking space detection */
    OUTDOOR_PARKING_SPACE_DETECT(5);

    private final Integer code;

    ChannelCapability(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static boolean hasCapability(String capability, ChannelCapability channelCapability) {
        return capability != null && capability.length() > channelCapability.code
                && capability.charAt(channelCapability.code) == '1';
    }

    /** The positions of the 1s of the bit string. */
    public static List<Integer> covertToCodeList(String capability) {
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; capability != null && i < capability.length(); i++) {
            if (capability.charAt(i) == '1') {
                codes.add(i);
            }
        }
        return codes;
    }

    /** The bit string as a number: position i is bit i. */
    public static Long covertToDecimal(String capability) {
        long value = 0;
        for (int i = 0; capability != null && i < capability.length(); i++) {
            if (capability.charAt(i) == '1') {
                value |= 1L << i;
            }
        }
        return value;
    }
}
