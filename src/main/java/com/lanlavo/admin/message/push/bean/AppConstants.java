package com.lanlavo.admin.message.push.bean;

import java.util.Arrays;
import java.util.List;

/**
 * The codes of the app push: each constant lists its codes in order.
 */
public enum AppConstants {
    /** 0 agile (mobile) app, 1 VDP app */
    APP_TYPE(0, 1),
    /** 0 data (silent) push, 1 notice push shown to the user */
    PUSH_TYPE(0, 1),
    /** 0 alarm message, 1 notice message */
    MESSAGE_TYPE(0, 1),
    /** 0 alarm channel, 1 call channel */
    NOTIFICATION_CHANNEL_TYPE(0, 1),
    /** 0 unsubscribed, 1 subscribed */
    MESSAGE_SUBSCRIBE_TYPE(0, 1);

    private final List<Integer> typeList;

    AppConstants(Integer... types) {
        this.typeList = Arrays.asList(types);
    }

    public List<Integer> getTypeList() {
        return typeList;
    }
}
