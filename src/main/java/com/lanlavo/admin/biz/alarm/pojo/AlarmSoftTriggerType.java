/*
 * A custom alarm type that also carries an icon string, stored and returned as given.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import com.lanlavo.admin.biz.alarm.bean.AlarmCustomType;

/**
 * A soft-trigger alarm type.
 */
public class AlarmSoftTriggerType extends AlarmCustomType {

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
