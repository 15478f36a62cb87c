package com.lanlavo.admin.common.hotdata;

import com.lanlavo.admin.configuration.init.InitAfterSystemStartup;

import org.springframework.stereotype.Component;

/**
 * Loads the caches read from the database again: the alarm types with their sources and the alarm storm rules.
 */
@Component
public class LoadData2DbCache {

    public void loadAll() {
        InitAfterSystemStartup.getInstance().initAlarmTypeAndSource();
        InitAfterSystemStartup.getInstance().initAlarmStormCache();
    }
}
