package com.lanlavo.admin.commucation.server.notify.helper;

import com.lanlavo.admin.commucation.convert.KeyValuePairsToMapConvert;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the bodies of the ACDG settings this program hands out.
 */
public class ACDGProtocolHelper {

    /**
     * The door-open overtime rule: seconds a door may stay open before it alarms (lanlavo.acdg.door-overtime).
     */
    public String getDoorOvertimeRule() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("overtime", SpringContextUtils.getContext().getEnvironment()
                .getProperty("lanlavo.acdg.door-overtime", Integer.class, 60));
        return KeyValuePairsToMapConvert.getInstance().convert(params);
    }
}
