package com.lanlavo.admin.domain.protocol.response;

import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.domain.util.DomainServiceUtil;
import com.lanlavo.admin.message.eventnotify.info.org.OrgMsgInfo;

import java.util.Date;

/**
 * An organisation as the platform of a domain sends it (its code there).
 */
public class DomainOrgInfo extends OrgMsgInfo {

    /** the organisation here: its code under the domain's node */
    public Organization getPojo(long domainId) {
        Organization pojo = new Organization();
        pojo.setOrgCode(DomainServiceUtil.stringConcat(DomainServiceUtil.generateDomainOrgPrefix(domainId), 3, "0",
                getOrgCode()));
        pojo.setOrgName(getOrgName());
        pojo.setDomainId(domainId);
        pojo.setSort(null == getSort() || getSort().isEmpty() ? null : Long.parseLong(getSort()));
        pojo.setCreateDate(new Date());
        pojo.setUpdateDate(new Date());
        return pojo;
    }
}
