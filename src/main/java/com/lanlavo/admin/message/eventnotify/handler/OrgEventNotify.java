/*
 * Forwards organisation changes to DeviceEventNotify's shared notify with the matching message
 * type. Added or updated organisations go as a list, deleted ones as a map of their codes under
 * orgCodes, and a moved one as its bean; each call passes true.
 */
package com.lanlavo.admin.message.eventnotify.handler;

import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.common.constants.MessageTypeEnum;

import java.util.Collections;
import java.util.List;

/**
 * Tells the clients about changes of organisations.
 */
public class OrgEventNotify {

    public void notifyAddOrUpdate(List<OrganizationBean> orgs) {
        DeviceEventNotify.getInstance().notify(MessageTypeEnum.MODIFY_ORG.getType(), orgs, true);
    }

    public void notifyDelete(List<String> orgCodes) {
        DeviceEventNotify.getInstance().notify(MessageTypeEnum.DELETE_ORG.getType(),
                Collections.singletonMap("orgCodes", orgCodes), true);
    }

    public void notifyMove(OrganizationBean org) {
        DeviceEventNotify.getInstance().notify(MessageTypeEnum.MOVE_ORG.getType(), org, true);
    }
}
