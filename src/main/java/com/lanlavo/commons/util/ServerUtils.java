package com.lanlavo.commons.util;

import com.lanlavo.commons.constants.HotDataConsts;

/**
 * Facts about this server (the centre or a sub-server of the cluster).
 */
public final class ServerUtils {

    private ServerUtils() {
    }

    public static boolean isCenter() {
        return HotDataConsts.IS_CENTER;
    }
}
