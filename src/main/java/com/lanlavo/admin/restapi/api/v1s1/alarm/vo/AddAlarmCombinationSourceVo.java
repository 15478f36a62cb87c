package com.lanlavo.admin.restapi.api.v1s1.alarm.vo;

import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSource;

/**
 * The id of an added combination event source.
 */
public class AddAlarmCombinationSourceVo {

    private String id;

    public AddAlarmCombinationSourceVo(AlarmCombinationSource source) {
        this.id = String.valueOf(source.getId());
    }

    public String getId() {
        return id;
    }
}
